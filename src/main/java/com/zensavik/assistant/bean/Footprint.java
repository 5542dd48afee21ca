/*
 * Carries one response: an error code and message as strings, plus four trace objects of types
 * FootArticle, FootDetect, FootInquiry and FootRecord. Each one is reached through a plain getter
 * and setter pair with no checks or conversion.
 */
package com.zensavik.assistant.bean;

public class Footprint {

    /**
     * Both error fields are kept as strings, so code comparing error codes must compare text, not
     * numbers. Either field stays null until its setter runs.
     */
    private String errcode;
    private String errmsg;
    private FootArticle traceArticle;
    private FootDetect traceExamination;
    private FootInquiry traceInquiry;
    private FootRecord traceMedicalRecord;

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

    public FootArticle getTraceArticle() {
        return traceArticle;
    }

    public void setTraceArticle(FootArticle traceArticle) {
        this.traceArticle = traceArticle;
    }

    public FootDetect getTraceExamination() {
        return traceExamination;
    }

    public void setTraceExamination(FootDetect traceExamination) {
        this.traceExamination = traceExamination;
    }

    public FootInquiry getTraceInquiry() {
        return traceInquiry;
    }

    public void setTraceInquiry(FootInquiry traceInquiry) {
        this.traceInquiry = traceInquiry;
    }

    public FootRecord getTraceMedicalRecord() {
        return traceMedicalRecord;
    }

    public void setTraceMedicalRecord(FootRecord traceMedicalRecord) {
        this.traceMedicalRecord = traceMedicalRecord;
    }
}
