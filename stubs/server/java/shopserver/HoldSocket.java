/*
 * Part of the replacement shop server (see ShopServer.java): the websocket at
 * /websocket/common?userId=..&app=.. that sends the group-buy hold messages to the users
 * connected with app=groupBuy.
 */
package shopserver;

import static shopserver.ShopServer.obj;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class HoldSocket extends WebSocketServer {

    private final Map<String, Set<WebSocket>> sockets = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    HoldSocket(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
    }

    boolean isConnected(String userId) {
        Set<WebSocket> set = sockets.get(userId);
        return set != null && !set.isEmpty();
    }

    /** Sends {"masterType":"hold",...} to every socket of the user. */
    void hold(String userId, String detailType, String buyId, String detailId, String content) {
        String message = obj("masterType", "hold", "detailType", detailType, "objectId", buyId,
                "detailId", detailId, "content", content).toString();
        for (WebSocket socket : sockets.getOrDefault(userId, Set.of())) {
            socket.send(message);
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        URI uri = URI.create(handshake.getResourceDescriptor());
        String userId = null;
        String app = null;
        for (String pair : uri.getQuery() == null ? new String[0] : uri.getQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("userId") && kv.length == 2) {
                userId = kv[1];
            } else if (kv[0].equals("app") && kv.length == 2) {
                app = kv[1];
            }
        }
        if (!"/websocket/common".equals(uri.getPath()) || userId == null || !"groupBuy".equals(app)) {
            conn.close(1008, "websocket/common?userId=..&app=groupBuy");
            return;
        }
        conn.setAttachment(userId);
        sockets.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet()).add(conn);
    }

    /** When a user's last socket closes, everyone hears that the user is offline. */
    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String userId = conn.getAttachment();
        if (userId == null) {
            return;
        }
        Set<WebSocket> set = sockets.get(userId);
        if (set != null && set.remove(conn) && set.isEmpty()) {
            for (String other : sockets.keySet()) {
                hold(other, "offline", "", userId, "");
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
