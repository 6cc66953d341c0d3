package com.syvetro.zz.model;

import java.util.List;

/**
 * Carrier option; baojia holds code and name pairs, as sampled.
 */
public class ExpressCom {


    /**
     * code : ZHQKY
     * name : 郑州全顺跨越
     * baojia : [{"code":"EMS","name":"EMS"},{"code":"DEPPON","name":"德邦"},{"code":"JD","name":"京东"}]
     */
    public String code;
    public String name;
    public List<SupportValue> baojia;
}
