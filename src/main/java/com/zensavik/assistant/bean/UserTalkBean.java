package com.zensavik.assistant.bean;

import com.zensavik.assistant.util.StrUtil;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.List;

/**
 * One message of an inquiry. doctorId "0" marks the user's own message, isImg "0" one without
 * images. Like HistoryBean, content and time are kept raw and converted by their getters.
 */
public class UserTalkBean implements Serializable {

    private String doctorId;
    private String avatar;
    private String isImg;
    private List<ImageBean> imgs;
    private String time;
    private String content;
    /**
     * For a message to serialize, the types of imgs and doctorInfo must be Serializable as well.
     */
    private DoctorDetail doctorInfo;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIsImg() {
        return isImg;
    }

    public void setIsImg(String isImg) {
        this.isImg = isImg;
    }

    public List<ImageBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImageBean> imgs) {
        this.imgs = imgs;
    }

    /**
     * @return time in seconds, 0 when it is empty
     */
    public long getTimeLong() {
        // This is 0 only for null or empty text. Any non-digit text throws NumberFormatException.
        return StrUtil.isNotNull(time) ? Long.parseLong(time) : 0;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The content was sent URL-encoded; it is returned decoded as UTF-8, or raw if that fails.
     */
    public String getContent() {
        // This starts as the raw text, so a failed decode returns it unchanged, and a null content
        // comes back as null.
        String decoder = content;
        try {
            // Decoding also turns '+' into a space, so a literal '+' has to arrive as %2B.
            decoder = URLDecoder.decode(content, "utf-8");
        } catch (Exception e) {
        }
        return decoder;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public DoctorDetail getDoctorInfo() {
        return doctorInfo;
    }

    public void setDoctorInfo(DoctorDetail doctorInfo) {
        this.doctorInfo = doctorInfo;
    }
}
