package com.fenrarex.appconfig;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its SharedPreferences. init must run before any get or set; the
 * Application does it in onCreate. A missing key gives the default. set applies in the background
 * but is seen by the next get at once; the *Commit forms write before they return.
 */
public class AppConfig {

    private static AppConfig instance;

    private final SharedPreferences preferences;

    private AppConfig(Context context) {
        preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new AppConfig(context.getApplicationContext());
    }

    public static AppConfig get() {
        return instance;
    }

    public static String get(String key, String defValue) {
        return instance.getString(key, defValue);
    }

    public static void set(String key, String value) {
        instance.preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void setStringCommit(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void setBooleanCommit(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void setLongCommit(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }
}
