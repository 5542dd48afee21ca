/*
 * Integer codes that callers pass as httpType to BaseHttpPresenter, which returns them in every
 * lifecycle hook so one handler can tell which request started, succeeded, failed or finished. The
 * values run from 1 to 29 with no repeats, and each stands for one server operation. Because they
 * are plain ints, not an enum, the compiler accepts any int in their place.
 */
package com.zensavik.assistant.http;

/**
 * Holds only constants. A new code needs a value not used above, or callbacks for two requests
 * become indistinguishable.
 */
public class HttpType {
    /**
     * 新闻列表
     */
    public static final int newsList = 1;
    /**
     *  新闻详情
     */
    public static final int newsDetail = 2;
    /**
     * 回复列表
     */
    public static final int respondList = 3;

    /**
     * 医生列表
     */

    public static final int doctorList = 4;

    /**
     * 校验账户是否存在
     */

    public static final int checkAccount = 5;

    /**
     * 获取验证码
     */

    public static final int sendVCode = 6;

    /**
     * 检验验证码
     */

    public static final int checkVCode = 7;


    /**
     * 设置密码
     */

    public static final int setPswd = 8;

    /**
     * Login
     */

    public static final int login = 9;

    /**
     *
     * 文章评论列表
     */
    public static final int artComms = 10;

    /**
     *
     * 收藏文章
     */

    public static final int artCollect = 11;

    /**
     *
     * 取消收藏文章
     */

    public static final int artCancleCollect = 12;

    /**
     * 赞 文章
     */

    public static final int artPraise = 13;

    /**
     * 取消赞 文章
     */

    public static final int artCancelPraise = 14;

    /**
     * 赞 评论
     */

    public static final int artPraiseComm = 15;

    /**
     * 取消赞 评论
     */

    public static final int artCancelPraiseComm = 16;


    /**
     *
     * 评论文章
     */

    public static final int artAddComm = 17;

    /**
     *
     * 注销
     */

    public static final int logout = 18;

    /**
     *
     * 编辑头像
     */

    public static final int editAvatar = 19;

    /**
     *
     * 获取当前账号头像
     */

    public static final int getAvatar = 20;

    /**
     *
     * 编辑个人信息
     */

    public static final int editMyInfo = 21;

    /**
     *
     * 获取收藏列表
     */

    public static final int getCollect = 22;

    /**
     *
     * 病历插入
     */

    public static final int insertRecord = 23;

    /**
     *
     * 测体重
     */

    public static final int bmi = 24;

    /**
     *
     * 体重记录
     */

    public static final int bmiRecord = 25;

    /**
     *
     * 拿着微信返回给手机的code去微信服务器获取newToken
     */

    public static final int wxToken = 26;

    /**
     *
     * 拿着上一步获取到的newToken 去微信平台获取微信用户信息
     */

    public static final int wxUser = 27;

    /**
     *
     * post 血压
     */

    public static final int postBPR = 28;

    /**
     *
     * 版本检测
     */

    public static final int version = 29;

}
