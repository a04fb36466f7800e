/*
 * Follows the chain of activities the app starts from its launcher intent. Each started intent is
 * built and set up while it targets this package. The walk stops on five seconds with nothing
 * started, or on an intent for another app. If the last activity has the main WebView, it prints
 * the loaded URL, the tabs and which panels show. It always renders the decor view to a PNG.
 */
package web2application.a515101614087399.com.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import builder.BuilderServer;

import com.google.android.material.tabs.TabLayout;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app the way Android does, against the builder server stand-in serving the
 * app folder -Dapp.dir (default stubs/app), prints what it shows and draws it to target/screen.png.
 * Run it with: mvn -q test -Dtest=LaunchApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        // Serves app.dir as it stands, unlike serve, which writes edited data; resetApp has
        // already cleared Constants.
        BuilderServer.start(Paths.get(System.getProperty("app.dir")));
        Activity activity = launch(null);
        print("started " + activity.getClass().getSimpleName());
        // Ends when nextStartedOrNull returns null, meaning five seconds passed with nothing
        // started.
        for (Intent next; (next = nextStartedOrNull(activity)) != null; ) {
            // An intent with no component is implicit and is treated as meant for another app.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(context.getPackageName())) {
                print("asks another app for " + next);
                break;
            }
            // The activity class is loaded by the name in the intent, so any activity of the app
            // can be followed.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            print("started " + activity.getClass().getSimpleName());
        }

        WebView webView = activity.findViewById(R.id.webViewMain);
        // findViewById gives null when the last activity has no main WebView; then only the
        // drawing below runs.
        if (webView != null) {
            print("WebView loaded " + shadowOf(webView).getLastLoadedUrl());
            TabLayout tabs = activity.findViewById(R.id.tabLayout);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                print("tab: " + tabs.getTabAt(i).getText());
            }
            print("signup form shows: " + activity.findViewById(R.id.signupForm).isShown());
            print("credit label shows: " + activity.findViewById(R.id.creditLabel).isShown());
            print("push list shows: " + activity.findViewById(R.id.pushLayout).isShown());
            print("no-internet modal shows: " + activity.findViewById(R.id.modalLayout).isShown());
        }

        View window = activity.getWindow().getDecorView();
        // Sized to the decor view; createBitmap throws IllegalArgumentException for a zero width
        // or height. NATIVE graphics mode makes draw produce real pixels.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory; try-with-resources closes the file.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("drew the window to target/screen.png");
    }

    /** The intent of the next activity that this one starts within 5 s, or null. */
    private static Intent nextStartedOrNull(Activity activity) {
        try {
            return nextStarted(activity, 5000);
        } catch (AssertionError timedOut) {
            return null;
        }
    }

    private static void print(String line) {
        System.out.println("[app] " + line);
    }
}
