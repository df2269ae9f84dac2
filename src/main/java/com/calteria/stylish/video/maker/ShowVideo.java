/*
 * Plays the most recent rendered MP4 from external storage in a JCVideoPlayerStandard view and
 * shows a smart banner ad below it. onCreate builds the file path from the shared
 * Constant.outputVideoCounter, so that counter must be loaded before this activity starts. The ad
 * container is shown only when a network connection exists. Back presses go to the player library
 * first, and onPause releases all players so playback stops when the activity leaves the
 * foreground.
 */
package com.calteria.stylish.video.maker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.calteria.stylish.video.maker.utils.Constant;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class ShowVideo extends AppCompatActivity {

    VideoView videoView;
    private AdView adview;
    private LinearLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_video);

        // The ad view is created in code and attached to adLayout; loadAd runs even when offline,
        // and only the container's visibility depends on isOnline.
        adview = new AdView(this);
        adview.setAdSize(AdSize.SMART_BANNER);
        adview.setAdUnitId(getString(R.string.adMobId));
        adLayout = findViewById(R.id.adLayout);
        adLayout.addView(adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);
        if (isOnline()) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }

        // The most recently rendered video is the one before the current counter value
        String path = Environment.getExternalStorageDirectory().toString() + "/StylishVideoMaker/cache-Video/out"
                + (Constant.outputVideoCounter - 1) + ".mp4";

        // Uri.parse on a bare path gives a Uri without a scheme, so toString hands the same path
        // string to setUp.
        Uri videoFileUri = Uri.parse(path);

        try {
            JCVideoPlayerStandard jcVideoPlayerStandard = findViewById(R.id.videoView);
            jcVideoPlayerStandard.setUp(
                    videoFileUri.toString(), 0, " ");
            // The thumbnail is taken from the video file's own Uri.
            jcVideoPlayerStandard.thumbImageView.setImageURI(videoFileUri);
        } catch (Exception e) {
            Log.e("Video", e.toString());
        }
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A missing active network gives false; a connection still being set up counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // When the player library handles the press itself, the activity is not finished.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }
}
