/*
 * Lists the files in the app's external pictures folder as a grid, and a tap opens the chosen file
 * in FullActivity with its path under the "path" extra. onResume rebuilds the file array and
 * installs a new adapter each time, so files deleted while the activity was paused drop out of the
 * grid. The click listener is set once in onCreate and reads the files field by position. Back
 * shows the exit dialog instead of closing.
 */
package com.bridavio.armydaystatusimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bridavio.armydaystatusimage.Common.GridViewAdapter;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends Activity {
    private File[] files;
    private GridView gridView;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        gridView = findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
                // Position i indexes files directly, which matches the adapter because both lists
                // are built from this same array in the same order.
                startActivity(new Intent(MainActivity.this, FullActivity.class).putExtra("path", files[i].getPath()));
            }
        });
    }

    protected void onResume() {
        super.onResume();
        files = getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        ArrayList<String> images = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            images.add(Uri.fromFile(file).toString());
            names.add(file.getName());
        }
        gridView.setAdapter(new GridViewAdapter(this, images, names));
    }

    public void onBackPressed() {
        new BackActivity(this).showExitDialog();
    }
}
