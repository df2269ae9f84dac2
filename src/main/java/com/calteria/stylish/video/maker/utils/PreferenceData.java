/*
 * Static helpers store and read three ints in the default SharedPreferences. Each setter opens its
 * own editor and commits one key. Each getter returns a fixed default when the key is absent.
 */
package com.calteria.stylish.video.maker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Both indexes and the video counter live in the app's default shared preferences, keyed by the strings in Constant.
 */
public class PreferenceData {
    public static SharedPreferences getSharedPreferences(Context cntx){
        return PreferenceManager.getDefaultSharedPreferences(cntx);
    }

    public static void setVideoDurationIndex(Context con, int index){
        SharedPreferences.Editor editor = getSharedPreferences(con).edit();
        editor.putInt(Constant.videoDuration, index);
        // commit writes synchronously on the calling thread; its boolean success result is
        // ignored.
        editor.commit();
    }

    public static int getVideoDurationIndex(Context con){
        // The duration index defaults to 3 until one is saved.
        return getSharedPreferences(con).getInt(Constant.videoDuration, 3);
    }

    public static void setFrameRateIndex(Context con, int index){
        SharedPreferences.Editor editor = getSharedPreferences(con).edit();
        editor.putInt(Constant.frameRate, index);
        editor.commit();
    }

    public static int getFrameRateIndex(Context con){
        return getSharedPreferences(con).getInt(Constant.frameRate, 0);
    }

    public static void setOutputVideoCounter(Context con, int counter){
        SharedPreferences.Editor editor = getSharedPreferences(con).edit();
        editor.putInt(Constant.videoCounter, counter);
        editor.commit();
    }

    public static int getOutputVideoCounter(Context con){
        // Returns 0 before any counter is stored, which makes ShowVideo's path use out-1.mp4.
        return getSharedPreferences(con).getInt(Constant.videoCounter, 0);
    }
}
