/*
 * Shows one image file, whose path arrives in the "path" intent extra, and offers delete and share
 * actions plus a banner ad. onCreate records the path, loads the file into the image view and
 * requests the banner. onDelete and onShare are click handlers that act on that same imagePath.
 * Deleting asks for confirmation in a custom dialog and tells the media scanner to rescan the
 * path. Sharing first scans the file so the send intent can carry a media URI.
 */
package com.bridavio.armydaystatusimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import java.io.File;

public class FullActivity extends Activity {
    public static final String TAG = "FullActivity";
    /**
     * Static, so it holds the path from the most recently created instance and outlives it.
     */
    public static String selectedPath;
    AdView adView;
    Context context;
    String imagePath;
    private ImageView imageView;

    public boolean isOnline() {
        ConnectivityManager connectivitymanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
        return networkinfo != null && networkinfo.isConnectedOrConnecting();
    }

    protected void onCreate(Bundle bundle) {

        // Everything runs inside one try: a missing extra makes new File(null) throw, which skips
        // the image and ad setup but leaves the activity open.
        try {
            super.onCreate(bundle);
            setContentView(R.layout.activity_full);
            context  =  this;
            imageView = findViewById(R.id.gif1);

            selectedPath = getIntent().getStringExtra("path");
            imagePath = getIntent().getStringExtra("path");

            File file = new File(imagePath);
            // skipMemoryCache makes Picasso decode the file again instead of reusing a cached
            // bitmap for this path.
            Picasso.with(context).load(file).skipMemoryCache().into(imageView);

            MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.appId));
            adView = (AdView) findViewById(R.id.banner_adView);

            // The banner is made visible and loaded only when a network is active; offline it
            // keeps the layout's visibility.
            if (isOnline()) {

                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes deletes the file and, only on success, asks the gallery to rescan the path. Yes and No
     * both close the activity, while Cancel just closes the dialog.
     */
    public void onDelete(View view) {
        Dialog localDialog = new Dialog(this);
        localDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// transparent background
        localDialog.setContentView(R.layout.custom_dialog1);
        Button btnyes = (Button) localDialog.findViewById(R.id.btyes);
        Button btnno = (Button) localDialog.findViewById(R.id.btno);
        Button btnCancel = (Button) localDialog.findViewById(R.id.btcancel);
        TextView txtmsg = localDialog.findViewById(R.id.txtmsg);

        txtmsg.setText("Would you like to delete this image?");
        btnyes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                localDialog.dismiss();
                File fdelete = new File(imagePath);
                if (fdelete.delete()) {
                    RefreshGallery(imagePath);
                }
                finish();
            }
        });
        btnno.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                localDialog.dismiss();
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                localDialog.dismiss();
            }
        });
        // Layout and gravity are set before show, so the dialog wraps its content and sits
        // centred.
        Window window = localDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        localDialog.show();
    }

    /**
     * Both branches broadcast the file URI: from KitKat on as a single-file scan request, and
     * before it as a media-mounted broadcast.
     */
    public void RefreshGallery(String stringPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(stringPath);
            Uri uri = Uri.fromFile(f);
            scanFileIntent.setData(uri);
            this.sendBroadcast(scanFileIntent);
        } else {
            File f = new File(stringPath);
            Uri uri = Uri.fromFile(f);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
        }
    }



    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return super.onKeyDown(i, keyEvent);
    }

    public void onShare(View view) {
        // The send intent is built in the scan callback so it can attach the URI the scanner
        // reports for the file rather than a raw path.
        MediaScannerConnection.scanFile(this, new String[]{this.imagePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String scannedPath, Uri scannedUri) {
                Intent localIntent = new Intent(Intent.ACTION_SEND);
                // The type is fixed to GIF whatever the file holds.
                localIntent.setType("image/gif");
                localIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) +

                        " Created By : Demo Apps"
                        + "http://play.google.com/store/apps/details?id=" + getPackageName());
                localIntent.putExtra(Intent.EXTRA_STREAM, scannedUri);
                FullActivity.this.startActivity(Intent.createChooser(localIntent, "Share Video"));
            }
        });
    }


    public void onBackPressed() {
        super.onBackPressed();

    }
}
