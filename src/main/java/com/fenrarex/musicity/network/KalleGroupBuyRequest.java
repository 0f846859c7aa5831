/*
 * Wraps the group-buy endpoints. Each public method reads the saved token and posts a Kalle
 * request. On success it parses the JSON reply into one of four in-memory lists, then reports the
 * outcome to the inherited response listener as a CONST.HttpRequestType ordinal. The lists are
 * shared state: load fills the group-buy list that apply indexes, and enter fills the product list
 * that loadOrder, quantity, price, change, start and close index by position. A position-taking
 * call therefore needs its list loaded first, and callers read results through the getters after
 * the success event.
 */
package com.fenrarex.musicity.network;

import android.content.Context;
import android.text.TextUtils;

import com.fenrarex.appconfig.AppConfig;
import com.fenrarex.musicity.model.CONST;
import com.fenrarex.musicity.model.GroupBuy;
import com.fenrarex.musicity.model.GroupBuyMember;
import com.fenrarex.musicity.model.GroupBuyOrder;
import com.fenrarex.musicity.model.GroupBuyProduct;
import com.fenrarex.musicity.network.util.SimpleCallback;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on KalleBase for the Context handed to every SimpleCallback and for the response listener
 * that receives the success and failure codes.
 */
public class KalleGroupBuyRequest extends KalleBase {
    /**
     * Refilled by load through parseGroupBuyList; apply reads the buyId at a position here and
     * swaps that entry for the server's updated copy.
     */
    private List<GroupBuy> groupBuyList = new ArrayList<>();
    /**
     * Replaced as a whole by enter; loadOrder, quantity, price, start and close overwrite one
     * entry at the position they were given, so the list size never changes after enter.
     */
    private List<GroupBuyProduct> groupBuyProductList = new ArrayList<>();
    /**
     * Refilled by loadMember; updateMemberOnline changes entries in place without any request.
     */
    private List<GroupBuyMember> groupBuyMemberList = new ArrayList<>();
    /**
     * Refilled by loadOrder, quantity and price whenever their reply carries an orderList array.
     */
    private List<GroupBuyOrder> groupBuyOrderList = new ArrayList<>();

    public KalleGroupBuyRequest(Context context) {
        super(context);
    }

    /**
     * Returns the field itself rather than a copy, so a caller holding it sees the
     * clear-and-refill done by later responses; the same holds for the other three getters.
     */
    public List<GroupBuy> getGroupBuyList() {
        return groupBuyList;
    }

    public List<GroupBuyProduct> getGroupBuyProductList() {
        return groupBuyProductList;
    }

    public List<GroupBuyMember> getGroupBuyMemberList() {
        return groupBuyMemberList;
    }

    public List<GroupBuyOrder> getGroupBuyOrderList() {
        return groupBuyOrderList;
    }

    /**
     * Flips the online flag of the first member whose userId equals the argument and stops there;
     * with no match nothing changes. No request is sent and the listener is not told, so the
     * caller must refresh its own view.
     */
    public void updateMemberOnline(String userId, boolean online) {
        for (GroupBuyMember groupBuyMember : groupBuyMemberList) {
            if (groupBuyMember.getUserId().equals(userId)) {
                groupBuyMember.setOnline(online);
                break;
            }
        }
    }

