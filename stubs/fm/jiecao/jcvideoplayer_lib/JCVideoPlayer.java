/*
 * Stand-in for the video player library, which no registry serves here (a player is not
 * rebuilt): the platform's VideoView plays the path given to setUp, under thumbImageView. It has
 * no full screen, so it never takes a Back press.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

public class JCVideoPlayer extends FrameLayout {
	private static JCVideoPlayer current;
	private final VideoView videoView;
	public ImageView thumbImageView;

	public JCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		videoView = new VideoView(context);
		addView(videoView);
		thumbImageView = new ImageView(context);
		addView(thumbImageView);
	}

	public void setUp(String url, int screen, String title) {
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
		current = this;
	}

	public static boolean backPress() {
		return false;
	}

	public static void releaseAllVideos() {
		if (current != null)
			current.videoView.stopPlayback();
	}
}
