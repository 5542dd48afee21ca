/*
 * Stand-in for the LeCloud video SDK, which can't be had here: its on-demand player. It shows a
 * plain dark view that fills the player area, with the play state and the id of the video it was
 * asked to play, and keeps the play state; it plays nothing.
 */
package com.lecloud.skin.vod;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lecloud.download.control.DownloadCenter;

public class VODPlayCenter {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_DESTROYED = 4;
    private static final String[] STATE_NAMES = {"未播放", "播放中", "已停止", "已暂停", "已关闭"};

    private final TextView mPlayerView;
    private int mState = STATE_IDLE;
    private String mVideoUnique;
    private DownloadCenter mDownloadCenter;

    public VODPlayCenter(Context context, boolean isFullScreenButton) {
        mPlayerView = new TextView(context);
        mPlayerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPlayerView.setBackgroundColor(Color.BLACK);
        mPlayerView.setTextColor(Color.WHITE);
        mPlayerView.setGravity(Gravity.CENTER);
        show();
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
        setState(STATE_PLAYING);
    }

    public int getCurrentPlayState() {
        return mState;
    }

    public void resumeVideo() {
        if (mState == STATE_PAUSED) {
            setState(STATE_PLAYING);
        }
    }

    public void pauseVideo() {
        if (mState == STATE_PLAYING) {
            setState(STATE_PAUSED);
        }
    }

    public void stopVideo() {
        if (mState != STATE_DESTROYED) {
            setState(STATE_STOPPED);
        }
    }

    public void destroyVideo() {
        setState(STATE_DESTROYED);
    }

    private void setState(int state) {
        mState = state;
        show();
    }

    private void show() {
        mPlayerView.setText(mVideoUnique == null ? STATE_NAMES[mState] : STATE_NAMES[mState] + " " + mVideoUnique);
    }
}
