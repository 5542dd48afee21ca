/*
 * Plain holder that the customer list fills, one per user. Each getter returns its field exactly
 * as set, with no conversion of the time unit or the sex code.
 */
package com.zensavik.assistant.bean;

/**
 * A registered user in the customer list (v0/BigData/signUpInvitation). time is in seconds, sex 0 woman / 1 man.
 */
public class Customer {
    private String nickname;
    private int age;
    /**
     * Values other than 0 and 1 pass through unchecked.
     */
    private int sex;
    private String avatarUrl;
    private long time;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
