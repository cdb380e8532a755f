/*
 * Stand-in for the print shop's server: its API (http://api.shop.example/shopapi/..., the app's
 * EditorConstant.API_* URLs, multipart POSTs) and its web checkout (http://dev.shop.example:81/).
 *   POST /shopapi/product/upload     stores a designed product (both images) for a customer: answers
 *                                    {"status":"success","product":{"productId","productUrl"}}, or
 *                                    {"status":"error","message":...} for a bad e-mail, a bad zip code or
 *                                    missing images
 *   GET  /shopapi/media/<id>.png     a product's design image (stored uploads, then stubs/data/shop/media/)
 *   POST /shopapi/coupon/validate    checks a coupon against the coupon table (country, minimum amount):
 *                                    finalAmount, discountAmount, couponName, isCouponCOD
 *   POST /shopapi/order/list         the orders of an e-mail (emailId) or one order (orderId), newest last
 *   POST /shopapi/customer/group     the customer group of an e-mail from the customer table
 *   GET  /checkout/cart/place?method=&amount=&coupon=&products=   (dev.shop.example:81) places the order of
 *                                    the uploaded products and redirects to checkout/onepage/success; no
 *                                    products → /checkout/cart/index/emptycart; an unknown payment method or
 *                                    no amount → checkout/onepage/failure
 * Tables in stubs/data/shop/: coupons.json, customers.json (groups), prices.json (price per product type),
 * orders.json (orders placed before). Uploads and new orders are kept in memory while the server runs.
 */
package com.alnoza.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Serves both shop hosts from one instance, and handle is synchronized, so the in-memory products,
 * images, placed orders and product counter change for one request at a time. An upload runs in
 * two steps. First, form parses the multipart body and parks each file part in images under
 * "new/<field>". Then upload either moves both images to "<id>/..." keys and records the form
 * fields under a new id, or drops them on a validation error. place removes each ordered product
 * from products, so an upload can be ordered only once, and it numbers the new order one above the
 * highest stored or placed order id, starting at 100000001. The coupon, customer, price and order
 * tables are read from disk again on every call.
 */
final class ShopApi implements HttpHandler {

    static final File DIR = new File(StandInServer.DATA, "shop");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    private static final List<String> METHODS = Arrays.asList("cashondelivery", "ccavenuepay", "paypal_express", "paytm_cc");
    private static final String[] PAYMENT_TITLES = {"Cash On Delivery", "CCAvenue", "PayPal Express Checkout", "Paytm"};

