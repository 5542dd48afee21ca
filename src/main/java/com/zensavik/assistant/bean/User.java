/*
 * Stores the user's profile as one ORMLite row in the table "user", with every profile value held
 * as a string, so any arithmetic on age, height, weight or BMI needs parsing first. Only the
 * fields marked DatabaseField become columns; the error code and message ride along in memory
 * only. Tools.getUserObj reads a User back through DBplayer, and ORMLite builds such rows through
 * the implicit no-argument constructor, so adding a constructor with arguments needs a no-argument
 * one kept beside it.
 */
package com.zensavik.assistant.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The logged-in user's profile from v0/User/0, kept in the local database. Numbers are kept as text.
 */
@DatabaseTable(tableName = "user")
public class User {
    /**
     * uid is the id column, so each row is identified by it and two Users with the same uid refer
     * to the same row.
     */
    @DatabaseField(id = true)
    private String uid;
    @DatabaseField
    private String nickname;
    @DatabaseField
    private String phone;
    @DatabaseField
    private String avatar;
    @DatabaseField
    private String sex;
    @DatabaseField
    private String age;
    @DatabaseField
    private String height;
    @DatabaseField
    private String weight;
    @DatabaseField
    private String isDrinker;
    @DatabaseField
    private String isSmoker;
    /**
     * BMI and BMIDescribe are stored as given; nothing here works them out from height and weight.
     */
    @DatabaseField
    private String BMI;
    @DatabaseField
    private String BMIDescribe;
    /**
     * Without a DatabaseField annotation these two are not columns, so a User read back from the
     * database has errcode and errmsg null.
     */
    private String errcode;
    private String errmsg;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getIsDrinker() {
        return isDrinker;
    }

    public void setIsDrinker(String isDrinker) {
        this.isDrinker = isDrinker;
    }

    public String getIsSmoker() {
        return isSmoker;
    }

    public void setIsSmoker(String isSmoker) {
        this.isSmoker = isSmoker;
    }

    public String getBMI() {
        return BMI;
    }

    public void setBMI(String BMI) {
        this.BMI = BMI;
    }

    public String getBMIDescribe() {
        return BMIDescribe;
    }

    public void setBMIDescribe(String BMIDescribe) {
        this.BMIDescribe = BMIDescribe;
    }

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
}
