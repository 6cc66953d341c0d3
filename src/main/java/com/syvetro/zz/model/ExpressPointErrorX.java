/*
 * Wraps the error reason response; info holds the top-level ExpressPointError entries, each with
 * its own sons. In the sample, fields names the image fields a reason concerns, as one
 * comma-separated string.
 */
package com.syvetro.zz.model;

import java.util.List;

public class ExpressPointErrorX {

    /**
     * info : [{"id":"1","name":"点位置不对","fields":"","parent_id":"0","sons":[{"id":"2","name":"点太远了","fields":"","parent_id":"1","sons":[]},{"id":"3","name":"点太远了","fields":"","parent_id":"1","sons":[]},{"id":"4","name":"不对不对","fields":"","parent_id":"1","sons":[]}]},{"id":"2","name":"拍摄图片不规范","fields":"image_obverse,image_side","parent_id":"0","sons":[]},{"id":"3","name":"地推点不规范","fields":"","parent_id":"0","sons":[]},{"id":"4","name":"显示距离错误","fields":"","parent_id":"0","sons":[]}]
     */

    public List<ExpressPointError> info;
}
