/*
 * Serializable profile of a doctor, so one instance can be passed whole between screens. It holds
 * text fields as strings, an int count of inquiries and a list of strings for certification
 * images.
 */
package com.zensavik.assistant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A doctor's profile, also the doctor of an inquiry and of a reply.
 */
public class DoctorDetail implements Serializable {

    private String name;
    private String title;
    private String hospital;
    /**
     * Defaults to 0 when never set.
     */
    private int inquiryTimes;
    private String doctorNumber;
    private String experience;
    private String intro;
    private String avatar;
    /**
     * Stored by reference, so the getter returns the same list object and changes made through it
     * show in this profile. It is null until set, and the list must itself be serializable for the
     * profile to serialize.
     */
    private List<String> certificationImgs;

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

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public int getInquiryTimes() {
        return inquiryTimes;
    }

    public void setInquiryTimes(int inquiryTimes) {
        this.inquiryTimes = inquiryTimes;
    }

    public String getDoctorNumber() {
        return doctorNumber;
    }

    public void setDoctorNumber(String doctorNumber) {
        this.doctorNumber = doctorNumber;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<String> getCertificationImgs() {
        return certificationImgs;
    }

    public void setCertificationImgs(List<String> certificationImgs) {
        this.certificationImgs = certificationImgs;
    }
}
