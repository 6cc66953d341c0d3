/*
 * Wraps a list of image strings with no behavior.
 */
package com.syvetro.zz.model;

import java.util.List;

public class VipDescribe {

    public List<String> images;

}
