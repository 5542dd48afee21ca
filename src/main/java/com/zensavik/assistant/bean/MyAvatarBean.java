/*
 * The reply carries errcode and errmsg plus a nested Data holding only avatarUrl. getData returns
 * null until it is set.
 */
package com.zensavik.assistant.bean;

/**
 * 上传头像的应答。
 */
public class MyAvatarBean {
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
        private String avatarUrl;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }
    }
}
