/*
 * Draws two screenshots with native graphics. It copies one picture into the external pictures
 * folder, launches the activity that the package's launch intent names and draws its decor view,
 * then presses back and draws the latest dialog's window. Each view is laid out 480 pixels wide
 * with an unconstrained height and saved as a PNG under target.
 */
package com.bridavio.armydaystatusimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The README's start: the launcher's screen, then its exit dialog, drawn to target/screen-*.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenExample {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Files.copy(Paths.get("stubs/icons/frames.png"), context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toPath().resolve("saved.png"));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class is taken from the launcher entry, so the screenshot always shows
        // whichever activity the app launches with.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        write(activity.getWindow().getDecorView(), "main");
        activity.onBackPressed();
        write(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "exit");
    }

    private static void write(View view, String name) throws Exception {
        // A condition that never holds makes Idle wait its full five seconds, which gives images
        // and network calls time to finish before drawing.
        Idle.until(() -> false);
        // A height spec of 0 is UNSPECIFIED with size 0, so the view takes the height its content
        // needs, which is then used for the layout and the bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        view.layout(0, 0, 480, view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(480, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
