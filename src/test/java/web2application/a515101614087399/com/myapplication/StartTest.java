package web2application.a515101614087399.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launcherFetchesCachesAndOpensMainOnBaseUrl() throws Exception {
        MainActivity main = start(sampleApp());

        assertEquals("https://www.example.com/", shadowOf((WebView) main.findViewById(R.id.webViewMain)).getLastLoadedUrl());
        assertEquals("YOUR_APP_ID", Constants.APP_DATA.getAppId());
        assertEquals(Constants.APP_ID, new com.google.gson.Gson().fromJson(SharedPref.shared().getStringForKey(context, Strings.APP_DATA), AppData.class).getAppId());
    }

    @Test
    public void cachedAppOpensMainWhenTheServerHasNoData() throws Exception {
        start(sampleApp());
        resetApp();

        serve(null);
        MainActivity main = next(launch(null), MainActivity.class);

        assertEquals("https://www.example.com/", shadowOf((WebView) main.findViewById(R.id.webViewMain)).getLastLoadedUrl());
    }
}
