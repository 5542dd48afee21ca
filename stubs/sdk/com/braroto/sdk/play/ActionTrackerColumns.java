package com.braroto.sdk.play;

/**
 * Stand-in for the player SDK's action-tracker column list (an outside SDK that can't be had here):
 * the names of the tracked columns, as the tracker's table helper reads them.
 */
public class ActionTrackerColumns {

    public static String[] columns = {"action", "video_id", "position", "time"};
}
