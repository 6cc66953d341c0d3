/*
 * Groups a PosterUser, vip_num, share text and the list of Poster items.
 */
package com.syvetro.zz.model;

import java.util.List;

public class PosterX {

    public PosterUser userInfo;
    public String vip_num;
    public String share_msg;
    public List<Poster> poster;

}
