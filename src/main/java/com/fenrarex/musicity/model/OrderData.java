/*
 * Collects what the checkout posts for one shop's order: company, address, payment type,
 * postscript and cart ids. It also holds the on-screen shop card as a ViewGroup.
 */
package com.fenrarex.musicity.model;

import android.view.ViewGroup;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * What the checkout sends for one shop's order. Only the @Expose fields are sent; the order layout
 * is the shop card on screen.
 */
public class OrderData {
    @Expose
    private String companyId;
    @Expose
    private String addressId;
    @Expose
    private String paymentType;
    @Expose
    private String postscript;
    /**
     * There is no setter, so callers add cart ids to the list from getCartIdList. The list starts
     * empty, so an unfilled order serializes as an empty list rather than null.
     */
    @Expose
    private List<String> cartIdList = new ArrayList<>();
    private transient ViewGroup orderLayout;

    public OrderData() {
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public List<String> getCartIdList() {
        return cartIdList;
    }

    public ViewGroup getOrderLayout() {
        return orderLayout;
    }

    public void setOrderLayout(ViewGroup orderLayout) {
        this.orderLayout = orderLayout;
    }
}
