package com.calteria.stylish.video.maker;

/**
 * The activity showing an ImgAdapter grid hears its image taps and ticks through this.
 */
public interface Communicator {
	void imgClick(int position);

	void checkBoxClicked(int position, boolean selection);
}
