package com.fenrarex.smartindicator.badge;

/**
 * Places a badge: its left (for an x rule) or top (for a y rule) lies offset pixels from the
 * anchor.
 */
public class BadgeRule {

    private final BadgeAnchor anchor;
    private final int offset;

    public BadgeRule(BadgeAnchor anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }

    public BadgeAnchor getAnchor() {
        return anchor;
    }

    public int getOffset() {
        return offset;
    }
}
