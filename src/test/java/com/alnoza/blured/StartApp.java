package com.alnoza.blured;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.alnoza.standin.StandInServer;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.alnoza.blured.AppTestSupport.settle;

/**
 * "Start the app": starts the stand-in server, launches the manifest's LAUNCHER activity on Robolectric,
 * prints what its screen shows and writes a screenshot. Not matched by surefire's default includes;
 * run it with `mvn -q test -Dtest=StartApp` (screenshot path: -Dscreenshot=..., default screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        String launcher = found.get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher);

        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls).setup()) {
            Activity activity = c.get();
            // let the app's network calls answer (the stand-in server runs in this JVM)
            settle(3000);
            Bitmap shot = Screens.capture(activity);
            File out = new File(System.getProperty("screenshot", "screen.png")).getAbsoluteFile();
            Screens.writePng(shot, out);
            System.out.println("== launcher: " + launcher + " (application " + activity.getApplication().getClass().getName() + ")");
            System.out.print(Screens.dump(activity));
            System.out.println("== screenshot: " + out + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
        }
    }
}
