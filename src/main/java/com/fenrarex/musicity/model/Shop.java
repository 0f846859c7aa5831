/*
 * Holds a shop's identity, contact details, address parts, comma-separated pictures, and longitude
 * and latitude. It moves between screens as a Parcelable through writeToParcel, the Parcel
 * constructor and CREATOR, which share one order of fourteen fields, and Java serialization can
 * also store it whole. getPictureList splits the pictures string into a list when it is needed.
 */
package com.fenrarex.musicity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A shop (company) with its place on the map. It travels as a Parcelable in Intents and as a
 * Serializable in a map marker's extra info.
 */
public class Shop implements Parcelable, Serializable {
    /**
     * The public constructor draws localId from CONST.getLocalId(). The Parcel constructor and
     * Java deserialization both restore the stored value instead, so copies keep the original's
     * local id.
     */
    private long localId;
    private String companyId;
    private String companyName;
    private String shortName;
    private String telephone;
    private String businessType;
    private String description;
    private String address;
    private String province;
    private String city;
    private String county;
    private String pictures;
    /**
     * These are plain doubles and stay 0.0 until set, so a shop without coordinates sits at 0,0
     * rather than reading as missing.
     */
    private double longitude;
    private double latitude;

    public Shop() {
        this.localId = CONST.getLocalId();
    }

    protected Shop(Parcel in) {
        localId = in.readLong();
        companyId = in.readString();
        companyName = in.readString();
        shortName = in.readString();
        telephone = in.readString();
        businessType = in.readString();
        description = in.readString();
        address = in.readString();
        province = in.readString();
        city = in.readString();
        county = in.readString();
        pictures = in.readString();
        // Longitude is read before latitude to match writeToParcel. Changing the order on one side
        // alone would swap the two coordinates.
        longitude = in.readDouble();
        latitude = in.readDouble();
    }

    public long getLocalId() {
        return localId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    /**
     * The comma-separated pictures as a list; empty when there are none.
     */
    public List<String> getPictureList() {
        // Splits like News does: "a,b" gives [a, b], and trailing empty pieces are dropped. The
        // non-empty result is a fixed-size list that rejects add and remove.
        return pictures == null || pictures.isEmpty() ? new ArrayList<>() : Arrays.asList(pictures.split(","));
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same fourteen-field order the Parcel constructor reads, and null strings
        // pass through writeString as null.
        dest.writeLong(localId);
        dest.writeString(companyId);
        dest.writeString(companyName);
        dest.writeString(shortName);
        dest.writeString(telephone);
        dest.writeString(businessType);
        dest.writeString(description);
        dest.writeString(address);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(pictures);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
    }

    /**
     * Because it is static, it is part of neither the parcel nor the serialized form. Android
     * calls it to rebuild a Shop from a Parcel.
     */
    public static final Creator<Shop> CREATOR = new Creator<Shop>() {
        @Override
        public Shop createFromParcel(Parcel in) {
            return new Shop(in);
        }

        @Override
        public Shop[] newArray(int size) {
            return new Shop[size];
        }
    };
}
