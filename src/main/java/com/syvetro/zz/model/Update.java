/*
 * Holds version and update-download details, with every field, including needUpdate, a string.
 */
package com.syvetro.zz.model;

public class Update {

    public String localVersion;
    public String newVersion;
    public String changeLog;
    public String updateUrl;
    public String updateType;
    public String fileMd5;
    public String needUpdate;

}