    /**
     * 拼单列表
     */
    public void load() {
        // A missing token key yields the empty default, and TextUtils.isEmpty treats both null and
        // "" as absent.
        String token = AppConfig.get().getString("token", "");
        // Without a token, load still reports group_buy_load as failed, so a waiting screen gets
        // an answer. loadMember and most other calls instead return with no listener event.
        if (TextUtils.isEmpty(token)) {
            if (getResponseListener() != null) {
                getResponseListener().onHttpFailed(CONST.HttpRequestType.group_buy_load.ordinal());
            }
            return;
        }
        Kalle.post(CONST.url_group_buy_load)
                .addHeader("token", token)
                .perform(new SimpleCallback<JSONObject>(super.getContext()) {
                    @Override
                    public void onResponse(SimpleResponse<JSONObject, String> response) {
                        super.onResponse(response);
                        // A reply counts as success only when Kalle marks it succeeded and the
                        // parsed JSON body is non-null; anything else, including an empty body, is
                        // reported as failure.
                        if (response.isSucceed() && response.succeed() != null) {
                            JSONArray jsonArray = response.succeed().optJSONArray("groupBuyList");
                            // If the reply lacks groupBuyList, the previous list stays as it was
                            // but success is still reported.
                            if (jsonArray != null) {
                                parseGroupBuyList(jsonArray);
                            }
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpSucceed(CONST.HttpRequestType.group_buy_load.ordinal());
                            }
                        }
                        else {
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpFailed(CONST.HttpRequestType.group_buy_load.ordinal());
                            }
                        }
                    }
                });
    }

    /**
     * Loads the member list for one group buy and reports it as group_buy_member; unlike load, a
     * missing token ends here with no listener event at all.
     */
    public void loadMember(String buyId) {
        String token = AppConfig.get().getString("token", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Kalle.post(CONST.url_group_buy_member)
                .addHeader("token", token)
                .param("buyId", buyId)
                .perform(new SimpleCallback<JSONObject>(super.getContext()) {
                    @Override
                    public void onResponse(SimpleResponse<JSONObject, String> response) {
                        super.onResponse(response);
                        if (response.isSucceed() && response.succeed() != null) {
                            // The array under memberList replaces groupBuyMemberList completely;
                            // an empty array leaves the list empty.
                            JSONArray jsonArray = response.succeed().optJSONArray("memberList");
                            if (jsonArray != null) {
                                parseGroupBuyMemberList(jsonArray);
                            }
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpSucceed(CONST.HttpRequestType.group_buy_member.ordinal());
                            }
                        }
                        else {
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpFailed(CONST.HttpRequestType.group_buy_member.ordinal());
                            }
                        }
                    }
                });
    }

    /**
     * Fetches orders for the product at the given position, using that product's id and the
     * supplied buyId. The reply may also bring a fresh copy of the product, which replaces the
     * entry at the same position. Position must index groupBuyProductList as filled by enter.
     */
    public void loadOrder(String buyId, final int position) {
        String token = AppConfig.get().getString("token", "");
        if (TextUtils.isEmpty(token)) {
            if (getResponseListener() != null) {
                getResponseListener().onHttpFailed(CONST.HttpRequestType.group_buy_order_load.ordinal());
            }
            return;
        }
        // An empty product list means enter has not filled it yet; there is no product id to send,
        // so failure is reported before any request is made.
        if (groupBuyProductList.isEmpty()) {
            if (getResponseListener() != null) {
                getResponseListener().onHttpFailed(CONST.HttpRequestType.group_buy_order_load.ordinal());
            }
            return;
        }
        // The product id is read from the list at send time, while position is captured final so
        // the reply writes back to the same index. For example, position 2 selects the third
        // product, and its refreshed copy is set back at index 2.
        Kalle.post(CONST.url_group_buy_order_load)
                .addHeader("token", token)
                .param("productId", groupBuyProductList.get(position).getProductId())
                .param("buyId", buyId)
                .perform(new SimpleCallback<JSONObject>(super.getContext()) {
                    @Override
                    public void onResponse(SimpleResponse<JSONObject, String> response) {
                        super.onResponse(response);
                        if (response.isSucceed() && response.succeed() != null) {
                            JSONObject jsonObject = response.succeed();
                            JSONObject object = jsonObject.optJSONObject("groupBuyProduct");
                            if (object != null) {
                                // Only the one product is replaced, so the entries at other
                                // positions keep the values from their last update.
                                GroupBuyProduct groupBuyProduct = parseGroupBuyProduct(object);
                                groupBuyProductList.set(position, groupBuyProduct);
                            }
                            JSONArray jsonArray = jsonObject.optJSONArray("orderList");
                            if (jsonArray != null) {
                                // Orders are replaced only when orderList is present; otherwise
                                // the earlier orders remain alongside the new product data.
                                parseGroupBuyOrderList(jsonArray);
                            }
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpSucceed(CONST.HttpRequestType.group_buy_order_load.ordinal());
                            }
                        }
                        else {
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpFailed(CONST.HttpRequestType.group_buy_order_load.ordinal());
                            }
                        }
                    }
                });
    }

    /**
     * 修改数量
     */
    public void quantity(String buyId, final int position, BigDecimal quantity) {
        // Sends a new quantity for the product at position; the reply's updated product and order
        // list are applied exactly as in loadOrder, but the event code is group_buy_quantity. A
        // missing token returns silently.
        String token = AppConfig.get().getString("token", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // The BigDecimal is sent as a double, so quantity must be non-null; a value such as 12.5
        // goes out as the double 12.5.
        Kalle.post(CONST.url_group_buy_quantity)
                .addHeader("token", token)
                .param("buyId", buyId)
                .param("productId", groupBuyProductList.get(position).getProductId())
                .param("quantity", quantity.doubleValue())
                .perform(new SimpleCallback<JSONObject>(super.getContext()) {
                    @Override
                    public void onResponse(SimpleResponse<JSONObject, String> response) {
                        super.onResponse(response);
                        if (response.isSucceed() && response.succeed() != null) {
                            JSONObject jsonObject = response.succeed();
                            JSONObject object = jsonObject.optJSONObject("groupBuyProduct");
                            if (object != null) {
                                GroupBuyProduct groupBuyProduct = parseGroupBuyProduct(object);
                                groupBuyProductList.set(position, groupBuyProduct);
                            }
                            JSONArray jsonArray = jsonObject.optJSONArray("orderList");
                            if (jsonArray != null) {
                                parseGroupBuyOrderList(jsonArray);
                            }
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpSucceed(CONST.HttpRequestType.group_buy_quantity.ordinal());
                            }
                        }
                        else {
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpFailed(CONST.HttpRequestType.group_buy_quantity.ordinal());
                            }
                        }
                    }
                });
    }

    /**
     * 修改价格
     */
    public void price(String buyId, final int position, BigDecimal price) {
        // Mirrors quantity for the price field: same parameters except price, same write-back of
        // product and orders, event code group_buy_price.
        String token = AppConfig.get().getString("token", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Kalle.post(CONST.url_group_buy_price)
                .addHeader("token", token)
                .param("buyId", buyId)
                .param("productId", groupBuyProductList.get(position).getProductId())
                .param("price", price.doubleValue())
                .perform(new SimpleCallback<JSONObject>(super.getContext()) {
                    @Override
                    public void onResponse(SimpleResponse<JSONObject, String> response) {
                        super.onResponse(response);
                        if (response.isSucceed() && response.succeed() != null) {
                            JSONObject jsonObject = response.succeed();
                            JSONObject object = jsonObject.optJSONObject("groupBuyProduct");
                            if (object != null) {
                                GroupBuyProduct groupBuyProduct = parseGroupBuyProduct(object);
                                groupBuyProductList.set(position, groupBuyProduct);
                            }
                            JSONArray jsonArray = jsonObject.optJSONArray("orderList");
                            if (jsonArray != null) {
                                parseGroupBuyOrderList(jsonArray);
                            }
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpSucceed(CONST.HttpRequestType.group_buy_price.ordinal());
                            }
                        }
                        else {
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpFailed(CONST.HttpRequestType.group_buy_price.ordinal());
                            }
                        }
                    }
                });
    }

    /**
     * 进入拼单
     */
    public void enter(String buyId) {
        // Fetches the group buy behind buyId and rebuilds the product list from its nested
        // groupBuyProductList. This is the step that makes position-based product calls possible.
        String token = AppConfig.get().getString("token", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Kalle.post(CONST.url_group_buy_enter)
                .addHeader("token", token)
                .param("buyId", buyId)
                .perform(new SimpleCallback<JSONObject>(super.getContext()) {
                    @Override
                    public void onResponse(SimpleResponse<JSONObject, String> response) {
                        super.onResponse(response);
                        if (response.isSucceed() && response.succeed() != null) {
                            JSONObject jsonObject = response.succeed();
                            // Only the nested product array is used; the other fields of the
                            // groupBuy object are not stored in groupBuyList here.
                            JSONObject object = jsonObject.optJSONObject("groupBuy");
                            if (object != null) {
                                // When either the groupBuy object or its product array is absent,
                                // the old product list is kept, yet success is still reported.
                                JSONArray jsonArray = object.optJSONArray("groupBuyProductList");
                                if (jsonArray != null) {
                                    parseGroupBuyProductList(jsonArray);
                                }
                            }
                            // Success and failure are reported under group_buy_open, so listeners
                            // must match that code, not a separate enter code.
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpSucceed(CONST.HttpRequestType.group_buy_open.ordinal());
                            }
                        }
                        else {
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpFailed(CONST.HttpRequestType.group_buy_open.ordinal());
                            }
                        }
                    }
                });
    }

    /**
     * 离开拼单
     */
    public void leave(String buyId) {
        String token = AppConfig.get().getString("token", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Posts the leave request and lets only the base callback handle the reply. No list is
        // changed and no listener event is fired on success or failure.
        Kalle.post(CONST.url_group_buy_leave)
                .addHeader("token", token)
                .param("buyId", buyId)
                .perform(new SimpleCallback<JSONObject>(super.getContext()) {
                    @Override
                    public void onResponse(SimpleResponse<JSONObject, String> response) {
                        super.onResponse(response);
                    }
                });
    }

    /**
     * 切换拼单商品
     */
    public void change(String buyId, final int position) {
        // Sends the id of the product at position as the one to switch to. The stored lists are
        // not updated from the reply, so a caller that needs fresh data must reload it after the
        // group_buy_product_change event.
        String token = AppConfig.get().getString("token", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Kalle.post(CONST.url_group_buy_product_change)
                .addHeader("token", token)
                .param("buyId", buyId)
                .param("productId", groupBuyProductList.get(position).getProductId())
                .perform(new SimpleCallback<JSONObject>(super.getContext()) {
                    @Override
                    public void onResponse(SimpleResponse<JSONObject, String> response) {
                        super.onResponse(response);
                        if (response.isSucceed() && response.succeed() != null) {
                            response.succeed().optJSONObject("groupBuy");
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpSucceed(CONST.HttpRequestType.group_buy_product_change.ordinal());
                            }
                        }
                        else {
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpFailed(CONST.HttpRequestType.group_buy_product_change.ordinal());
                            }
                        }
                    }
                });
    }

    /**
     * 申请加入拼单
     */
    public void apply(final int position, final String realName) {
        // Applies to join the group buy at position in groupBuyList, so load must have run first;
        // the buyId comes from that list rather than from a parameter.
        String token = AppConfig.get().getString("token", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // realName is sent as given, even when empty; it is only saved locally if the server
        // accepts the application.
        Kalle.post(CONST.url_group_buy_apply)
                .addHeader("token", token)
                .param("buyId", groupBuyList.get(position).getBuyId())
                .param("realName", realName)
                .perform(new SimpleCallback<JSONObject>(super.getContext()) {
                    @Override
                    public void onResponse(SimpleResponse<JSONObject, String> response) {
                        super.onResponse(response);
                        if (response.isSucceed() && response.succeed() != null) {
                            // Saving the name only after success, and only when non-empty, keeps a
                            // rejected or blank entry from overwriting the stored realName.
                            if (!TextUtils.isEmpty(realName)) {
                                AppConfig.set("realName", realName);
                            }
                            JSONObject jsonObject = response.succeed();
                            JSONObject object = jsonObject.optJSONObject("groupBuy");
                            if (object != null) {
                                // The updated group buy replaces the entry at the captured
                                // position, so its member fields reflect the new application
                                // state.
                                GroupBuy groupBuy = parseGroupBuy(object);
                                groupBuyList.set(position, groupBuy);
                            }
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpSucceed(CONST.HttpRequestType.group_buy_apply.ordinal());
                            }
                        }
                        else {
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpFailed(CONST.HttpRequestType.group_buy_apply.ordinal());
                            }
                        }
                    }
                });
    }

    /**
     * 开启所选的商品
     */
    public void start(String buyId, final int position) {
        // Opens the chosen product and replaces its entry with the returned copy; unlike quantity
        // and price, the order list is left untouched.
        String token = AppConfig.get().getString("token", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Kalle.post(CONST.url_group_buy_start)
                .addHeader("token", token)
                .param("buyId", buyId)
                .param("productId", groupBuyProductList.get(position).getProductId())
                .perform(new SimpleCallback<JSONObject>(super.getContext()) {
                    @Override
                    public void onResponse(SimpleResponse<JSONObject, String> response) {
                        super.onResponse(response);
                        if (response.isSucceed() && response.succeed() != null) {
                            JSONObject jsonObject = response.succeed();
                            JSONObject object = jsonObject.optJSONObject("groupBuyProduct");
                            if (object != null) {
                                GroupBuyProduct groupBuyProduct = parseGroupBuyProduct(object);
                                groupBuyProductList.set(position, groupBuyProduct);
                            }
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpSucceed(CONST.HttpRequestType.group_buy_start.ordinal());
                            }
                        }
                        else {
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpFailed(CONST.HttpRequestType.group_buy_start.ordinal());
                            }
                        }
                    }
                });
    }

    /**
     * 停止所选的商品
     */
    public void close(String buyId, final int position) {
        // Counterpart of start: same request shape and write-back at position, reported as
        // group_buy_close.
        String token = AppConfig.get().getString("token", "");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Kalle.post(CONST.url_group_buy_close)
                .addHeader("token", token)
                .param("buyId", buyId)
                .param("productId", groupBuyProductList.get(position).getProductId())
                .perform(new SimpleCallback<JSONObject>(super.getContext()) {
                    @Override
                    public void onResponse(SimpleResponse<JSONObject, String> response) {
                        super.onResponse(response);
                        if (response.isSucceed() && response.succeed() != null) {
                            JSONObject jsonObject = response.succeed();
                            JSONObject object = jsonObject.optJSONObject("groupBuyProduct");
                            if (object != null) {
                                GroupBuyProduct groupBuyProduct = parseGroupBuyProduct(object);
                                groupBuyProductList.set(position, groupBuyProduct);
                            }
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpSucceed(CONST.HttpRequestType.group_buy_close.ordinal());
                            }
                        }
                        else {
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpFailed(CONST.HttpRequestType.group_buy_close.ordinal());
                            }
                        }
                    }
                });
    }

    /**
     * Builds a fresh GroupBuy from one JSON object. optString gives "" for a missing key and
     * optInt gives 0, so absent fields become empty or zero rather than null.
     */
    private GroupBuy parseGroupBuy(JSONObject object) {
        GroupBuy groupBuy = new GroupBuy();
        groupBuy.setBuyId(object.optString("buyId"));
        groupBuy.setBuyName(object.optString("buyName"));
        groupBuy.setBuyType(object.optString("buyType"));
        groupBuy.setDescription(object.optString("description"));
        groupBuy.setCloseTime(object.optString("closeTime"));
        groupBuy.setCloseType(object.optString("closeType"));
        groupBuy.setStartTime(object.optString("startTime"));
        groupBuy.setStartType(object.optString("startType"));
        groupBuy.setDurationType(object.optString("durationType"));
        groupBuy.setDuration(object.optInt("duration"));
        groupBuy.setSelectedId(object.optString("selectedId"));
        groupBuy.setState(object.optString("state"));
        // Host data is nested under host; without it the host id and name keep the GroupBuy
        // defaults.
        JSONObject user = object.optJSONObject("host");
        if (user != null) {
            groupBuy.setHostId(user.optString("userId"));
            groupBuy.setHostName(user.optString("username"));
        }
        // The member block describes the current user's membership and may be absent, for example
        // when no application has been made; then the member fields are not set.
        JSONObject member = object.optJSONObject("member");
        if (member != null) {
            groupBuy.setMemberId(member.optString("memberId"));
            groupBuy.setMemberState(member.optString("state"));
            JSONObject memberUser = member.optJSONObject("user");
            if (memberUser != null) {
                groupBuy.setMemberUserId(memberUser.optString("userId"));
            }
        }
        return groupBuy;
    }

    /**
     * Clears first, so the list exactly mirrors the array: an empty array leaves it empty. Each
     * element must be a JSON object, because optJSONObject returns null for anything else.
     */
    private void parseGroupBuyList(JSONArray jsonArray) {
        groupBuyList.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            GroupBuy groupBuy = parseGroupBuy(jsonArray.optJSONObject(i));
            groupBuyList.add(groupBuy);
        }
    }

    /**
     * optDouble without a default yields NaN for a missing or non-numeric key, and
     * BigDecimal.valueOf(NaN) throws NumberFormatException, so every numeric field here falls
     * back to 0.
     */
    private GroupBuyProduct parseGroupBuyProduct(JSONObject object) {
        GroupBuyProduct groupBuyProduct = new GroupBuyProduct();
        groupBuyProduct.setRowId(object.optString("rowId"));
        // BigDecimal.valueOf goes through Double.toString, so a JSON 0.1 becomes the BigDecimal
        // 0.1, not the long binary expansion the BigDecimal(double) constructor would give.
        groupBuyProduct.setLowestQty(BigDecimal.valueOf(object.optDouble("lowestQty", 0)));
        groupBuyProduct.setLowestPrice(BigDecimal.valueOf(object.optDouble("lowestPrice", 0)));
        groupBuyProduct.setHighestQty(BigDecimal.valueOf(object.optDouble("highestQty", 0)));
        groupBuyProduct.setHighestPrice(BigDecimal.valueOf(object.optDouble("highestPrice", 0)));
        groupBuyProduct.setStepQty(BigDecimal.valueOf(object.optDouble("stepQty", 0)));
        groupBuyProduct.setStepPrice(BigDecimal.valueOf(object.optDouble("stepPrice", 0)));
        groupBuyProduct.setQuantity(BigDecimal.valueOf(object.optDouble("quantity", 0)));
        groupBuyProduct.setPrice(BigDecimal.valueOf(object.optDouble("price", 0)));
        groupBuyProduct.setOrderMinQty(BigDecimal.valueOf(object.optDouble("orderMinQty", 0)));
        groupBuyProduct.setOrderMaxQty(BigDecimal.valueOf(object.optDouble("orderMaxQty", 0)));
        groupBuyProduct.setState(object.optString("state"));
        // Product identity is nested; without a product object, productId stays unset, and calls
        // that read getProductId at this position send that unset value.
        JSONObject product = object.optJSONObject("product");
        if (product != null) {
            groupBuyProduct.setProductId(product.optString("productId"));
            groupBuyProduct.setProductName(product.optString("productName"));
            // Image entries are appended in array order to the new object's titleImages list, and
            // each element is read with optString.
            JSONArray jsonArray = product.optJSONArray("titleImages");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    groupBuyProduct.getTitleImages().add(jsonArray.optString(i));
                }
            }
        }
        return groupBuyProduct;
    }

    /**
     * Same clear-then-rebuild rule as parseGroupBuyList, delegating each element to
     * parseGroupBuyProduct so list entries and single-product updates are parsed identically.
     */
    private void parseGroupBuyProductList(JSONArray jsonArray) {
        groupBuyProductList.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            GroupBuyProduct groupBuyProduct = parseGroupBuyProduct(jsonArray.optJSONObject(i));
            groupBuyProductList.add(groupBuyProduct);
        }
    }

    /**
     * Rebuilds the member list. Each element must be a JSON object, and the nested user object
     * supplies the userId that updateMemberOnline matches on.
     */
    private void parseGroupBuyMemberList(JSONArray jsonArray) {
        groupBuyMemberList.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            GroupBuyMember groupBuyMember = new GroupBuyMember();
            groupBuyMember.setMemberId(object.optString("memberId"));
            groupBuyMember.setApplyTime(object.optString("applyTime"));
            groupBuyMember.setReplyTime(object.optString("replyTime"));
            groupBuyMember.setState(object.optString("state"));
            // optBoolean gives false when online is missing or not a boolean, so such members
            // start out offline.
            groupBuyMember.setOnline(object.optBoolean("online"));
            JSONObject user = object.optJSONObject("user");
            if (user != null) {
                groupBuyMember.setUserId(user.optString("userId"));
                groupBuyMember.setUsername(user.optString("username"));
                groupBuyMember.setRealName(user.optString("realName"));
            }
            groupBuyMemberList.add(groupBuyMember);
        }
    }

    /**
     * Rebuilds the order list from scratch on each call, so orders from a previously viewed
     * product do not linger once a new orderList arrives.
     */
    private void parseGroupBuyOrderList(JSONArray jsonArray) {
        groupBuyOrderList.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            GroupBuyOrder groupBuyOrder = new GroupBuyOrder();
            groupBuyOrder.setOrderId(object.optString("orderId"));
            // Quantity and price use the same default of 0 as the product fields, so a missing
            // number becomes 0 instead of failing on NaN.
            groupBuyOrder.setQuantity(BigDecimal.valueOf(object.optDouble("quantity", 0)));
            groupBuyOrder.setPrice(BigDecimal.valueOf(object.optDouble("price", 0)));
            groupBuyOrder.setOfferTime(object.optString("offerTime"));
            JSONObject user = object.optJSONObject("user");
            if (user != null) {
                groupBuyOrder.setUserId(user.optString("userId"));
                groupBuyOrder.setUsername(user.optString("username"));
                groupBuyOrder.setRealName(user.optString("realName"));
            }
            groupBuyOrderList.add(groupBuyOrder);
        }
    }
}
