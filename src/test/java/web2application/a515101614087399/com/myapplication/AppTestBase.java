package web2application.a515101614087399.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import builder.BuilderServer;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, against the builder server stand-in serving an app folder that
 * the test writes from the sample in stubs/app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final Context context = RuntimeEnvironment.getApplication();
    protected BuilderServer server;

    @Before
    public void resetApp() throws Exception {
        // Constants' fields are static and outlive a test within the JVM. Clearing them makes
        // every test load the app data afresh.
        Constants.APP_DATA = null;
        Constants.APP_LINKS = null;
        Constants.APP_SETTINGS = null;
        Constants.APP_PUSH = null;
        Constants.NOT_FIRST_RUN = null;
        Constants.SHOW_SIGNUP = null;
        // Runs for every test, since each test gets a fresh application without the manifest's
        // providers.
        setupProviders();
    }

    /** Sets up the manifest's content providers, which Robolectric does not install. */
    @SuppressWarnings("unchecked")
    protected void setupProviders() throws Exception {
        for (ProviderInfo provider : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Class names come from the manifest; a provider class absent from the classpath
            // throws ClassNotFoundException and fails setup.
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }
    }

    /** The sample app's data, for the test to change before serving it. */
    protected static JsonObject sampleApp() throws Exception {
        String json = new String(Files.readAllBytes(Paths.get(System.getProperty("app.dir"), "YOUR_APP_ID.json")), "UTF-8");
        // The file holds a JSON array with the app as its first element; serve writes it back
        // wrapped in a one-element array.
        return JsonParser.parseString(json).getAsJsonArray().get(0).getAsJsonObject();
    }

    /** The sample app's data, paid. */
    protected static JsonObject paidApp() throws Exception {
        JsonObject app = sampleApp();
        // Key spelled exactly as in the data; the value is the string "yes", not a boolean.
        app.addProperty("app_paied", "yes");
        return app;
    }

    /** The sample app's data, paid, without the sign-up form. */
    protected static JsonObject paidAppWithoutSignup() throws Exception {
        JsonObject app = paidApp();
        // Settings values are strings: "0" here, not the number 0.
        settings(app).addProperty("signup_form", "0");
        return app;
    }

    protected static JsonObject settings(JsonObject app) {
        return app.getAsJsonObject("settings");
    }

    /** The URL that MainActivity's WebView loaded last. */
    protected static String loaded(MainActivity main) {
        return shadowOf(main.layout.view).getLastLoadedUrl();
    }

    /** The query that a paid app adds to its links. */
    protected static String token() {
        // A null token appears literally as "null" in this query.
        return "dev=android&web2applicationtoken=" + FirebaseInstanceId.getInstance().getToken();
    }

    /** Serves the sample's images and, unless null, the app's data. */
    protected BuilderServer serve(JsonObject app) throws Exception {
        // A fresh temporary folder per call, so no test sees files another one served.
        Path dir = Files.createTempDirectory("app");
        for (String image : new String[]{"splash.png", "icon.png", "tab.png"}) {
            Files.copy(Paths.get(System.getProperty("app.dir"), image), dir.resolve(image));
        }
        // With null no data file is written, so the server has no app data to answer with.
        if (app != null) {
            JsonArray data = new JsonArray();
            data.add(app);
            Files.write(dir.resolve(Constants.APP_ID + ".json"), data.toString().getBytes("UTF-8"));
        }
        // Kept in the field so tests can inspect what the app sent, such as server.tokens.
        server = BuilderServer.start(dir);
        return server;
    }

    /** The launcher activity started from the manifest's launcher intent, or from the intent given. */
    protected FirstActivity launch(Intent intent) {
        if (intent == null) {
            // Null stands for the manifest's launcher intent, as a tap on the home screen icon
            // would send.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        return Robolectric.buildActivity(FirstActivity.class, intent).setup().get();
    }

    /** Launches the app and starts the MainActivity that FirstActivity asks for. */
    protected MainActivity start(JsonObject app) throws Exception {
        serve(app);
        return next(launch(null), MainActivity.class);
    }

    /** Starts the activity that the given one asked for, as Android would. */
    protected <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        // 10 s, because FirstActivity moves on only after its background requests have answered.
        Intent started = nextStarted(from, 10000);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The intent of the next activity that the given one starts within millis; fails on time-out. */
    protected static Intent nextStarted(android.app.Activity from, long millis) {
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda store the intent. getNextStartedActivity removes it
        // from the queue, so each call yields the next start.
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, millis);
        return started[0];
    }

    /** Runs the main looper until the condition holds; the app's requests answer on other threads. */
    protected static void await(BooleanSupplier condition) {
        await(condition, 10000);
    }

    protected static void await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Robolectric's main looper runs posted work, such as AppRequest's callbacks, only
            // when idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so work done by the last idle still counts before a
            // time-out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The pause gives the worker threads time to finish their network calls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
