/*
 * Starts the app the way a launcher tap would, under Robolectric with native graphics and the stub
 * server running, and saves a PNG of the screen it ends on. It resolves the launcher activity from
 * the manifest and follows at most one activity that this one starts. It then lets background work
 * run for two seconds, lays the window out at 720x1280, draws it into a bitmap and writes that
 * bitmap to the start.png path or target/start-screen.png.
 */
package com.garnovia.lawchat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (`mvn test -Dtest=StartApp`; left out of the plain test run): starts
 * the stub server, the manifest's launcher activity and the screen it opens, and leaves a PNG of
 * that screen in target/start-screen.png (or where -Dstart.png says).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The rule starts the stub server before the launch, so the app's server URL already points at
     * it.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity shown = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // If the launcher activity started another one during setup, that screen is shown and
        // captured instead; only this single hop is followed.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            shown = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // Two seconds of real time with the main looper running, so server calls and the work they
        // post land before the screen is drawn.
        Wait.forMs(2000);
        View root = shown.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at the bitmap's exact size, so the whole
        // view tree fits in the drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start-screen.png"));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("started " + shown.getClass().getName() + "; screen: " + png.getAbsolutePath());
    }
}
