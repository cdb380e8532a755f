/*
 * Keeps product rows of PRODUCT_TABLE in the local SQLite database and loads chosen rows into the
 * shared static CartProductList. A caller first opens the handler with openToRead or openToWrite,
 * which sets the database every other method uses, and ends with close. insert, updateAfterReEdit
 * and updateProductSyncStatus write rows. getProductList and getProductListToUpload take a
 * comma-separated id list, clear the cart's collections, refill them from the matching rows and
 * store a summed price in CartProductList.TOTAL_CART_PRICE. Image paths are stored as JSON text
 * that ProductImgPath builds and reads.
 */
package com.alnoza.stylebaby.dbutils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alnoza.stylebaby.localcart.CartProductList;
import com.alnoza.stylebaby.utils.EditorConstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;

public class ProductDbHandler {



    private final String PRODUCT_MYDATABASE_TABLE = "PRODUCT_TABLE";
    /**
     * This field and the database below stay null until openToRead or openToWrite runs, and each
     * open replaces both.
     */
    private MasterSDKDBHelper sqLiteHelper;
    private SQLiteDatabase sqLiteDatabase;
    private Context context;
    /**
     * Read only by price, for the COUNTRY_CODE preference.
     */
    SharedPreferences sharedPreferences;


    /**
     * Only stores the context and its default preferences; no database is opened here, so call
     * openToRead or openToWrite before any other method.
     */
    public ProductDbHandler(Context c) {
        context = c;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Writes every column of the product as a new row and returns the SQLite row id, or -1 when
     * any step throws, for example on a null image path or a database not yet opened; exceptions
     * are printed, not passed on.
     */
    public long insert(Product product) {
        long id = -1;
        try {
            System.out.println("insert");
            ContentValues contentValues = new ContentValues();
            contentValues.put("PRODUCT_Name", product.getProduct_name());
            contentValues.put("PRODUCT_TYPE", product.getProduct_type());
            contentValues.put("PRODUCT_QTY", product.getProduct_qty());
            contentValues.put("PRODUCT_IMAGE_COUNT", product.getProduct_image_count());
            // The image path JSON is kept as text; the cart loaders parse it back with new
            // JSONObject.
            contentValues.put("PRODUCT_IMAGE_PATH", product.getProduct_image_path().toString());
            contentValues.put("PRODUCT_PRE_IMAGE_COUNT", product.getProduct_preview_image_count());
            // This column always gets the fixed text, whatever the product holds.
            contentValues.put("PRODUCT_PRE_IMAGE_PATH", "NOT IN USE");
            contentValues.put("ADD_STATUS", product.getAdd_status());
            contentValues.put("SYNC_STATUS", product.getSync_status());
            contentValues.put("PRODUCT_CREATE_DATE", product.getProduct_create_date());
            contentValues.put("PRODUCT_ORG_PRICE", product.getProOrgPrice());
            contentValues.put("PRODUCT_SPL_PRICE", product.getProSplPrice());
            contentValues.put("PRODUCT_DETAILS", product.getDetails());
            contentValues.put("SERVER_PRODUCT_ID", product.getServerProductId());
            contentValues.put("SERVER_PRODUCT_PREVIEW_IMAGE", product.getServerProductPreviewUrl());
            contentValues.put("PRODUCT__EDIT_MASK_URL", product.getEditMaskUrl());
            contentValues.put("PRODUCT__EDIT_COVER_URL", product.getEditCoverUrl());
            contentValues.put("PRODUCT__EDIT_MODEL_NAME", product.getEditModelName());
            contentValues.put("PRODUCT__OVERLAY_IMAGE_URL", product.getOverlayImageUrl());
            // SQLite stores a boolean as 1 or 0, which is why the loaders compare the read text
            // with "1".
            contentValues.put("PRODUCT__EDIT_HAS_OVERLAY", product.isHasOverlay());
            contentValues.put("PRODUCT_DISCOUNT_PRICE", product.getProductDiscountPrice());
            contentValues.put("PRODUCT_SHIPPING_PRICE",product.getProductShippingPrice());
            contentValues.put("PRODUCT_COD_CHARGES",product.getProductCodCharges());
            contentValues.put("PRODUCT_PREPAID_OFF_PRICES",product.getProductPrepaid_offPrices());
            contentValues.put("PRODUCT_TOTAL_OFF_PRICES",product.getProductTotal_offPrices());
            contentValues.put("PRODUCT_GROUP_ID",product.getProductGroupID());
            contentValues.put("PRODUCT_STOCK_QTY",product.getProductStockQty());
            contentValues.put("PRODUCT_HOLD_FOR_ORDER",product.getProductHold_for_order());
            System.out.println("insert");
            // SQLiteDatabase.insert reports an SQL failure by returning -1 rather than throwing.
            id = sqLiteDatabase.insert(PRODUCT_MYDATABASE_TABLE, null, contentValues);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Rewrites the row whose PRODUCT_ID equals _id and leaves PRODUCT_TYPE and PRODUCT_QTY as they
     * were, since those two are never put. Returns the count of changed rows, 0 when no row has
     * that id, or -1 when anything throws.
     */
    public long updateAfterReEdit(Product product, String _id) {
        long id = -1;
        try {
            System.out.println("insert");
            ContentValues contentValues = new ContentValues();
            contentValues.put("PRODUCT_Name", product.getProduct_name());
            contentValues.put("PRODUCT_IMAGE_COUNT", product.getProduct_image_count());
            contentValues.put("PRODUCT_IMAGE_PATH", product.getProduct_image_path().toString());
            contentValues.put("PRODUCT_PRE_IMAGE_COUNT", product.getProduct_preview_image_count());
            contentValues.put("PRODUCT_PRE_IMAGE_PATH", "NOT IN USE");
            contentValues.put("ADD_STATUS", product.getAdd_status());
            contentValues.put("SYNC_STATUS", product.getSync_status());
            contentValues.put("PRODUCT_CREATE_DATE", product.getProduct_create_date());
            contentValues.put("PRODUCT_ORG_PRICE", product.getProOrgPrice());
            contentValues.put("PRODUCT_SPL_PRICE", product.getProSplPrice());
            contentValues.put("PRODUCT_DETAILS", product.getDetails());
            contentValues.put("SERVER_PRODUCT_ID", product.getServerProductId());
            contentValues.put("SERVER_PRODUCT_PREVIEW_IMAGE", product.getServerProductPreviewUrl());
            contentValues.put("PRODUCT__EDIT_MASK_URL", product.getEditMaskUrl());
            contentValues.put("PRODUCT__EDIT_COVER_URL", product.getEditCoverUrl());
            contentValues.put("PRODUCT__EDIT_MODEL_NAME", product.getEditModelName());
            contentValues.put("PRODUCT__OVERLAY_IMAGE_URL", product.getOverlayImageUrl());
            contentValues.put("PRODUCT__EDIT_HAS_OVERLAY", product.isHasOverlay());

            contentValues.put("PRODUCT_DISCOUNT_PRICE", product.getProductDiscountPrice());
            contentValues.put("PRODUCT_SHIPPING_PRICE",product.getProductShippingPrice());
            contentValues.put("PRODUCT_COD_CHARGES",product.getProductCodCharges());
            contentValues.put("PRODUCT_PREPAID_OFF_PRICES",product.getProductPrepaid_offPrices());
            contentValues.put("PRODUCT_TOTAL_OFF_PRICES",product.getProductTotal_offPrices());
            contentValues.put("PRODUCT_GROUP_ID",product.getProductGroupID());
            contentValues.put("PRODUCT_STOCK_QTY",product.getProductStockQty());
            contentValues.put("PRODUCT_HOLD_FOR_ORDER",product.getProductHold_for_order());

            // _id is bound as an argument, so its text is matched as a value and not read as SQL.
            String[] whereArgs = new String[]{_id};
            id = sqLiteDatabase.update(PRODUCT_MYDATABASE_TABLE, contentValues, "PRODUCT_ID" + "=  ?", whereArgs);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


    /**
     * Replaces the cart's contents with the rows whose PRODUCT_ID is in productIdList, a
     * comma-separated list such as "3,7", and returns whether CartProductList.ITEM_MAP holds any
     * entry afterwards.
     */
    public boolean getProductList(String productIdList) throws SQLException {

        // The id list goes into the SQL text as given, so it must hold only ids separated by
        // commas.
        String selectQuery = "SELECT * FROM " + PRODUCT_MYDATABASE_TABLE + " where " + "PRODUCT_ID" + " IN (" + productIdList + ") ;";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        // Both collections are cleared before reading, so when no row matches the cart ends empty
        // and TOTAL_CART_PRICE becomes "0.0".
        CartProductList.ITEM_MAP.clear();
        CartProductList.ITEMS.clear();
        float total = 0 ;
        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {

                try {
                    float orgPrice = 0;
                    float splPrice;

                    // If this text is not valid JSON, the JSONException catch below skips the
                    // whole row, so it adds neither an item nor a price to the total.
                    JSONObject jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndex("PRODUCT_IMAGE_PATH")));
                    ProductImgPath productImgPath = new ProductImgPath();
                    String previewPath = null;

                    // A missing MASK_IMG key only leaves previewPath null; the row is still added.
                    try {
                        previewPath = productImgPath.getProductPreviewFromJSON(jsonObject);
                    }catch (Exception e){
                        e.printStackTrace();
                    }



                    orgPrice = price(cursor, "PRODUCT_ORG_PRICE");
                    splPrice = price(cursor, "PRODUCT_SPL_PRICE");




                    // A row counts its special price only when it is above zero and below the
                    // original: original 500 with special 450 adds 450, while special 0 or 600
                    // adds 500. The quantity column does not scale the sum.
                    if(splPrice > 0 && splPrice < orgPrice){
                        total  = total + splPrice;
                    }else {
                        total  = total + orgPrice;
                    }

                    // Arguments must follow the Product constructor's parameter order; the image
                    // path text is parsed again so the product gets its own JSONObject.
                    Product product = new Product(cursor.getInt(cursor.getColumnIndex("PRODUCT_ID")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_Name")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_TYPE")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_QTY")),
                            cursor.getInt(cursor.getColumnIndex("PRODUCT_IMAGE_COUNT")),
                            new JSONObject(cursor.getString(cursor.getColumnIndex("PRODUCT_IMAGE_PATH"))),
                            cursor.getInt(cursor.getColumnIndex("PRODUCT_PRE_IMAGE_COUNT")),
                            cursor.getString(cursor.getColumnIndex("ADD_STATUS")),
                            cursor.getString(cursor.getColumnIndex("SYNC_STATUS")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_CREATE_DATE")),
                            previewPath,
                            cursor.getString(cursor.getColumnIndex("PRODUCT_ORG_PRICE")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_SPL_PRICE")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_DETAILS")),
                            cursor.getString(cursor.getColumnIndex("SERVER_PRODUCT_ID")),
                            cursor.getString(cursor.getColumnIndex("SERVER_PRODUCT_PREVIEW_IMAGE")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT__EDIT_MASK_URL")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT__EDIT_COVER_URL")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT__EDIT_MODEL_NAME")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT__OVERLAY_IMAGE_URL")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT__EDIT_HAS_OVERLAY")).equals("1")?true:false,
                            cursor.getString(cursor.getColumnIndex("PRODUCT_DISCOUNT_PRICE")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_SHIPPING_PRICE")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_COD_CHARGES")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_PREPAID_OFF_PRICES")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_TOTAL_OFF_PRICES")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_GROUP_ID")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_STOCK_QTY")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_HOLD_FOR_ORDER"))
                    );
                    // Adding product to list
                    CartProductList.addItem(product);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());
        }
        // String.valueOf of a float gives text such as "950.0".
        CartProductList.TOTAL_CART_PRICE = String.valueOf(total);

        // closing cursor
        if (cursor != null)
            cursor.close();

        return CartProductList.ITEM_MAP.size() > 0;
    }


