/*
 * Extends Selling with the cart's own id, time, quantity, price and a selected flag. Parcelling
 * writes Selling's fields first and the cart fields after them, and the Parcel constructor reads
 * them in that same order. Its own CREATOR makes an Intent give back a Cart, not a Selling.
 */
package com.fenrarex.musicity.model;

import android.os.Parcel;

import java.math.BigDecimal;

/**
 * A cart line: the selling it holds, with the quantity and price in the cart. It travels to the
 * checkout in an Intent, so it has its own CREATOR and parcel order.
 */
public class Cart extends Selling {
    private String cartId;
    private String cartTime;
    private BigDecimal cartQty;
    private BigDecimal cartPrice;
    private boolean selected;

    public Cart() {
        super();
    }

    protected Cart(Parcel in) {
        // Selling's fields come first, because writeToParcel calls super before writing the cart
        // fields.
        super(in);
        cartId = in.readString();
        cartTime = in.readString();
        // The value travels as a double; BigDecimal.valueOf(0.1) gives back 0.1, but digits beyond
        // a double's precision are lost.
        cartQty = BigDecimal.valueOf(in.readDouble());
        cartPrice = BigDecimal.valueOf(in.readDouble());
        selected = in.readInt() != 0;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setCartTime(String cartTime) {
        this.cartTime = cartTime;
    }

    public BigDecimal getCartQty() {
        return cartQty;
    }

    public void setCartQty(BigDecimal cartQty) {
        this.cartQty = cartQty;
    }

    public BigDecimal getCartPrice() {
        return cartPrice;
    }

    public void setCartPrice(BigDecimal cartPrice) {
        this.cartPrice = cartPrice;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(cartId);
        dest.writeString(cartTime);
        // A null quantity or price is written as 0, so after the trip it reads back as 0.0, not
        // null.
        dest.writeDouble(cartQty == null ? 0 : cartQty.doubleValue());
        dest.writeDouble(cartPrice == null ? 0 : cartPrice.doubleValue());
        dest.writeInt(selected ? 1 : 0);
    }

    /**
     * Without this field Android would find Selling's CREATOR and rebuild the object as a plain
     * Selling.
     */
    public static final Creator<Cart> CREATOR = new Creator<Cart>() {
        @Override
        public Cart createFromParcel(Parcel in) {
            return new Cart(in);
        }

        @Override
        public Cart[] newArray(int size) {
            return new Cart[size];
        }
    };
}
