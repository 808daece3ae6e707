/*
 * Tests the dialog that back opens: a more-apps grid filled from a JSON response, toasts when the
 * request fails or no network is active, buttons that finish the activity, and filling a native
 * content ad's view. A local HTTP server, set as the JVM's HTTP proxy, answers the app's request
 * and records each request URI, so the tests can check both which URL was asked for and how often.
 */
package com.bridavio.armydaystatusimage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The exit dialog as MainActivity's back shows it; the more-apps server is local, behind the proxy. */
@RunWith(RobolectricTestRunner.class)
public class BackActivityTest {
    /**
     * The JSON served for every request: two apps under the key "bridavio", each with a name, an
     * image URL and a path. The grid test expects the second path to become the data of the view
     * intent.
     */
    private static final byte[] APPS = ("{\"bridavio\":[{\"name\":\"One\",\"image\":\"http://apps.example/1.png\",\"path\":\"market://one\"},"
            + "{\"name\":\"Two\",\"image\":\"http://apps.example/2.png\",\"path\":\"market://two\"}]}").getBytes();
    /**
     * Filled on the server's thread and read on the test thread; a copy-on-write list lets both
     * use it without locking.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/status/mainpage.php", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, APPS.length);
            exchange.getResponseBody().write(APPS);
            exchange.close();
        });
        server.start();
        // With these properties the JVM's HTTP client sends plain-http requests to the local
        // server as a proxy, so the URI it records is the full URL the app requested.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        // setup drives the activity through create, start and resume, so the grid and its adapter
        // exist before any test presses back.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
    }

    /**
     * Each back builds a new BackActivity and shows its dialog, which Robolectric then reports as
     * the latest dialog.
     */
    private Dialog showExitDialog() {
        activity.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void gridListsEachServedAppOnceAndATapOpensItsPath() throws Exception {
        GridView grid = showExitDialog().findViewById(R.id.GV_moreapps);
        // Waits until the adapter is set after the response arrives; the extra sleep and idle give
        // any second load time to happen, so the check on the request list below catches a
        // duplicate request.
        Idle.until(() -> grid.getAdapter() != null);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(BackActivity.DATA_URL), requests);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://two"), view.getData());
    }

    @Test
    public void toastsWhenTheRequestFailsAndWhenOffline() throws Exception {
        // Stopping the server makes the request fail while the network still reports connected,
        // which must give the "No Internet Connection" toast.
        server.stop(0);
        showExitDialog();
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());

        // With no active network the toast is checked right after back with no idling, so it must
        // be shown during onBackPressed itself.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        showExitDialog();
        assertEquals("No network", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeAndExitCloseTheDialogAndFinish() {
        for (int button : new int[] {R.id.homebutton, R.id.exitbutton}) {
            // A new activity for each button, since a click finishes the activity it belongs to.
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Dialog dialog = showExitDialog();
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Wraps a drawable as an ad image; null stays null, so a missing logo can be modelled.
     */
    private static NativeAd.Image image(Drawable drawable) {
        return drawable == null ? null : new NativeAd.Image() {
            public Drawable getDrawable() {
                return drawable;
            }
        };
    }

    @Test
    public void populateContentAdViewFillsTheViewsAndHidesAMissingLogo() {
        Drawable picture = new ColorDrawable();
        String[] texts = {"Headline", "Body", "Install", "Advertiser"};
        int[] ids = {R.id.contentad_headline, R.id.contentad_body, R.id.contentad_call_to_action, R.id.contentad_advertiser};
        // Runs once with a logo and once without; each pass checks the four texts, the main image
        // and the logo view's visibility and drawable.
        for (Drawable logo : new Drawable[] {new ColorDrawable(), null}) {
            // Inflated with no parent, the ad view stands alone, which is enough for
            // populateContentAdView to find its child views by id.
            NativeContentAdView view = (NativeContentAdView) activity.getLayoutInflater().inflate(R.layout.ad_content, null);
            new BackActivity(activity).populateContentAdView(new NativeContentAd() {
                public CharSequence getHeadline() { return texts[0]; }
                public CharSequence getBody() { return texts[1]; }
                public CharSequence getCallToAction() { return texts[2]; }
                public CharSequence getAdvertiser() { return texts[3]; }
                public List<NativeAd.Image> getImages() { return Arrays.asList(image(picture)); }
                public NativeAd.Image getLogo() { return image(logo); }
            }, view);
            for (int i = 0; i < ids.length; i++) {
                assertEquals(texts[i], ((TextView) view.findViewById(ids[i])).getText().toString());
            }
            assertSame(picture, ((ImageView) view.findViewById(R.id.contentad_image)).getDrawable());
            ImageView logoView = view.findViewById(R.id.contentad_logo);
            // A null logo must leave the logo view invisible and with no drawable, while a present
            // one must be shown and set as its drawable.
            assertEquals(logo == null ? View.INVISIBLE : View.VISIBLE, logoView.getVisibility());
            assertSame(logo, logoView.getDrawable());
        }
    }
}
