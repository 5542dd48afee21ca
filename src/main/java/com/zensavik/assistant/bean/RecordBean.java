/*
 * Holds one medical record entry: an id, a conclusion, a visit date as a long, raw and arranged
 * text content, and case images. All of these are exposed through plain getters and setters with
 * no conversion.
 */
package com.zensavik.assistant.bean;

import java.util.List;

public class RecordBean {

    private String medicalRecordId;
    private String conclusion;
    /**
     * This is a primitive long, so an entry whose date was never set reports 0 rather than null.
     */
    private long seeDoctorDate;
    private String content;
    private String arrangedContent;
    private List<ImageBean> caseImgs;

    public String getArrangedContent() {
        return arrangedContent;
    }

    public void setArrangedContent(String arrangedContent) {
        this.arrangedContent = arrangedContent;
    }

    public String getMedicalRecordId() {
        return medicalRecordId;
    }

    public void setMedicalRecordId(String medicalRecordId) {
        this.medicalRecordId = medicalRecordId;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSeeDoctorDate() {
        return seeDoctorDate;
    }

    public void setSeeDoctorDate(long seeDoctorDate) {
        this.seeDoctorDate = seeDoctorDate;
    }

    public List<ImageBean> getCaseImgs() {
        return caseImgs;
    }

    public void setCaseImgs(List<ImageBean> caseImgs) {
        // Stores the caller's list reference itself, so later changes to that list show through
        // getCaseImgs.
        this.caseImgs = caseImgs;
    }
}
