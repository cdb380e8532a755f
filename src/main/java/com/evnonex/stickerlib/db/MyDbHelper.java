package com.evnonex.stickerlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The class which extends <code>SQLiteOpenHelper</code>
 */
class MyDbHelper extends SQLiteOpenHelper {

    //super classes variables
    private static final int DATABASE_VERSION = 1; // Db Version use for upgrade
    private static final String DATABASE_NAME = "stickerDb";// Db Name

    /**
     * The info table declares cat_type as integer while DbDataSource writes a String. Under SQLite
     * type affinity, numeric text is stored as an integer and other text stays text.
     */
    static final String TABLE_INFO = "infoSticker";//table global information
    static final String INFO_CAT_COUNT = "cat_count"; //column no of cate
    static final String INFO_TYPE = "cat_type"; //column category type
    static final String INFO_VERSION = "version"; // column version

    static final String TABLE_ADS = "ads"; // table ad details
    static final String ADS_NAME = "name";//  column ad name
    static final String ADS_DEST_URL = "dest_url";// column destination url
    static final String ADS_DESC = "desc"; // column description
    static final String ADS_PACKAGE_ID = "package_id"; // column package id
    static final String ADS_PRIORITY = "priority"; // column priority
    static final String ADS_ICON_URL = "ad_icon"; // column ad icon image url
    static final String ADS_BANNER_URL = "ad_banner"; // column ad banner url

    static final String TABLE_CATEGORY = "category";//Table category details
    static final String CATEGORY_NAME = "cat_name"; // column category name
    static final String CATEGORY_DESC = "cat_desc"; // column category desc
    /**
     * The images table uses the same column name. There is no foreign key, so the two tables are
     * linked by value only.
     */
    static final String CATEGORY_ID = "cat_id"; // column category id
    static final String CATEGORY_LOCK_TYPE = "lock_type"; //column lock type
    static final String CATEGORY_ICON_URL = "icon_url"; // column category icon
    static final String CATEGORY_BANNER_URL = "banner_url"; // column category banner url
    static final String CATEGORY_PRODUCT_ID = "product_id"; //column product id
    static final String CATEGORY_VERSION = "cat_version"; // column category version
    static final String CATEGORY_ITEM_COUNT = "item_count"; //column item count
    static final String CATEGORY_LOCK_STATUS = "lock_status"; // column lock status
    static final String CATEGORY_JSON = "json"; // column json

    static final String TABLE_IMAGES = "images"; // images table
    static final String IMAGES_CAT_ID = "cat_id"; // column category id
    static final String IMAGES_IMAGE_URL = "image_url"; // column image url
    static final String IMAGES_IMAGE_TYPE = "image_type"; //column image type
    static final String IMAGES_IMAGE_DATA = "image_data"; // column image bytes

    /**
     * This table has no key, so repeated unlocks of one category leave duplicate rows.
     */
    static final String TABLE_ADSLOCK = "addlock"; // A separate table for ad lock status
    static final String ADDLOCK_STATUS = "addlockstatus";// column status
    static final String ADDLOCK_CAT_ID = "catid";// columnn category id
    static final String ADDLOCK_PACKAGE = "addlockPackage"; // column package

// Create Table SQL statements and db helper constructors
// Db helper is used for createing, maintainence of  the sqlite

    private static final String CREATE_TABLE_INFO = "create table " + TABLE_INFO +
            "( " + INFO_CAT_COUNT + " integer," + INFO_TYPE + " integer," + INFO_VERSION + " text)";

    private static final String CREATE_TABLE_ADS = "create table " + TABLE_ADS +
            "(" + ADS_NAME + " text," + ADS_DEST_URL + " text," + ADS_DESC + " text," + ADS_PACKAGE_ID +
            " text," + ADS_PRIORITY + " integer," + ADS_ICON_URL + " text," + ADS_BANNER_URL + " text)";

    /**
     * cat_id as integer primary key aliases the rowid, so inserting an id that already exists
     * fails.
     */
    private static final String CREATE_TABLE_CATEGORY = "create table " + TABLE_CATEGORY +
            "(" + CATEGORY_NAME + " text," + CATEGORY_DESC + " text," + CATEGORY_ID + " integer primary key," + CATEGORY_LOCK_TYPE +
            " integer," + CATEGORY_ICON_URL + " text," + CATEGORY_BANNER_URL + " text," + CATEGORY_PRODUCT_ID + " text," + CATEGORY_VERSION
            + " text," + CATEGORY_ITEM_COUNT + " integer," + CATEGORY_LOCK_STATUS + " integer," + CATEGORY_JSON + " text)";

    /**
     * image_url is the key, so one image is kept per URL; type and bytes cannot be null.
     */
    private static final String CREATE_TABLE_IMAGES = "create table " + TABLE_IMAGES +
            "(" + IMAGES_CAT_ID + " integer," + IMAGES_IMAGE_URL + " text primary key," + IMAGES_IMAGE_TYPE + " integer NOT NULL," + IMAGES_IMAGE_DATA + " blob NOT NULL)";

    private static final String CREATE_TABLE_ADDLOCK = "create table " + TABLE_ADSLOCK +
            "(" + ADDLOCK_STATUS + " integer" + "," + ADDLOCK_CAT_ID + " integer" + "," + ADDLOCK_PACKAGE + " text)";


    // Databse helper
    MyDbHelper(Context context) {
        // The name fixes the on-device file. A DATABASE_VERSION above the stored one makes the
        // helper run onUpgrade on the next open.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. The tables have no foreign keys, so
        // their creation order does not matter.
        db.execSQL(CREATE_TABLE_INFO);
        db.execSQL(CREATE_TABLE_ADS);
        db.execSQL(CREATE_TABLE_CATEGORY);
        db.execSQL(CREATE_TABLE_IMAGES);
        db.execSQL(CREATE_TABLE_ADDLOCK);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops and recreates the tables instead of migrating, discarding stored info,
        // images, categories and ads.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADSLOCK);
        onCreate(db);
    }
}
