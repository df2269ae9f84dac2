/*
 * Keeps the one selection list shared by all activities in a static field, and at startup loads
 * the saved output video counter into Constant.
 */
package com.calteria.stylish.video.maker;

import android.app.Application;

import com.calteria.stylish.video.maker.utils.Constant;
import com.calteria.stylish.video.maker.utils.PreferenceData;

public class MyApplication extends Application {
	/**
	 * Being static, it outlives each activity and stays filled until cleared.
	 */
	private static final ImagesSource imagesSource = new ImagesSource();

	@Override
	public void onCreate() {
		super.onCreate();
		Constant.outputVideoCounter = PreferenceData.getOutputVideoCounter(this);
	}

	/**
	 * The images ticked in Gallery, in tick order.
	 */
	public static ImagesSource getImagesSource() {
		return imagesSource;
	}
}
