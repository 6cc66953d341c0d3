/*
 * Wraps one Setting under share_member_info, with no behavior.
 */
package com.syvetro.zz.model;

public class SharePreview {

    public Setting share_member_info;

}
