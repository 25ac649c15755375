/*
 * Drives the app's launch end to end: the stub server starts first so the app talks to it, the
 * splash screen is built, and the intent it fires is used to build Home. Once Home's loading view
 * is gone and its tabs are laid out, the whole window is drawn into a bitmap and written as a PNG.
 */
package cz.dranetro.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cz.dranetro.app.activities.HomeActivity_;
import cz.dranetro.app.activities.SplashActivity_;

/**
 * The README's start: starts the stub server, opens the launcher (SplashActivity_, application
 * MiApp_ from the manifest), follows it to Home, and saves what Home shows as
 * build/app/target/start.png. Not part of the test run; run it with -Dtest=StartExample.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        TestStub.start();
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        // Home is built from the very intent the splash screen started, so it receives whatever
        // extras the splash passed on.
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class, TestStub.awaitStarted(splash)).setup().get();
        View homeTabs = home.getWindow().getDecorView().findViewById(R.id.homeTabs);
        TestStub.await(() -> home.getWindow().getDecorView().findViewById(R.id.loadingView).getVisibility() == View.GONE);
        TestStub.await(() -> homeTabs.getWidth() > 0);

        View decor = home.getWindow().getDecorView();
        // With the 360x640 dp xhdpi qualifiers (density 2) the decor is about 720 px wide; the
        // bitmap takes the decor's laid-out size, which is why the tabs must have a nonzero width
        // first.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("build/app/target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home saved as " + png.getAbsolutePath());
    }
}
