/*
 * Part of the replacement shop server (see ShopServer.java): users, SMS codes, counts,
 * agreements, feedback, the app version and exception reports.
 */
package shopserver;

import static shopserver.ShopServer.array;
import static shopserver.ShopServer.filter;
import static shopserver.ShopServer.hash;
import static shopserver.ShopServer.now;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.s;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class UserRoutes {

    private UserRoutes() {
    }

    static void add(ShopServer server) {
        server.route("/ajax/app/market/login", call -> {
            String name = call.param("username");
            for (JsonObject user : server.users.values()) {
                if ((name.equals(s(user, "username")) || name.equals(s(user, "telephone")))
                        && hash(call.param("password")).equals(s(user, "password"))) {
                    String token = server.newToken();
                    server.tokens.put(token, s(user, "userId"));
                    JsonObject shown = user.deepCopy();
                    shown.remove("password");
                    return obj("token", token, "user", shown);
                }
            }
            throw new ShopServer.Refusal("用户名或密码错误");
        });
        ShopServer.Route sms = call -> {
            server.sendSmsCode(call.param("telephone"));
            return new JsonObject();
        };
        server.route("/ajax/ali/sms/code", sms);
        server.route("/ajax/sms/code/send", sms);
        server.route("/ajax/app/market/register", call -> {
            String telephone = call.param("telephone");
            String password = call.param("password");
            if (password.trim().length() < 6) {
                throw new ShopServer.Refusal("密码至少需要6位");
            }
            for (JsonObject user : server.users.values()) {
                if (telephone.equals(s(user, "telephone")) || telephone.equals(s(user, "username"))) {
                    throw new ShopServer.Refusal("该电话号码已注册");
                }
            }
            server.checkSmsCode(telephone, call.param("smsCode"));
            String userId = "u" + server.newId();
            server.users.put(userId, obj("userId", userId, "username", telephone, "password", hash(password),
                    "realName", "", "telephone", telephone, "signature", "", "pictures", ""));
            return obj("userId", userId);
        });
        server.route("/ajax/password/reset", call -> {
            String telephone = call.param("telephone");
            JsonObject found = null;
            for (JsonObject user : server.users.values()) {
                if (telephone.equals(s(user, "telephone"))) {
                    found = user;
                }
            }
            if (found == null) {
                throw new ShopServer.Refusal("该电话号码尚未注册");
            }
            server.checkSmsCode(telephone, call.param("smsCode"));
            found.addProperty("password", hash(call.param("password")));
            return new JsonObject();
        });
        ShopServer.Route counts = call -> {
            JsonObject user = call.user();
            BigDecimal inCart = BigDecimal.ZERO;
            for (JsonObject row : server.cart(user)) {
                inCart = inCart.add(row.get("quantity").getAsBigDecimal());
            }
            List<JsonObject> list = new ArrayList<>();
            list.add(count("购物车", inCart));
            list.add(count("待付款订单", orders(server, user, "待付款")));
            list.add(count("待收货订单", orders(server, user, "待配货", "已发货")));
            list.add(count("待评价订单", orders(server, user, "已收货")));
            list.add(count("售后订单", orders(server, user, "申请售后", "申请退货", "申请换货", "同意退换")));
            return obj("countList", array(list));
        };
        server.route("/ajax/app/market/user/count/load", counts);
        server.route("/ajax/app/market/user/info", counts);
        server.route("/ajax/web/content/agreement/load", call -> {
            String type = call.param("agreementType");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : server.seed().getAsJsonArray("agreements")) {
                JsonObject agreement = e.getAsJsonObject();
                if (type.equals(s(agreement, "agreementType"))) {
                    list.add(obj("agreementId", agreement.get("agreementId"), "agreementName", s(agreement, "agreementName")));
                }
            }
            return obj("agreementList", array(list));
        });
        server.route("/ajax/web/content/agreement/open", call -> {
            for (JsonElement e : server.seed().getAsJsonArray("agreements")) {
                if (call.param("agreementId").equals(s(e.getAsJsonObject(), "agreementId"))) {
                    return obj("agreement", e);
                }
            }
            throw new ShopServer.Refusal("协议不存在");
        });
        server.route("/ajax/app/feedback/load", call ->
                obj("feedbackList", array(server.feedback(call.user()))));
        server.route("/ajax/app/feedback/append", call -> {
            JsonObject user = call.user();
            if (call.param("content").trim().isEmpty()) {
                throw new ShopServer.Refusal("请填写反馈内容");
            }
            server.checkSmsCode(call.param("telephone"), call.param("smsCode"));
            JsonObject feedback = obj("feedbackId", server.newId(), "createTime", now(), "content", call.param("content"),
                    "contactName", call.params.get("contactName"), "telephone", call.param("telephone"));
            server.feedback(user).add(0, feedback);
            return obj("feedback", feedback);
        });
        server.route("/ajax/app/version/last", call -> {
            JsonObject version = server.seed().getAsJsonObject("version");
            if (!s(version, "appName").equalsIgnoreCase(call.param("appName"))) {
                throw new ShopServer.Refusal("没有这个应用");
            }
            return version;
        });
        server.route("/ajax/app/exception/save", call -> {
            server.exceptions.add(call.param("exception"));
            return new JsonObject();
        });
    }

    private static JsonObject count(String type, BigDecimal value) {
        return obj("countId", type, "countType", type, "countValue", value);
    }

    private static BigDecimal orders(ShopServer server, JsonObject user, String... states) {
        return BigDecimal.valueOf(filter(server.orders(user), order -> {
            for (String state : states) {
                if (state.equals(s(order, "orderState"))) {
                    return true;
                }
            }
            return false;
        }).size());
    }
}
