/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves and whose maps are a
 * renderer: see map/MapView.java.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
