package com.alnoza.stylebaby.adapter;

/**
 * One product line of an order: id, name, unit price, quantity and its image URL.
 */
public class OrderProduct {
    String product_id, name, price, qty, image_url;

    public OrderProduct(String product_id, String name, String price, String qty, String image_url) {
        this.product_id = product_id;
        this.name = name;
        this.price = price;
        this.qty = qty;
        this.image_url = image_url;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getQty() {
        return qty;
    }

    public String getImage_url() {
        return image_url;
    }
}
