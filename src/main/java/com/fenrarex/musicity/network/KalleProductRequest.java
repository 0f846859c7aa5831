/*
 * Wraps the product HTTP calls made through Kalle and turns their JSON replies into model objects,
 * reporting each outcome to the response listener inherited from KalleBase, keyed by a
 * CONST.HttpRequestType ordinal. loadCategory fills this instance's categoryList before signalling
 * success. open hands the raw "product" JSON to the listener without parsing it. The static
 * parseProduct builds a Product from such JSON and passes the accessory array to
 * parseAccessoryList. getCategoryList returns the live list, so its contents change whenever a
 * later category load succeeds.
 */
package com.fenrarex.musicity.network;

import android.content.Context;
import android.text.TextUtils;

import com.fenrarex.appconfig.AppConfig;
import com.fenrarex.musicity.model.Accessory;
import com.fenrarex.musicity.model.CONST;
import com.fenrarex.musicity.model.Product;
import com.fenrarex.musicity.model.ProductCategory;
import com.fenrarex.musicity.network.util.SimpleCallback;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KalleProductRequest extends KalleBase {

    /**
     * Holds the categories from the last successful load; it is cleared and refilled in place, so
     * any reference a caller kept from getCategoryList sees the new entries.
     */
    private List<ProductCategory> categoryList = new ArrayList<>();

    public KalleProductRequest(Context context) {
        super(context);
    }

    public List<ProductCategory> getCategoryList() {
        return categoryList;
    }

    public void loadCategory() {
        Kalle.post(CONST.url_product_category).perform(new SimpleCallback<JSONObject>(super.getContext()) {
            @Override
            public void onResponse(SimpleResponse<JSONObject, String> response) {
                super.onResponse(response);
                // An HTTP failure and a null body are treated alike: the listener gets
                // onHttpFailed and categoryList keeps its previous contents.
                if (!response.isSucceed() || response.succeed() == null) {
                    if (getResponseListener() != null) {
                        getResponseListener().onHttpFailed(CONST.HttpRequestType.product_category_load.ordinal());
                    }
                    return;
                }
                JSONArray array = response.succeed().optJSONArray("categoryList");
                // When the body has no "categoryList" array, the old list is neither cleared nor
                // replaced, yet success is still reported below.
                if (array != null) {
                    // Clearing first keeps repeated loads from duplicating entries; a reply with
                    // an empty array leaves the list empty.
                    categoryList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        ProductCategory productCategory = new ProductCategory();
                        JSONObject jsonObject = array.optJSONObject(i);
                        productCategory.setCategoryId(jsonObject.optString("categoryId"));
                        productCategory.setCategoryName(jsonObject.optString("categoryName"));
                        categoryList.add(productCategory);
                    }
                }
                if (getResponseListener() != null) {
                    getResponseListener().onHttpSucceed(CONST.HttpRequestType.product_category_load.ordinal());
                }
            }
        });
    }

    public void open(String productId) {
        String token = AppConfig.get().getString("token", "");
        // Without a stored token the request is not sent and no listener callback fires at all, so
        // callers waiting on a result get nothing.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Kalle.post(CONST.url_product_open)
                .addHeader("token", token)
                .param("productId", productId)
                .perform(new SimpleCallback<JSONObject>(super.getContext()) {
                    @Override
                    public void onResponse(SimpleResponse<JSONObject, String> response) {
                        super.onResponse(response);
                        if (!response.isSucceed() || response.succeed() == null) {
                            if (getResponseListener() != null) {
                                getResponseListener().onHttpFailed(CONST.HttpRequestType.product_open.ordinal());
                            }
                            return;
                        }
                        // If the reply lacks a "product" object this is null, and null is what the
                        // listener receives with the success callback.
                        JSONObject jsonObject = response.succeed().optJSONObject("product");
                        if (getResponseListener() != null) {
                            getResponseListener().onHttpSucceed(CONST.HttpRequestType.product_open.ordinal(), jsonObject);
                        }
                    }
                });
    }

    /**
     * Missing string fields become empty strings, missing numbers fall back to 0 and missing
     * booleans to false, so a partial JSON object still yields a fully populated Product.
     */
    public static Product parseProduct(JSONObject object) {
        Product product = new Product();
        JSONArray detailImages = object.optJSONArray("detailImages");
        if (detailImages != null) {
            for (int i = 0; i < detailImages.length(); i++) {
                product.getDetailImages().add(detailImages.optString(i));
            }
        }
        JSONArray accessoryList = object.optJSONArray("accessoryList");
        if (accessoryList != null) {
            parseAccessoryList(product, accessoryList);
        }
        product.setProductId(object.optString("productId"));
        product.setProductName(object.optString("productName"));
        product.setDescription(object.optString("description"));
        product.setGuarantee(object.optString("guarantee"));
        // BigDecimal.valueOf goes through Double.toString, so a JSON value of 12.5 becomes exactly
        // 12.5 rather than a long binary expansion.
        product.setGrossWeight(BigDecimal.valueOf(object.optDouble("grossWeight", 0)));
        product.setNetWeight(BigDecimal.valueOf(object.optDouble("netWeight", 0)));
        product.setRetailPrice(BigDecimal.valueOf(object.optDouble("retailPrice", 0)));
        product.setProducer(object.optString("producer"));
        product.setPackingSize(object.optString("packingSize"));
        product.setMaterial(object.optString("material"));
        product.setStandard(object.optString("standard"));
        product.setRentOut(object.optBoolean("rentOut"));
        product.setExchange(object.optBoolean("exchange"));
        JSONObject brand = object.optJSONObject("brand");
        if (brand != null) {
            product.setBrandId(brand.optString("brandId"));
            product.setBrandName(brand.optString("brandName"));
            product.setBrandLogo(brand.optString("brandLogo"));
        }
        JSONArray titleImages = object.optJSONArray("titleImages");
        if (titleImages != null) {
            for (int i = 0; i < titleImages.length(); i++) {
                product.getTitleImages().add(titleImages.optString(i));
            }
        }
        // The parent's title images are appended after the product's own, so own images [a, b] and
        // parent images [c] produce [a, b, c]; the titleImages variable is reused for the parent
        // array.
        JSONObject parent = object.optJSONObject("parent");
        if (parent != null) {
            product.setParentId(parent.optString("productId"));
            product.setParentName(parent.optString("productName"));
            titleImages = parent.optJSONArray("titleImages");
            if (titleImages != null) {
                for (int i = 0; i < titleImages.length(); i++) {
                    product.getTitleImages().add(titleImages.optString(i));
                }
            }
        }
        return product;
    }

    private static void parseAccessoryList(Product product, JSONArray accessoryList) {
        if (accessoryList == null) {
            return;
        }
        // Existing accessories are dropped so the list mirrors only the given array, in array
        // order.
        product.getAccessories().clear();
        for (int i = 0; i < accessoryList.length(); i++) {
            JSONObject jsonObject = accessoryList.optJSONObject(i);
            Accessory accessory = new Accessory();
            // Absent counts default to 0, and an entry without an "accessory" object is still
            // added with only its number set.
            accessory.setNumber(jsonObject.optInt("number"));
            JSONObject pro = jsonObject.optJSONObject("accessory");
            if (pro != null) {
                // optLong yields 0 when "productId" is missing or not numeric, unlike the string
                // ids used elsewhere in this class.
                accessory.setProductId(pro.optLong("productId"));
                accessory.setProductName(pro.optString("productName"));
            }
            product.getAccessories().add(accessory);
        }
    }
}
