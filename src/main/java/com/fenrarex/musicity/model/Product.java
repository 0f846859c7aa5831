/*
 * Holds a product's server data together with its image lists and gift accessories, and moves
 * between screens as a Parcelable. The Parcel constructor and writeToParcel share one field order,
 * and buildAccessoryDescription turns the accessory list into a single display line.
 */
package com.fenrarex.musicity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A product as the server describes it. The image and accessory lists start empty and are filled
 * in place by the parsers. The parcel carries what the screens read after a product travels in an
 * Intent; brand, weights and the other descriptive fields stay behind.
 */
public class Product implements Parcelable {
    /**
     * The public constructor sets this from CONST.getLocalId(). The Parcel constructor restores
     * the sent value instead, so an unparceled copy keeps the same localId.
     */
    private long localId;
    private String productId;
    private String productName;
    private String description;
    private String guarantee;
    private String producer;
    private String packingSize;
    private String material;
    private String standard;
    private String brandId;
    private String brandName;
    private String brandLogo;
    private String parentId;
    private String parentName;
    private BigDecimal grossWeight;
    private BigDecimal netWeight;
    private BigDecimal retailPrice;
    private boolean rentOut;
    private boolean exchange;
    /**
     * Field initializers create these three lists before either constructor body runs, which lets
     * the Parcel constructor fill them with readStringList and readTypedList. They have no setters
     * and are never reassigned, so the getters never return null.
     */
    private List<String> titleImages = new ArrayList<>();
    private List<String> detailImages = new ArrayList<>();
    private List<Accessory> accessories = new ArrayList<>();

    public Product() {
        this.localId = CONST.getLocalId();
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected Product(Parcel in) {
        // Each read must match writeToParcel's write at the same position. Adding a field to one
        // side only would shift all later values.
        localId = in.readLong();
        productId = in.readString();
        productName = in.readString();
        description = in.readString();
        parentId = in.readString();
        parentName = in.readString();
        // The retail price travels as a double, so a null price comes back as 0.0, and a sent
        // 199.00 comes back through BigDecimal.valueOf as 199.0.
        retailPrice = BigDecimal.valueOf(in.readDouble());
        in.readStringList(titleImages);
        in.readStringList(detailImages);
        // This read and the matching writeTypedList call need Accessory to be Parcelable with a
        // CREATOR.
        in.readTypedList(accessories, Accessory.CREATOR);
    }

    public long getLocalId() {
        return localId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGuarantee(String guarantee) {
        this.guarantee = guarantee;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public void setPackingSize(String packingSize) {
        this.packingSize = packingSize;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setGrossWeight(BigDecimal grossWeight) {
        this.grossWeight = grossWeight;
    }

    public void setNetWeight(BigDecimal netWeight) {
        this.netWeight = netWeight;
    }

    public BigDecimal getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(BigDecimal retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setRentOut(boolean rentOut) {
        this.rentOut = rentOut;
    }

    public void setExchange(boolean exchange) {
        this.exchange = exchange;
    }

    public List<String> getTitleImages() {
        return titleImages;
    }

    public List<String> getDetailImages() {
        return detailImages;
    }

    public List<Accessory> getAccessories() {
        return accessories;
    }

    /**
     * The gifts, such as "琴包×1，琴弦×2", or "" when there are none.
     */
    public String buildAccessoryDescription() {
        StringBuilder builder = new StringBuilder();
        // The full-width comma is appended only when the builder already holds text, so it
        // separates entries without a leading or trailing comma. With no accessories the loop
        // never runs and "" is returned.
        for (Accessory accessory : accessories) {
            if (builder.length() > 0) {
                builder.append("，");
            }
            builder.append(accessory.getProductName()).append("×").append(accessory.getNumber());
        }
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(localId);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(description);
        dest.writeString(parentId);
        dest.writeString(parentName);
        // writeDouble cannot take null, so a missing price is written as 0.
        dest.writeDouble(retailPrice == null ? 0 : retailPrice.doubleValue());
        // The lists go last, in the same order the Parcel constructor reads them into its
        // pre-built lists.
        dest.writeStringList(titleImages);
        dest.writeStringList(detailImages);
        dest.writeTypedList(accessories);
    }
}
