/*
 * Stand-in for an RTMP publisher: no package served here pushes RTMP, so this one sends nothing.
 * It records the address it publishes to.
 */
package rtmp;

public class RtmpPublisher {

    private static String lastUrl;

    public void publish(String url) {
        lastUrl = url;
    }

    /** Nothing was sent, so there is nothing to stop. */
    public void stop() {
    }

    /** The address the last publish went to. */
    public static String lastUrl() {
        return lastUrl;
    }
}
