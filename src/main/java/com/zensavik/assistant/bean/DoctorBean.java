/*
 * Plain holder of a doctor entry. The ids doctor_id, uid and guid and the display text are
 * strings, and online is an int. Getters return fields as set.
 */
package com.zensavik.assistant.bean;

/**
 * A doctor in the doctors list; online is 1 (Const.DoctorOnline) or 0 (Const.DoctorOffline).
 */
public class DoctorBean {

    private String doctor_id;
    /**
     * uid and guid are separate from doctor_id, and nothing here links or checks them.
     */
    private String uid;
    private String guid;
    private String name;
    private String title;
    private String desc;
    private String head_url;
    /**
     * Stored as given. Values other than 1 and 0 are not rejected here.
     */
    private int online;

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }
}
