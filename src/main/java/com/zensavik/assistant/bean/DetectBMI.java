/*
 * Serializable holder of a BMI check reply: errcode and errmsg beside the BMI, its int
 * figuireOfBMI, three weight values and a suggestion. Being Serializable, the whole object can be
 * put into an Intent or Bundle.
 */
package com.zensavik.assistant.bean;

import java.io.Serializable;

public class DetectBMI implements Serializable {
    private String errcode;
    private String errmsg;
    private String BMI;
    private int figuireOfBMI;
    /**
     * All three weights are strings as received, so comparing them needs parsing first.
     */
    private String perfectWeight;
    private String minWeight;
    private String maxWeight;
    private String suggest;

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

    public String getBMI() {
        return BMI;
    }

    public void setBMI(String BMI) {
        this.BMI = BMI;
    }

    public int getFiguireOfBMI() {
        return figuireOfBMI;
    }

    public void setFiguireOfBMI(int figuireOfBMI) {
        this.figuireOfBMI = figuireOfBMI;
    }

    public String getPerfectWeight() {
        return perfectWeight;
    }

    public void setPerfectWeight(String perfectWeight) {
        this.perfectWeight = perfectWeight;
    }

    public String getMinWeight() {
        return minWeight;
    }

    public void setMinWeight(String minWeight) {
        this.minWeight = minWeight;
    }

    public String getMaxWeight() {
        return maxWeight;
    }

    public void setMaxWeight(String maxWeight) {
        this.maxWeight = maxWeight;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }
}
