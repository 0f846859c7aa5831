package com.fenrarex.musicity.activity.stream;

/**
 * A stream to choose: its name, which the list shows, and its address.
 */
public class VideoUrl {

    private final String name;
    private final String url;

    public VideoUrl(String name, String url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return name;
    }
}
