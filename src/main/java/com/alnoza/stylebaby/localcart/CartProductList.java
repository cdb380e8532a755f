package com.alnoza.stylebaby.localcart;

import com.alnoza.stylebaby.dbutils.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartProductList {

    /**
     * The products in the cart.
     */
    public static final List<Product> ITEMS = new ArrayList<Product>();

    public static String TOTAL_CART_PRICE;

    /**
     * The products in the cart, keyed by product ID.
     */
    public static final Map<Long, Product> ITEM_MAP = new HashMap<Long, Product>();


    /**
     * Keeps both collections in step. A second product with an existing ID is appended to the list
     * again but replaces the map entry.
     */
    public static void addItem(Product product) {
        ITEMS.add(product);
        ITEM_MAP.put(product.getProductID(),product);
    }
}
