/*
 * Endpoint addresses for the app's HTTP calls, stored as string constants. Most are built by
 * appending a versioned path to baseUrl, and a few point to a second host written out in full.
 * Since each is a static final String built only from constants, it is a compile-time constant
 * copied into the code that uses it, so changing baseUrl means recompiling those callers.
 * Constants that end in a slash are prefixes to which an id or page number is appended, and
 * newsListPage1 is newsList followed by "0". Several pairs hold the same string, such as
 * inqueryPublicList and inquerySubmit, articleCollect and getCollectlist, and talkList and
 * sendMsg, so the request a caller makes decides which operation it is.
 */
package com.zensavik.assistant.http;

/**
 * Has only static constants and no state, so the values are read without creating an instance.
 */
public class HttpURL {

    /**
     * 后台地址
     */
    public static final String baseUrl = "https://www.appserver.example/";
    /**
     * 获取看病列表
     */
    public static final String inqueryPublicList =  baseUrl + "v0/Inquiry";

    /**
     *
     * 获取看病详情
     */
    public static final String inquiryScrolList = baseUrl + "v0/InquiryScroll";

    /**
     *
     * 参与咨询和对参与者按评论进行分页.
     */

    public static final String inqueryHistory = baseUrl + "v0/Inquiry/listMyInquiry";


    /**
     * 获取手推文章列表
     */
    public static final String articleList = baseUrl + "v0/Article";
    /**
     *
     * 获取文章内容
     */
    public static final String articleDetail = baseUrl + "v0/Article/";

    /**
     *
     * 取消文章的点赞.
     */
    public static final String artCanclePraise = baseUrl + "v0/Article/cancelFavorite";

    /**
     *
     * 取消评论的点赞.
     */
    public static final String artCancelPraiseComm = baseUrl + "v0/Article/cancelCommentFavorite";

    /**
     *
     * 文章点赞.
     */
    public static final String articlePraise = baseUrl + "v0/Article/favorite";

    /**
     *
     * 评论点赞.
     */
    public static final String articlePraiseComm = baseUrl + "v0/Article/commentFavorite";


    /**
     *
     * 获取文章评论列表
     */
    public static final String articleComment = baseUrl + "v0/Article/comment";

    /**
     *
     * 收藏文章
     */
    public static final String articleCollect = baseUrl + "v0/User/favorites";

    /**
     *
     * 取消收藏文章
     */

    public static final String artCancleCollect = baseUrl + "v0/User/delFavorites";

    /**
     *
     * 提交看病提问.
     */
    public static final String inquerySubmit = baseUrl + "v0/Inquiry";

    /**
     *
     * 获取专家列表和专家轮播图列表.
     */

    public static final String inqueryDoctors = baseUrl + "v0/Doctor";

    /**
     *
     * 获取专家详情
     */

    public static final String doctorsDetail = baseUrl + "v0/Doctor/";

    /**
     *
     * 最新回复列表
     */

    public static final String inqueryRespondList = "https://api.appserver.example/inquiry/newest_list";

    /**
     * 专家列表
     */

    public static final String inqueryDoctorList = "https://api.appserver.example/inquiry/doctor/list";

    /**
     *
     * 校验账户是否已经注册
     */

    public static final String isAccountValid = baseUrl + "v0/Sso/isAccountValid";


    /**
     *
     * 发送验证码
     */

    public static final String sendVerificationCode = baseUrl + "v0/Sso/sendVericodeForSignUp";


    /**
     * 验证验证码
     */
    public static final String checkVerificationCode = baseUrl + "v0/Sso/verify";

    /**
     * 修改密码
     */
    public static final String modifyPaswd = baseUrl + "v0/Sso/resetPassword";


    /**
     * 初始化密码
     */
    public static final String setPaswd = baseUrl + "v0/Sso/initPasswd";

    /**
     *
     * 登录
     */

    public static final String signIn = baseUrl + "v0/Sso/signIn";

    /**
     *
     * 注销
     */

    public static final String signOut = baseUrl + "v0/Sso/signOut";

    /**
     *
     * 病历
     */

    public static final String medicalRecord= baseUrl + "v0/MedicalRecord";

    /**
     * 版本检测
     */
    public static final String checkVersion = "https://api.appserver.example/v0/App/version";

    /**
     *
     * 获取用户信息
     */

    public static final String userInfo= baseUrl + "v0/User/0";

    /**
     *
     * 用户反馈
     */

    public static final String feedback= baseUrl + "v0/User/feedback";

    /**
     *
     * 编辑头像
     */

    public static final String editAvatar= baseUrl + "v0/User/avatar";

    /**
     *
     * 编辑个人信息
     */

    public static final String editMyInfo= baseUrl + "v0/User";

    /**
     *
     * 获取头像
     */

    public static final String getAvatar= baseUrl + "v0/User/avatar/0";

    /**
     *
     * 获取收藏列表
     */

    public static final String getCollectlist= baseUrl + "v0/User/favorites";

    /**
     *
     * 私信列表
     */

    public static final String talkList= baseUrl + "v0/Talk";


    /**
     *
     * 发送私信
     */

    public static final String sendMsg= baseUrl + "v0/Talk";

    /**
     *
     * BMI 检测
     */

    public static final String detectBMI= baseUrl + "v0/Examination/BMI";

    /**
     *
     * 血压血脂录入
     */

    public static final String detectBPR= baseUrl + "v0/Hypertension";


    /**
     * The same string as detectBMI. The request the caller makes, such as the HTTP method and
     * parameters, decides which operation runs.
     */
    public static final String bmiRecord= baseUrl + "v0/Examination/BMI";

    /**
     * 第三方登录
     */

    public static final String thirdLogin= baseUrl + "v0/SsoThirdParty";

    /**
     *
     * 注册推广-导入客户
     */

    public static final String customerlist= baseUrl + "v0/BigData/signUpInvitation";

    /**
     *
     * 足迹数量
     */
    public static final String footprint= baseUrl + "v0/BigData/signUpInvitation";

    /**
     * Built on baseUrl like most of the constants above.
     */
    public static final String homeScroll= baseUrl + "v0/Promotion/homeScroll";

    /**
     * 资讯
     */
    public static final String newsList = "https://api.appserver.example/article/list/";

    /**
     * 资讯列表第一页
     */
    public static final String newsListPage1 = "https://api.appserver.example/article/list/0";

    /**
     * 资讯详情
     */
    public static final String newsDetail = "https://api.appserver.example/article/detail/";

}
