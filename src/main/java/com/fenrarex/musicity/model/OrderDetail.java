/*
 * Extends Product with one order line's detail id and its BigDecimal quantity, price and amount.
 * Its price is its own field, separate from the product's retailPrice.
 */
package com.fenrarex.musicity.model;

import java.math.BigDecimal;

/**
 * One line of an order: the product, with the quantity, price and amount ordered.
 */
public class OrderDetail extends Product {
    private String detailId;
    private BigDecimal quantity;
    private BigDecimal price;
    private BigDecimal amount;

    public OrderDetail() {
        // Product's constructor runs here and draws the localId from CONST.getLocalId().
        super();
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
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

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
