package com.zensavik.assistant.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The logged-in user's profile, kept in the local DB.
 */
@DatabaseTable(tableName = "user")
public class User {
    @DatabaseField(id = true)
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
