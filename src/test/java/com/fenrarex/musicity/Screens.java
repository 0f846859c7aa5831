package com.fenrarex.musicity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: screens opened the way the app opens them.
 */
public final class Screens {

    private Screens() {
    }

    /** Logs the user in, then opens the screen. */
    public static <T extends Activity> T open(Class<T> screen, String username, String password) {
        TestServer.start();
        TestServer.login(RuntimeEnvironment.getApplication(), username, password);
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the screen that the activity started last, with the intent it was started with. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
