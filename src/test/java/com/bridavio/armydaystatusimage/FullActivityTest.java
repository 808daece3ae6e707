/*
 * Drives FullActivity on a real 3 by 2 PNG written to the cache folder and passed by path,
 * checking that the image and banner show, what each of the delete dialog's three answers does,
 * and the share chooser. A shadow replaces MediaScannerConnection.scanFile, so the scan callback
 * runs before scanFile returns and carries the file's own URI. This lets share build its intent at
 * once, and lets the tests read the result right after the click.
 */
package com.bridavio.armydaystatusimage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FullActivityTest.ScannedAtOnce.class)
public class FullActivityTest {
    /**
     * Set again by every start call; a test that starts several activities reuses the same file,
     * which each start writes again.
     */
    private File image;

    /** Robolectric runs no media scanner: this one reports each file scanned at once. */
    @Implements(MediaScannerConnection.class)
    public static class ScannedAtOnce {
        /**
         * Reports only the first path, and calls back before returning, with a file URI built from
         * that path.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener callback) {
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    private FullActivity start() throws Exception {
        image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "status.png");
        // A black 3 by 2 image; its width of 3 is what the image test checks after the activity
        // decodes it.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", image);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullActivity.class).putExtra("path", image.getPath());
        return Robolectric.buildActivity(FullActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheImageAndTheBanner() throws Exception {
        FullActivity activity = start();
        ImageView gif = activity.findViewById(R.id.gif1);
        // The image is loaded while the main looper runs, so the test idles until the view holds a
        // drawable.
        Idle.until(() -> gif.getDrawable() != null);
        assertEquals(3, ((BitmapDrawable) gif.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_adView).getVisibility());
    }

    /**
     * Opens the delete dialog, checks its message, presses the given answer and checks that the
     * dialog has closed, then returns the activity so the caller can check whether it is
     * finishing.
     */
    private FullActivity answerDelete(int button) throws Exception {
        FullActivity activity = start();
        activity.findViewById(R.id.btn_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Would you like to delete this image?", ((TextView) dialog.findViewById(R.id.txtmsg)).getText().toString());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        return activity;
    }

    @Test
    public void deleteYesDeletesAndRescansNoKeepsCancelStays() throws Exception {
        // Yes deletes the file, broadcasts a media scan for its URI and finishes the activity.
        FullActivity activity = answerDelete(R.id.btyes);
        assertFalse(image.exists());
        Intent scan = shadowOf(activity).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(image), scan.getData());
        assertTrue(activity.isFinishing());

        // No finishes without deleting, and cancel only closes the dialog. Each answerDelete
        // writes the file again, so each existence check refers to that run alone.
        assertTrue(answerDelete(R.id.btno).isFinishing());
        assertTrue(image.exists());

        assertFalse(answerDelete(R.id.btcancel).isFinishing());
        assertTrue(image.exists());
    }

    @Test
    public void shareStartsAChooserForTheScannedImage() throws Exception {
        FullActivity activity = start();
        activity.findViewById(R.id.btn_share).performClick();
        // The chooser carries the send intent under EXTRA_INTENT and its title under EXTRA_TITLE.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share Video", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Only the prefix and suffix are pinned, so the text between them may change; the text
        // itself is also the message shown if the assertion fails.
        assertTrue(text, text.startsWith("Army Day Status Image") && text.endsWith("details?id=com.bridavio.armydaystatusimage"));
    }
}
