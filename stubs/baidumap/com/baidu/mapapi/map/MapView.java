/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves and whose maps are a
 * renderer: a plain map with no tiles. Markers stand at their coordinates, projected flat around
 * the map status's centre at its zoom; a tap on a marker goes to the marker click listener, a tap
 * elsewhere to the map click listener with the point's coordinates.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final FrameLayout markerLayer;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8F0E0);
        markerLayer = new FrameLayout(context);
        addView(markerLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void setZoomControlsPosition(Point point) {
    }

    /** The lifecycle calls that the SDK's engine needs; this map holds no engine to run or free. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Pixels per degree at the status's zoom: the world is 256 pixels wide at zoom 0. */
    private double scale() {
        return 256 * Math.pow(2, map.getMapStatus().zoom) / 360;
    }

    /** Where on the view the point lies. */
    private Point toScreen(LatLng point) {
        LatLng centre = map.getMapStatus().target;
        return new Point((int) (getWidth() / 2 + (point.longitude - centre.longitude) * scale()),
                (int) (getHeight() / 2 - (point.latitude - centre.latitude) * scale()));
    }

    void placeMarkers() {
        markerLayer.removeAllViews();
        for (Marker marker : map.markers) {
            ImageView icon = new ImageView(getContext());
            int width = 0;
            int height = 0;
            if (marker.options.icon != null) {
                icon.setImageBitmap(marker.options.icon.bitmap);
                width = marker.options.icon.bitmap.getWidth();
                height = marker.options.icon.bitmap.getHeight();
            }
            Point at = toScreen(marker.options.position);
            LayoutParams params = new LayoutParams(width, height);
            params.leftMargin = at.x - (int) (width * marker.options.anchorX);
            params.topMargin = at.y - (int) (height * marker.options.anchorY);
            icon.setOnClickListener(v -> {
                if (map.onMarkerClickListener != null) {
                    map.onMarkerClickListener.onMarkerClick(marker);
                }
            });
            markerLayer.addView(icon, params);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::placeMarkers);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && map.onMapClickListener != null) {
            LatLng centre = map.getMapStatus().target;
            map.onMapClickListener.onMapClick(new LatLng(
                    centre.latitude - (event.getY() - getHeight() / 2f) / scale(),
                    centre.longitude + (event.getX() - getWidth() / 2f) / scale()));
        }
        return true;
    }
}
