/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves and whose maps are a
 * renderer: see map/MapView.java.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
