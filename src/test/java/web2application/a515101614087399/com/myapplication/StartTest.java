/*
 * Robolectric tests of the launch path. FirstActivity gets the app data the test serves, caches it
 * in SharedPref under APP_DATA and opens MainActivity on the base URL or on a deep link's page. It
 * falls back to that cache when nothing is served, shows progress messages when loading fails, and
 * downloads and caches the splash image.
 */
package web2application.a515101614087399.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowProgressDialog;

public class StartTest extends AppTestBase {

    @Test
    public void launcherFetchesCachesAndOpensMainOnBaseUrl() throws Exception {
        MainActivity main = start(sampleApp());

        assertEquals("https://www.example.com/", loaded(main));
        assertEquals("Messages", Constants.APP_SETTINGS.getPushHistoryTitle());
        // The cached JSON parses back into an AppData carrying this app's id.
        assertEquals(Constants.APP_ID, new Gson().fromJson(SharedPref.shared().getStringForKey(context, Strings.APP_DATA), AppData.class).getAppId());
    }

    @Test
    public void deepLinkOpensMainOnItsHttpsPage() throws Exception {
        serve(sampleApp());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("w2a://www.example.com/offers"));
        assertEquals(FirstActivity.class.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        MainActivity main = next(launch(link), MainActivity.class);

        assertEquals("https://www.example.com/offers", main.getIntent().getStringExtra("deepLink"));
        assertEquals("https://www.example.com/offers", loaded(main));
    }

    @Test
    public void cachedAppOpensMainWhenTheServerHasNoData() throws Exception {
        // The first start leaves the app data cached, and that cache is all the second launch has
        // once nothing is served.
        start(sampleApp());
        resetApp();

        serve(null);
        MainActivity main = next(launch(null), MainActivity.class);

        assertEquals("https://www.example.com/", loaded(main));
    }

    @Test
    public void failedLoadShowsItsErrorWithNoCacheOrAnotherAppsCache() throws Exception {
        serve(null);
        FirstActivity first = launch(null);
        await(() -> ShadowProgressDialog.getLatestDialog().isShowing()
                && ((ShadowProgressDialog) shadowOf(ShadowProgressDialog.getLatestDialog())).getMessage().toString().contains("connecting to the server"));

        // With a cached app of another app_id, the message changes to loading your data and no
        // activity is started.
        JsonObject other = sampleApp();
        other.addProperty("app_id", "ANOTHER_APP");
        SharedPref.shared().saveStringWithKey(context, other.toString(), Strings.APP_DATA);
        first = launch(null);
        await(() -> ((ShadowProgressDialog) shadowOf(ShadowProgressDialog.getLatestDialog())).getMessage().toString().contains("loading your data"));
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void newSplashIsDownloadedCachedAndShown() throws Exception {
        serve(sampleApp());
        FirstActivity first = launch(null);
        ImageView firstSplash = first.findViewById(R.id.splash);
        await(() -> ((BitmapDrawable) firstSplash.getDrawable()).getBitmap().getHeight() == 48);
        assertEquals(48, Utils.decodeBase64(SharedPref.shared().getStringForKey(context, "splashImage")).getHeight());
        MainActivity main = next(first, MainActivity.class);

        // Pointing app_splash at another file makes checkSplashImage download it. The 24-pixel
        // image then replaces the 48-pixel one both on screen and in the base64 cached under
        // splashImage.
        SharedPref.shared().saveStringWithKey(context, "tab.png", "app_splash");
        main.checkSplashImage();

        await(() -> ((BitmapDrawable) main.layout.imageView.getDrawable()).getBitmap().getHeight() == 24);
        Bitmap cached = Utils.decodeBase64(SharedPref.shared().getStringForKey(context, "splashImage"));
        assertEquals(24, cached.getHeight());
    }
}
