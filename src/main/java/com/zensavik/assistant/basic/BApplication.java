/*
 * Prepares process-wide state at startup: gives CacheUtil the application context, initialises
 * Hawk and ImageLoader, then fills the static Const.GUID, UID and Token. When the cached GUID is
 * empty, a random UUID is created and stored, so the GUID stays the same across launches.
 */
package com.zensavik.assistant.basic;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.hawk.Hawk;
import com.zensavik.assistant.util.CacheUtil;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Tools;

import java.util.UUID;

public class BApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, before the CacheUtil calls below.
        CacheUtil.context = this;
        Hawk.init(this).build();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The guid header is added once when the first presenter class loads, so it is set here.
        Const.GUID = CacheUtil.getString("guid");
        if (Const.GUID.length() == 0) {
            Const.GUID = UUID.randomUUID().toString();
            CacheUtil.saveString("guid", Const.GUID);
        }
        Const.UID = Tools.getUserID();
        Const.Token = Tools.getToken();
    }
}
