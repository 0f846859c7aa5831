/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves and whose maps are a
 * renderer: see map/MapView.java.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: its markers, its status (centre and zoom) and its click listeners.
 */
public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus.Builder().build();
    OnMarkerClickListener onMarkerClickListener;
    OnMapClickListener onMapClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** There is one map type only: the plain map. */
    public void setMapType(int mapType) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setBaiduHeatMapEnabled(boolean enabled) {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Marker marker = new Marker((MarkerOptions) options);
        markers.add(marker);
        view.placeMarkers();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.placeMarkers();
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
        view.placeMarkers();
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }
}
