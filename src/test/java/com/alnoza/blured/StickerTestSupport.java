package com.alnoza.blured;

import android.app.Application;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.standin.StandInServer;
import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.model.MasterCategory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;

import static com.alnoza.blured.AppTestSupport.await;
import static com.alnoza.blured.AppTestSupport.nextStarted;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the sticker store's tests: the home screen's category rows, the picker's icons, the system's part in services and installs. */
public final class StickerTestSupport {
    private StickerTestSupport() {}

    /**
     * Opens the home screen, waits for its category list and the first-run store of the catalogue, taps
     * the row of category catId and starts the detail screen with the intent the row sent.
     */
    public static ActivityController<DetailedStickerAdsActivity> openCategory(int catId) throws Exception {
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = home.findViewById(R.id.sticker_category_list);
        final DbDataSource db = db();
        await(new Callable<Boolean>() {
            public Boolean call() {
                MasterCategory[] stored = db.getAllCategories();
                return list.getAdapter() != null && stored != null && stored.length == 8 && db.getAdsInAscendingOrder() != null;
            }
        });
        db.closeDatabase();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MasterCategory) list.getAdapter().getItem(i)).getCat_Id() == catId) {
                list.getAdapter().getView(i, null, list).performClick();
                Intent detail = nextStarted(home, DetailedStickerAdsActivity.class);
                return Robolectric.buildActivity(DetailedStickerAdsActivity.class, detail).setup();
            }
        }
        throw new AssertionError("no row for category " + catId);
    }

    /** Taps the category icon at the position in a sticker picker's view and waits for that category's stickers. */
    public static void tapIcon(View picker, int position) throws Exception {
        final GridView grid = picker.findViewById(R.id.gridView);
        final Object before = grid.getAdapter();
        ((RecyclerView) picker.findViewById(R.id.recyclerViewIcons)).getChildAt(position).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != before && grid.getChildCount() > 0;
            }
        });
    }

    /** The sticker library's DB, opened. */
    public static DbDataSource db() {
        DbDataSource db = new DbDataSource(RuntimeEnvironment.getApplication());
        db.openDatabase();
        return db;
    }

    /** Waits until the DB holds the whole served catalogue, as a first visit stores it. */
    public static void awaitStoredCatalogue(final DbDataSource db) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                MasterCategory[] stored = db.getAllCategories();
                return stored != null && stored.length == 8;
            }
        });
    }

    /** Puts a server that answers every request with the status (as one down for maintenance) in the stand-in server's place; stop it, then start the stand-in again. */
    public static HttpServer answerAll(final int status) throws IOException {
        StandInServer.stop();
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        down.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                ex.sendResponseHeaders(status, -1);
                ex.close();
            }
        });
        down.start();
        return down;
    }

    /** Runs the IntentServices the app started, as the system would (Robolectric only records them); each must be registered. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            assertNotNull("not in the manifest: " + started.getComponent(), app.getPackageManager().resolveService(started, 0));
            Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(started.getComponent().getClassName());
            Robolectric.buildIntentService(service, started).create().handleIntent().destroy();
        }
    }

    /** Installs (or removes) an app on the device and sends the system's broadcast about it. */
    public static void install(String packageName, boolean installed) {
        Application app = RuntimeEnvironment.getApplication();
        if (installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
        } else {
            shadowOf(app.getPackageManager()).removePackage(packageName);
        }
        // Robolectric registers manifest receivers without their data scheme, so the system's part is
        // played here: the receivers the manifest declares for the broadcast get it
        Intent broadcast = new Intent(installed ? Intent.ACTION_PACKAGE_ADDED : Intent.ACTION_PACKAGE_REMOVED,
                Uri.parse("package:" + packageName));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
        assertFalse("no receiver in the manifest for " + broadcast, receivers.isEmpty());
        for (ResolveInfo receiver : receivers) {
            try {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, broadcast);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
