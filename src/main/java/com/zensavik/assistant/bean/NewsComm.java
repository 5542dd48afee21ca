/*
 * Plain holder of one comment: ids acid and aid, the content text, comment_time as a long, the
 * commenter's name and head URL, likers and isMyFavorite as strings, and errcode and errmsg.
 * Getters return fields as set.
 */
package com.zensavik.assistant.bean;

/**
 * A comment on an article.
 */
public class NewsComm {
    private String acid;
    private String aid;
    private String content;
    private long comment_time;
    private String user_name;
    private String user_head_url;
    /**
     * likers is a single string, not a list, so any count or split of it happens outside this
     * class.
     */
    private String likers;
    /**
     * A string rather than a boolean, so it must be compared as text.
     */
    private String isMyFavorite;
    /**
     * errcode and errmsg sit on the same object as the comment fields, so one class holds reply
     * status beside the comment data.
     */
    private String errcode;
    private String errmsg;

    public String getAcid() {
        return acid;
    }

    public void setAcid(String acid) {
        this.acid = acid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getComment_time() {
        return comment_time;
    }

    public void setComment_time(long comment_time) {
        this.comment_time = comment_time;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_head_url() {
        return user_head_url;
    }

    public void setUser_head_url(String user_head_url) {
        this.user_head_url = user_head_url;
    }

    public String getLikers() {
        return likers;
    }

    public void setLikers(String likers) {
        this.likers = likers;
    }

    public String getIsMyFavorite() {
        return isMyFavorite;
    }

    public void setIsMyFavorite(String isMyFavorite) {
        this.isMyFavorite = isMyFavorite;
    }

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
}
