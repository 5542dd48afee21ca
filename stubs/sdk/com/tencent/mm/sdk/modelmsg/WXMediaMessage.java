package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK (the WeChat app can't be had here): a message to share, with its title,
 * description, thumbnail and the shared object.
 */
public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
