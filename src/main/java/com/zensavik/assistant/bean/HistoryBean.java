/*
 * Holds one inquiry history entry as strings, plus a list of case images and a doctor detail
 * object. Most accessors pass values through unchanged. Two derive values: getContent URL-decodes
 * the stored text on each call, and getTimeLong turns the stored time string into a number, with a
 * fixed fallback.
 */
package com.zensavik.assistant.bean;

import com.zensavik.assistant.util.StrUtil;

import java.net.URLDecoder;
import java.util.List;

public class HistoryBean {

    private String inquiryId;
    private String talkTo;
    private String doctorUid;
    private String doctorId;
    private String asker;
    private String askerId;
    /**
     * time is kept as the raw string; code that needs a number goes through getTimeLong.
     */
    private String time;
    private String age;
    private String sex;
    private String talkToGuid;
    private String content;
    private List<ImageBean> caseImgs;
    private DoctorDetail doctorInfo;

    public String getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public String getTalkTo() {
        return talkTo;
    }

    public void setTalkTo(String talkTo) {
        this.talkTo = talkTo;
    }

    public String getDoctorUid() {
        return doctorUid;
    }

    public void setDoctorUid(String doctorUid) {
        this.doctorUid = doctorUid;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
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

    public String getTalkToGuid() {
        return talkToGuid;
    }

    public void setTalkToGuid(String talkToGuid) {
        this.talkToGuid = talkToGuid;
    }

    /**
     * Decodes the stored text as UTF-8 on every read, e.g. "a%20b+c" becomes "a b c". If decoding
     * throws, as for a malformed escape like "%zz" or a null value, the raw stored value is
     * returned instead. The field itself stays encoded.
     */
    public String getContent() {
        String decoder = content;
        try {
            decoder = URLDecoder.decode(content, "utf-8");
        } catch (Exception e) {
        }
        return decoder;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimeLong() {
        // Returns the fixed value 1434365707 when StrUtil.isNotNull rejects the time; otherwise it
        // parses the time. A non-numeric time such as "abc" throws NumberFormatException to the
        // caller.
        return StrUtil.isNotNull(getTime()) ? Long.parseLong(getTime()) : 1434365707;
    }


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAsker() {
        return asker;
    }

    public void setAsker(String asker) {
        this.asker = asker;
    }

    public String getAskerId() {
        return askerId;
    }

    public void setAskerId(String askerId) {
        this.askerId = askerId;
    }

    public List<ImageBean> getCaseImgs() {
        return caseImgs;
    }

    public void setCaseImgs(List<ImageBean> caseImgs) {
        this.caseImgs = caseImgs;
    }

    public DoctorDetail getDoctorInfo() {
        return doctorInfo;
    }

    public void setDoctorInfo(DoctorDetail doctorInfo) {
        this.doctorInfo = doctorInfo;
    }
}
