/*
 * Holds one order or bid in a group buy: the order id, the bidder's user id and names, the offer
 * time, and a BigDecimal quantity and price, all filled through setters after the no-argument
 * constructor.
 */
package com.fenrarex.musicity.model;

import java.math.BigDecimal;

/**
 * An order or bid placed in a group buy.
 */
public class GroupBuyOrder {
    private String orderId;
    /**
     * Quantity and price are BigDecimal, so decimal values keep their exact scale. Compare them
     * with compareTo, because equals also compares scale, and 2.0 and 2.00 are not equal under it.
     */
    private BigDecimal quantity;
    private BigDecimal price;
    private String offerTime;
    private String userId;
    private String username;
    private String realName;

    public GroupBuyOrder() {
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setOfferTime(String offerTime) {
        this.offerTime = offerTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
