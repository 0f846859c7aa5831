package com.fenrarex.musicity.model;

import java.math.BigDecimal;

/**
 * The total quantity and the best price of a group buy, as the notice marquee shows them.
 */
public class GroupBuyNotice {
    private final BigDecimal quantity;
    private final BigDecimal price;

    public GroupBuyNotice(BigDecimal quantity, BigDecimal price) {
        this.quantity = quantity;
        this.price = price;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public BigDecimal getPrice() {
        return price;
    }
}
