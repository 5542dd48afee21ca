package com.zensavik.assistant.bean;

import java.io.Serializable;

/**
 * An image of a record or a talk: its URL on the server.
 */
public class ImageBean implements Serializable {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
