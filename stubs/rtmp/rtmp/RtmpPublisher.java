/*
 * Stand-in for an RTMP publisher: no package served here pushes RTMP, so this one sends nothing.
 * It records the address it publishes to and whether it is publishing.
 */
package rtmp;

public class RtmpPublisher {

    private static String lastUrl;
    private boolean publishing;

    public void publish(String url) {
        lastUrl = url;
        publishing = true;
    }

    public void stop() {
        publishing = false;
    }

    public boolean isPublishing() {
        return publishing;
    }

    /** The address the last publish went to. */
    public static String lastUrl() {
        return lastUrl;
    }
}
