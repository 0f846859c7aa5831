package com.fenrarex.smartindicator.badge;

/**
 * What a badge rule measures from: an edge of the title's content.
 */
public enum BadgeAnchor {
    CONTENT_RIGHT,
    CONTENT_TOP
}