    // uploading

    public boolean getProductListToUpload(String productIdList) throws SQLException {

        // first update add status to 1 for uploading
        ContentValues values = new ContentValues();
        // Only listed rows already at SYNC_STATUS 1 are marked; the cart is then refilled from
        // those same rows in the same way as getProductList.
        values.put("ADD_STATUS", "1");
        // One placeholder per id of the list, then the sync status.
        String[] ids = productIdList.split(",");
        String whereClause = "PRODUCT_ID" + " IN ( " + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + " ) AND " +
                " " + "SYNC_STATUS" + "  = ? ";
        // For "3,7" the clause reads PRODUCT_ID IN ( ?,? ) AND SYNC_STATUS = ? and the arguments
        // become {"3","7","1"}: copyOf adds one slot, which is then set to the status.
        String[] whereArgs = Arrays.copyOf(ids, ids.length + 1);
        whereArgs[ids.length] = "1";

        sqLiteDatabase.update(PRODUCT_MYDATABASE_TABLE, values, whereClause, whereArgs);

        // Same id list and status filter as the update above, so this loads exactly the rows just
        // marked.
        String selectQuery = "SELECT * FROM " + PRODUCT_MYDATABASE_TABLE + " where " + "PRODUCT_ID" + " IN (" + productIdList + ")  AND "  + "SYNC_STATUS" + " = 1 ;";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        CartProductList.ITEM_MAP.clear();
        CartProductList.ITEMS.clear();
        float total = 0 ;
        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {

                try {
                    // An invalid JSON text skips the row entirely, as in getProductList.
                    JSONObject jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndex("PRODUCT_IMAGE_PATH")));
                    ProductImgPath productImgPath = new ProductImgPath();
                    String previewPath = null;

                    try {
                        previewPath = productImgPath.getProductPreviewFromJSON(jsonObject);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    float orgprice = price(cursor, "PRODUCT_ORG_PRICE");
                    float splprice = price(cursor, "PRODUCT_SPL_PRICE");

                    // Same pricing rule as getProductList: the special price when positive and
                    // below the original, otherwise the original.
                    if(splprice > 0 && splprice < orgprice){
                        total  = total + splprice;
                    }else {
                        total  = total + orgprice;
                    }

                    Product product = new Product(cursor.getInt(cursor.getColumnIndex("PRODUCT_ID")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_Name")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_TYPE")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_QTY")),
                            cursor.getInt(cursor.getColumnIndex("PRODUCT_IMAGE_COUNT")),
                            new JSONObject(cursor.getString(cursor.getColumnIndex("PRODUCT_IMAGE_PATH"))),
                            cursor.getInt(cursor.getColumnIndex("PRODUCT_PRE_IMAGE_COUNT")),
                            cursor.getString(cursor.getColumnIndex("ADD_STATUS")),
                            cursor.getString(cursor.getColumnIndex("SYNC_STATUS")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_CREATE_DATE")),
                            previewPath,
                            cursor.getString(cursor.getColumnIndex("PRODUCT_ORG_PRICE")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_SPL_PRICE")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_DETAILS")),
                            cursor.getString(cursor.getColumnIndex("SERVER_PRODUCT_ID")),
                            cursor.getString(cursor.getColumnIndex("SERVER_PRODUCT_PREVIEW_IMAGE")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT__EDIT_MASK_URL")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT__EDIT_COVER_URL")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT__EDIT_MODEL_NAME")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT__OVERLAY_IMAGE_URL")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT__EDIT_HAS_OVERLAY")).equals("1")?true:false,
                            cursor.getString(cursor.getColumnIndex("PRODUCT_DISCOUNT_PRICE")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_SHIPPING_PRICE")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_COD_CHARGES")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_PREPAID_OFF_PRICES")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_TOTAL_OFF_PRICES")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_GROUP_ID")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_STOCK_QTY")),
                            cursor.getString(cursor.getColumnIndex("PRODUCT_HOLD_FOR_ORDER"))
                            );
                    // Adding product to list
                    CartProductList.addItem(product);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());
        }
        CartProductList.TOTAL_CART_PRICE = String.valueOf(total);

        // closing cursor
        if (cursor != null)
            cursor.close();

        return CartProductList.ITEM_MAP.size() > 0;
    }

    /** A price column as the cart reads it, in the currency of COUNTRY_CODE ("IN" when unset). */
    private float price(Cursor cursor, String column) {
        // Any COUNTRY_CODE other than "IN" passes "D"; the preference is read on each call, so
        // each cart row reads it twice.
        return EditorConstant.getPrice(cursor.getString(cursor.getColumnIndex(column)), sharedPreferences.getString("COUNTRY_CODE", "IN").equals("IN") ? "R" : "D");
    }

    // Update server product id and sync status for an product
    public long updateProductSyncStatus(long productID, String server_product_id, String server_preview_url) {

        // Marks the row with this PRODUCT_ID as synced and stores the server id and preview URL;
        // returns the count of changed rows, 0 for an unknown id. Unlike insert, exceptions reach
        // the caller.
        ContentValues values = new ContentValues();
        values.put("SYNC_STATUS", "1");
        values.put("SERVER_PRODUCT_ID", server_product_id);
        values.put("SERVER_PRODUCT_PREVIEW_IMAGE", server_preview_url);

        String where = "PRODUCT_ID" + " = ? ";
        String whereArgs[] = {Long.toString(productID)};
        return sqLiteDatabase.update(PRODUCT_MYDATABASE_TABLE, values, where, whereArgs);
    }


    // delete local row
    public long removeProduct(String _id) {
        // Returns how many rows were deleted, 0 when no row has that id.
        String where = "PRODUCT_ID" + " =? ";
        String whereArgs[] = {_id};
        return sqLiteDatabase.delete(PRODUCT_MYDATABASE_TABLE, where, whereArgs);
    }

    public int deleteAll() {
        // A null where clause removes every row of the table.
        return sqLiteDatabase.delete(PRODUCT_MYDATABASE_TABLE, null, null);
    }




    // to open database
    public ProductDbHandler openToRead() throws android.database.SQLException {
        // Each open builds a fresh helper and replaces both fields; returning this allows chaining
        // such as new ProductDbHandler(c).openToWrite().insert(p).
        sqLiteHelper = new MasterSDKDBHelper(context, null);
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        return this;
    }

    public ProductDbHandler openToWrite() throws android.database.SQLException {
        sqLiteHelper = new MasterSDKDBHelper(context, null);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    public boolean isOpen(){
        // True only when a database was obtained and has not been closed since.
        return !((sqLiteDatabase == null) || (!sqLiteDatabase.isOpen()));
    }

    // close database
    public void close() {
        // Closing the helper closes the database it handed out; the field keeps its reference, so
        // isOpen returns false afterwards.
        if (sqLiteHelper != null) {
            sqLiteHelper.close();
        }
    }





}
