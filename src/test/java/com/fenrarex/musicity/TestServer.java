package com.fenrarex.musicity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrarex.appconfig.AppConfig;
import com.fenrarex.musicity.model.CONST;
import com.fenrarex.musicity.network.KalleBase;
import com.fenrarex.musicity.network.KalleUserRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Test helper: the replacement shop server, started once on free loopback ports, with the app
 * pointed at it; and a wait that runs the main looper until a callback has come.
 */
public final class TestServer {

    private static ShopServer server;

    private TestServer() {
    }

    /**
     * Call before anything loads CONST, which reads the server's address once.
     */
    public static synchronized ShopServer start() {
        if (server == null) {
            try {
                server = new ShopServer(new File("stubs/server"));
                server.start("127.0.0.1", 0, 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("musicity.server", "127.0.0.1:" + server.httpPort());
            System.setProperty("musicity.websocket", "ws://127.0.0.1:" + server.socketPort() + "/");
            // The media server is not part of this machine; the player and the publisher are
            // stand-ins that keep these addresses and open no connection.
            System.setProperty("musicity.rtmp", "rtmp://127.0.0.1:1935/live/");
            System.setProperty("musicity.hls", "http://127.0.0.1:8989/live/");
        }
        return server;
    }

    /**
     * Runs the main looper, its clock moving on with real time, until the condition holds; fails
     * after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting on the main looper");
    }

    /**
     * Runs the main looper until every request the app sent has been answered and handled, and
     * the handling sent no more.
     */
    public static void settle() {
        do {
            waitFor(() -> com.yanzhenjie.kalle.Kalle.pending().isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
        } while (!com.yanzhenjie.kalle.Kalle.pending().isEmpty());
    }

    /**
     * Taps the view, a row of the list or a view inside one, the way a finger does: the list sees
     * the touch at the view's centre.
     */
    public static void tap(RecyclerView list, View view) {
        int[] listAt = new int[2];
        int[] viewAt = new int[2];
        list.getLocationInWindow(listAt);
        view.getLocationInWindow(viewAt);
        float x = viewAt[0] - listAt[0] + view.getWidth() / 2f;
        float y = viewAt[1] - listAt[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The value of a screen's private field, for what a screen shows only through a library view.
     */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object screen, String name) {
        try {
            java.lang.reflect.Field field = screen.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Picks the option at index on the first wheel of the picker dialog shown last, and confirms.
     */
    public static void pick(int index) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        java.util.List<View> found = views(content);
        for (View view : found) {
            if (view instanceof android.widget.NumberPicker) {
                ((android.widget.NumberPicker) view).setValue(index);
                break;
            }
        }
        for (View view : found) {
            if (view instanceof android.widget.Button && "确定".contentEquals(((android.widget.Button) view).getText())) {
                view.performClick();
            }
        }
    }

    /**
     * The view and every view inside it.
     */
    public static java.util.List<View> views(View root) {
        java.util.List<View> found = new java.util.ArrayList<>();
        found.add(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((android.view.ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    private static int users;

    /**
     * Registers a new user through the app's own requests and logs in as that user, whose
     * password is piano88; returns the telephone.
     */
    public static String newUser(Context context) {
        String telephone = String.format("1370000%04d", ++users);
        Listener listener = new Listener();
        KalleUserRequest request = new KalleUserRequest(context);
        request.setResponseListener(listener);
        request.aliSmsCode(telephone);
        waitFor(() -> server.smsCode(telephone) != null);
        request.register(telephone, server.smsCode(telephone), "piano88");
        waitFor(() -> !listener.calls.isEmpty());
        login(context, telephone, "piano88");
        return telephone;
    }

    /**
     * Sends a request straight to the server as the logged-in user, to set a test up; params are
     * name, value pairs. Returns the data of the answer.
     */
    public static JSONObject post(String path, String... params) {
        return postWithToken(AppConfig.get("token", ""), path, params);
    }

    /**
     * Sends a request straight to the server as another user, such as a host acting elsewhere.
     */
    public static JSONObject postAs(String username, String password, String path, String... params) {
        String token = postWithToken("", "/ajax/app/market/login", "username", username, "password", password).optString("token");
        return postWithToken(token, path, params);
    }

    private static JSONObject postWithToken(String token, String path, String... params) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(java.net.URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(CONST.SERVER + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("token", token);
            connection.getOutputStream().write(form.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            JSONObject answer = new JSONObject(new String(connection.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            if (answer.optInt("code") != 1) {
                throw new IllegalStateException(path + ": " + answer);
            }
            return answer.getJSONObject("data");
        } catch (java.io.IOException | org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs in through the app's KalleUserRequest and returns the first call its listener heard.
     */
    public static String login(Context context, String username, String password) {
        Listener listener = new Listener();
        KalleUserRequest request = new KalleUserRequest(context);
        request.setResponseListener(listener);
        request.login(username, password);
        waitFor(() -> !listener.calls.isEmpty());
        return listener.calls.get(0);
    }

    /**
     * Records each call as "succeed:<type>" or "failed:<type>", the type being the request's
     * CONST.HttpRequestType ordinal.
     */
    public static class Listener implements KalleBase.OnHttpResponseListener {
        public final List<String> calls = new ArrayList<>();

        @Override
        public void onHttpSucceed(int requestType) {
            calls.add("succeed:" + requestType);
        }

        @Override
        public void onHttpSucceed(int requestType, JSONObject jsonObject) {
            calls.add("succeed:" + requestType);
        }

        @Override
        public void onHttpSucceed(int requestType, JSONArray jsonArray) {
            calls.add("succeed:" + requestType);
        }

        @Override
        public void onHttpSucceed(int requestType, String payid) {
            calls.add("succeed:" + requestType);
        }

        @Override
        public void onHttpSucceed(int requestType, int position) {
            calls.add("succeed:" + requestType);
        }

        @Override
        public void onHttpFailed(int requestType) {
            calls.add("failed:" + requestType);
        }

        @Override
        public void onHttpFailed(int requestType, long wechatTransactionId) {
            calls.add("failed:" + requestType);
        }
    }
}
