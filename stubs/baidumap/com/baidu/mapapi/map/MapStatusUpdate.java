/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves and whose maps are a
 * renderer: see map/MapView.java.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
