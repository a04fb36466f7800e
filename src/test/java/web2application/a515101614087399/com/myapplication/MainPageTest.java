/*
 * Starts MainActivity against edited copies of the sample app and checks the loaded URL, visible
 * views, orientation and WebView settings. Paid apps are expected to add the token() query to the
 * first menu link, or to the base URL when there are no links. The query joins with "?", or with
 * "&" when the URL already has a query. Unpaid apps load the base URL, show the credit label and
 * ignore paid-only settings. The last test drives the chrome client's progress callback through
 * all three progress bar modes.
 */
package web2application.a515101614087399.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Process;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

public class MainPageTest extends AppTestBase {

    @Test
    public void unpaidAppLoadsBaseUrlWithCreditAndNoPaidSettings() throws Exception {
        // The settings below only take effect for paid apps, so this unpaid app should keep
        // portrait, zoom off and LOAD_CACHE_ELSE_NETWORK.
        JsonObject app = sampleApp();
        app.addProperty("app_header_enable", "no");
        settings(app).addProperty("allow_landscape", "1");
        settings(app).addProperty("disable_webview_cache", "1");
        MainActivity main = start(app);

        assertEquals("https://www.example.com/", loaded(main));
        assertEquals(View.VISIBLE, main.layout.creditLabel.getVisibility());
        // app_header_enable "no" hides both the header line and the app bar.
        assertEquals(View.GONE, main.layout.headerLine.getVisibility());
        assertEquals(View.GONE, main.layout.appBar.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        WebSettings web = main.layout.view.getSettings();
        assertFalse(web.supportZoom());
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, web.getCacheMode());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getMixedContentMode());
        assertFalse(main.layout.mSwipeRefreshLayout.isEnabled());
        assertFalse(main.findViewById(R.id.signupForm).isShown());
    }

    @Test
    public void paidAppLoadsFirstLinkWithTokenAndAppliesSettings() throws Exception {
        // Paid, with the sign-up form off, so the page content appears without the form.
        JsonObject app = paidAppWithoutSignup();
        settings(app).addProperty("allow_landscape", "1");
        settings(app).addProperty("disable_webview_cache", "1");
        MainActivity main = start(app);

        // The first link has no query, so the token query follows "?".
        assertEquals("https://www.example.com/?" + token(), loaded(main));
        assertEquals(View.GONE, main.layout.creditLabel.getVisibility());
        assertEquals(View.VISIBLE, main.layout.headerLine.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, main.getRequestedOrientation());
        WebSettings web = main.layout.view.getSettings();
        assertTrue(web.supportZoom());
        assertTrue(web.getBuiltInZoomControls());
        assertEquals(WebSettings.LOAD_NO_CACHE, web.getCacheMode());
        assertTrue(web.getSavePassword());
        assertTrue(main.layout.mSwipeRefreshLayout.isEnabled());

        // A second activity started with pushLink "x" still loads the first link. recreate must
        // then not kill the process, which ShadowProcess records.
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class).putExtra("pushLink", "x")).setup();
        assertEquals("https://www.example.com/?" + token(), loaded(other.get()));
        other.recreate();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void paidAppWithoutLinksLoadsBaseUrlWithTokenAfterItsQuery() throws Exception {
        JsonObject app = paidAppWithoutSignup();
        // The base URL already has "?lang=en", so the token joins with "&". With empty menu_links,
        // the base URL loads and the app bar hides.
        app.addProperty("base_url", "https://www.example.com/home?lang=en");
        app.add("menu_links", new JsonArray());
        settings(app).addProperty("disable_pull_to_refresh", "1");
        MainActivity main = start(app);

        assertEquals("https://www.example.com/home?lang=en&" + token(), loaded(main));
        assertEquals(View.GONE, main.layout.appBar.getVisibility());
        assertFalse(main.layout.mSwipeRefreshLayout.isEnabled());
    }

    @Test
    public void progressBarModesAndSplashHidingAtThreeQuarters() throws Exception {
        // @Before runs once per test, so resetApp is called for each mode to clear Constants
        // between starts.
        for (String mode : new String[]{"0", "1", "2"}) {
            resetApp();
            JsonObject app = paidAppWithoutSignup();
            settings(app).addProperty("allow_progress_bar", mode);
            MainActivity main = start(app);
            WebChromeClient chrome = shadowOf(main.layout.view).getWebChromeClient();

            // At 50 the splash stays. Mode "1" shows the first bar, "2" the second, and "0"
            // neither; either bar shown and the percentage text read 50.
            chrome.onProgressChanged(main.layout.view, 50);
            assertEquals(View.VISIBLE, main.layout.splash.getVisibility());
            assertEquals(mode.equals("1"), main.layout.progress.isShown());
            assertEquals(mode.equals("2"), main.layout.progress2.isShown());
            if (!mode.equals("0")) {
                assertEquals(50, (mode.equals("1") ? main.layout.progress : main.layout.progress2).getProgress());
                assertEquals("50%", main.layout.progressPercentTextView.getText().toString());
            }

            // At 75 the splash and the percentage text are hidden in every mode.
            chrome.onProgressChanged(main.layout.view, 75);
            assertEquals(View.GONE, main.layout.splash.getVisibility());
            assertEquals(View.GONE, main.layout.progressPercentTextView.getVisibility());
        }
    }
}
