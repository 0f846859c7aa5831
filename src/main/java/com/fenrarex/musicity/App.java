package com.fenrarex.musicity;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenrarex.appconfig.AppConfig;
import com.fenrarex.musicity.activity.ui.login.LoginActivity;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: sets up what every screen shares before the first one starts, and keeps the
 * open activities so that forceExit can close them all.
 */
public class App extends Application {

    /**
     * A pool for background work of the screens.
     */
    public static final ExecutorService pool = Executors.newCachedThreadPool();

    private static App instance;

    private final List<Activity> activities = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfig.init(this);
        // The server answers {"code":1,"data":{...}} when it accepts a request and
        // {"code":0,"message":"..."} when it refuses one. A JSONObject callback gets the data ({}
        // when there is none); a refusal gets the message as its failure. A String callback gets
        // the body as it is.
        Kalle.setConverter((succeed, code, body) -> {
            if (succeed == String.class) {
                return code < 400 ? new SimpleResponse<>(code, body, null) : new SimpleResponse<>(code, null, body);
            }
            JSONObject envelope = new JSONObject(body);
            if (code < 400 && envelope.optInt("code") == 1) {
                JSONObject data = envelope.optJSONObject("data");
                return new SimpleResponse<>(code, data == null ? new JSONObject() : data, null);
            }
            return new SimpleResponse<>(code, null, envelope.optString("message", String.valueOf(code)));
        });
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Closes the whole app: every open activity finishes.
     */
    public static void forceExit() {
        for (Activity activity : new ArrayList<>(instance.activities)) {
            activity.finish();
        }
    }

    /**
     * True when no token is stored: the login screen is opened, and the caller loads nothing.
     */
    public static boolean loginNecessary(Context context) {
        if (!TextUtils.isEmpty(AppConfig.get().getString("token", ""))) {
            return false;
        }
        context.startActivity(new Intent(context, LoginActivity.class));
        return true;
    }

    /**
     * Creates the notification channel (Android 8.0 and later) and returns its id.
     */
    public String createChannel(String channelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
        }
        return channelId;
    }
}
