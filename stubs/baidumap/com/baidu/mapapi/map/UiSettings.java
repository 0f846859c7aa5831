/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves and whose maps are a
 * renderer: see map/MapView.java.
 */
package com.baidu.mapapi.map;

public class UiSettings {

    /** The plain map has no gestures to turn on or off. */
    public void setAllGesturesEnabled(boolean enabled) {
    }
}
