package com.calteria.stylish.video.maker;

import android.app.Application;

public class MyApplication extends Application {
	private static final ImagesSource is = new ImagesSource();

	/**
	 * The images ticked in Gallery, in tick order.
	 */
	public static ImagesSource getIs() {
		return is;
	}
}
