package com.alnoza.stylebaby.adapter;

/**
 * One order of the user's order list: number, date ("yyyy-MM-dd hh:mm:ss"), status and total. Sorted
 * newest first (the higher order number first).
 */
public class OrderInfo implements Comparable<OrderInfo> {
    long order_id;
    String date, status, totalPrice;

    public OrderInfo(long order_id, String date, String status, String totalPrice) {
        this.order_id = order_id;
        this.date = date;
        this.status = status;
        this.totalPrice = totalPrice;
    }

    public long getOrder_id() {
        return order_id;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    @Override
    public int compareTo(OrderInfo other) {
        return order_id > other.order_id ? -1 : (order_id == other.order_id ? 0 : 1);
    }
}