    /** Uploaded products by id: their form fields, and "imgName"/"imgOriginalName" as bytes in images. */
    private final Map<String, Map<String, String>> products = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    /** Orders placed while running, after the ones of orders.json. */
    private final List<JSONObject> placed = new ArrayList<>();
    private int nextProductId = 5001;

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/shopapi/product/upload")) {
                upload(ex, form(ex));
            } else if (path.startsWith("/shopapi/media/")) {
                String id = path.substring("/shopapi/media/".length()).replace(".png", "");
                byte[] image = images.get(id + "/imgName");
                if (image != null) StandInServer.send(ex, 200, "image/png", image);
                else StandInServer.sendFile(ex, new File(new File(DIR, "media"), id + ".png"));
            } else if (path.equals("/shopapi/coupon/validate")) {
                StandInServer.sendJson(ex, 200, coupon(form(ex)).toString());
            } else if (path.equals("/shopapi/order/list")) {
                StandInServer.sendJson(ex, 200, orders(form(ex)).toString());
            } else if (path.equals("/shopapi/customer/group")) {
                JSONObject group = table("customers.json").optJSONObject(form(ex).get("emailId").toLowerCase(Locale.US));
                StandInServer.sendJson(ex, 200, (group != null ? group
                        : new JSONObject().put("group", "general").put("groupId", "1")).toString());
            } else if (path.equals("/checkout/cart/place")) {
                ex.getResponseHeaders().set("Location", place(StandInServer.query(ex)));
                StandInServer.send(ex, 302, "text/plain", new byte[0]);
            } else if (path.equals("/") || path.startsWith("/checkout/")) {
                StandInServer.send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
            } else {
                StandInServer.sendText(ex, 404, "not found");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void upload(HttpExchange ex, Map<String, String> form) throws IOException, JSONException {
        String error = null;
        String zip = form.get("postcode") == null ? "" : form.get("postcode");
        if (form.get("emailId") == null || !EMAIL.matcher(form.get("emailId")).matches()) {
            error = "Invalid email address";
        } else if ("IN".equals(form.get("country")) ? !zip.matches("[1-9][0-9]{5}") : !zip.matches("[A-Za-z0-9 -]{3,10}")) {
            error = "Invalid Zip Code";
        } else if (!images.containsKey("new/imgName") || !images.containsKey("new/imgOriginalName")) {
            error = "Product images are missing";
        }
        if (error != null) {
            images.remove("new/imgName");
            images.remove("new/imgOriginalName");
            StandInServer.sendJson(ex, 200, new JSONObject().put("status", "error").put("message", error).toString());
            return;
        }
        String id = String.valueOf(nextProductId++);
        images.put(id + "/imgName", images.remove("new/imgName"));
        images.put(id + "/imgOriginalName", images.remove("new/imgOriginalName"));
        products.put(id, form);
        JSONObject product = new JSONObject().put("productId", id)
                .put("productUrl", "http://api.shop.example/shopapi/media/" + id + ".png");
        StandInServer.sendJson(ex, 200, new JSONObject().put("status", "success").put("product", product).toString());
    }

    private JSONObject coupon(Map<String, String> form) throws IOException, JSONException {
        String code = form.get("couponCode") == null ? "" : form.get("couponCode").trim();
        double total = Double.parseDouble(form.get("totalAmount"));
        JSONObject c = findCoupon(code);
        if (c == null) return error("Invalid coupon code");
        JSONArray countries = c.getJSONArray("countries");
        boolean inCountry = countries.length() == 0;
        for (int i = 0; i < countries.length(); i++) inCountry |= countries.getString(i).equals(form.get("country"));
        if (!inCountry) return error("This coupon is not valid in your country");
        if (total < c.getDouble("minAmount")) {
            return error("This coupon needs an order of at least " + c.getDouble("minAmount"));
        }
        double discount = round(Math.min(total, discount(c, total)));
        return new JSONObject().put("status", "success").put("finalAmount", String.valueOf(round(total - discount)))
                .put("discountAmount", String.valueOf(discount)).put("couponName", c.getString("name"))
                .put("isCouponCOD", c.getBoolean("cod"));
    }

    private JSONArray orders(Map<String, String> form) throws IOException, JSONException {
        JSONArray answer = new JSONArray();
        for (JSONObject order : allOrders()) {
            boolean match = form.containsKey("orderId") ? order.optString("order_id").equals(form.get("orderId").trim())
                    : order.getString("email").equalsIgnoreCase(form.get("emailId"));
            if (!match) continue;
            JSONObject copy = new JSONObject(order.toString());
            copy.remove("email");
            answer.put(copy);
        }
        return answer;
    }

    /** Places the order of the uploaded products named in the checkout URL; answers the page to go to. */
    private String place(Map<String, String> query) throws IOException, JSONException {
        String root = "http://dev.shop.example:81";
        List<Map<String, String>> items = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (String id : (query.get("products") == null ? "" : query.get("products")).split(",")) {
            if (products.containsKey(id)) {
                items.add(products.get(id));
                ids.add(id);
            }
        }
        if (items.isEmpty()) return root + "/checkout/cart/index/emptycart";
        int method = METHODS.indexOf(query.get("method"));
        double amount;
        try {
            amount = Double.parseDouble(query.get("amount"));
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (method < 0 || amount <= 0) return root + "/checkout/onepage/failure";

        Map<String, String> customer = items.get(0);
        JSONObject prices = table("prices.json");
        String currency = "IN".equals(customer.get("country")) ? "R" : "D";
        double subTotal = 0;
        JSONArray lines = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            JSONObject price = prices.optJSONObject(items.get(i).get("productType"));
            double each = price == null ? 0 : price.getDouble(currency);
            subTotal += each;
            lines.put(new JSONObject().put("product_id", ids.get(i)).put("name", items.get(i).get("deviceName"))
                    .put("price", each).put("qty", 1)
                    .put("image_url", "http://api.shop.example/shopapi/media/" + ids.get(i) + ".png"));
            products.remove(ids.get(i));
        }
        String code = query.get("coupon") == null ? "" : query.get("coupon");
        JSONObject coupon = findCoupon(code);
        String street = customer.get("street0") + (customer.get("street1").length() > 0 ? ", " + customer.get("street1") : "");
        JSONObject address = new JSONObject().put("prefix", JSONObject.NULL).put("firstname", customer.get("fName"))
                .put("middlename", JSONObject.NULL).put("lastname", customer.get("lName")).put("street", street)
                .put("city", customer.get("city")).put("region", customer.get("region"))
                .put("postcode", customer.get("postcode")).put("telephone", customer.get("mobileNo"));
        long orderId = 100000001L;
        for (JSONObject o : allOrders()) orderId = Math.max(orderId, o.getLong("order_id") + 1);
        JSONObject order = new JSONObject().put("email", customer.get("emailId")).put("order_id", orderId)
                .put("order_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                .put("total_price", amount).put("order_status", method == 0 ? "pending" : "processing")
                .put("sub_total", String.valueOf(round(subTotal))).put("grand_total", String.valueOf(amount))
                .put("coupon_code", coupon == null ? "" : coupon.getString("code"))
                .put("coupon_description", coupon == null ? "" : coupon.getString("name"))
                .put("discount_amount", String.valueOf(coupon == null ? 0 : round(discount(coupon, subTotal))))
                .put("payment_title", PAYMENT_TITLES[method])
                .put("shipping_address", new JSONArray().put(address)).put("product_list", lines);
        placed.add(order);
        return root + "/checkout/onepage/success/?order_id=" + orderId;
    }

    private List<JSONObject> allOrders() throws IOException, JSONException {
        List<JSONObject> all = new ArrayList<>();
        JSONArray stored = new JSONArray(StandInServer.readData("shop/orders.json"));
        for (int i = 0; i < stored.length(); i++) all.add(stored.getJSONObject(i));
        all.addAll(placed);
        return all;
    }

    private JSONObject findCoupon(String code) throws IOException, JSONException {
        JSONArray coupons = new JSONArray(StandInServer.readData("shop/coupons.json"));
        for (int i = 0; i < coupons.length(); i++) {
            if (coupons.getJSONObject(i).getString("code").equalsIgnoreCase(code)) return coupons.getJSONObject(i);
        }
        return null;
    }

    private static double discount(JSONObject coupon, double total) throws JSONException {
        return coupon.getBoolean("percent") ? total * coupon.getDouble("discount") / 100 : coupon.getDouble("discount");
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("status", "error").put("message", message);
    }

    private static String page(String path) {
        String body = path.contains("checkout/onepage/success") ? "Thank you, your order has been received."
                : path.contains("checkout/onepage/failure") ? "The payment failed."
                : path.contains("/index/emptycart") ? "Your shopping cart is empty." : "Print shop";
        return "<html><body><h1>" + body + "</h1></body></html>";
    }

    private static JSONObject table(String name) throws IOException, JSONException {
        return new JSONObject(StandInServer.readData("shop/" + name));
    }

    /**
     * The text fields of a multipart/form-data body; file parts are kept as bytes in images under
     * "new/<field>" until the upload decides about them.
     */
    private Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type == null || !type.contains("boundary=")) return fields;
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') break;
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, headersEnd + 4, next - 2 - (headersEnd + 4)); // CRLF before the delimiter
            String name = attribute(headers, "name");
            if (name != null) {
                if (attribute(headers, "filename") != null) images.put("new/" + name, content.toByteArray());
                else fields.put(name, new String(content.toByteArray(), StandardCharsets.UTF_8));
            }
            start = next;
        }
        return fields;
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
