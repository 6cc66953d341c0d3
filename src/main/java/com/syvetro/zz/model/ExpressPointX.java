/*
 * Wraps the point list response: info holds the ExpressPoint entries, and score arrives beside
 * them, outside the list.
 */
package com.syvetro.zz.model;

import java.util.List;

public class ExpressPointX {

    /**
     * info : [{"id":"1","member_id":"1","name":"的点滴点滴","image_obverse":"http://dcccc.png","image_side":"http://zzddd.png","city":"江苏省-苏州市-姑苏区", "address":"得到的点","tel":"152323","time":"8:00-3:30","jingdu":"39.9","weidu":"110","check":"1","reason":"点不规范","juli":"","express_company":[{"code":"LOOM","name":"365易通物流","baojia":[{"name":"京东","code":"JD"},{"name":"ems","code":"EMS"}]}]}]
     */

    public List<ExpressPoint> info;
    public String score;
}
