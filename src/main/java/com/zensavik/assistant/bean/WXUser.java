/*
 * Plain holder for the profile a WeChat user-info request returns; every field but sex is text and
 * null until set.
 */
package com.zensavik.assistant.bean;

/**
 * 微信用户信息接口的应答。
 */
public class WXUser {
    private String openid;
    private String nickname;
    private String headimgurl;
    private String province;
    private String city;
    /**
     * An int, so it reads 0 when never set; this class gives the values no meaning.
     */
    private int sex;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
