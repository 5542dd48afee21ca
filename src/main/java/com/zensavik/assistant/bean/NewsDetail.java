/*
 * Holds one article as a plain data object with a getter and setter per field and no other logic,
 * so readers get back exactly what the code filling it put in. The numeric fields keep their Java
 * defaults when never set: add_time and type, and the two favourite flags, read back as 0 rather
 * than null, while the text fields and the list stay null.
 */
package com.zensavik.assistant.bean;

import java.util.List;

/**
 * An article with its first comments and the caller's praise/collect state.
 */
public class NewsDetail {
    private String art_id;
    private String aid;
    private String title;
    private String content;
    private String source;
    /**
     * Stays 0 until set; nothing here fixes its unit or turns it into a date.
     */
    private long add_time;
    private String imgurl;
    private int type;
    private String videoUnique;
    /**
     * Text on its own; it is a separate field from commentList and nothing here keeps the two in
     * step.
     */
    private String comments;
    /**
     * This flag and isInMyFavorites are ints that default to 0; what other values mean is up to
     * the code that sets them.
     */
    private int isFavorite;
    private int isInMyFavorites;
    /**
     * Null until setCommentList runs; the setter keeps the given list itself, so later changes to
     * that list show through getCommentList.
     */
    private List<NewsComm> commentList;

    public String getArt_id() {
        return art_id;
    }

    public void setArt_id(String art_id) {
        this.art_id = art_id;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideoUnique() {
        return videoUnique;
    }

    public void setVideoUnique(String videoUnique) {
        this.videoUnique = videoUnique;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getIsInMyFavorites() {
        return isInMyFavorites;
    }

    public void setIsInMyFavorites(int isInMyFavorites) {
        this.isInMyFavorites = isInMyFavorites;
    }

    public List<NewsComm> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<NewsComm> commentList) {
        this.commentList = commentList;
    }
}
