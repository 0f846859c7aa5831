/*
 * Part of the replacement shop server (see ShopServer.java): home page, news, products and
 * sellings, shops, cart, addresses, orders, repair and try-out bookings, and live events.
 */
package shopserver;

import static shopserver.ShopServer.array;
import static shopserver.ShopServer.filter;
import static shopserver.ShopServer.n;
import static shopserver.ShopServer.now;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.page;
import static shopserver.ShopServer.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class MarketRoutes {

    private final ShopServer server;

    private MarketRoutes(ShopServer server) {
        this.server = server;
    }

    static void add(ShopServer server) {
        new MarketRoutes(server).addRoutes();
    }

    private List<JsonObject> news() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.seed().getAsJsonArray("news")) {
            JsonObject news = e.getAsJsonObject().deepCopy();
            news.remove("content");
            list.add(news);
        }
        return list;
    }

    private JsonObject product(String productId) {
        JsonObject product = server.products().get(productId);
        if (product == null) {
            throw new ShopServer.Refusal("商品不存在");
        }
        product = product.deepCopy();
        JsonObject parent = server.products().get(s(product, "parentId"));
        product.remove("parentId");
        if (parent != null) {
            product.add("parent", obj("productId", s(parent, "productId"), "productName", s(parent, "productName"),
                    "titleImages", parent.get("titleImages")));
        }
        return product;
    }

    private JsonObject selling(JsonObject stored) {
        JsonObject selling = stored.deepCopy();
        selling.remove("abrasionList");
        JsonObject shop = server.shops().get(s(selling, "companyId"));
        selling.add("company", obj("companyId", s(shop, "companyId"), "companyName", s(shop, "companyName"),
                "city", s(shop, "city"), "county", s(shop, "county"), "address", s(shop, "address"),
                "deliveryNote", s(shop, "deliveryNote")));
        selling.add("product", product(s(selling, "productId")));
        selling.remove("companyId");
        selling.remove("productId");
        return selling;
    }

    private JsonObject stored(String sellingId) {
        JsonObject stored = server.sellings().get(sellingId);
        if (stored == null) {
            throw new ShopServer.Refusal("商品不存在");
        }
        return stored;
    }

    private List<JsonObject> sellings(boolean rent, String searchText) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject stored : server.sellings().values()) {
            String name = s(server.products().get(s(stored, "productId")), "productName");
            if (stored.get("rentOut").getAsBoolean() == rent && (searchText == null || name.contains(searchText))) {
                list.add(selling(stored));
            }
        }
        return list;
    }

    /** What one piece costs: the rent price for rentals, else the special price when there is one. */
    private static BigDecimal price(JsonObject stored) {
        if (stored.get("rentOut").getAsBoolean()) {
            return n(stored, "rentPrice");
        }
        return n(stored, "specialPrice").signum() > 0 ? n(stored, "specialPrice") : n(stored, "normalPrice");
    }

    private JsonObject cartRow(JsonObject row) {
        JsonObject shown = row.deepCopy();
        shown.add("selling", selling(stored(s(row, "sellingId"))));
        shown.remove("sellingId");
        return shown;
    }

    private JsonObject cartRow(JsonObject user, String sellingId) {
        for (JsonObject row : server.cart(user)) {
            if (sellingId.equals(s(row, "sellingId"))) {
                return row;
            }
        }
        throw new ShopServer.Refusal("购物车中没有这个商品");
    }

    private JsonObject cartPage(JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.cart(user)) {
            rows.add(cartRow(row));
        }
        return obj("cartPage", page(rows));
    }

    private JsonObject setQuantity(JsonObject user, String sellingId, BigDecimal quantity) {
        JsonObject row = cartRow(user, sellingId);
        if (quantity.signum() <= 0) {
            throw new ShopServer.Refusal("数量至少为1");
        }
        row.addProperty("quantity", quantity);
        return obj("cart", cartRow(row));
    }

    private JsonObject order(JsonObject user, String orderId) {
        for (JsonObject order : server.orders(user)) {
            if (orderId.equals(s(order, "orderId"))) {
                return order;
            }
        }
        throw new ShopServer.Refusal("订单不存在");
    }

    private JsonObject changeOrder(JsonObject user, String orderId, String state, String... from) {
        JsonObject order = order(user, orderId);
        for (String allowed : from) {
            if (allowed.equals(s(order, "orderState"))) {
                order.addProperty("orderState", state);
                return obj("order", order);
            }
        }
        throw new ShopServer.Refusal("订单状态为" + s(order, "orderState") + "，不能" + state);
    }

    private JsonObject booking(ShopServer.Call call, String type, Object... details) {
        JsonObject user = call.user();
        JsonObject shop = server.shops().get(call.param("companyId"));
        String categoryId = call.param("categoryId");
        if (shop == null || filter(server.seed().getAsJsonArray("categories"),
                e -> categoryId.equals(s(e.getAsJsonObject(), "categoryId"))).isEmpty()) {
            throw new ShopServer.Refusal("店铺或品类不存在");
        }
        JsonObject booking = obj(details);
        booking.addProperty("orderId", server.newId());
        booking.addProperty("orderType", type);
        booking.addProperty("orderTime", now());
        booking.addProperty("userId", s(user, "userId"));
        booking.addProperty("companyId", s(shop, "companyId"));
        booking.addProperty("categoryId", categoryId);
        server.bookings.add(booking);
        return obj("order", booking);
    }

    private JsonObject live(JsonObject stored) {
        JsonObject live = stored.deepCopy();
        live.remove("hostId");
        live.add("host", server.userRef(s(stored, "hostId")));
        return live;
    }

    private JsonObject hostedLive(ShopServer.Call call) {
        JsonObject live = server.lives().get(call.param("liveId"));
        if (live == null) {
            throw new ShopServer.Refusal("直播不存在");
        }
        if (!s(live, "hostId").equals(s(call.user(), "userId"))) {
            throw new ShopServer.Refusal("只有主播可以操作");
        }
        return live;
    }

    private void addRoutes() {
        server.route("/ajax/app/market/free/home", call -> {
            List<JsonObject> lives = new ArrayList<>();
            for (JsonObject live : server.lives().values()) {
                lives.add(live(live));
            }
            return obj("newsList", array(news()), "saleList", array(sellings(false, null)),
                    "rentList", array(sellings(true, null)), "shopList", array(server.shops().values()),
                    "liveList", array(lives));
        });
        server.route("/ajax/app/content/news/load", call -> {
            call.user();
            return obj("newsPage", page(news()));
        });
        server.route("/ajax/app/content/news/recent", call -> {
            call.user();
            return obj("newsList", array(news()));
        });
        server.route("/ajax/app/content/news/open", call -> {
            call.user();
            for (JsonElement e : server.seed().getAsJsonArray("news")) {
                if (call.param("newsId").equals(s(e.getAsJsonObject(), "newsId"))) {
                    return obj("news", e);
                }
            }
            throw new ShopServer.Refusal("新闻不存在");
        });
        server.route("/ajax/app/market/free/product/category", call ->
                obj("categoryList", server.seed().getAsJsonArray("categories")));
        server.route("/ajax/app/market/free/product/open", call -> obj("product", product(call.param("productId"))));
        server.route("/ajax/app/market/free/product/selling/all", call -> obj("sellingPage", page(sellings(false, null))));
        server.route("/ajax/app/market/free/product/rent/all", call -> obj("sellingPage", page(sellings(true, null))));
        server.route("/ajax/app/market/free/product/selling/search", call ->
                obj("sellingPage", page(sellings(false, call.param("searchText")))));
        server.route("/ajax/app/market/free/product/selling/open", call ->
                obj("selling", selling(stored(call.param("sellingId")))));
        server.route("/ajax/app/market/free/product/selling/hot", call ->
                obj("saleList", array(sellings(false, null)), "rentList", array(sellings(true, null))));
        server.route("/ajax/app/market/free/product/rent/hot", call -> obj("rentList", array(sellings(true, null))));
        server.route("/ajax/app/market/free/product/selling/recommend", call -> obj("saleList", array(sellings(false, null))));
        server.route("/ajax/app/market/free/product/rent/recommend", call -> obj("rentList", array(sellings(true, null))));
        server.route("/ajax/app/market/free/product/selling/variety", call -> {
            // The varieties of a product are the sellings of the products made from it.
            String parentId = call.param("productId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject stored : server.sellings().values()) {
                JsonObject product = server.products().get(s(stored, "productId"));
                if (parentId.equals(s(product, "parentId")) || parentId.equals(s(product, "productId"))) {
                    list.add(selling(stored));
                }
            }
            return obj("sellingList", array(list));
        });
        server.route("/ajax/app/market/free/product/selling/abrasion", call -> {
            JsonArray list = stored(call.param("sellingId")).getAsJsonArray("abrasionList");
            return obj("abrasionList", list == null ? new JsonArray() : list);
        });
        server.route("/ajax/app/market/free/shop/all", call -> obj("shopList", array(server.shops().values())));

        server.route("/ajax/app/market/cart/selling", call -> {
            for (JsonObject row : server.cart(call.user())) {
                if (call.param("sellingId").equals(s(row, "sellingId"))) {
                    return obj("cart", cartRow(row));
                }
            }
            return new JsonObject();
        });
        server.route("/ajax/app/market/cart/add", call -> {
            JsonObject user = call.user();
            String sellingId = call.param("sellingId");
            JsonObject stored = stored(sellingId);
            for (JsonObject row : server.cart(user)) {
                if (sellingId.equals(s(row, "sellingId"))) {
                    return setQuantity(user, sellingId, n(row, "quantity").add(BigDecimal.ONE));
                }
            }
            JsonObject row = obj("cartId", server.newId(), "cartTime", now(), "sellingId", sellingId,
                    "quantity", BigDecimal.ONE, "price", price(stored), "selected", true);
            server.cart(user).add(row);
            return obj("cart", cartRow(row));
        });
        server.route("/ajax/app/market/cart/load", call -> cartPage(call.user()));
        server.route("/ajax/app/market/cart/select", call -> {
            JsonObject row = cartRow(call.user(), call.param("sellingId"));
            row.addProperty("selected", Boolean.parseBoolean(call.param("selected")));
            return obj("cart", cartRow(row));
        });
        server.route("/ajax/app/market/cart/select/all", call -> {
            for (JsonObject row : server.cart(call.user())) {
                row.addProperty("selected", Boolean.parseBoolean(call.param("selected")));
            }
            return cartPage(call.user());
        });
        server.route("/ajax/app/market/cart/increase", call -> {
            JsonObject user = call.user();
            String sellingId = call.param("sellingId");
            return setQuantity(user, sellingId, n(cartRow(user, sellingId), "quantity").add(BigDecimal.ONE));
        });
        server.route("/ajax/app/market/cart/decrease", call -> {
            JsonObject user = call.user();
            String sellingId = call.param("sellingId");
            return setQuantity(user, sellingId, n(cartRow(user, sellingId), "quantity").subtract(BigDecimal.ONE));
        });
        server.route("/ajax/app/market/cart/quantity", call ->
                setQuantity(call.user(), call.param("sellingId"), new BigDecimal(call.param("quantity"))));

        server.route("/ajax/app/market/user/address/preference", call -> {
            for (JsonObject address : server.addresses(call.user())) {
                if (address.get("preference").getAsBoolean()) {
                    return obj("address", address);
                }
            }
            return new JsonObject();
        });
        server.route("/ajax/app/market/user/address/load", call -> obj("addressList", array(server.addresses(call.user()))));
        server.route("/ajax/app/market/user/address/add", call -> {
            List<JsonObject> list = server.addresses(call.user());
            JsonObject address = JsonParser.parseString(call.body).getAsJsonObject();
            for (String key : new String[]{"receiver", "telephone", "province", "city", "county", "address"}) {
                if (s(address, key).trim().isEmpty()) {
                    throw new ShopServer.Refusal("请填写完整的收货地址");
                }
            }
            boolean preference = list.isEmpty() || (address.has("preference") && address.get("preference").getAsBoolean());
            if (preference) {
                for (JsonObject other : list) {
                    other.addProperty("preference", false);
                }
            }
            address.addProperty("addressId", server.newId());
            address.addProperty("preference", preference);
            list.add(address);
            return obj("address", address);
        });

        server.route("/ajax/app/market/order/create", call -> {
            JsonObject user = call.user();
            List<JsonObject> created = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(call.body).getAsJsonArray()) {
                created.add(createOrder(user, e.getAsJsonObject()));
            }
            server.orders(user).addAll(0, created);
            return obj("orderList", array(created));
        });
        server.route("/ajax/app/market/order/load", call -> {
            String state = call.param("orderState");
            return obj("orderPage", page(filter(server.orders(call.user()),
                    order -> "全部".equals(state) || state.equals(s(order, "orderState")))));
        });
        server.route("/ajax/app/market/order/cancel", call ->
                changeOrder(call.user(), call.param("orderId"), "已取消", "新建", "待付款", "待配货"));
        server.route("/ajax/app/market/order/received", call ->
                changeOrder(call.user(), call.param("orderId"), "已收货", "已发货"));
        // The shop's back office ships an order; it is not part of the app.
        server.route("/admin/order/send", call -> {
            for (JsonObject user : server.users.values()) {
                for (JsonObject order : server.orders(user)) {
                    if (call.param("orderId").equals(s(order, "orderId"))) {
                        return changeOrder(user, s(order, "orderId"), "已发货", "待配货", "已付款");
                    }
                }
            }
            throw new ShopServer.Refusal("订单不存在");
        });
        server.route("/ajax/app/market/order/create/repair", call -> booking(call, "维修",
                "serviceYears", call.param("serviceYears"), "description", call.param("description")));
        server.route("/ajax/app/market/order/create/experience", call -> booking(call, "体验",
                "description", call.param("description"), "tryPlay", Boolean.parseBoolean(call.param("tryPlay")),
                "tryListen", Boolean.parseBoolean(call.param("tryListen"))));

        server.route("/ajax/app/market/event/live/load", call -> {
            call.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject live : server.lives().values()) {
                list.add(live(live));
            }
            return obj("liveList", array(list));
        });
        server.route("/ajax/app/market/event/live/start", call -> {
            JsonObject live = hostedLive(call);
            live.addProperty("state", "开始");
            live.addProperty("startTime", now());
            live.addProperty("lastLogId", server.newId());
            return obj("eventLive", live(live));
        });
        server.route("/ajax/app/market/event/live/close", call -> {
            JsonObject live = hostedLive(call);
            live.addProperty("state", "结束");
            live.addProperty("closeTime", now());
            return obj("eventLive", live(live));
        });
        ShopServer.Route play = call -> {
            call.user();
            JsonObject live = server.lives().get(call.param("liveId"));
            if (live == null) {
                throw new ShopServer.Refusal("直播不存在");
            }
            return obj("eventLive", live(live));
        };
        server.route("/ajax/app/market/event/live/play", play);
        server.route("/ajax/app/market/event/live/playback", play);
    }

    /** One shop's order from the chosen cart rows, which leave the cart. */
    private JsonObject createOrder(JsonObject user, JsonObject data) {
        String companyId = s(data, "companyId");
        JsonObject address = null;
        for (JsonObject candidate : server.addresses(user)) {
            if (s(candidate, "addressId").equals(s(data, "addressId"))) {
                address = candidate;
            }
        }
        if (address == null) {
            throw new ShopServer.Refusal("请选择收货地址");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement id : data.has("cartIdList") ? data.getAsJsonArray("cartIdList") : new JsonArray()) {
            for (JsonObject row : server.cart(user)) {
                if (id.getAsString().equals(s(row, "cartId")) && companyId.equals(s(stored(s(row, "sellingId")), "companyId"))) {
                    rows.add(row);
                }
            }
        }
        if (rows.isEmpty()) {
            throw new ShopServer.Refusal("没有要结算的商品");
        }
        BigDecimal quantity = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        JsonArray details = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject selling = selling(stored(s(row, "sellingId")));
            BigDecimal lineAmount = n(row, "quantity").multiply(n(row, "price"));
            quantity = quantity.add(n(row, "quantity"));
            amount = amount.add(lineAmount);
            details.add(obj("detailId", server.newId(), "quantity", n(row, "quantity"), "price", n(row, "price"),
                    "amount", lineAmount, "product", selling.get("product"), "accessoryList", selling.get("accessoryList")));
            server.cart(user).remove(row);
        }
        String paymentType = s(data, "paymentType");
        JsonObject shop = server.shops().get(companyId);
        return obj("orderId", server.newId(), "orderTime", now(), "sendTime", "", "signTime", "", "paymentTime", "",
                "paymentType", paymentType, "postscript", s(data, "postscript"),
                "orderState", "货到付款".equals(paymentType) ? "待配货" : "待付款",
                "receiver", s(address, "receiver"), "telephone", s(address, "telephone"),
                "addressName", s(address, "province") + s(address, "city") + s(address, "county") + s(address, "address"),
                "quantity", quantity, "amount", amount,
                "company", obj("companyId", new JsonPrimitive(Long.parseLong(companyId)), "companyName", s(shop, "companyName")),
                "detailList", details);
    }
}
