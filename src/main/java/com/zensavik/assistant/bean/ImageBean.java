package com.zensavik.assistant.bean;

import java.io.Serializable;

/**
 * An image of a record or a talk: its URL on the server and its size in pixels.
 */
public class ImageBean implements Serializable {
    private String imgUrl;
    private String width;
    private String height;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * width is a string, so this throws NumberFormatException on null or non-digits. For example,
     * "640" gives 640.
     */
    public int getWidthInt() {
        return Integer.parseInt(width);
    }

    /**
     * This has the same rule as getWidthInt and throws on null or non-digit text.
     */
    public int getHeightInt() {
        return Integer.parseInt(height);
    }
}
