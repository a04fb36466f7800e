/*
 * Robolectric tests of how MainActivity's WebView clients route URLs. Schemes meant for other
 * apps, and PDF links, leave through intents, while https pages load in the WebView. New windows
 * go to the browser or stay in the app according to open_to_browser. Some load errors show a
 * no-internet modal whose button reloads. The request and error helpers build the minimal objects
 * the client callbacks take.
 */
package web2application.a515101614087399.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class WebLinksTest extends AppTestBase {

    /**
     * Every request is a main-frame GET with a user gesture and no headers; only the URL varies.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * The code is always ERROR_HOST_LOOKUP, so the different outcomes below (modal or no modal)
     * come from the description alone.
     */
    private static WebResourceError error(String description) {
        return new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return description; }
        };
    }

    @Test
    public void linksGoToOtherAppsOrLoadInTheWebView() throws Exception {
        MainActivity main = start(sampleApp());
        WebView view = main.layout.view;
        WebViewClient client = shadowOf(view).getWebViewClient();
        String[][] handedOn = {
                {"mailto:ann@example.com", Intent.ACTION_SENDTO, "mailto:ann@example.com"},
                {"tel:5550100", Intent.ACTION_DIAL, "tel:5550100"},
                {"sms:5550100", Intent.ACTION_SENDTO, "sms:5550100"},
                {"market://details?id=app", Intent.ACTION_VIEW, "market://details?id=app"},
                {"waze://?q=home", Intent.ACTION_VIEW, "waze://?q=home"},
                {"whatsapp://send?phone=5550100", Intent.ACTION_VIEW, "market://details?id=com.whatsapp"},
                {"intent://user/42", Intent.ACTION_VIEW, "market://details?id=com.facebook.orca"},
                {"https://www.example.com/menu.pdf", Intent.ACTION_VIEW, "https://www.example.com/menu.pdf"}};
        for (String[] link : handedOn) {
            // true means the WebView does not load the URL; each started activity is then read off
            // in turn.
            assertTrue(link[0], client.shouldOverrideUrlLoading(view, request(link[0])));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(link[0], link[1], intent.getAction());
            assertEquals(link[0], link[2], intent.getDataString());
        }

        assertFalse(client.shouldOverrideUrlLoading(view, request("https://www.example.com/about")));
        assertEquals("https://www.example.com/about", loaded(main));
        // The String overload also keeps https pages in the WebView. For whatsapp, though, it
        // starts the raw whatsapp URL rather than the store page that the request overload gives.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://www.example.com/old"));
        assertEquals("https://www.example.com/old", loaded(main));
        assertTrue(client.shouldOverrideUrlLoading(view, "whatsapp://send?phone=5550100"));
        assertEquals("whatsapp://send?phone=5550100", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void newWindowsOpenInTheBrowserOrTheAppPerOpenToBrowser() throws Exception {
        String other = "https://other.example/page";
        String same = "https://www.example.com/same";
        for (String mode : new String[]{"2", "1", "0"}) {
            resetApp();
            JsonObject app = paidAppWithoutSignup();
            settings(app).addProperty("open_to_browser", mode);
            MainActivity main = start(app);
            WebView view = main.layout.view;
            WebChromeClient chrome = shadowOf(view).getWebChromeClient();

            for (String link : new String[]{other, same}) {
                // First path: onCreateWindow gets an empty message, and the link comes from the
                // anchor the hit test reports.
                shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
                chrome.onCreateWindow(view, false, true, Message.obtain());
                boolean inBrowser = mode.equals("2") || mode.equals("1") && link.equals(other);
                Intent browser = shadowOf(main).getNextStartedActivity();
                assertEquals(mode + link, inBrowser ? link : null, browser == null ? null : browser.getDataString());
                assertEquals(mode + link, !inBrowser, (link + "?" + token()).equals(loaded(main)));

                // Second path: with no usable hit test, onCreateWindow must return true and hand a
                // new WebView back through the transport. The link then reaches that window's
                // client in onPageStarted and is routed by the same rule.
                shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
                Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, view.new WebViewTransport());
                assertTrue(chrome.onCreateWindow(view, false, true, message));
                WebView window = ((WebView.WebViewTransport) message.obj).getWebView();
                shadowOf(window).getWebViewClient().onPageStarted(window, link, null);
                browser = shadowOf(main).getNextStartedActivity();
                assertEquals(mode + link, inBrowser ? link : null, browser == null ? null : browser.getDataString());
                if (!inBrowser) {
                    assertEquals(link + "?" + token(), loaded(main));
                }
                // Blanking the main view keeps the next iteration's loaded check from matching
                // this link.
                main.layout.view.loadUrl("about:blank");
            }
        }
    }

    @Test
    public void unreachableAddressShowsModalWhoseTryAgainReloads() throws Exception {
        MainActivity main = start(sampleApp());
        WebView view = main.layout.view;
        WebViewClient client = shadowOf(view).getWebViewClient();

        // A name-not-resolved error leaves the modal hidden, while an address-unreachable error
        // shows it.
        client.onReceivedError(view, request("https://www.example.com/"), error("net::ERR_NAME_NOT_RESOLVED"));
        assertEquals(View.GONE, main.layout.modalLayout.getVisibility());
        client.onReceivedError(view, request("https://www.example.com/"), error("net::ERR_ADDRESS_UNREACHABLE"));
        assertEquals(View.VISIBLE, main.layout.modalLayout.getVisibility());

        // Try again hides the modal and reloads the WebView once.
        main.layout.btnTryAgain.performClick();
        assertEquals(View.GONE, main.layout.modalLayout.getVisibility());
        assertEquals(1, shadowOf(view).getReloadInvocations());

        resetApp();
        JsonObject app = sampleApp();
        // With disable_no_internet at 1, the modal stays hidden even for an unreachable address.
        settings(app).addProperty("disable_no_internet", "1");
        main = start(app);
        shadowOf(main.layout.view).getWebViewClient().onReceivedError(main.layout.view, request("https://www.example.com/"), error("net::ERR_ADDRESS_UNREACHABLE"));
        assertEquals(View.GONE, main.layout.modalLayout.getVisibility());
    }
}
