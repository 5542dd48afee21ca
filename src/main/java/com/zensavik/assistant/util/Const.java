/*
 * Holds app-wide constants and mutable static state. Session values such as Token, UID and GUID,
 * and the screen metrics, are plain static fields filled in at run time, so they are empty or zero
 * until set and are lost when the process ends. The rest are fixed keys, status codes, HTML
 * wrappers and request codes.
 */
package com.zensavik.assistant.util;

public class Const {

    public static String Token;

    public static String UID;

    public static final String vod_uuid = "YOUR_VOD_UUID";

    public static final String developing = "正在开发中······";

    public static final String ArticleShareUrl = "http://www.assistant-app.example/web/article/";
    /**
     * 篇目ID
     **/
    public static final String ArticleID = "article_id";

    public static String GUID;

    public static int Maty_INDEX = 2;

    /**
     * 是否修改过用户头像
     **/
    public static boolean isEditAvatar = false;

    public static boolean shallGetArchives = true;

    public static final String TalkToGuid = "talkToGuid";

    /**
     * 医生信息ID（对外）
     **/
    public static final String DoctorID = "DoctorID";
    /**
     * 收藏状态
     **/
    public static final int InMyFavorites = 1;

    /**
     * Favourite and praise states use 1 for yes and 0 for no, and the praise state also exists as
     * the strings "1" and "0".
     */
    public static final int NotInMyFavorites = 0;

    /**
     * 点赞状态
     **/
    public static final int IsPraised = 1;

    public static final int NotPraised = 0;

    public static final String Praised = "1";

    public static final String NoPraised = "0";

    /**
     * 资讯的类型，0-系统默认，1-精心原创，2-推荐，3-热点，4-视频
     **/
    public static final int News_DEFAULT = 0;
    public static final int News_ORIGINAL = 1;
    public static final int News_RECOMMAND = 2;
    public static final int News_HOT = 3;
    public static final int News_VEDIO = 4;

    /**
     * 关于在线问诊
     **/
    public static final String InquiryID = "inquiryId";
    public static final String InquiryScrollKey = "Scrollist";
    /**
     * 在线状态:0-离线，1-在线
     ***/
    public static final int DoctorOffline = 0;
    public static final int DoctorOnline = 1;

    /**
     * 标记医生UID
     **/
    public static final String DoctorUid = "DoctorUid";

    /**
     * 手机屏幕宽高
     */
    public static int ScreenWIDTH;
    public static int ScreenHEIGHT;
    /***宽高，单位：px ***/
    public static int ScreenWIDTHpx;
    public static int ScreenHEIGHTpx;
    // 密度
    public static float ScreenDensity;
    // 状态栏高度
    public static int StatusBarHEIGHT;

    /**
     * 统一要插入的<head>部分
     **/
    public static final String DetailHtmlHead = "<html><link href='file:///android_asset/style.css' rel='stylesheet' "
            + "\n" +
            "type='text/css'/><head><title></title></head><body style='color:#333333;line-height:150%;font-size:16px;'>";
    /**
     * Content goes between DetailHtmlHead and this foot, and the head links style.css from the app
     * assets and sets text colour, line height and font size on the body.
     */
    public static final String DetailHtmlFoot = "</body></html>";

    /**
     * The three request codes differ so that a result callback can tell the gallery, camera and
     * crop results apart.
     */
    public static final int PHOTO_PICKED_WITH_DATA = 3330;// 调用图片库
    public static final int CAMERA_WITH_DATA = 3333;// 拍照
    public static final int PHOTO_CROP_DATA = 3332;// 结果
}
