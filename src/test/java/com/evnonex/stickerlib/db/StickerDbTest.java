/*
 * Exercises DbDataSource and MyDbHelper directly: writing the info row into an empty table,
 * unlocking a category, and an upgrade from 1 to 2 that keeps neither the version name nor the
 * unlock.
 */
package com.evnonex.stickerlib.db;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The sticker DB's own rules that no screen reaches today: the info row on an empty table, the schema upgrade. */
@RunWith(RobolectricTestRunner.class)
public class StickerDbTest {

    @Test
    public void anEmptyInfoTableTakesTheVersionAndAnUpgradeStartsAfresh() {
        Application app = RuntimeEnvironment.getApplication();
        DbDataSource db = new DbDataSource(app);
        db.openDatabase();
        // On an empty info table the update still leaves a row whose version name reads back.
        db.updateInfoTable(8, "1", "sv1_8_1");
        assertEquals("sv1_8_1", db.getVersionNameFromInfo());
        db.unLockCategory(7, "");
        assertTrue(db.isCategoryLockStatusUnlocked(7));

        MyDbHelper helper = new MyDbHelper(app);
        // Called straight on the helper's writable database while db stays open, so db's reads
        // below see the upgraded tables.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        assertNull(db.getVersionNameFromInfo());
        assertFalse(db.isCategoryLockStatusUnlocked(7));
        helper.close();
        db.closeDatabase();
    }
}
