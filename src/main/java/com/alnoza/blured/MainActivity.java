/*
 * Opens the storage permission dialog if needed, then the image chooser, and passes the chosen
 * file's path to SecondActivity as the "image" extra. In parallel it asks the sticker API for the
 * master catalogue and fills the category list from it, or from the local sticker database when
 * the request fails or returns no body. The database is opened in onCreate before the request is
 * queued, so both callback paths can read it, and it is closed in onDestroy. A picked image makes
 * three hops: the chooser result in onActivityResult, the manager's submit, then onImageChosen.
 */
package com.alnoza.blured;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.evnonex.stickerlib.api.ApiClient;
import com.evnonex.stickerlib.api.ApiInterface;
import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.model.MasterCategory;
import com.evnonex.stickerlib.model.MasterJson;
import com.evnonex.stickerlib.syncdb.StoreIconBannerService;
import com.evnonex.stickerlib.syncdb.StoreMasterJSONAsynTask;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen: a photo picked from the gallery opens the shape-blur editor (SecondActivity), and the
 * sticker categories of the sticker store open their detail screen (StickerAdsListviewAdapter).
 */
public class MainActivity extends AppCompatActivity implements ImageChooserListener {
    /**
     * Only the first entry (write) is checked before picking, but both are requested together.
     */
    private static final String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code that onRequestPermissionsResult matches to resume the pick.
     */
    private static final int PERMISSIONS_EXTERNAL_STORAGE = 100;
    /**
     * Created on each pick; onActivityResult hands a result over only while this is set.
     */
    private ImageChooserManager imageChooserManager;
    private ListView categoryListView;
    private DbDataSource dataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        categoryListView = findViewById(R.id.sticker_category_list);
        findViewById(R.id.pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the grant the pick waits for onRequestPermissionsResult, which calls
                // chooseImage once the user allows it.
                if (ActivityCompat.checkSelfPermission(MainActivity.this, PERMISSIONS_STORAGE[0]) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS_STORAGE, PERMISSIONS_EXTERNAL_STORAGE);
                } else {
                    chooseImage();
                }
            }
        });
        dataSource = new DbDataSource(this);
        dataSource.openDatabase();
        // The response arrives later on callBackMaster, which fills the list either from the
        // network or from the database opened just above.
        ApiClient.getClient().create(ApiInterface.class).getMasterJson().enqueue(callBackMaster);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataSource.closeDatabase();
    }

    private void chooseImage() {
        // 291 is the request code that onActivityResult checks before passing the result back to
        // this manager.
        imageChooserManager = new ImageChooserManager(this, 291, false);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.choose();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A refusal, or an empty result from a cancelled dialog, does nothing; the user has to tap
        // again.
        if (requestCode == PERMISSIONS_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            chooseImage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks, and results that arrive while no manager has been
        // created are ignored.
        if (requestCode == 291 && resultCode == RESULT_OK && imageChooserManager != null) {
            imageChooserManager.submit(requestCode, data);
        }
    }

    @Override
    public void onImageChosen(final ChosenImage chosenImage) {
        // Posting to the UI thread lets the chooser call back from any thread and still start the
        // activity safely.
        runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(MainActivity.this, SecondActivity.class);
                intent.putExtra("image", chosenImage.getFilePathOriginal());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onError(final String reason) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(MainActivity.this, reason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Lists the categories as the sticker library does: the first four are not shown. */
    private void showCategories(MasterCategory[] categories) {
        // Four or fewer categories leave nothing to show, so the toast appears and the adapter is
        // left as it was. For example, 10 categories give an array of 6, copied from indices 4 to
        // 9.
        if (categories == null || categories.length <= 4) {
            Toast.makeText(this, "No internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        MasterCategory[] shown = new MasterCategory[categories.length - 4];
        System.arraycopy(categories, 4, shown, 0, shown.length);
        categoryListView.setAdapter(new StickerAdsListviewAdapter(shown, this, getResources().getDisplayMetrics().widthPixels));
    }

    private Callback<MasterJson> callBackMaster = new Callback<MasterJson>() {
        @Override
        public void onResponse(Call<MasterJson> call, Response<MasterJson> response) {
            MasterJson masterJson = response.body();
            // A missing body is treated like a network failure, so the list falls back to the
            // stored categories.
            if (masterJson == null) {
                onFailure(call, new IllegalStateException("empty response"));
                return;
            }
            showCategories(masterJson.getCategories());
            // first run: the sticker library's DB gets the catalogue, as MainStickerFragment stores it
            if (dataSource.getVersionNameFromInfo() == null) {
                new StoreMasterJSONAsynTask(MainActivity.this).execute(masterJson);
                Intent downLoadService = new Intent(MainActivity.this, StoreIconBannerService.class);
                downLoadService.putExtra("listCategory", masterJson);
                startService(downLoadService);
            }
        }

        @Override
        public void onFailure(Call<MasterJson> call, Throwable t) {
            // If the database is also empty or holds four or fewer categories, showCategories
            // shows the no-connection toast.
            showCategories(dataSource.getAllCategories());
        }
    };
}
