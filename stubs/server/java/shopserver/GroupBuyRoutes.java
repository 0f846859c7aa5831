/*
 * Part of the replacement shop server (see ShopServer.java): group buys and auctions. A member
 * applies; where the group buy needs approval, the shop approves through /admin/group/buy/approve,
 * as its back office is not part of the app. Every action sends its hold message to the host and
 * the approved members.
 */
package shopserver;

import static shopserver.ShopServer.array;
import static shopserver.ShopServer.filter;
import static shopserver.ShopServer.n;
import static shopserver.ShopServer.now;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class GroupBuyRoutes {

    private final ShopServer server;

    private GroupBuyRoutes(ShopServer server) {
        this.server = server;
    }

    static void add(ShopServer server) {
        new GroupBuyRoutes(server).addRoutes();
    }

    private JsonObject buy(ShopServer.Call call) {
        JsonObject buy = server.groupBuys().get(call.param("buyId"));
        if (buy == null) {
            throw new ShopServer.Refusal("团购不存在");
        }
        return buy;
    }

    private static JsonObject member(JsonObject buy, String userId) {
        for (JsonElement e : buy.getAsJsonArray("members")) {
            if (userId.equals(s(e.getAsJsonObject(), "userId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isHost(JsonObject buy, JsonObject user) {
        return s(buy, "hostId").equals(s(user, "userId"));
    }

    private static boolean isApproved(JsonObject buy, String userId) {
        JsonObject member = member(buy, userId);
        return member != null && "批准".equals(s(member, "state"));
    }

    private JsonObject participant(ShopServer.Call call) {
        JsonObject buy = buy(call);
        JsonObject user = call.user();
        if (!isHost(buy, user) && !isApproved(buy, s(user, "userId"))) {
            throw new ShopServer.Refusal("请先申请参加并等待批准");
        }
        return buy;
    }

    private JsonObject hosted(ShopServer.Call call) {
        JsonObject buy = buy(call);
        if (!isHost(buy, call.user())) {
            throw new ShopServer.Refusal("只有主持人可以操作");
        }
        return buy;
    }

    private static JsonObject product(JsonObject buy, String productId) {
        for (JsonElement e : buy.getAsJsonArray("products")) {
            if (productId.equals(s(e.getAsJsonObject(), "productId"))) {
                return e.getAsJsonObject();
            }
        }
        throw new ShopServer.Refusal("团购中没有这个商品");
    }

    /** The group buy as this user sees it: member.user.userId is the user's own id once the user has applied. */
    private JsonObject shown(JsonObject buy, JsonObject user) {
        JsonObject shown = buy.deepCopy();
        for (String key : new String[]{"hostId", "needApprove", "products", "members", "orders"}) {
            shown.remove(key);
        }
        shown.add("host", server.userRef(s(buy, "hostId")));
        JsonObject member = member(buy, s(user, "userId"));
        shown.add("member", obj("memberId", member == null ? "" : s(member, "memberId"),
                "state", member == null ? "" : s(member, "state"),
                "user", obj("userId", member == null ? "" : s(user, "userId"))));
        return shown;
    }

    private JsonObject productShown(JsonObject row) {
        JsonObject shown = row.deepCopy();
        JsonObject product = server.products().get(s(row, "productId"));
        shown.remove("productId");
        shown.add("product", obj("productId", s(product, "productId"), "productName", s(product, "productName"),
                "titleImages", product.get("titleImages")));
        return shown;
    }

    private JsonObject orders(JsonObject buy, String productId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : buy.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (productId.equals(s(order, "productId"))) {
                list.add(obj("orderId", s(order, "orderId"), "quantity", n(order, "quantity"), "price", n(order, "price"),
                        "offerTime", s(order, "offerTime"), "user", server.userRef(s(order, "userId"))));
            }
        }
        return obj("groupBuyProduct", productShown(product(buy, productId)), "orderList", array(list));
    }

    /** Sends the hold message to the host and every approved member. */
    private void hold(JsonObject buy, String detailType, String detailId, String content) {
        server.holdSocket().hold(s(buy, "hostId"), detailType, s(buy, "buyId"), detailId, content);
        for (JsonElement e : buy.getAsJsonArray("members")) {
            if ("批准".equals(s(e.getAsJsonObject(), "state"))) {
                server.holdSocket().hold(s(e.getAsJsonObject(), "userId"), detailType, s(buy, "buyId"), detailId, content);
            }
        }
    }

    private static String name(JsonObject user) {
        return s(user, "realName").isEmpty() ? s(user, "username") : s(user, "realName");
    }

    /** Records a member's order for a product that has started. */
    private void record(JsonObject user, JsonObject buy, JsonObject product, BigDecimal quantity, BigDecimal price) {
        if (isHost(buy, user)) {
            throw new ShopServer.Refusal("主持人不能下单");
        }
        if (!"开始".equals(s(product, "state"))) {
            throw new ShopServer.Refusal("活动尚未开始");
        }
        buy.getAsJsonArray("orders").add(obj("orderId", server.newId(), "productId", s(product, "productId"),
                "userId", s(user, "userId"), "quantity", quantity, "price", price, "offerTime", now()));
    }

    private void addRoutes() {
        server.route("/ajax/app/market/group/buy/load", call -> {
            JsonObject user = call.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject buy : server.groupBuys().values()) {
                list.add(shown(buy, user));
            }
            return obj("groupBuyList", array(list));
        });
        server.route("/ajax/app/market/group/buy/apply", call -> {
            JsonObject user = call.user();
            JsonObject buy = buy(call);
            if (isHost(buy, user) || member(buy, s(user, "userId")) != null) {
                throw new ShopServer.Refusal("已经申请过了");
            }
            String realName = call.params.getOrDefault("realName", "");
            if (!realName.isEmpty()) {
                user.addProperty("realName", realName);
            }
            boolean approved = !buy.get("needApprove").getAsBoolean();
            buy.getAsJsonArray("members").add(obj("memberId", server.newId(), "userId", s(user, "userId"),
                    "state", approved ? "批准" : "申请", "applyTime", now(), "replyTime", approved ? now() : ""));
            server.holdSocket().hold(s(buy, "hostId"), "apply", s(buy, "buyId"), s(user, "userId"), name(user) + "申请参加");
            return obj("groupBuy", shown(buy, user));
        });
        server.route("/admin/group/buy/approve", call -> {
            JsonObject member = member(buy(call), call.param("userId"));
            if (member == null) {
                throw new ShopServer.Refusal("没有这个申请");
            }
            member.addProperty("state", "批准");
            member.addProperty("replyTime", now());
            server.holdSocket().hold(call.param("userId"), "reply", call.param("buyId"), call.param("userId"), "申请已批准");
            return new JsonObject();
        });
        server.route("/ajax/app/market/group/buy/enter", call -> {
            JsonObject user = call.user();
            JsonObject buy = participant(call);
            JsonArray entered = buy.has("entered") ? buy.getAsJsonArray("entered") : new JsonArray();
            buy.add("entered", entered);
            entered.remove(new JsonPrimitive(s(user, "userId")));
            entered.add(s(user, "userId"));
            hold(buy, "enter", s(user, "userId"), name(user) + "进入了活动");
            JsonObject shown = shown(buy, user);
            List<JsonObject> products = new ArrayList<>();
            for (JsonElement e : buy.getAsJsonArray("products")) {
                products.add(productShown(e.getAsJsonObject()));
            }
            shown.add("groupBuyProductList", array(products));
            return obj("groupBuy", shown);
        });
        server.route("/ajax/app/market/group/buy/leave", call -> {
            JsonObject user = call.user();
            JsonObject buy = buy(call);
            if (buy.has("entered")) {
                buy.getAsJsonArray("entered").remove(new JsonPrimitive(s(user, "userId")));
            }
            hold(buy, "leave", s(user, "userId"), name(user) + "离开了活动");
            return new JsonObject();
        });
        server.route("/ajax/app/market/group/buy/member", call -> {
            JsonObject buy = participant(call);
            JsonArray entered = buy.has("entered") ? buy.getAsJsonArray("entered") : new JsonArray();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : buy.getAsJsonArray("members")) {
                JsonObject member = e.getAsJsonObject();
                String userId = s(member, "userId");
                list.add(obj("memberId", s(member, "memberId"), "applyTime", s(member, "applyTime"),
                        "replyTime", s(member, "replyTime"), "state", s(member, "state"),
                        "online", entered.contains(new JsonPrimitive(userId)) && server.holdSocket().isConnected(userId),
                        "user", server.userRef(userId)));
            }
            return obj("memberList", array(list));
        });
        server.route("/ajax/app/market/group/buy/order/load", call ->
                orders(participant(call), call.param("productId")));
        server.route("/ajax/app/market/group/buy/quantity", call -> {
            JsonObject user = call.user();
            JsonObject buy = participant(call);
            JsonObject product = product(buy, call.param("productId"));
            BigDecimal quantity = new BigDecimal(call.param("quantity"));
            BigDecimal max = n(product, "orderMaxQty");
            if (quantity.signum() <= 0 || quantity.compareTo(n(product, "orderMinQty")) < 0
                    || (max.signum() > 0 && quantity.compareTo(max) > 0)) {
                throw new ShopServer.Refusal("订购数量不在允许范围内");
            }
            record(user, buy, product, quantity, n(product, "price"));
            product.addProperty("quantity", n(product, "quantity").add(quantity));
            hold(buy, "quantity", s(product, "productId"), name(user) + "订购了" + quantity.toPlainString());
            return orders(buy, s(product, "productId"));
        });
        server.route("/ajax/app/market/group/buy/price", call -> {
            JsonObject user = call.user();
            JsonObject buy = participant(call);
            JsonObject product = product(buy, call.param("productId"));
            BigDecimal price = new BigDecimal(call.param("price"));
            if (price.compareTo(n(product, "price")) <= 0 || price.compareTo(n(product, "lowestPrice")) < 0) {
                throw new ShopServer.Refusal("出价必须高于当前价格");
            }
            if (n(product, "highestPrice").signum() > 0 && price.compareTo(n(product, "highestPrice")) > 0) {
                throw new ShopServer.Refusal("出价不能高于最高价");
            }
            record(user, buy, product, n(product, "lowestQty"), price);
            product.addProperty("price", price);
            hold(buy, "price", s(product, "productId"), name(user) + "出价" + price.toPlainString());
            return orders(buy, s(product, "productId"));
        });
        server.route("/ajax/app/market/group/buy/product/change", call -> {
            JsonObject buy = hosted(call);
            String productId = s(product(buy, call.param("productId")), "productId");
            buy.addProperty("selectedId", productId);
            hold(buy, "change", productId, "当前商品已切换");
            return obj("groupBuy", shown(buy, call.user()));
        });
        server.route("/ajax/app/market/group/buy/start", call -> {
            JsonObject buy = hosted(call);
            JsonObject product = product(buy, call.param("productId"));
            product.addProperty("state", "开始");
            buy.addProperty("state", "开始");
            hold(buy, "start", s(product, "productId"), "活动开始了");
            return obj("groupBuyProduct", productShown(product));
        });
        server.route("/ajax/app/market/group/buy/close", call -> {
            JsonObject buy = hosted(call);
            JsonObject product = product(buy, call.param("productId"));
            product.addProperty("state", "结束");
            hold(buy, "close", s(product, "productId"), "活动结束了");
            if (filter(buy.getAsJsonArray("products"), e -> !"结束".equals(s(e.getAsJsonObject(), "state"))).isEmpty()) {
                buy.addProperty("state", "结束");
            }
            return obj("groupBuyProduct", productShown(product));
        });
    }
}
