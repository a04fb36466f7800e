/*
 * Tests the file chooser and the download listener that MainActivity gives its WebView. The
 * chooser test passes different accept types to onShowFileChooser and checks which camera intents
 * the chooser offers beside a GET_CONTENT picker. It then returns three results to the activity:
 * picked files, a camera shot with no data, and a cancel. The download test sends a base64 data
 * URL and expects one image file under Download. It then sends an https link and expects one
 * DownloadManager request that carries the site's cookie and the user agent.
 */
package web2application.a515101614087399.com.myapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

public class FilesTest extends AppTestBase {

    /**
     * Multiple-file params with the given accept types; the rest of the params return null or
     * false.
     */
    private static WebChromeClient.FileChooserParams accepting(String... types) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return types; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    /**
     * Registers an activity for the action so that package queries for it resolve; the expected
     * capture intents assume both actions resolve.
     */
    private static void installCameraFor(String action) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action), camera);
    }

    @Test
    public void fileChooserOffersCaptureByAcceptTypesAndHandsBackTheChoice() throws Exception {
        MainActivity main = start(sampleApp());
        // Granted before any chooser opens, so the test takes the path where both permissions are
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        installCameraFor(MediaStore.ACTION_IMAGE_CAPTURE);
        installCameraFor(MediaStore.ACTION_VIDEO_CAPTURE);
        // The camera output is expected in Pictures, so that folder must exist before the capture
        // result comes back.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        WebChromeClient chrome = shadowOf(main.layout.view).getWebChromeClient();
        List<Uri[]> received = new ArrayList<>();
        Object[][] offers = {
                {new String[]{"image/*"}, new String[]{MediaStore.ACTION_IMAGE_CAPTURE}},
                {new String[]{".mp4, .mov"}, new String[]{MediaStore.ACTION_VIDEO_CAPTURE}},
                {new String[]{"*/*"}, new String[]{MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE}}};
        Intent chooser = null;
        for (Object[] offer : offers) {
            // true means the activity took the callback; received::add collects every answer the
            // page would get.
            assertTrue(chrome.onShowFileChooser(main.layout.view, received::add, accepting((String[]) offer[0])));
            chooser = shadowOf(main).getNextStartedActivityForResult().intent;
            Parcelable[] capture = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
            String[] actions = new String[capture.length];
            for (int i = 0; i < capture.length; i++) {
                actions[i] = ((Intent) capture[i]).getAction();
            }
            assertArrayEquals((String[]) offer[1], actions);
            // The picker is carried as EXTRA_INTENT, while the capture intents are the chooser's
            // initial intents.
            assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        }

        // Answers the chooser from the last row with two URIs in ClipData; the test expects them
        // back in order as one array and as the first entry in received.
        Intent chosen = new Intent();
        ClipData files = ClipData.newRawUri("files", Uri.parse("content://docs/1"));
        files.addItem(new ClipData.Item(Uri.parse("content://docs/2")));
        chosen.setClipData(files);
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, chosen);
        assertArrayEquals(new Uri[]{Uri.parse("content://docs/1"), Uri.parse("content://docs/2")}, received.get(0));

        chrome.onShowFileChooser(main.layout.view, received::add, accepting("*/*"));
        chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // An empty result, with neither data nor clip, is expected to be read as a camera shot: a
        // file URI in Pictures ending in ".jpg".
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertTrue(received.get(1)[0].toString().startsWith("file:" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)));
        assertTrue(received.get(1)[0].toString().endsWith(".jpg"));

        chrome.onShowFileChooser(main.layout.view, received::add, accepting("image/*"));
        chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // A cancel must still reach the callback, with null, so received grows to three entries.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(3, received.size());
        assertNull(received.get(2));
    }

    @Test
    public void base64ImageIsSavedAndOtherDownloadsGoToDownloadManager() throws Exception {
        MainActivity main = start(sampleApp());
        DownloadListener downloads = shadowOf(main.layout.view).getDownloadListener();

        // NO_WRAP keeps the Base64 text on one line inside the data URL.
        String image = Base64.encodeToString(Files.readAllBytes(Paths.get(System.getProperty("app.dir"), "icon.png")), Base64.NO_WRAP);
        downloads.onDownloadStart("data:image/jpeg;base64," + image, "TestAgent", "", "image/jpeg", 0);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Download/" + main.getPackageName() + "/Files").listFiles();
        assertEquals(1, saved.length);
        // The saved file must decode to the sample icon's width of 24 pixels, showing the data URL
        // was written as a real image.
        assertEquals(24, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

        // The cookie is set for the download's own site, so the request is expected to carry it.
        CookieManager.getInstance().setCookie("https://www.example.com/", "session=1");
        downloads.onDownloadStart("https://www.example.com/report.pdf", "TestAgent", "attachment; filename=report.pdf", "application/pdf", 10);
        ShadowDownloadManager manager = shadowOf((DownloadManager) main.getSystemService(Activity.DOWNLOAD_SERVICE));
        assertEquals(1, manager.getRequestCount());
        List<Pair<String, String>> headers = shadowOf(manager.getRequest(0)).getRequestHeaders();
        // Header names are matched exactly: "cookie" in lower case and "User-Agent" capitalized.
        // The header list is the failure message.
        assertTrue(headers.toString(), headers.contains(Pair.create("cookie", "session=1")));
        assertTrue(headers.contains(Pair.create("User-Agent", "TestAgent")));
    }
}
