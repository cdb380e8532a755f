/*
 * Extends the basic order record with what an order detail needs: its product lines, subtotal,
 * grand total, coupon code and description, discount, shipping address and payment title. All
 * amounts are held as strings exactly as given, with no parsing or checking, and each value,
 * including a null list, is stored as passed. Fields are package-private, so other classes in this
 * package can also read them directly.
 */
package com.alnoza.stylebaby.adapter;

import java.util.List;

public class OrderInfoDetails extends OrderInfo {
    List<OrderProduct> product_list;
    String sub_total;
    String grand_total;
    String coupon_code;
    String coupon_description;
    String discount_amount;
    String shipping_address;
    String payment_title;

    /**
     * Passes order ID, date, status and total price up to OrderInfo, then stores the detail
     * values; the product list is kept by reference, not copied.
     */
    public OrderInfoDetails(long order_id, String date, String status, String totalPrice, List<OrderProduct> product_list, String sub_total, String grand_total, String coupon_code, String coupon_description, String discount_amount, String shipping_address, String payment_title) {
        super(order_id, date, status, totalPrice);
        this.product_list = product_list;
        this.sub_total = sub_total;
        this.grand_total = grand_total;
        this.coupon_code = coupon_code;
        this.coupon_description = coupon_description;
        this.discount_amount = discount_amount;
        this.shipping_address = shipping_address;
        this.payment_title = payment_title;
    }

    public String getShipping_address() {
        return shipping_address;
    }

    public void setShipping_address(String shipping_address) {
        this.shipping_address = shipping_address;
    }

    public String getPayment_title() {
        return payment_title;
    }

    public void setPayment_title(String payment_title) {
        this.payment_title = payment_title;
    }

    public List<OrderProduct> getProduct_list() {
        return product_list;
    }

    /**
     * Replaces the stored reference; the list given is not copied.
     */
    public void setProduct_list(List<OrderProduct> product_list) {
        this.product_list = product_list;
    }

    public String getSub_total() {
        return sub_total;
    }

    public void setSub_total(String sub_total) {
        this.sub_total = sub_total;
    }

    public String getGrand_total() {
        return grand_total;
    }

    public void setGrand_total(String grand_total) {
        this.grand_total = grand_total;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getCoupon_description() {
        return coupon_description;
    }

    public void setCoupon_description(String coupon_description) {
        this.coupon_description = coupon_description;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }
}
