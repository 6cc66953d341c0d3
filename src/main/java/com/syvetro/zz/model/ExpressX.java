/*
 * Wraps a courier list response whose info entries become Express objects.
 */
package com.syvetro.zz.model;

import java.util.List;

public class ExpressX {

    /**
     * info : [{"code":"TEST","name":"ceshi","logo":""}]
     */

    public List<Express> info;
}
