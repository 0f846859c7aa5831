package com.fenrarex.musicity.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * Facts about the installed app.
 */
public final class AppUtil {

    private AppUtil() {
    }

    /**
     * The installed version code, or 0 when it can't be read.
     */
    public static long getVersionCode(Context context) {
        try {
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
