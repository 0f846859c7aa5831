/*
 * Holds a product category's id and name plus a local id. It passes between screens as a
 * Parcelable whose three fields are written and read in one fixed order.
 */
package com.fenrarex.musicity.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product category that a repair or try-out is booked for.
 */
public class ProductCategory implements Parcelable {
    private long localId;
    private String categoryId;
    private String categoryName;

    public ProductCategory() {
        this.localId = CONST.getLocalId();
    }

    protected ProductCategory(Parcel in) {
        // Restores the sent localId instead of drawing a new one from CONST.getLocalId(), so the
        // unparceled copy keeps the original's local id.
        localId = in.readLong();
        categoryId = in.readString();
        categoryName = in.readString();
    }

    public long getLocalId() {
        return localId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(localId);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
    }

    /**
     * Android calls createFromParcel to rebuild a category from Intent extras or a Bundle, and
     * newArray returns an array of nulls.
     */
    public static final Creator<ProductCategory> CREATOR = new Creator<ProductCategory>() {
        @Override
        public ProductCategory createFromParcel(Parcel in) {
            return new ProductCategory(in);
        }

        @Override
        public ProductCategory[] newArray(int size) {
            return new ProductCategory[size];
        }
    };
}
