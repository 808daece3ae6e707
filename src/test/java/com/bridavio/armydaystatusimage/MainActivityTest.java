/*
 * Covers MainActivity end to end: two empty files in the pictures folder appear as two grid cells,
 * and tapping one starts FullActivity with that file's path. Deleting a file, then pausing and
 * resuming, shrinks the grid, and back shows the dialog with the more-apps grid without finishing
 * the activity.
 */
package com.bridavio.armydaystatusimage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void listsThePicturesOpensOneAndBackShowsTheExitDialog() throws Exception {
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        assertTrue(new File(pictures, "a.png").createNewFile() && new File(pictures, "b.png").createNewFile());
        var controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());

        // The tapped file is rebuilt from the adapter's name at position 1 rather than assumed,
        // because the test does not rely on the order in which the folder is listed.
        File tapped = new File(pictures, (String) grid.getAdapter().getItem(1));
        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(tapped.getPath(), open.getStringExtra("path"));

        assertTrue(tapped.delete());
        // Resume lists the folder again and installs a new adapter, which is why the count falls
        // from 2 to 1.
        controller.pause().resume();
        assertEquals(1, grid.getAdapter().getCount());

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.GV_moreapps));
        assertFalse(activity.isFinishing());
    }
}
