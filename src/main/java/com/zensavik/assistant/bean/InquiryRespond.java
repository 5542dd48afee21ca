/*
 * Serializable holder of four strings: doctor, patient, scrollSentence and doctorAvatar, each
 * returned as set.
 */
package com.zensavik.assistant.bean;

import java.io.Serializable;

/**
 * One of the latest doctor replies; scrollSentence names the doctor and the patient.
 */
public class InquiryRespond implements Serializable {

    private String doctor;
    private String patient;
    /**
     * Kept apart from doctor and patient; nothing here builds it from them, so the texts can
     * disagree.
     */
    private String scrollSentence;
    private String doctorAvatar;

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getPatient() {
        return patient;
    }

    public void setPatient(String patient) {
        this.patient = patient;
    }

    public String getScrollSentence() {
        return scrollSentence;
    }

    public void setScrollSentence(String scrollSentence) {
        this.scrollSentence = scrollSentence;
    }

    public String getDoctorAvatar() {
        return doctorAvatar;
    }

    public void setDoctorAvatar(String doctorAvatar) {
        this.doctorAvatar = doctorAvatar;
    }
}
