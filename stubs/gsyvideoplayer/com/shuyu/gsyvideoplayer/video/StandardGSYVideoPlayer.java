/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer), which no
 * registry serves; playing RTMP, HLS or DASH takes a renderer that no package here provides. This
 * plain player shows the title, keeps the address and whether it is playing, and decodes nothing.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class StandardGSYVideoPlayer extends FrameLayout {

    private final TextView titleText;
    private String url;
    private boolean playing;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleText.setText(title);
        return true;
    }

    public void startPlayLogic() {
        playing = true;
    }

    public void release() {
        playing = false;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return playing;
    }
}
