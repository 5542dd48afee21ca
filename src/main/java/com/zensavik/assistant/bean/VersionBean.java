/*
 * Carries the newest version's number, notes and download address along with the answer's status
 * code and message.
 */
package com.zensavik.assistant.bean;

/**
 * The app's latest version from v0/App/version.
 */
public class VersionBean {
    private String errcode;
    private String errmsg;
    /**
     * An int like the versionCode from Tools.getVersionNum, so the two compare directly; it reads
     * 0 when never set.
     */
    private int versionNumber;
    private String info;
    /**
     * The kind of address DownLoadUtil.downLoadAapk takes as its url.
     */
    private String downloadUrl;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
