/*
 * Nested holder. The outer object carries errcode and errmsg, and data wraps the single inquiryId.
 */
package com.zensavik.assistant.bean;

/**
 * The whole answer to a new inquiry; data carries the new inquiry's id.
 */
public class InquiryBackBean {

    private String errcode;
    private String errmsg;
    private Data data;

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

    /**
     * Null until set, so getData().getInquiryId() on a reply without data throws
     * NullPointerException.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an outer instance.
     */
    public static class Data {

        private String inquiryId;

        public String getInquiryId() {
            return inquiryId;
        }

        public void setInquiryId(String inquiryId) {
            this.inquiryId = inquiryId;
        }
    }
}
