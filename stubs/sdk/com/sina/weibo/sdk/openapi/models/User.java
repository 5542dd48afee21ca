/*
 * Copies nine string fields via optString, so missing keys give empty strings; text that is not
 * JSON yields null.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Weibo SDK (the Weibo service can't be had here): a Weibo user read from JSON.
 */
public class User {
    public String idstr;
    public String screen_name;
    public String profile_image_url;
    public String location;
    public String province;
    public String city;
    public String description;
    public String profile_url;
    public String gender;

    public static User parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            User user = new User();
            user.idstr = obj.optString("idstr");
            user.screen_name = obj.optString("screen_name");
            user.profile_image_url = obj.optString("profile_image_url");
            user.location = obj.optString("location");
            user.province = obj.optString("province");
            user.city = obj.optString("city");
            user.description = obj.optString("description");
            user.profile_url = obj.optString("profile_url");
            user.gender = obj.optString("gender");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
