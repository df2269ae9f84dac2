package com.calteria.stylish.video.maker.utils;

public class Constant {
    /**
     * These strings are the preference keys read and written by PreferenceData.
     */
    public static String videoDuration = "durationTime";
    public static String frameRate = "rateOfChangeOfPic";
    public static String videoCounter = "outputVideoCounter";

    /**
     * A shared mutable counter, loaded from the preferences at start; ShowVideo reads the value
     * minus one.
     */
    public static int outputVideoCounter = 0;

    public static boolean bolFirstTime = true;
}
