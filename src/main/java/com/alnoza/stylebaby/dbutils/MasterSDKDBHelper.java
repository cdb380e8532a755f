/*
 * Defines the local database PHONE_CASE_MAKER_V_11, currently at version 3, with a cart table and
 * a product table. It also holds the column-name constants that handler classes such as
 * LocalCartDbHandler use when querying. SQLiteOpenHelper calls onCreate when the database file
 * does not exist yet, and that runs both create scripts. It calls onUpgrade when the stored
 * version is lower than MYDATABASE_VERSION. onUpgrade adds each later product column only if
 * existsColumnInTable reports it missing, so devices on any older version end up with the same
 * columns. The constructor is package-private, so only classes in this package can open the
 * database.
 */
package com.alnoza.stylebaby.dbutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class MasterSDKDBHelper extends SQLiteOpenHelper {

	// Database table
	public static final String CART_ID = "CART_ID";
	/**
	 * Holds JSON text of the form {"productIds":[...]}, which LocalCartDbHandler reads and writes.
	 */
	public static final String ADDED_PRODUCT_IDS = "ADDED_PRODUCT_IDS";
	/**
	 * Declared as text in the create script, although LocalCartDbHandler writes it both as a
	 * string and as an int.
	 */
	public static final String CART_PRODUCT_COUNT = "CART_PRODUCT_COUNT";
	public static final String CART_UPDATED_STATUS = "CART_UPDATED_STATUS";
	public static final String CART_SYNC_STATUS = "CART_SYNC_STATUS";
	public static final String CART_CREATE_DATE="CART_CREATE_DATE";

	/**
	 * Must stay equal to the table name LocalCartDbHandler queries.
	 */
	private static final String MYDATABASE_TABLE = "LOCAL_CART_TABLE";
	//Product Table

	private static final String PRODUCT_MYDATABASE_TABLE = "PRODUCT_TABLE";
	public static final String PRODUCT_ID = "PRODUCT_ID";
	/**
	 * The value is mixed case, "PRODUCT_Name", matching the create script; SQLite treats column
	 * names case-insensitively.
	 */
	public static final String PRODUCT_NAME = "PRODUCT_Name";
	public static final String PRODUCT_TYPE = "PRODUCT_TYPE";
	public static final String PRODUCT_QTY = "PRODUCT_QTY";
	public static final String PRODUCT_IMAGE_COUNT = "PRODUCT_IMAGE_COUNT";
	public static final String PRODUCT_IMAGE_PATH= "PRODUCT_IMAGE_PATH";
	/**
	 * The constant's name differs from its value, "PRODUCT_PRE_IMAGE_COUNT", and the value is what
	 * must match the create script.
	 */
	public static final String PRODUCT_PREVIEW_IMAGE_COUNT= "PRODUCT_PRE_IMAGE_COUNT";
	public static final String PRODUCT_PREVIEW_IMAGE_PATH= "PRODUCT_PRE_IMAGE_PATH";
	public static final String ADD_STATUS = "ADD_STATUS";
	public static final String SYNC_STATUS = "SYNC_STATUS";
	public static final String PRODUCT_ORG_PRICE = "PRODUCT_ORG_PRICE";
	public static final String PRODUCT_SPL_PRICE = "PRODUCT_SPL_PRICE";
	public static final String PRODUCT_DETAILS = "PRODUCT_DETAILS";
	public static final String PRODUCT_CREATE_DATE="PRODUCT_CREATE_DATE";

	public static final String SERVER_PRODUCT_ID = "SERVER_PRODUCT_ID";
	public static final String SERVER_PRODUCT_PREVIEW_IMAGE = "SERVER_PRODUCT_PREVIEW_IMAGE";
	/**
	 * The double underscore is part of the column name and must match the script and the ALTER
	 * statements exactly.
	 */
	public static final String PRODUCT__EDIT_MASK_URL = "PRODUCT__EDIT_MASK_URL";
	public static final String PRODUCT__EDIT_COVER_URL = "PRODUCT__EDIT_COVER_URL";
	public static final String PRODUCT__EDIT_MODEL_NAME = "PRODUCT__EDIT_MODEL_NAME";
	public static final String PRODUCT__OVERLAY_IMAGE_URL = "PRODUCT__OVERLAY_IMAGE_URL";
	public static final String PRODUCT__EDIT_HAS_OVERLAY = "PRODUCT__EDIT_HAS_OVERLAY";

	public static final String PRODUCT_DISCOUNT_PRICE = "PRODUCT_DISCOUNT_PRICE";
	public static final String PRODUCT_SHIPPING_PRICE = "PRODUCT_SHIPPING_PRICE";
	public static final String PRODUCT_COD_CHARGES = "PRODUCT_COD_CHARGES";
	public static final String PRODUCT_PREPAID_OFF_PRICES = "PRODUCT_PREPAID_OFF_PRICES";
	public static final String PRODUCT_TOTAL_OFF_PRICES = "PRODUCT_TOTAL_OFF_PRICES";
	public static final String PRODUCT_GROUP_ID = "PRODUCT_GROUP_ID";
	public static final String PRODUCT_STOCK_QTY = "PRODUCT_STOCK_QTY";
	public static final String PRODUCT_HOLD_FOR_ORDER = "PRODUCT_HOLD_FOR_ORDER";
	public static final String PRODUCT__EXTRA1 = "PRODUCT__EXTRA1";
	public static final String PRODUCT__EXTRA2 = "PRODUCT__EXTRA2";
	public static final String PRODUCT__EXTRA3 = "PRODUCT__EXTRA3";
	public static final String PRODUCT__EXTRA4 = "PRODUCT__EXTRA4";

	private static File dir = new File(Environment.getExternalStorageDirectory() + "");

	/**
	 * The name of the database file that SQLiteOpenHelper opens inside the app's database
	 * directory.
	 */
	private static final String MYDATABASE_NAME = "PHONE_CASE_MAKER_V_11";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on devices whose file has a lower
	 * stored version.
	 */
	private static final int MYDATABASE_VERSION = 3;

	/**
	 * AUTOINCREMENT keeps SQLite from reusing a CART_ID after rows are deleted, so MAX(CART_ID)
	 * keeps growing. CART_CREATE_DATE is the only column here that allows null.
	 */
	private static final String SCRIPT_CREATE_DATABASE = "create table "
			+ MYDATABASE_TABLE + " ("
			+ "CART_ID integer primary key autoincrement, "
			+ "ADDED_PRODUCT_IDS text not null, "
			+ "CART_PRODUCT_COUNT text not null, "
				+ "CART_UPDATED_STATUS text not null, "
			+ "CART_SYNC_STATUS text not null, "
			+ "CART_CREATE_DATE text "
			+ ");";


	/**
	 * Fresh installs get every column that onUpgrade would add, so onCreate alone yields the full
	 * layout. Several later columns default to the text '0'.
	 */
	private static final String SCRIPT_CREATE_PRODUCT_DATABASE = "create table "
			+ PRODUCT_MYDATABASE_TABLE + " ("
			+ "PRODUCT_ID integer primary key autoincrement, "
			+ "PRODUCT_Name text not null, "
			+ "PRODUCT_TYPE text not null, "
			+ "PRODUCT_QTY text not null, "
			+ "PRODUCT_IMAGE_COUNT integer not null, "
			+ "PRODUCT_IMAGE_PATH text not null, "
			+ "PRODUCT_PRE_IMAGE_COUNT integer not null, "
			+ "PRODUCT_PRE_IMAGE_PATH text not null, "
					+ "ADD_STATUS text not null, "
			+ "SYNC_STATUS text not null, "
			+ "PRODUCT_CREATE_DATE text "
			+ ", PRODUCT_ORG_PRICE text "
			+ ", PRODUCT_SPL_PRICE text "
			+ ", PRODUCT_DETAILS text "
			+ ", SERVER_PRODUCT_ID text "
			+ ", SERVER_PRODUCT_PREVIEW_IMAGE text "
			+ ", PRODUCT__EDIT_MASK_URL text "
			+ ", PRODUCT__EDIT_COVER_URL text "
			+ ", PRODUCT__EDIT_MODEL_NAME text "
			+ ", PRODUCT__OVERLAY_IMAGE_URL text "
			+ ", PRODUCT__EDIT_HAS_OVERLAY text "
			+ ", PRODUCT_DISCOUNT_PRICE text DEFAULT '0'"
			+ ", PRODUCT_SHIPPING_PRICE text DEFAULT '0'"
			+ ", PRODUCT_COD_CHARGES text DEFAULT '0'"
			+ ", PRODUCT_PREPAID_OFF_PRICES text DEFAULT '0'"
			+ ", PRODUCT_TOTAL_OFF_PRICES text DEFAULT '0'"
			+ ", PRODUCT_GROUP_ID text DEFAULT '0'"
			+ ", PRODUCT_STOCK_QTY text DEFAULT '0'"
			+ ", PRODUCT_HOLD_FOR_ORDER text DEFAULT '0'"
			+ ", PRODUCT__EXTRA1 text DEFAULT '0'"
			+ ", PRODUCT__EXTRA2 text DEFAULT '0'"
			+ ", PRODUCT__EXTRA3 text DEFAULT '0'"
			+ ", PRODUCT__EXTRA4 text DEFAULT '0'"
			+ " );";




	/**
	 * Constructor
	 *
	 * @param context
	 * @param cursorfactory
	 */
	MasterSDKDBHelper(Context context, SQLiteDatabase.CursorFactory cursorfactory) {
		// SQLiteOpenHelper does not open the file here; it opens it on the first
		// getReadableDatabase or getWritableDatabase call.
		super(context, MYDATABASE_NAME, cursorfactory, MYDATABASE_VERSION);
	}

	/**
	 * Runs only for a newly created database, and SQLiteOpenHelper runs it inside a transaction,
	 * so a failure leaves neither table created.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqlitedatabase) {
	    // creating required tables
		sqlitedatabase.execSQL(SCRIPT_CREATE_DATABASE);


	    sqlitedatabase.execSQL(SCRIPT_CREATE_PRODUCT_DATABASE);

	}
	@Override
	public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
		// Guards against running the additions for a same or lower version.
		if (newVersion <= oldVersion)
			return;

		//直接判断老版本中是否存在 如果不存在就添加
		if(!existsColumnInTable(sqlitedatabase, PRODUCT_MYDATABASE_TABLE, PRODUCT__OVERLAY_IMAGE_URL)){
			// The overlay URL column added here defaults to an empty string, while the create
			// script gives it no default.
			sqlitedatabase.execSQL(" ALTER TABLE  " + PRODUCT_MYDATABASE_TABLE + "  ADD COLUMN " +
					" " + PRODUCT__OVERLAY_IMAGE_URL+" text DEFAULT ''; " );
		}
		if(!existsColumnInTable(sqlitedatabase, PRODUCT_MYDATABASE_TABLE, PRODUCT__EDIT_HAS_OVERLAY)){
			// The has-overlay flag is stored as text and defaults to 'false' when added by
			// upgrade.
			sqlitedatabase.execSQL(" ALTER TABLE  " + PRODUCT_MYDATABASE_TABLE + "  ADD COLUMN " +
					" " + PRODUCT__EDIT_HAS_OVERLAY+" text DEFAULT 'false'; " );
		}
		if(!existsColumnInTable(sqlitedatabase, PRODUCT_MYDATABASE_TABLE, PRODUCT_DISCOUNT_PRICE)){
			// The price and charge columns below are all added as text defaulting to '0', matching
			// the create script.
			sqlitedatabase.execSQL(" ALTER TABLE  " + PRODUCT_MYDATABASE_TABLE + "  ADD COLUMN " +
					" " + PRODUCT_DISCOUNT_PRICE+" text DEFAULT '0'; " );
		}
		if(!existsColumnInTable(sqlitedatabase, PRODUCT_MYDATABASE_TABLE, PRODUCT_SHIPPING_PRICE)){
			sqlitedatabase.execSQL(" ALTER TABLE  " + PRODUCT_MYDATABASE_TABLE + "  ADD COLUMN " +
					" " + PRODUCT_SHIPPING_PRICE+" text DEFAULT '0'; " );
		}
		if(!existsColumnInTable(sqlitedatabase, PRODUCT_MYDATABASE_TABLE, PRODUCT_COD_CHARGES)){
			sqlitedatabase.execSQL(" ALTER TABLE  " + PRODUCT_MYDATABASE_TABLE + "  ADD COLUMN " +
					" " + PRODUCT_COD_CHARGES+" text DEFAULT '0'; " );
		}
		if(!existsColumnInTable(sqlitedatabase, PRODUCT_MYDATABASE_TABLE, PRODUCT_PREPAID_OFF_PRICES)){
			sqlitedatabase.execSQL(" ALTER TABLE  " + PRODUCT_MYDATABASE_TABLE + "  ADD COLUMN " +
					" " + PRODUCT_PREPAID_OFF_PRICES+" text DEFAULT '0'; " );
		}
		if(!existsColumnInTable(sqlitedatabase, PRODUCT_MYDATABASE_TABLE, PRODUCT_TOTAL_OFF_PRICES)){
			sqlitedatabase.execSQL(" ALTER TABLE  " + PRODUCT_MYDATABASE_TABLE + "  ADD COLUMN " +
					" " + PRODUCT_TOTAL_OFF_PRICES+" text DEFAULT '0'; " );
		}
		// Each addition repeats the same pattern: it checks for the column, then issues one ALTER
		// TABLE, so a rerun skips columns already present.
		if(!existsColumnInTable(sqlitedatabase, PRODUCT_MYDATABASE_TABLE, PRODUCT_GROUP_ID)){
			sqlitedatabase.execSQL(" ALTER TABLE  " + PRODUCT_MYDATABASE_TABLE + "  ADD COLUMN " +
					" " + PRODUCT_GROUP_ID+" text DEFAULT '0'; " );
		}
		if(!existsColumnInTable(sqlitedatabase, PRODUCT_MYDATABASE_TABLE, PRODUCT_STOCK_QTY)){
			sqlitedatabase.execSQL(" ALTER TABLE  " + PRODUCT_MYDATABASE_TABLE + "  ADD COLUMN " +
					" " + PRODUCT_STOCK_QTY+" text DEFAULT '0'; " );
		}
		if(!existsColumnInTable(sqlitedatabase, PRODUCT_MYDATABASE_TABLE, PRODUCT_HOLD_FOR_ORDER)){
			sqlitedatabase.execSQL(" ALTER TABLE  " + PRODUCT_MYDATABASE_TABLE + "  ADD COLUMN " +
					" " + PRODUCT_HOLD_FOR_ORDER+" text DEFAULT '0'; " );
		}
		// The four extra columns follow the same pattern with the default '0'.
		if(!existsColumnInTable(sqlitedatabase, PRODUCT_MYDATABASE_TABLE, PRODUCT__EXTRA1)){
			sqlitedatabase.execSQL(" ALTER TABLE  " + PRODUCT_MYDATABASE_TABLE + "  ADD COLUMN " +
					" " + PRODUCT__EXTRA1+" text DEFAULT '0'; " );
		}
		if(!existsColumnInTable(sqlitedatabase, PRODUCT_MYDATABASE_TABLE, PRODUCT__EXTRA2)){
			sqlitedatabase.execSQL(" ALTER TABLE  " + PRODUCT_MYDATABASE_TABLE + "  ADD COLUMN " +
					" " + PRODUCT__EXTRA2+" text DEFAULT '0'; " );
		}
		if(!existsColumnInTable(sqlitedatabase, PRODUCT_MYDATABASE_TABLE, PRODUCT__EXTRA3)){
			sqlitedatabase.execSQL(" ALTER TABLE  " + PRODUCT_MYDATABASE_TABLE + "  ADD COLUMN " +
					" " + PRODUCT__EXTRA3+" text DEFAULT '0'; " );
		}
		if(!existsColumnInTable(sqlitedatabase, PRODUCT_MYDATABASE_TABLE, PRODUCT__EXTRA4)){
			sqlitedatabase.execSQL(" ALTER TABLE  " + PRODUCT_MYDATABASE_TABLE + "  ADD COLUMN " +
					" " + PRODUCT__EXTRA4+" text DEFAULT '0'; " );
		}
	}



	/**
	 * Detects a column by reading the table's layout, without reading any data.
	 */
	private boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck) {
		Cursor mCursor = null;
		try {
			// Query no rows, only the column layout
			mCursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);

			// getColumnIndex() gives us the index (0 to ...) of the column - otherwise we get a -1
			return mCursor.getColumnIndex(columnToCheck) != -1? true : false;
		} catch (Exception Exp) {
			// Some error occurred? Return as no Field found
			Log.d("error", "When checking whether a column exists in the table, an error occurred: " + Exp.getMessage());
			// Any error, including a missing table, counts as "column absent", so the caller will
			// attempt the ALTER TABLE.
			return false;
		} finally {
			// Closes the cursor on every path, including after the return inside try.
			if (mCursor != null) mCursor.close();
		}
	}
}
