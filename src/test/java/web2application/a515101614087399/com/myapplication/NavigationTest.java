/*
 * Robolectric tests drive MainActivity's navigation: the slide menu by button and by swipe, its
 * links, the back key against WebView history, the GPS-off dialog, full-screen video in the chrome
 * client and the main layout's bottom margin. The swipe and click helpers act on a view and then
 * advance the main looper by 300 ms. That way, work the app posts or animates has landed before
 * the assertions read translations or dialogs.
 */
package web2application.a515101614087399.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class NavigationTest extends AppTestBase {

    /**
     * A drag is an ACTION_DOWN and one ACTION_MOVE at y 300, both with the same timestamp. So 400
     * to 100 is a 300-pixel leftward drag and 100 to 400 a rightward one.
     */
    private static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void slideMenuOpensAndClosesByButtonAndSwipeAndLoadsItsLinks() throws Exception {
        MainActivity main = start(sampleApp());
        int width = main.generalData.screenWidth;
        View menu = main.layout.slideMenu;

        // One press moves the menu and the main view left by 650 together, so on a 1080-pixel
        // screen the menu sits at 430. A second press puts it back at the screen width, just off
        // the right edge.
        click(main.layout.bmenu);
        assertEquals(width - 650, menu.getTranslationX(), 0);
        assertEquals(-650, main.layout.mainView.getTranslationX(), 0);
        click(main.layout.bmenu);
        assertEquals(width, menu.getTranslationX(), 0);

        // Swipes on menuly give the same two positions: a leftward drag opens the menu and a
        // rightward one closes it.
        swipe(main.layout.menuly, 400, 100);
        assertEquals(width - 650, menu.getTranslationX(), 0);
        swipe(main.layout.menuly, 100, 400);
        assertEquals(width, menu.getTranslationX(), 0);

        main.layout.pniyot.performClick();
        assertEquals("http://customer.example/node/11757", loaded(main));

        // The added link becomes menuly's last child, which is why the test reads that child.
        main.enterMenuLinkToRightMenu("Contact", "https://www.example.com/contact");
        MenuItem item = (MenuItem) main.layout.menuly.getChildAt(main.layout.menuly.getChildCount() - 1);
        assertEquals("Contact", item.getText().toString());
        item.performClick();
        assertEquals("https://www.example.com/contact", loaded(main));
    }

    @Test
    public void backGoesBackInTheWebViewElseConfirmsExit() throws Exception {
        MainActivity main = start(sampleApp());

        // With history, back calls goBack exactly once. Without history, a confirm dialog shows
        // and its positive button finishes the activity.
        shadowOf(main.layout.view).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(main.layout.view).getGoBackInvocations());

        shadowOf(main.layout.view).setCanGoBack(false);
        main.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit ?", shadowOf(confirm).getMessage().toString());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(main.isFinishing());
    }

    @Test
    public void gpsDialogFullScreenVideoAndBottomMargin() throws Exception {
        MainActivity main = start(paidAppWithoutSignup());

        // With the GPS provider off, statusCheck shows a dialog whose positive button starts the
        // location source settings screen.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        main.statusCheck();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        MainActivity.MyChromeClient chrome = (MainActivity.MyChromeClient) shadowOf(main.layout.view).getWebChromeClient();
        // The poster is null until onShowCustomView, which also puts the video on the decor view
        // and sets 3846 as its system UI visibility. onHideCustomView detaches the video and runs
        // the callback it was given.
        assertNull(chrome.getDefaultVideoPoster());
        View video = new View(main);
        boolean[] hidden = {false};
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(main.getWindow().getDecorView(), video.getParent());
        assertEquals(3846, main.getWindow().getDecorView().getSystemUiVisibility());
        assertEquals(16, chrome.getDefaultVideoPoster().getWidth());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);

        int appBar = main.layout.appBar.getHeight();
        assertTrue(appBar > 0);
        assertEquals(appBar, ((ViewGroup.MarginLayoutParams) main.layout.mainLayout.getLayoutParams()).bottomMargin);
    }
}
