/*
 * Holds errcode, errmsg and data, all as strings. data stays plain text here, not a parsed object.
 */
package com.zensavik.assistant.bean;

public class BasicBean2 {
    private String errcode;
    private String errmsg;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
