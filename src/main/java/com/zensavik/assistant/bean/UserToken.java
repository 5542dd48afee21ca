/*
 * Carries the four values a login or registration hands back, on top of whatever BasicBean2 holds;
 * all are text and null until set.
 */
package com.zensavik.assistant.bean;

/**
 * 登录、注册的结果：用户id、token、手机号、昵称。
 */
public class UserToken extends BasicBean2 {
    private String uid;
    /**
     * Kept only in memory here; nothing in this class writes the token to storage.
     */
    private String token;
    private String phone;
    private String nickname;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
