/*
 * Serializable holder of four strings: imgurl, type, aid and url, each returned as set. type is
 * text here, not a number.
 */
package com.zensavik.assistant.bean;

import java.io.Serializable;

public class HomeScroll implements Serializable {
    private String imgurl;
    private String type;
    private String aid;
    private String url;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
