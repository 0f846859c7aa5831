/*
 * Checks for installed map apps by looking up their packages, then starts driving navigation in
 * one through its URI scheme as a VIEW intent. Destination names are URI-encoded. Coordinates are
 * passed unchanged, so the caller converts them first where an app needs a different datum.
 */
package com.fenrarex.musicity.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fenrarex.musicity.model.LatLng;

/**
 * Navigation through the map apps the device has: Baidu takes Baidu (BD-09) coordinates, Gaode and
 * Tencent take GCJ-02 ones, which BD09ToGCJ02 gives.
 */
public final class MapUtil {

    private MapUtil() {
    }

    /**
     * A package counts as installed when PackageManager returns info for it; otherwise the lookup
     * throws NameNotFoundException.
     */
    private static boolean installed(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void open(Context context, String uri) {
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as the application,
        // start the map app.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static boolean haveBaiduMap(Context context) {
        return installed(context, "com.baidu.BaiduMap");
    }

    public static boolean haveGaodeMap(Context context) {
        return installed(context, "com.autonavi.minimap");
    }

    public static boolean haveTencentMap(Context context) {
        return installed(context, "com.tencent.map");
    }

    /**
     * coord_type=bd09ll tells the app that the coordinates are already BD-09, so none are
     * converted.
     */
    public static void openBaiduMap(Context context, LatLng target, String name) {
        open(context, "baidumap://map/direction?destination=latlng:" + target.getLatitude() + "," + target.getLongitude()
                + "|name:" + Uri.encode(name) + "&coord_type=bd09ll&mode=driving");
    }

    /**
     * Passes lat and lon separately; the caller supplies GCJ-02 values, which BD09ToGCJ02 can
     * produce.
     */
    public static void openGaodeMap(Context context, LatLng target, String name) {
        open(context, "amapuri://route/plan/?dlat=" + target.getLatitude() + "&dlon=" + target.getLongitude()
                + "&dname=" + Uri.encode(name) + "&dev=0&t=0");
    }

    /**
     * tocoord takes "latitude,longitude" in GCJ-02.
     */
    public static void openTencentMap(Context context, LatLng target, String name) {
        open(context, "qqmap://map/routeplan?type=drive&tocoord=" + target.getLatitude() + "," + target.getLongitude()
                + "&to=" + Uri.encode(name));
    }

    /**
     * Subtracts fixed offsets from the point, takes its polar form (radius z, angle theta), nudges
     * both by small sine and cosine terms, then converts back to rectangular form. The sine result
     * becomes the latitude part and the cosine result the longitude part.
     */
    public static LatLng BD09ToGCJ02(LatLng bd) {
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = bd.getLongitude() - 0.0065;
        double y = bd.getLatitude() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
