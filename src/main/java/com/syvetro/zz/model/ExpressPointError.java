package com.syvetro.zz.model;

import java.util.List;

/**
 * One reason in a tree of point error reasons. Top-level entries have parent_id 0 and list their
 * children in sons, which may be empty. select is not in the response and starts false.
 */
public class ExpressPointError {

    /**
     * id : 1
     * name : 点位置不对
     * fields :
     * parent_id : 0
     * sons : [{"id":"2","name":"点太远了","fields":"","parent_id":"1","sons":[]},{"id":"3","name":"点太远了","fields":"","parent_id":"1","sons":[]},{"id":"4","name":"其他","fields":"","parent_id":"1","sons":[]}]
     */

    public String id;
    public String name;
    public String fields;
    public String parent_id;
    public boolean select;

    public List<ExpressPointError> sons;
}
