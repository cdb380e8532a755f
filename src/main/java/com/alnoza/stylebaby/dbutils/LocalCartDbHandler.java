/*
 * Stores a shopping cart in the SQLite table LOCAL_CART_TABLE. The cart's product ids are kept as
 * JSON text of the form {"productIds":[...]}, next to a product count and status columns. Callers
 * must call openToRead or openToWrite before any query, because sqLiteDatabase stays null until
 * then; close releases the helper. addToCart finds the newest cart through getCartId. It then
 * inserts through createCart when no cart exists, or merges into the stored ids and updates the
 * row. Most failures are printed and reported as -1 or null rather than thrown.
 */
package com.alnoza.stylebaby.dbutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalCartDbHandler {
    private static File dir = new File(Environment.getExternalStorageDirectory() + "");
	/**
	 * Must match the table name that MasterSDKDBHelper creates, since this class only queries and
	 * never creates the table.
	 */
	private final String MYDATABASE_TABLE = "LOCAL_CART_TABLE";

	/**
	 * Set by openToRead or openToWrite; every query method dereferences it without a null check.
	 */
	private SQLiteDatabase	sqLiteDatabase;
	private Context			context;

	/**
	 * A new helper is built on each open call; close() closes whichever helper was built last.
	 */
	private MasterSDKDBHelper cartSqLiteHelper;
	

	public LocalCartDbHandler (Context context) {
		this.context = context;
	}

	/**
	 * Inserts a new cart row.
	 */
	public long createCart(LocalCart localCart) {
		// CART_ID is not put, so the autoincrement key assigns the id, and insert returns that new
		// row id. Any exception while building values or inserting gives -1.
		try {
			System.out.println("insert");
			ContentValues values = new ContentValues();
			// The JSON object is stored as its text form; getCartProductIds parses it back with
			// new JSONObject.
			values.put(MasterSDKDBHelper.ADDED_PRODUCT_IDS, localCart
					.getAddedProductIds().toString());
			values.put(MasterSDKDBHelper.CART_PRODUCT_COUNT, String
					.valueOf(localCart.getCartProductCount()));
			values.put(MasterSDKDBHelper.CART_UPDATED_STATUS,
					localCart.getCartUpdatedStatus());
			values.put(MasterSDKDBHelper.CART_SYNC_STATUS,
					localCart.getCartSyncStatus());
			values.put(MasterSDKDBHelper.CART_CREATE_DATE,
					localCart.getCartCreateDate());
			System.out.println("insert");
			return sqLiteDatabase.insert(MYDATABASE_TABLE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Reads only the first row the unordered query returns. It gives null when the table is empty
	 * or the stored ids are not valid JSON. The cursor is closed on both paths.
	 */
	public LocalCart getCartDetails() throws SQLException {
		String query = "SELECT * FROM " + MYDATABASE_TABLE + " ";

		Cursor cursor = sqLiteDatabase.rawQuery(query, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				try {
					return new LocalCart(cursor.getInt(cursor
                        .getColumnIndex(MasterSDKDBHelper.CART_ID)), new JSONObject(cursor
					.getString(cursor
							.getColumnIndex(MasterSDKDBHelper.ADDED_PRODUCT_IDS))), cursor
							.getInt(cursor.getColumnIndex(MasterSDKDBHelper.CART_PRODUCT_COUNT)),
                        cursor.getString(cursor
                            .getColumnIndex(MasterSDKDBHelper.CART_UPDATED_STATUS)), cursor
                            .getString(cursor.getColumnIndex(MasterSDKDBHelper
                            .CART_SYNC_STATUS)), cursor.getString(cursor
			.getColumnIndex(MasterSDKDBHelper.CART_CREATE_DATE)));
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					try {
						if (!cursor.isClosed()) {
							cursor.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * @return the highest cart id, or -1 if it cannot be read
	 * @throws SQLException
	 */
	public long getCartId( ) throws SQLException {
		// An empty where clause and null arguments select every row for the aggregate below.
		String whereClause = "";
		String[] selectionArg = null;

        String strFilter = MasterSDKDBHelper.CART_ID;
		// The MAX aggregate is aliased back to CART_ID, so getColumnIndex(CART_ID) finds the
		// result column. addToCart treats any value at or below 0 as "no cart yet".
		final String[] columns = { "MAX ( " + strFilter + " ) as " + strFilter };
		String orderby = null;

		Cursor cursor = sqLiteDatabase.query(MYDATABASE_TABLE, columns, whereClause, selectionArg, null, null,
				orderby);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				try {

					return cursor.getLong(cursor.getColumnIndex(MasterSDKDBHelper.CART_ID));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (!cursor.isClosed()) {

							cursor.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
		return -1;
	}
	public long getProductCountByCartId( ) throws SQLException {
		String whereClause = "";
		String[] selectionArg = null;

        String strFilter = MasterSDKDBHelper.CART_ID;
		// In SQLite, a plain column selected beside MAX takes its value from the row holding the
		// maximum. This therefore reads the product count of the highest CART_ID.
		final String[] columns = { "MAX ( " + strFilter + " ) as " + strFilter, MasterSDKDBHelper.CART_PRODUCT_COUNT };
		String orderby = null;

		Cursor cursor = sqLiteDatabase.query(MYDATABASE_TABLE, columns, whereClause, selectionArg, null, null,
				orderby);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				try {

					// The count column is declared text, but getLong converts numeric text such as
					// "3" to 3.
					return cursor.getLong(cursor.getColumnIndex(MasterSDKDBHelper.CART_PRODUCT_COUNT));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (!cursor.isClosed()) {

							cursor.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
		return -1;
	}


	/**
	 * @param cartId cart id
	 * @return the stored product ids of the cart, or null
	 * @throws SQLException
	 */
	public JSONObject getCartProductIds(String cartId) throws SQLException {
		// The id is bound through a ? placeholder instead of being concatenated into the SQL.
		String whereClause = MasterSDKDBHelper.CART_ID + " = ? ";
		String[] selectionArg = { cartId };

        String strFilter = MasterSDKDBHelper.ADDED_PRODUCT_IDS;
		final String[] columns = {strFilter };
		String orderby = null;

		Cursor cursor = sqLiteDatabase.query(MYDATABASE_TABLE, columns, whereClause, selectionArg, null, null,
				orderby);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				try {

					// Gives null when no row has this id or when the stored text is not JSON.
					return new JSONObject(cursor.getString(cursor.getColumnIndex(MasterSDKDBHelper.ADDED_PRODUCT_IDS)));
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					try {
						if (!cursor.isClosed()) {

							cursor.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * add new and update
	 * @param existingCart
	 * @param productId
	 * @return
	 * @throws Exception
	 */
	public long addToCart (LocalCart existingCart, String productId) throws Exception {

        try {
        	JSONObject jsonAddProduct = new JSONObject();
            // Uses the newest cart's id. It is written into existingCart so the update below
            // targets that row.
            long cartRowId = getCartId();
            existingCart.setCartId(cartRowId);
            // No cart row exists, so a new cart is inserted holding just this product, and
            // createCart's row id is returned.
            if (cartRowId <=0) {
                JSONArray proJsonArray = new JSONArray();
                proJsonArray.put(productId);
                jsonAddProduct.put("productIds",proJsonArray);
                existingCart.setAddedProductIds(jsonAddProduct);
                return createCart(existingCart);
            }else {
                JSONArray proJsonArray = new JSONArray();
                JSONObject jsonObjectAddedProduct = getCartProductIds(Long.toString(existingCart.getCartId()));
                JSONArray jsonArrayProductList;
                if (jsonObjectAddedProduct !=null){
                    JSONArray listProduct = jsonObjectAddedProduct.getJSONArray("productIds");
                    // The set drops duplicates. Adding "b" to stored ["a","b"] keeps two ids and a
                    // count of 2, though the order of the rebuilt array is not kept.
                    Set<String> productIdsSet = new HashSet<String>();
                    for (int i = 0; i < listProduct.length(); i++) {
                        productIdsSet.add(listProduct.getString(i));
                    }
                    productIdsSet.add(productId);
                    jsonArrayProductList = new JSONArray(productIdsSet.toArray());
                }
                else {
                    // The row exists, but its ids are missing or unparsable, so the list restarts
                    // with only this product.
                    jsonArrayProductList = new JSONArray();
                    jsonArrayProductList.put(productId);
                }
                jsonAddProduct.put("productIds",jsonArrayProductList);
                // The count is taken from the merged list, so the count column stays in step with
                // the ids.
                int productCount = jsonArrayProductList.length();
                String[] selectedStringVal = { Long.toString(existingCart.getCartId()) };
                System.out.println("insert");
                ContentValues values = new ContentValues();
				values.put(MasterSDKDBHelper.ADDED_PRODUCT_IDS, jsonAddProduct
						.toString());
				values.put(MasterSDKDBHelper.CART_PRODUCT_COUNT, productCount);
                System.out.println("insert");
                // The cart id is returned only when a row was actually changed; otherwise
                // execution falls through to -1.
                if (sqLiteDatabase.update(MYDATABASE_TABLE,
                        values, MasterSDKDBHelper.CART_ID + " = ? ", selectedStringVal) > 0) {
                    return cartRowId;
                }
            }


		} catch (SQLException | JSONException e) {
			e.printStackTrace();
		}
	return -1;
}

	/**
	 * Rewrites the cart's ids without productid, and CART_PRODUCT_COUNT to match, and returns the
	 * number of rows updated. Returns 1 when the cart has no stored ids.
	 */
	public long removeProductbyID(String cartid, String productid) throws Exception{
		JSONObject cartproductids = getCartProductIds(cartid);
		JSONObject jsonAddProduct = new JSONObject();
		if (cartproductids != null){
			JSONArray listProduct = cartproductids.getJSONArray("productIds");
			Set<String> productIdsSet = new HashSet<String>();
			for (int i = 0; i < listProduct.length(); i++) {
				// Every copy of productid is skipped. For example, removing "a" from ["a","b","c"]
				// stores {b,c} with a count of 2.
				if (!productid.equals(listProduct.getString(i))){
					productIdsSet.add(listProduct.getString(i));
				}
			}
			jsonAddProduct.put("productIds",new JSONArray(productIdsSet.toArray()));
			String[] selectedStringVal = { cartid };
			System.out.println("insert");
			ContentValues values = new ContentValues();
			values.put(MasterSDKDBHelper.ADDED_PRODUCT_IDS, jsonAddProduct
				.toString());
			values.put(MasterSDKDBHelper.CART_PRODUCT_COUNT, productIdsSet.size());
			System.out.println("insert");
			return sqLiteDatabase.update(MYDATABASE_TABLE,
				values, MasterSDKDBHelper.CART_ID + " = ? ", selectedStringVal);
		}
		return 1;

	}
/**
 * A null where clause deletes every cart row; the number of deleted rows is returned.
 */
public int deleteAll(){
	return sqLiteDatabase.delete(MYDATABASE_TABLE, null,
			null);
}

	/**
	 * Opening may create or upgrade the schema through MasterSDKDBHelper.onCreate or onUpgrade.
	 * Returning this allows chaining, such as new LocalCartDbHandler(ctx).openToRead().
	 */
	public LocalCartDbHandler openToRead() throws SQLException {
		cartSqLiteHelper = new MasterSDKDBHelper(context, null);
		sqLiteDatabase = cartSqLiteHelper.getReadableDatabase();
		return this;
	}

	/**
	 * Same as openToRead, but the database is opened for writing, which createCart, addToCart,
	 * removeProductbyID and deleteAll need.
	 */
	public LocalCartDbHandler openToWrite() throws SQLException {
		cartSqLiteHelper = new MasterSDKDBHelper(context, null);
		sqLiteDatabase = cartSqLiteHelper.getWritableDatabase();
		return this;
	}

	/**
	 * closing The database connection.
	 */
	public void close( ) {
		// Closing the helper closes its database, but sqLiteDatabase still points to it, so call
		// an open method again before further queries.
		if (cartSqLiteHelper != null) {

            cartSqLiteHelper.close();
        }
    }

	
}
