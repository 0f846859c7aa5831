/*
 * Holds one shop's order: times, payment, state, receiver details, BigDecimal quantity and amount,
 * the shop's id and name, and a list of OrderDetail lines. It is passed to other screens as a
 * Parcelable, where writeToParcel and the Parcel constructor share one field order and CREATOR
 * wires that constructor into Android's unparceling. The detail list is not written to the parcel,
 * so an unparceled Order always has an empty list.
 */
package com.fenrarex.musicity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * An order of one shop. The parcel carries the order without its details, which the payment
 * screen does not read.
 */
public class Order implements Parcelable {
    private String orderId;
    private String orderTime;
    private String sendTime;
    private String signTime;
    private String paymentTime;
    private String paymentType;
    private String postscript;
    private String orderState;
    private String receiver;
    private String telephone;
    private String address;
    private BigDecimal quantity;
    private BigDecimal amount;
    private long companyId;
    private String companyName;
    /**
     * Starts empty and has no setter, so callers fill the list returned by getDetailList in place.
     */
    private List<OrderDetail> detailList = new ArrayList<>();

    public Order() {
    }

    protected Order(Parcel in) {
        orderId = in.readString();
        orderTime = in.readString();
        sendTime = in.readString();
        signTime = in.readString();
        paymentTime = in.readString();
        paymentType = in.readString();
        postscript = in.readString();
        orderState = in.readString();
        receiver = in.readString();
        telephone = in.readString();
        address = in.readString();
        // The BigDecimals travel as doubles. writeToParcel turns null into 0, so a null amount
        // comes back as 0.0 rather than null. BigDecimal.valueOf(double) goes through
        // Double.toString, so 12.50 comes back as 12.5 with a different scale. Values with more
        // significant digits than a double holds may also be rounded.
        quantity = BigDecimal.valueOf(in.readDouble());
        amount = BigDecimal.valueOf(in.readDouble());
        // companyId is a primitive long, read with readLong to match writeLong, and it is 0 when
        // never set.
        companyId = in.readLong();
        companyName = in.readString();
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public List<OrderDetail> getDetailList() {
        return detailList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(orderTime);
        dest.writeString(sendTime);
        dest.writeString(signTime);
        dest.writeString(paymentTime);
        dest.writeString(paymentType);
        dest.writeString(postscript);
        dest.writeString(orderState);
        dest.writeString(receiver);
        dest.writeString(telephone);
        dest.writeString(address);
        // Null BigDecimals are written as 0 because doubleValue cannot be called on null. The
        // Parcel constructor reads these two doubles back at this same position.
        dest.writeDouble(quantity == null ? 0 : quantity.doubleValue());
        dest.writeDouble(amount == null ? 0 : amount.doubleValue());
        dest.writeLong(companyId);
        dest.writeString(companyName);
    }

    /**
     * Android uses this static CREATOR to rebuild an Order from a Parcel, and newArray only
     * allocates an array of nulls.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
