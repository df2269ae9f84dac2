/*
 * Stand-in for the video player library's standard player, which no registry serves here.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

public class JCVideoPlayerStandard extends JCVideoPlayer {
	public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
