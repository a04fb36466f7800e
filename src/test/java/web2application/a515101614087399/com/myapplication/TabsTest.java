/*
 * Robolectric tests of the tab bar a paid app builds from its menu_links: one tab per link, drawn
 * in the app's colours. A class name or an empty icon gives a font icon and an image URL gives a
 * downloaded bitmap. Selecting a tab loads its link or starts a dial. The push history tab lists
 * the pushes and opens a push's link in PushActivity.
 */
package web2application.a515101614087399.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import info.androidhive.fontawesome.FontDrawable;

import org.junit.Test;

public class TabsTest extends AppTestBase {

    /**
     * Builds one menu_links entry from its text, URL and icon.
     */
    private static JsonObject link(String text, String url, String icon) {
        JsonObject link = new JsonObject();
        link.addProperty("link_text", text);
        link.addProperty("link_url", url);
        link.addProperty("link_icon", icon);
        return link;
    }

    @Test
    public void paidAppGetsColouredTabsWithIconsOfEachKindThatLoadTheirLinks() throws Exception {
        JsonObject app = paidAppWithoutSignup();
        JsonArray links = new JsonArray();
        links.add(link("Home", "https://www.example.com/", "fas fa-question"));
        links.add(link("Alerts", "https://www.example.com/alerts?page=1", "far fa-bell"));
        links.add(link("Brand", "https://www.example.com/brand", "fab fa-bell"));
        links.add(link("Help", "https://www.example.com/help", ""));
        links.add(link("News", "https://www.example.com/news", "http://builder.example/app/images/icons/tab.png"));
        links.add(link("Call", "tel:5550100", ""));
        app.add("menu_links", links);
        // With push_history_tab at 0, the six links give exactly six tabs and no Messages tab is
        // added.
        settings(app).addProperty("push_history_tab", "0");
        MainActivity main = start(app);
        TabLayout tabs = main.layout.tabLayout;

        assertEquals(View.VISIBLE, main.layout.appBar.getVisibility());
        assertEquals(6, tabs.getTabCount());
        assertEquals("News", tabs.getTabAt(4).getText());
        assertEquals(Color.parseColor("#303F9F"), ((ColorDrawable) tabs.getBackground()).getColor());
        assertEquals(Color.parseColor("#9FA8DA"), tabs.getTabTextColors().getDefaultColor());
        // The fas, far and fab classes and the empty icon all give a FontDrawable; only the image
        // URL yields a bitmap.
        for (int i = 0; i < 4; i++) {
            assertTrue(tabs.getTabAt(i).getIcon() instanceof FontDrawable);
        }
        // The image arrives asynchronously and is cached under ICON_ plus the tab text, here
        // ICON_News, at 24 pixels wide.
        await(() -> tabs.getTabAt(4).getIcon() instanceof BitmapDrawable && SharedPref.shared().getStringForKey(context, "ICON_News") != null);
        assertEquals(24, ((BitmapDrawable) tabs.getTabAt(4).getIcon()).getBitmap().getWidth());

        tabs.getTabAt(1).select();
        // The Alerts URL already has a query, so the token is joined with &: alerts?page=1 becomes
        // alerts?page=1& followed by the token.
        assertEquals("https://www.example.com/alerts?page=1&" + token(), loaded(main));
        // A tel link starts a dial intent instead of loading.
        tabs.getTabAt(5).select();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
    }

    @Test
    public void pushHistoryTabListsPushesAndOpensTheirLink() throws Exception {
        MainActivity main = start(paidAppWithoutSignup());
        TabLayout tabs = main.layout.tabLayout;

        assertTrue(tabs.getTabAt(0).getIcon() instanceof FontDrawable);
        // In this paid app the push history tab sits at index 3, titled Messages.
        assertEquals("Messages", tabs.getTabAt(3).getText());
        assertTrue(tabs.getTabAt(3).getIcon() instanceof FontDrawable);
        tabs.getTabAt(3).select();

        assertEquals(View.VISIBLE, main.layout.pushLayout.getVisibility());
        assertEquals(View.GONE, main.layout.mainView.getVisibility());
        assertEquals(2, main.layout.pushList.getChildCount());
        // Selecting the tab a second time still shows two rows, so a repeat selection adds none.
        tabs.getTabAt(3).select();
        assertEquals(2, main.layout.pushList.getChildCount());
        TableRow row = (TableRow) main.layout.pushList.getChildAt(0);
        assertEquals("2026-12-01", ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals("10:30:00", ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals("Welcome", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Thanks for installing", ((TextView) row.findViewById(R.id.message)).getText().toString());
        ImageView icon = row.findViewById(R.id.icon);
        await(() -> icon.getDrawable() != null);

        // Tapping a row opens PushActivity, whose content WebView loads that push's link.
        row.performClick();
        PushActivity push = next(main, PushActivity.class);
        assertEquals("https://www.example.com/welcome", shadowOf((WebView) ((ViewGroup) push.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }
}
