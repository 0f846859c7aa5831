package com.fenrarex.musicity.model;

/**
 * One line of a scrolling notice list.
 */
public class NotifyItem {
    private final int type;
    private final String text;

    public NotifyItem(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
