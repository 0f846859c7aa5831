package com.fenrarex.recording;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Opens the streaming screen for an RTMP address. The caller gets RESULT_OK when the person ends
 * the broadcast there, and RESULT_CANCELED when they leave it with Back.
 */
public final class Recorder {

    private Recorder() {
    }

    public static void videoStream(Activity activity, int requestCode, String rtmpUrl) {
        activity.startActivityForResult(RecordingActivity.intent(activity, rtmpUrl), requestCode);
    }

    public static void videoStream(ActivityResultLauncher<Intent> launcher, Context context, String rtmpUrl) {
        launcher.launch(RecordingActivity.intent(context, rtmpUrl));
    }
}
