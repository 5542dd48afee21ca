package com.zensavik.assistant.bean;

/**
 * A news list answer of the old envelope.
 */
public class NewsList {
    /**
     * The whole list is kept as one raw string and is not parsed here.
     */
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
