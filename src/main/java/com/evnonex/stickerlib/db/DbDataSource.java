/*
 * Stores and reads the sticker library's data in a local SQLite database built by MyDbHelper: a
 * single info row with category count, type and version, a replaceable list of ads, categories
 * keyed by id, image blobs keyed by URL, and a lock table whose rows mark unlocked categories.
 * Callers create an instance, call openDatabase, then use the insert, query and delete methods on
 * the shared sqlite handle. Until openDatabase succeeds that handle is null and each method skips
 * the database, returning null, 0, false or 11, except checkImagesTable, which opens it itself.
 * The icon adapter keeps one instance and looks up icon bytes by URL.
 */
package com.evnonex.stickerlib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evnonex.stickerlib.model.Ads_Model;
import com.evnonex.stickerlib.model.ImageModel;
import com.evnonex.stickerlib.model.MasterCategory;
import com.evnonex.stickerlib.model.StickerItem;

import java.util.ArrayList;

/**
 * The class handles all the data transaction with the db
 * <p>
 * CREATE - insert data into db tables
 * <p/>
 * READ - get data from db tables
 * <p/>
 * DELETE - delete data into db tables
 * <p/>
 * UPDATE - update data into db tables
 * </p>
 */
public class DbDataSource {

    // Column names for Images Table
    private String[] IMAGES_TABLE_COLUMNS = {MyDbHelper.IMAGES_CAT_ID, MyDbHelper.IMAGES_IMAGE_URL, MyDbHelper.IMAGES_IMAGE_TYPE, MyDbHelper.IMAGES_IMAGE_DATA};

    // Db Helper instance
    private MyDbHelper dbHelper;

    // Sqlite database instance
    private SQLiteDatabase sqlite;

    /**
     * Only builds the helper; no database is opened until openDatabase or checkImagesTable runs.
     */
    public DbDataSource(Context context) {
        dbHelper = new MyDbHelper(context);
    }

    /**
     * open database
     */
    public void openDatabase() throws SQLException {
        // Must run before the other methods; getWritableDatabase creates the tables through
        // MyDbHelper.onCreate on first use and can throw if the database cannot be opened.
        sqlite = dbHelper.getWritableDatabase();
    }

    /**
     * close database
     */
    public void closeDatabase() {
        dbHelper.close();
    }

    /**
     * Ad Details insert methods
     */
    public void insertIntoAdsTable(Ads_Model ads) {
        // Without an open database the ad is dropped with no error.
        if (sqlite != null) {
            ContentValues values = new ContentValues();
            values.put(MyDbHelper.ADS_NAME, ads.getName());
            values.put(MyDbHelper.ADS_DESC, ads.getDescription());
            values.put(MyDbHelper.ADS_DEST_URL, ads.getDestination_url());
            values.put(MyDbHelper.ADS_PACKAGE_ID, ads.getPackage_id());
            values.put(MyDbHelper.ADS_PRIORITY, ads.getPriority());
            values.put(MyDbHelper.ADS_ICON_URL, ads.getIcon_url());
            values.put(MyDbHelper.ADS_BANNER_URL, ads.getBanner_url());
            long insertStatus = sqlite.insert(MyDbHelper.TABLE_ADS, null, values);
            Log.i("", "");
        }
    }


    /**
     * get list of ads return an ArrayList
     */
    public ArrayList<Ads_Model> getAdsInAscendingOrder() {
        if (sqlite != null) {
            // Ordering by priority with no direction sorts ascending, so priority 1 comes before
            // 5.
            Cursor cursor = sqlite.query(MyDbHelper.TABLE_ADS, new String[]{MyDbHelper.ADS_NAME, MyDbHelper.ADS_DEST_URL, MyDbHelper.ADS_DESC, MyDbHelper.ADS_PACKAGE_ID, MyDbHelper.ADS_PRIORITY, MyDbHelper.ADS_ICON_URL, MyDbHelper.ADS_BANNER_URL},
                    null, null, null, null, MyDbHelper.ADS_PRIORITY);
            // An empty table closes the cursor below and yields null, not an empty list.
            if (cursor.moveToFirst()) {
                ArrayList<Ads_Model> allAds = new ArrayList<>();
                do {
                    Ads_Model model = new Ads_Model();
                    model.setName(cursor.getString(cursor.getColumnIndex(MyDbHelper.ADS_NAME)));
                    model.setDestination_url(cursor.getString(cursor.getColumnIndex(MyDbHelper.ADS_DEST_URL)));
                    model.setDescription(cursor.getString(cursor.getColumnIndex(MyDbHelper.ADS_DESC)));
                    model.setPackage_id(cursor.getString(cursor.getColumnIndex(MyDbHelper.ADS_PACKAGE_ID)));
                    model.setPriority(cursor.getInt(cursor.getColumnIndex(MyDbHelper.ADS_PRIORITY)));
                    model.setIcon_url(cursor.getString(cursor.getColumnIndex(MyDbHelper.ADS_ICON_URL)));
                    model.setBanner_url(cursor.getString(cursor.getColumnIndex(MyDbHelper.ADS_BANNER_URL)));
                    allAds.add(model);
                } while (cursor.moveToNext());
                cursor.close();
                return allAds;
            }
            cursor.close();
        }

        return null;
    }

