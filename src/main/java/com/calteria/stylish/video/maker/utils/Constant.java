package com.calteria.stylish.video.maker.utils;

public class Constant {
    /**
     * These strings are the preference keys read and written by PreferenceData.
     */
    public static String videoDuration = "durationTime";
    public static String frameRate = "rateOfChangeOfPic";

    /**
     * A shared mutable counter; ShowVideo reads the value minus one.
     */
    public static int outputVideoCounter = 0;

    public static boolean bolFirstTime = true;
}
