/*
 * Robolectric tests that drive the app from its launcher entry. They check which activity and
 * application class the app starts with, and that the home list shows the served catalogue less
 * its first four categories. They also check that a recycled list row keeps the images of the
 * category it now shows when the previous category's images are delivered late, and that a picked
 * photo reaches the editor screen. Helpers come from AppTestSupport and BlurEditorSupport. The
 * image checks read the image loader's shared memory cache through inMemory.
 */
package com.alnoza.blured;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoza.standin.StandInServerUser;
import com.evnonex.stickerlib.model.MasterCategory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.List;

import static com.alnoza.blured.AppTestSupport.await;
import static com.alnoza.blured.AppTestSupport.fetch;
import static com.alnoza.blured.AppTestSupport.makePhoto;
import static com.alnoza.blured.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends StandInServerUser {

    @Test
    public void appStartsOnHomeScreenWithTheServedCategories() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only launcher activities of this package are asked for. The first match must be
        // MainActivity, and an empty result fails the test at get(0).
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
        assertEquals(MainActivity.class.getName(), launchers.get(0).activityInfo.name);
        assertEquals("com.alnoza.blured.watersample.CreateSDKApplication", app.getClass().getName());

        // setup() takes the activity through create, start, resume and visible, so the list exists
        // and is attached before it is looked up.
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = home.findViewById(R.id.sticker_category_list);
        // Both conditions are needed: the adapter alone is not enough, because getChildAt(0) below
        // needs a laid-out row.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getChildCount() > 0;
            }
        });

        // The catalogue is read from the same address the app uses and decoded as UTF-8, so the
        // expected count and labels come from what was served, not from fixed values.
        JSONArray served = new JSONObject(new String(fetch("http://stickers.example/stickerapi/master.json"), "UTF-8"))
                .getJSONArray("categories");
        // the sticker library never shows the catalogue's first four categories
        assertEquals(served.length() - 4, list.getAdapter().getCount());
        // With the offset of four, adapter position 0 is served index 4. For example, ten served
        // categories give six rows, and the first row shows the description of served[4].
        TextView firstRow = list.getChildAt(0).findViewById(R.id.sticker_ad_level);
        assertEquals(served.getJSONObject(4).getString("cat_Desc"), firstRow.getText().toString());
    }

    @Test
    public void aRecycledRowKeepsItsNewCategorysImagesWhenTheOldOnesArriveLate() throws Exception {
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = home.findViewById(R.id.sticker_category_list);
        // At least two rows are needed, because the test uses adapter items 0 and 1.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getChildCount() > 1;
            }
        });
        final MasterCategory first = (MasterCategory) list.getAdapter().getItem(0);
        final MasterCategory second = (MasterCategory) list.getAdapter().getItem(1);
        // Both categories' icon and banner must have been loaded into memory once before one pair
        // is evicted.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return inMemory(first.getIcon_Image()) != null && inMemory(first.getBanner_Image()) != null
                        && inMemory(second.getIcon_Image()) != null && inMemory(second.getBanner_Image()) != null;
            }
        });
        // the first category's images now come from disk, later than the second's from memory
        MemoryCacheUtils.removeFromCache(first.getIcon_Image(), ImageLoader.getInstance().getMemoryCache());
        MemoryCacheUtils.removeFromCache(first.getBanner_Image(), ImageLoader.getInstance().getMemoryCache());
        // A null convertView makes a fresh row for position 0. Its images are no longer in memory,
        // so their loads finish later.
        View row = list.getAdapter().getView(0, null, list);
        // Passing the same row back rebinds it to position 1, whose images are still in memory.
        list.getAdapter().getView(1, row, list); // recycled before the first category's images arrive
        // Once the first category's images are back in memory, its late loads have finished.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return inMemory(first.getIcon_Image()) != null && inMemory(first.getBanner_Image()) != null;
            }
        });
        // The short settle after the wait gives a late delivery to the row time to happen before
        // the checks.
        settle(200);
        // assertSame checks identity, so the row must hold the exact cached bitmap of the second
        // category, not just one with equal pixels.
        assertSame(inMemory(second.getIcon_Image()), ((BitmapDrawable) ((ImageView) row.findViewById(R.id.sticker_ad_icon)).getDrawable()).getBitmap());
        assertSame(inMemory(second.getBanner_Image()), ((BitmapDrawable) ((ImageView) row.findViewById(R.id.sticker_ad_banner)).getDrawable()).getBitmap());
    }

    /** The image loader's bitmap of the image in memory, or null. */
    private static Bitmap inMemory(String uri) {
        // The loader can cache several sizes of one URI. The first bitmap found is used.
        List<Bitmap> found = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, ImageLoader.getInstance().getMemoryCache());
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void aPickedPhotoOpensTheShapeBlurScreenWithIt() throws Exception {
        File photo = makePhoto("beach.png", 400, 600);
        // home screen -> picker -> the activity it starts, checked to be SecondActivity
        SecondActivity editor = BlurEditorSupport.openEditor(photo);
        // The editor receives the photo's absolute path in the "image" extra.
        assertEquals(photo.getAbsolutePath(), editor.getIntent().getStringExtra("image"));

        ImageView shown = editor.findViewById(R.id.imageView);
        assertNotNull(shown.getDrawable());
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertTrue(bitmap.getWidth() > 0);
        // the photo itself: red left, white middle, blue right
        assertEquals(Color.RED, bitmap.getPixel(bitmap.getWidth() / 8, bitmap.getHeight() / 8));
        assertEquals(Color.WHITE, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        assertEquals(Color.BLUE, bitmap.getPixel(bitmap.getWidth() * 7 / 8, bitmap.getHeight() / 8));
    }
}
