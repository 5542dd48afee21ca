/*
 * Plain holder with a getter and setter per field and no logic. The int readings default to 0 and
 * the text fields to null.
 */
package com.zensavik.assistant.bean;

public class BPResult {
    private int sex;
    private int SBP;
    private int DBP;
    private int BPM;
    /**
     * BPDiff is stored as set; nothing here derives it from SBP and DBP.
     */
    private int BPDiff;
    /**
     * BP and heartRate are kept as text beside the int fields and are never checked against SBP,
     * DBP or BPM.
     */
    private String BP;
    private String heartRate;
    private String suggestion;
    private long time;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSBP() {
        return SBP;
    }

    public void setSBP(int SBP) {
        this.SBP = SBP;
    }

    public int getDBP() {
        return DBP;
    }

    public void setDBP(int DBP) {
        this.DBP = DBP;
    }

    public int getBPM() {
        return BPM;
    }

    public void setBPM(int BPM) {
        this.BPM = BPM;
    }

    public int getBPDiff() {
        return BPDiff;
    }

    public void setBPDiff(int BPDiff) {
        this.BPDiff = BPDiff;
    }

    public String getBP() {
        return BP;
    }

    public void setBP(String BP) {
        this.BP = BP;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
