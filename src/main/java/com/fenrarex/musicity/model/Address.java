/*
 * Holds a delivery address, filled by Gson or through setters, and passed between screens as a
 * Parcelable. The parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. CREATOR lets the Android framework rebuild an Address from a Parcel.
 */
package com.fenrarex.musicity.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A delivery address. The field names are the JSON keys, as Gson reads and writes it.
 */
public class Address implements Parcelable {
    private String addressId;
    private String receiver;
    private String telephone;
    private String province;
    private String city;
    private String county;
    private String address;
    /**
     * tags and preference have setters but no getters; they are still written to and read from the
     * parcel.
     */
    private String tags;
    private boolean preference;

    /**
     * The empty constructor lets an Address be built first and filled field by field.
     */
    public Address() {
    }

    /**
     * Reads must match writeToParcel one for one; adding a field in only one of the two shifts
     * every later value.
     */
    protected Address(Parcel in) {
        addressId = in.readString();
        receiver = in.readString();
        telephone = in.readString();
        province = in.readString();
        city = in.readString();
        county = in.readString();
        address = in.readString();
        tags = in.readString();
        // The boolean travels as an int: 1 for true, 0 for false; any non-zero value reads back as
        // true.
        preference = in.readInt() != 0;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setPreference(boolean preference) {
        this.preference = preference;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressId);
        dest.writeString(receiver);
        dest.writeString(telephone);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(address);
        dest.writeString(tags);
        dest.writeInt(preference ? 1 : 0);
    }

    /**
     * Parcelable needs a public static CREATOR field to rebuild the object from a Parcel.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
