/*
 * Holds a single text field, result, with a getter and setter.
 */
package com.zensavik.assistant.bean;

public class BasicBean {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