    /**
     * update ad table
     */
    public void updateAdsTable(Ads_Model[] array) {
        // Each element goes through insertIntoAdsTable, one insert apiece; an empty array leaves
        // the table empty.
        if (sqlite != null) {
            // Existing ads are replaced, not merged.
            sqlite.delete(MyDbHelper.TABLE_ADS, null, null);
            for (Ads_Model model : array) {
                insertIntoAdsTable(model);
            }
        }
    }

    /**
     * insert  information About the  Sticker Category
     */
    public int insertIntoInfoTable(int catCount, String type, String version) {
        ContentValues values = new ContentValues();
        values.put(MyDbHelper.INFO_CAT_COUNT, catCount);
        values.put(MyDbHelper.INFO_TYPE, type);
        values.put(MyDbHelper.INFO_VERSION, version);
        // Returns the new row id cast to int, -1 when SQLite rejects the insert, and 0 without an
        // open database; rows accumulate here, unlike in updateInfoTable.
        return sqlite != null ? (int) sqlite.insert(MyDbHelper.TABLE_INFO, null, values) : 0;

    }

    /**
     * update  information About the  Sticker Category
     */
    public int updateInfoTable(int catCount, String type, String version) {
        // A rejected insert gives -1, and no open database gives 0.
        int updateCount = 0;
        if (sqlite != null) {
            // The old rows are replaced by one row; the new row id is returned.
            sqlite.delete(MyDbHelper.TABLE_INFO, null, null);

            ContentValues values = new ContentValues();
            values.put(MyDbHelper.INFO_CAT_COUNT, catCount);
            values.put(MyDbHelper.INFO_TYPE, type);
            values.put(MyDbHelper.INFO_VERSION, version);
            updateCount = (int) sqlite.insert(MyDbHelper.TABLE_INFO, null, values);
        }
        return updateCount;
    }


