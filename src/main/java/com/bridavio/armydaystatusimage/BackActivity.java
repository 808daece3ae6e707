/*
 * Shows an exit dialog for the host activity that holds a native content ad and a grid of entries
 * fetched as JSON over the network. showExitDialog inflates the layout, resets the three parallel
 * lists and shows the dialog. It then starts the ad load and the data fetch, which both finish
 * asynchronously and write into views of that same dialog. The JSON response fills names, images
 * and path in step. The grid adapter gets names and images, and a tap opens the path at the same
 * position. Either button dismisses the dialog and finishes the activity.
 */
package com.bridavio.armydaystatusimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.bridavio.armydaystatusimage.Common.GridViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity
{
    public static final String DATA_URL = "http://apps.example/status/mainpage.php?is_active=1";

   public static final String TAG_IMAGE_URL = "image";
    public static final String TAG_NAME = "name";
    /**
     * Kept in a field so the ad callback can find its placeholder in the current dialog; each
     * showExitDialog call replaces it.
     */
    Dialog dialog;
    public Activity activity;

    /**
     * Key of the boolean flag stored in the private preferences file named after the package.
     */
    private static final String INSTALL_PREF = "install_pref";
    private GridView ads_gridview;
    /**
     * Parallel lists: index i in each describes the same JSON entry, so they are only appended
     * together.
     */
    private ArrayList<String> images;
    private ArrayList<String> names;
    private ArrayList<String> path;
    RelativeLayout layout_adstext;

    public BackActivity(Activity activity) {
        this.activity = activity;
    }

    public void showExitDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_onbackdialog, null);
        Button homeButton = (Button) view.findViewById(R.id.homebutton);
        Button exitButton = (Button) view.findViewById(R.id.exitbutton);
        layout_adstext = (RelativeLayout) view.findViewById(R.id.layout_adstext);
        ads_gridview = (GridView) view.findViewById(R.id.GV_moreapps);
        ads_gridview.setVisibility(View.VISIBLE);
        // Fresh lists on each call, so entries from an earlier dialog are not shown again; they
        // must exist before loadContent, whose response appends to them.
        images = new ArrayList();
        names = new ArrayList();
        path = new ArrayList();
        dialog.setContentView(view);
        // With both flags off, back presses and outside taps do nothing; only the two buttons
        // close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Called after setContentView, so the ad callback's dialog.findViewById can locate the
        // placeholder frame.
        refreshAd();
        // Copies the shown window's attributes and changes only the size: full width, with height
        // following the content.
        WindowManager.LayoutParams layoutparams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        assert window != null;
        layoutparams.copyFrom(window.getAttributes());
        layoutparams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutparams);
        loadContent();
        homeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view1) {
                dialog.dismiss();
                activity.finish();
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view1) {
                dialog.dismiss();
                activity.finish();
            }
        });
    }

    private void loadContent() {
        checkAndMarkInstalled();
        getData();
    }

    // Returns whether the install flag was already set; sets it on the first call.
    private boolean checkAndMarkInstalled() {
        SharedPreferences  sp =  activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean wasInstalled = sp.getBoolean(INSTALL_PREF, false);

        if (!wasInstalled) {
            sp.edit().putBoolean(INSTALL_PREF, true).apply();
        }
        return wasInstalled;
    }

    /**
     * Returns false both when there is no active network (getActiveNetworkInfo gives null) and
     * when it is neither connected nor connecting.
     */
    public boolean isOnline() {
        ConnectivityManager connectivitymanager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
        return networkinfo != null && networkinfo.isConnectedOrConnecting();
    }

    /**
     * Fetches the JSON once per call with a fresh Volley queue; when offline it only shows a toast
     * and the grid stays empty.
     */
    private void getData() {
        if (isOnline()) {
            RequestQueue requestqueue = Volley.newRequestQueue(activity.getApplicationContext());
            JsonObjectRequest jsonobjectrequest = new JsonObjectRequest(Request.Method.GET, DATA_URL, null, new Response.Listener<JSONObject>() {

                public void onResponse(JSONObject jsonobject) {
                    // The queue serves a single request, so it is stopped on both the success path
                    // and the error path.
                    requestqueue.stop();
                    if (jsonobject != null) {
                        showGrid(jsonobject);
                    } else {
                        Toast.makeText(activity, "No response", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {

                public void onErrorResponse(VolleyError volleyerror) {
                    requestqueue.stop();
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            });
            requestqueue.add(jsonobjectrequest);
        } else {
            Toast.makeText(activity, "No network", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Logs the whole response at error level, then reads the array under a fixed key; each element
     * needs name, image and path strings.
     */
    private void showGrid(JSONObject jsonobject) {
        Log.e("Response", ">" + jsonobject);
        try {
            JSONArray jsonarray = jsonobject.getJSONArray("bridavio");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject app = jsonarray.getJSONObject(i);
                names.add(app.getString(TAG_NAME));
                images.add(app.getString(TAG_IMAGE_URL));
                path.add(app.getString("path"));
                }
            } catch (JSONException jsonexception) {
            // If a key is missing, the entries already appended are kept and the grid below is
            // still built from them.
            jsonexception.printStackTrace();
        }

        ads_gridview.setAdapter(new GridViewAdapter(activity, images,names));
        ads_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Position i indexes path, matching the order in which names and images were handed to
            // the adapter; the path string is opened with ACTION_VIEW.
            public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(path.get(i)));
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Requests one native content ad with default video options. On load, a fresh ad view is
     * inflated, filled and swapped into the dialog's placeholder frame. Load failures are only
     * passed on to the base listener.
     */
    private void refreshAd() {
        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getString(R.string.admob_native));

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

            public void onContentAdLoaded(NativeContentAd nativecontentad) {
                FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.fl_adplaceholder);

                NativeContentAdView nativecontentadview = (NativeContentAdView) activity.getLayoutInflater().inflate(R.layout.ad_content, null);

                populateContentAdView(nativecontentad, nativecontentadview);

                // Clearing first keeps a single ad view in the frame.
                frameLayout.removeAllViews();

                frameLayout.addView(nativecontentadview);
            }
        });
        VideoOptions videooptions = new VideoOptions.Builder().build();

        NativeAdOptions nativeadoptions = new NativeAdOptions.Builder().setVideoOptions(videooptions).build();

        builder.withNativeAdOptions(nativeadoptions);
        builder.withAdListener(new AdListener() {
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view with the ad view before filling it, and calls setNativeAd last so
     * the ad is bound to views that already hold its content.
     */
    public void populateContentAdView(NativeContentAd nativecontentad, NativeContentAdView nativecontentadview) {
        nativecontentadview.setHeadlineView(nativecontentadview.findViewById(R.id.contentad_headline));
        nativecontentadview.setImageView(nativecontentadview.findViewById(R.id.contentad_image));
        nativecontentadview.setBodyView(nativecontentadview.findViewById(R.id.contentad_body));
        nativecontentadview.setCallToActionView(nativecontentadview.findViewById(R.id.contentad_call_to_action));
        nativecontentadview.setLogoView(nativecontentadview.findViewById(R.id.contentad_logo));
        nativecontentadview.setAdvertiserView(nativecontentadview.findViewById(R.id.contentad_advertiser));

        ((TextView) nativecontentadview.getHeadlineView()).setText(nativecontentad.getHeadline());
        ((TextView) nativecontentadview.getBodyView()).setText(nativecontentad.getBody());
        ((TextView) nativecontentadview.getCallToActionView()).setText(nativecontentad.getCallToAction());
        ((TextView) nativecontentadview.getAdvertiserView()).setText(nativecontentad.getAdvertiser());
        List<NativeAd.Image> list = nativecontentad.getImages();
        // Only the first image is shown; with no images the image view keeps whatever the layout
        // gave it.
        if (list.size() > 0) {
            ((ImageView) nativecontentadview.getImageView()).setImageDrawable(list.get(0).getDrawable());
        }
        NativeAd.Image image = nativecontentad.getLogo();
        // INVISIBLE rather than GONE keeps the logo's space in the layout when the ad has no logo.
        if (image == null) {
           nativecontentadview.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) nativecontentadview.getLogoView()).setImageDrawable(image.getDrawable());
            nativecontentadview.getLogoView().setVisibility(View.VISIBLE);
        }
        nativecontentadview.setNativeAd(nativecontentad);
    }
}
