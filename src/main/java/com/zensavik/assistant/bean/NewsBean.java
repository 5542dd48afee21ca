/*
 * ORMLite maps this class to the "news" table, with one column per annotated field, and the same
 * fields carry the card data in memory. art_id is the id column, so it must be set before saving,
 * and two beans with the same art_id address the same row.
 */
package com.zensavik.assistant.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An article card of the news list; also kept in the local DB as the offline cache of the list.
 */
@DatabaseTable(tableName = "news")
public class NewsBean {
    /**
     * id = true makes art_id the primary key, so a second row with the same value collides.
     * ORMLite builds rows through the implicit no-arg constructor, so adding a constructor with
     * arguments means also adding a no-arg one.
     */
    @DatabaseField(id = true)
    private String art_id;
    @DatabaseField
    private String aid;
    @DatabaseField
    private String title;
    @DatabaseField
    private String image_url;
    @DatabaseField
    private int image_width;
    @DatabaseField
    private int image_height;
    @DatabaseField
    private int read_count;
    @DatabaseField
    private int like_count;
    /**
     * add_time is a long column, and its unit is not fixed here.
     */
    @DatabaseField
    private long add_time;
    @DatabaseField
    private int type;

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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public int getImage_height() {
        return image_height;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }

    public int getRead_count() {
        return read_count;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
