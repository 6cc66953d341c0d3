/*
 * Holds one server reply; code is an Integer, so a reply without that field leaves it null, which
 * never equals 1.
 */
package com.hy.core.model;

/**
 * A server reply. code 1 means success, with the payload in result; any other code is a failure
 * described by msg. status and error carry the shop server's own failure kinds (e.g. 8111, 8222)
 * and their detail, which may itself be JSON.
 */
public class Result<T> {

    public Integer code;
    public int status;
    public String msg;
    public String error;
    public T result;

}
