/*
 * Stand-in for the LeCloud video SDK, which can't be had here: its on-demand player. It shows a
 * plain black view and keeps the play state and the video it was asked to play; it plays nothing.
 */
package com.lecloud.skin.vod;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.lecloud.download.control.DownloadCenter;

public class VODPlayCenter {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_DESTROYED = 4;

    private final View mPlayerView;
    private int mState = STATE_IDLE;
    private String mVideoUnique;
    private DownloadCenter mDownloadCenter;

    public VODPlayCenter(Context context, boolean isFullScreenButton) {
        mPlayerView = new View(context);
        mPlayerView.setBackgroundColor(Color.BLACK);
    }

    public View getPlayerView() {
        return mPlayerView;
    }

    public void bindDownload(DownloadCenter downloadCenter) {
        mDownloadCenter = downloadCenter;
    }

    public void playVideo(String userId, String videoUnique, String payName, String checkCode, String title, boolean isPanoVideo) {
        playVideo(userId, videoUnique, payName, checkCode, title);
    }

    public void playVideo(String userId, String videoUnique, String payName, String checkCode, String title) {
        mVideoUnique = videoUnique;
        mState = STATE_PLAYING;
    }

    public int getCurrentPlayState() {
        return mState;
    }

    public void resumeVideo() {
        if (mState == STATE_PAUSED) {
            mState = STATE_PLAYING;
        }
    }

    public void pauseVideo() {
        if (mState == STATE_PLAYING) {
            mState = STATE_PAUSED;
        }
    }

    public void stopVideo() {
        if (mState != STATE_DESTROYED) {
            mState = STATE_STOPPED;
        }
    }

    public void destroyVideo() {
        mState = STATE_DESTROYED;
    }
}