    /**
     * get Version number and return
     */
    public String getVersionNameFromInfo() {
        // Reads only the first row's version; with no row or no database the result is null.
        if (sqlite != null) {
            Cursor cursor = sqlite.query(MyDbHelper.TABLE_INFO, new String[]{MyDbHelper.INFO_VERSION},
                    null, null, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex(MyDbHelper.INFO_VERSION));
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * Category Details insert methods
     */
    public int insertIntoCategory(MasterCategory category) {
        // 0 means no database; since cat_id is the primary key, inserting an id that already
        // exists makes insert return -1.
        int insertId = 0;
        if (sqlite != null) {
            ContentValues values = new ContentValues();
            values.put(MyDbHelper.CATEGORY_NAME, category.getCat_Name());
            values.put(MyDbHelper.CATEGORY_DESC, category.getCat_Desc());
            values.put(MyDbHelper.CATEGORY_ID, category.getCat_Id());
            values.put(MyDbHelper.CATEGORY_LOCK_TYPE, category.getLock());
            values.put(MyDbHelper.CATEGORY_ICON_URL, category.getIcon_Image());
            values.put(MyDbHelper.CATEGORY_BANNER_URL, category.getBanner_Image());
            values.put(MyDbHelper.CATEGORY_PRODUCT_ID, category.getInapp_product_id());
            // Version and json start empty and lock status starts at 0; product id and item count
            // are written here but getAllCategories reads neither.
            values.put(MyDbHelper.CATEGORY_VERSION, "");
            values.put(MyDbHelper.CATEGORY_LOCK_STATUS, 0);
            values.put(MyDbHelper.CATEGORY_ITEM_COUNT, category.getCount());
            values.put(MyDbHelper.CATEGORY_JSON, "");
            insertId = (int) sqlite.insert(MyDbHelper.TABLE_CATEGORY, null, values);
            Log.i("", "");
        }
        return insertId;
    }

    /**
     * Get List of categories
     */
    public MasterCategory[] getAllCategories() {
        MasterCategory[] list = null;
        if (sqlite != null) {
            int count;
            int index = 0;
            Cursor cursor = null;
            try
            {
                cursor = sqlite.query(MyDbHelper.TABLE_CATEGORY, new String[]{MyDbHelper.CATEGORY_NAME, MyDbHelper.CATEGORY_DESC, MyDbHelper.CATEGORY_ID, MyDbHelper.CATEGORY_LOCK_TYPE,
                                MyDbHelper.CATEGORY_ICON_URL, MyDbHelper.CATEGORY_BANNER_URL, MyDbHelper.CATEGORY_LOCK_STATUS},
                        null, null, null, null, null);
                // count is not used after this test; an empty table, or an exception while
                // querying, leaves list null, so callers get null rather than an empty array.
                if((count = cursor.getCount()) > 0)
                {
                    list = new MasterCategory[cursor.getCount()];
                    if (cursor.moveToFirst()) {
                        do {
                            MasterCategory model = new MasterCategory();
                            model.setCat_Name(cursor.getString(cursor.getColumnIndex(MyDbHelper.CATEGORY_NAME)));
                            model.setCat_Desc(cursor.getString(cursor.getColumnIndex(MyDbHelper.CATEGORY_DESC)));
                            model.setCat_Id(cursor.getInt(cursor.getColumnIndex(MyDbHelper.CATEGORY_ID)));
                            model.setLock(cursor.getInt(cursor.getColumnIndex(MyDbHelper.CATEGORY_LOCK_TYPE)));
                            model.setIcon_Image(cursor.getString(cursor.getColumnIndex(MyDbHelper.CATEGORY_ICON_URL)));
                            model.setBanner_Image(cursor.getString(cursor.getColumnIndex(MyDbHelper.CATEGORY_BANNER_URL)));
                            model.setLock_Status(cursor.getInt(cursor.getColumnIndex(MyDbHelper.CATEGORY_LOCK_STATUS)));
                            // index runs from 0 to count - 1, matching the array sized from
                            // getCount.
                            list[index++] = model;
                        } while (cursor.moveToNext());
                    }

                }
            }
            catch (Exception e)
            {

            }
            finally
            {
                cursor.close();
            }

        }
        return list;
    }

    /**
     * Check if current category id is already inserted
     *
     * @param cate_id category id
     */
    public boolean isCategoryAvailable(int cate_id) {
        if (sqlite != null) {
            // cat_id is the primary key, so the matching count is 0 or 1.
            Cursor cursor = sqlite.query(MyDbHelper.TABLE_CATEGORY, null, MyDbHelper.CATEGORY_ID + "=?", new String[]{String.valueOf(cate_id)},
                    null, null, null);
            return cursor.getCount() > 0 ? true : false;
        }
        return false;
    }

    /**
     * Update ad_lock Table to unlock a category
     *
     * @param categoryId  category id need to unlock
     * @param packageName package name of the ad
     */
    public void unLockCategory(int categoryId, String packageName) {
        // Unlocking inserts a row with status 1 for the category and package; repeated calls add
        // more rows, all of which lockCategory removes.
        if (sqlite != null) {
            ContentValues values = new ContentValues();
            values.put(MyDbHelper.ADDLOCK_STATUS, 1);
            values.put(MyDbHelper.ADDLOCK_CAT_ID, categoryId);
            values.put(MyDbHelper.ADDLOCK_PACKAGE, packageName);
            int updateCount = (int) sqlite.insert(MyDbHelper.TABLE_ADSLOCK, null, values);
            Log.i("updated adlock", updateCount + " rows");
        }

    }

    /**
     * Update ad_lock Table to lock a category
     *
     * @param categoryId category id need to lock
     */
    public void lockCategory(int categoryId) {
        // Locking deletes every lock row of the category, so isCategoryLockStatusUnlocked then
        // finds none and returns false.
        if (sqlite != null) {
            int updateCount = sqlite.delete(MyDbHelper.TABLE_ADSLOCK, MyDbHelper.ADDLOCK_CAT_ID + " =?",
                    new String[]{String.valueOf(categoryId)});

            Log.i("updated adlock", updateCount + " rows");
        }

    }

    /**
     * get the status of the category
     *
     * @param cateId : category id
     */
    public boolean isCategoryLockStatusUnlocked(int cateId) {
        if (sqlite != null) {
            Cursor cursor = sqlite.query(MyDbHelper.TABLE_ADSLOCK, new String[]{MyDbHelper.ADDLOCK_STATUS}, MyDbHelper.ADDLOCK_CAT_ID + "=?", new String[]{String.valueOf(cateId)},
                    null, null, null);
            // Only the first matching row is read; status 1 means unlocked, while no row or no
            // database gives false.
            if (cursor.moveToFirst())
                return cursor.getInt(cursor.getColumnIndex(MyDbHelper.ADDLOCK_STATUS)) == 1;
        }
        return false;
    }

    /**
     * get category lock type pass the cat id
     * inapp type or free
     */
    public int getCategoryLockType(int catId) {

        if (sqlite != null) {
            Cursor cursor = sqlite.query(MyDbHelper.TABLE_CATEGORY, new String[]{MyDbHelper.CATEGORY_LOCK_TYPE}, MyDbHelper.CATEGORY_ID + "=?"
                    , new String[]{String.valueOf(catId)}, null, null, null);
            if (cursor.moveToFirst())
                return cursor.getInt(cursor.getColumnIndex(MyDbHelper.CATEGORY_LOCK_TYPE));
        }
        // When there is no database or no category with this id, the fixed value 11 is returned in
        // place of a stored lock type.
        return 11;
    }

    /**
     * image model
     */
    public long insertImage(ImageModel imageModel) {
        long insertStatus = 0;
        ContentValues values = new ContentValues();
        values.put(MyDbHelper.IMAGES_CAT_ID, imageModel.getCat_id());
        values.put(MyDbHelper.IMAGES_IMAGE_URL, imageModel.getUrl());
        values.put(MyDbHelper.IMAGES_IMAGE_TYPE, imageModel.getType());
        // image_url is the primary key and image_data is NOT NULL, so a repeated URL or null bytes
        // makes insert return -1; 0 means no database.
        values.put(MyDbHelper.IMAGES_IMAGE_DATA, imageModel.getImageBytes());
        if (sqlite != null) {
            insertStatus = sqlite.insert(MyDbHelper.TABLE_IMAGES, null, values);
            Log.i("image", "" + insertStatus);
        }
        return insertStatus;
    }

    /**
     * check images table
     *
     * @return true or false
     */
    public boolean checkImagesTable() {
        long count = 0;
        // With no open database this opens one and returns false without counting, so only a later
        // call reports existing rows.
        if (sqlite == null)
            sqlite = dbHelper.getWritableDatabase();
        else count = DatabaseUtils.queryNumEntries(sqlite, MyDbHelper.TABLE_IMAGES);
        return count > 0;
    }


    /**
     * get bytes by url
     *
     * @param url of the image
     */
    public byte[] getImageByUrl(String url) {
        byte[] bytes = null;
        if (sqlite != null) {

            Cursor cursor = null;
            try {
                // String.valueOf turns a null url into the text "null", so such a lookup, like any
                // unknown URL, finds no row and returns null.
                cursor = sqlite.query(MyDbHelper.TABLE_IMAGES, new String[]{MyDbHelper.IMAGES_IMAGE_DATA}, MyDbHelper.IMAGES_IMAGE_URL + "=?", new String[]{String.valueOf(url)},
                        null, null, null);
                if (cursor.moveToFirst())
                    bytes = cursor.getBlob(cursor.getColumnIndex(MyDbHelper.IMAGES_IMAGE_DATA));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return bytes;
    }

    /**
     * get Stickers based on the category id and type
     *
     * @param catId: category id
     * @param type   image type
     */
    public StickerItem[] getImagesByCatId(int catId, int type) {
        StickerItem[] list = null;
        if (sqlite != null) {
            Cursor cursor = null;
            try {
                cursor = sqlite.query(MyDbHelper.TABLE_IMAGES, IMAGES_TABLE_COLUMNS, MyDbHelper.IMAGES_CAT_ID + "=? and " + MyDbHelper.IMAGES_IMAGE_TYPE + " =?", new String[]{String.valueOf(catId), String.valueOf(type)},
                        null, null, null);
                // The array is sized from getCount only after moveToFirst succeeds, so no match
                // returns null rather than an empty array.
                if (cursor.moveToFirst()) {
                    list = new StickerItem[cursor.getCount()];
                    int index = 0;
                    do {
                        StickerItem item = new StickerItem();
                        // item_id is filled from the row's category id column, so every item of
                        // one call carries catId as its id.
                        item.setItem_id(cursor.getInt(cursor.getColumnIndex(MyDbHelper.IMAGES_CAT_ID)));
                        item.setActualitem_url(cursor.getString(cursor.getColumnIndex(MyDbHelper.IMAGES_IMAGE_URL)));
                        item.setImageBytes(cursor.getBlob(cursor.getColumnIndex(MyDbHelper.IMAGES_IMAGE_DATA)));
                        list[index++] = item;
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }


    /**
     * Delete  Tables for update
     */
    public boolean deleteImagesAndCategoryTable() {
        // Info, ads and lock rows are kept; only categories and images are cleared, and without an
        // open database nothing is deleted and false is returned.
        if (sqlite != null) {
            // Both tables are emptied, whether or not they had rows, so the caller refills them.
            sqlite.delete(MyDbHelper.TABLE_CATEGORY, null, null);
            sqlite.delete(MyDbHelper.TABLE_IMAGES, null, null);
            return true;
        }
        return false;
    }

}
