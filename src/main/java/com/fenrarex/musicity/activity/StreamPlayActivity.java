package com.fenrarex.musicity.activity;

import android.os.Bundle;

import androidx.core.view.ViewCompat;

import com.fenrarex.musicity.R;
import com.fenrarex.musicity.activity.base.BaseActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Plays the stream of "videoUrl" (RTMP live, HLS or DASH playback) under "videoTitle". With
 * "TRANSITION" the player is the shared element "IMG_TRANSITION" of the opening animation.
 */
public class StreamPlayActivity extends BaseActivity {

    private StandardGSYVideoPlayer videoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_play);
        videoPlayer = findViewById(R.id.video_player);
        if (getIntent().getBooleanExtra("TRANSITION", false)) {
            ViewCompat.setTransitionName(videoPlayer, "IMG_TRANSITION");
        }
        videoPlayer.setUp(getIntent().getStringExtra("videoUrl"), false, getIntent().getStringExtra("videoTitle"));
        videoPlayer.startPlayLogic();
    }

    @Override
    protected void onDestroy() {
        videoPlayer.release();
        super.onDestroy();
    }
}
