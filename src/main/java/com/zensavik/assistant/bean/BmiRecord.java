/*
 * Plain holder with getters and setters for a time, sex, height, weight, BMI text and the int
 * figuireOfBMI. No field is computed from another.
 */
package com.zensavik.assistant.bean;

public class BmiRecord {
    private long time;
    private int sex;
    private int height;
    private int weight;
    /**
     * BMI is a string kept apart from height and weight, and nothing here recomputes it.
     */
    private String BMI;
    private int figuireOfBMI;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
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
}
