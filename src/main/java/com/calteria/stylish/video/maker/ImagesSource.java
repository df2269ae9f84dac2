package com.calteria.stylish.video.maker;

import java.util.ArrayList;

/**
 * Image file paths, in the order they are shown and made into the video.
 */
public class ImagesSource {
	public ArrayList<String> arrPath = new ArrayList<String>();
}
