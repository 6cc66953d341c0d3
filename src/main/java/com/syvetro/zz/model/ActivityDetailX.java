/*
 * Wraps an activity detail response: the activity itself, cg_id, message and the poster member
 * list.
 */
package com.syvetro.zz.model;

import java.util.List;

public class ActivityDetailX {

    /**
     * content :
     * cg_id : 1
     * message : 成功
     */

    public ActivityDetail content;
    public String cg_id;
    public String message;
    public List<PosterUser> member_list;
}
