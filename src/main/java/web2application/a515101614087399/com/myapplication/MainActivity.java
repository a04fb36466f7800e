/*
 * Runs a configurable web app inside one WebView activity. onCreate restores the app configuration
 * (from Constants, or from a JSON copy in SharedPref), binds views through Layout and wires the
 * menu gestures through Event. It then loads a start URL; for paid apps that URL carries a
 * dev=android marker and the Firebase token as query parameters. onResume configures the WebView
 * and installs MyBrowser, which routes navigations either to system intents or back into the
 * WebView, and MyChromeClient, which handles load progress, file choosing, fullscreen video and
 * new windows. Around the WebView sit optional tabs, a push-history list, a sliding side menu and
 * a signup/profile form whose fields are cached in SharedPref. Many switches read string flags
 * from appSetting and apply only when getAppPaied() is not "no", and userToken is shared by the
 * background token poster, the broadcast receiver and every URL builder.
 */
package web2application.a515101614087399.com.myapplication;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import info.androidhive.fontawesome.FontDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Validator.ValidationListener so that the Saripaar validator created in
 * configureSignupForm reports its result back through onValidationSucceeded or onValidationFailed.
 */
public class MainActivity extends AppCompatActivity implements Validator.ValidationListener {

    private static final String TAG = "mWeb2App";

    /**
     * These start from process-wide values in Constants. When Constants.APP_DATA is null, onCreate
     * replaces all four from the stored JSON and writes them back to Constants, so later
     * activities in the same process reuse them. appSetting can still be null, which is why most
     * reads of it are guarded.
     */
    private AppData appData = Constants.APP_DATA;
    private List<AppLink> appLinks = Constants.APP_LINKS;
    private AppSetting appSetting = Constants.APP_SETTINGS;
    private List<AppPush> appPush = Constants.APP_PUSH;

    /**
     * 0 means the side menu is closed and 1 means it is open. Only OpenMenu and CloseMenu change
     * it, and the menu button reads it to decide which of the two to call.
     */
    int menuOpenOrClose = 0;
    generalData generalData;
    /**
     * Base context captured in onCreate; configurePushHistory passes it to ConfigHelper to decide
     * which display dimension to use as the row width.
     */
    Context context;
    Layout layout;
    Event event;

    /**
     * Request code for the chooser started in onShowFileChooser; onActivityResult compares against
     * it before touching file_path.
     */
    private static final int file_req_code = 1;
    private ValueCallback<Uri> file_data;
    /**
     * Pending WebView callback for a file chooser. It is set in onShowFileChooser and handed the
     * chosen URIs, or null, in onActivityResult, which then clears it on the success path.
     */
    private ValueCallback<Uri[]> file_path;
    private static String file_type = "*/*";
    /**
     * When true, the content picker is told it may return several documents, which then arrive as
     * ClipData in onActivityResult and become one URI each.
     */
    private boolean multiple_files = true;
    /**
     * Path of the camera output file prepared for the chooser, with a "file:" prefix so Uri.parse
     * yields a file URI. onActivityResult falls back to it when the result intent carries neither
     * ClipData nor a data string.
     */
    private String cam_file_data = null;

    /**
     * Gson reads dates in the stored app-data JSON with this pattern: month/day/two-digit year,
     * then 12-hour time with an AM/PM marker.
     */
    private GsonBuilder gsonBuilder = new GsonBuilder().setDateFormat("M/d/yy hh:mm a");
    private Gson gson = gsonBuilder.create();

    /**
     * Saripaar rules checked by validator.validate(): email must be non-empty and well-formed, and
     * name must be non-empty. Phone and birth date carry no rules and are sent as typed.
     */
    @Email
    @NotEmpty
    private EditText inputEmail;
    @NotEmpty
    private EditText inputName;
    private EditText inputPhone;
    private EditText inputDOB;

    /**
     * Form views are looked up in configureSignupForm, not in Layout, so they stay null until that
     * method has run. The submit, update and delete paths read them and are reached through the
     * listeners it installs.
     */
    private FrameLayout signupForm;
    private Button btnSubmit;
    private Button btnDelete;
    private ImageButton btnClose;

    private TextView titleLabel;
    private TextView descLabel;

    private TextInputLayout hintName;
    private TextInputLayout hintEmail;
    private TextInputLayout hintPhone;
    private TextInputLayout hintDOB;

    private Validator validator;

    /**
     * Chooses the form mode. false sends a new signup by POST; true is set by the FAB click, sends
     * a PUT update and also makes the delete button visible.
     */
    private Boolean isEdit = false;
    /**
     * Stays true until the first page reports at least 75% progress. While it is true,
     * onPageStarted leaves the startup splash image untouched instead of switching to the blank
     * progress overlay.
     */
    private Boolean isFirstRun = true;

    String appID = Constants.APP_ID;
    String url = null;
    /**
     * Filled by postMacToken through getMacAddress and sent as the "mac" field of the token
     * update.
     */
    String deviceMac = "";
    /**
     * Firebase token appended to paid-app URLs. onCreate, the background poster and tokenReceiver
     * all write it, so a URL is built with whatever value it holds at that moment; string
     * concatenation writes a null value as the text "null".
     */
    String userToken = "";

    /**
     * Builds a MenuItem from the given text line and target URL and appends it to the side menu
     * container. Nothing is de-duplicated, so calling twice with the same values adds two entries.
     */
    public void enterMenuLinkToRightMenu(String menuLine, String finalUrl) {
        MenuItem menuItem = new MenuItem(this, null);
        menuItem.setmenuline(menuLine);
        menuItem.setUrl(finalUrl);
        layout.menuly.addView(menuItem);
    }

    /**
     * Reads the current Firebase token and publishes it as a local broadcast with action
     * "tokenReceiver". tokenReceiver, registered in onCreate, picks it up, so this only reaches
     * the field while the activity is registered.
     */
    public void onTokenRefresh() {
        String recent_token = FirebaseInstanceId.getInstance().getToken();
        Log.d("FCN TOKEN GET", "Refreshed token: " + recent_token);
        Intent intent = new Intent("tokenReceiver");
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this);
        intent.putExtra("token", recent_token);
        broadcaster.sendBroadcast(intent);
    }

    /**
     * Receives the local "tokenReceiver" broadcast and stores its token. A broadcast without a
     * token extra (null) leaves the existing userToken unchanged.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String token = intent.getStringExtra("token");
            if (token != null) {
                userToken = token;
                Log.i("your token is ", userToken);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Portrait by default; further down, paid apps whose settings allow landscape switch to
        // the user's orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Layout must be created after setContentView, because its field initializers call
        // findViewById and would all return null before the content is set. Event must follow
        // Layout because its constructor attaches listeners to layout views.
        layout = new Layout();
        event = new Event();
        generalData = new generalData();

        // Restore path: the configuration JSON saved under Strings.APP_DATA is parsed with the
        // Gson instance above, split into links, settings and pushes, and published back into
        // Constants. url starts as the base URL here; otherwise it stays null until a deep link or
        // configureWebView sets it.
        if (Constants.APP_DATA == null) {

            String appDataJson = SharedPref.shared().getStringForKey(getApplicationContext(), Strings.APP_DATA);
            appData = gson.fromJson(appDataJson, AppData.class);
            appLinks = appData.getMenuLinks();
            appSetting = appData.getSettings();
            appPush = appData.getPush();
            url = appData.getBaseUrl();

            Constants.APP_DATA = appData;
            Constants.APP_LINKS = appLinks;
            Constants.APP_SETTINGS = appSetting;
            Constants.APP_PUSH = appPush;

            // With no settings object the flag becomes "false", which never equals "1", so the
            // launch-time signup form is skipped.
            Constants.SHOW_SIGNUP = appData.getSettings() == null ? "false" : appData.getSettings().getSignupForm();
            Constants.NOT_FIRST_RUN = SharedPref.shared().getBoolForKey(getApplicationContext(), Strings.NOT_FIRST_RUN);
        }

        // A splash image downloaded on an earlier run is cached as base64 under "splashImage" by
        // DownloadImageFromPath. When it is present it replaces the bundled splash drawable on
        // both the background and the image view.
        if (SharedPref.shared().getStringForKey(this, "splashImage") != null) {
            Bitmap background = Utils.decodeBase64(SharedPref.shared().getStringForKey(this, "splashImage"));
            layout.splash.setBackground(new BitmapDrawable(getResources(), background));
            layout.imageView.setImageBitmap(background);
        } else {
            layout.splash.setBackground(getResources().getDrawable(R.drawable.splash));
            layout.imageView.setImageDrawable(getResources().getDrawable(R.drawable.splash));
        }

        // The token may still be null this early; PerformTask below keeps asking until one is
        // available.
        userToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("TAG", "This is your Firebase token " + userToken);
        // The returned address is only logged here; postMacToken calls getMacAddress again to
        // store it in deviceMac.
        getMacAddress(this);

        // Everything inside this block is a paid-only feature. Unpaid apps keep portrait, never
        // see the launch form and show the credit label instead.
        if (!appData.getAppPaied().equals("no")) {
            if (appSetting != null && appSetting.getAllowLandscape().equals("1")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }

            // The signup form opens at launch only when the setting is "1" and NOT_FIRST_RUN is
            // not set. A successful signup, update or delete sets that flag.
            if (Constants.SHOW_SIGNUP.equals("1") && !Constants.NOT_FIRST_RUN) {
                configureSignupForm();
            }
        }

        if (appData.getAppPaied().equals("no")) {
            layout.creditLabel.setVisibility(View.VISIBLE);
        }

        // Runs off the main thread because postMacToken performs a network request. If a token is
        // available at once it is posted; otherwise the loop keeps re-reading the token and posts
        // as soon as a non-null one appears, then returns.
        class PerformTask extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground(Void... voids) {
                userToken = FirebaseInstanceId.getInstance().getToken();
                if (userToken != "" && userToken != null) {
                    postMacToken();
                }
                while (userToken == "" || userToken == null) {
                    userToken = FirebaseInstanceId.getInstance().getToken();
                    if (userToken != "" && userToken != null) {
                        postMacToken();
                    }
                }
                return null;
            }
        }

        new PerformTask().execute();

        // Registered after PerformTask starts; from now on any onTokenRefresh broadcast updates
        // userToken.
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver,new IntentFilter("tokenReceiver"));

        // Parks the side menu fully off-screen to the right: 650 px beyond the screen width,
        // matching the 650 px slide distance used by OpenMenu and CloseMenu.
        layout.slideMenu.setTranslationX(generalData.screenWidth + 650);

        context = this.getBaseContext();
        // A "deepLink" extra, when present, overrides the base URL set by the restore path. When
        // it is absent, url is left as it was.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("deepLink");
        }

        if (!appData.getAppPaied().equals("no") && url != null) {
            // The token goes into the existing query string or starts a new one. For example,
            // "page?id=3" becomes "page?id=3&dev=android&web2applicationtoken=<token>", and "page"
            // becomes "page?dev=android&web2applicationtoken=<token>".
            if (url.contains("?")) {
                url = url + "&dev=android&web2applicationtoken=" + userToken;
            } else {
                url = url + "?dev=android&web2applicationtoken=" + userToken;
            }
        }

        layout.view.loadUrl(url);
        requestCameraPermission();
        // configureWebView installs the FAB, tabs and header. It may also issue its own loadUrl
        // for a deep link or for the default start page when url is still empty.
        configureWebView();
        detectKeyboardChanges();
    }

    /**
     * Slides the menu in and the page out together over 200 ms. With a 1080 px screen, the menu
     * moves from x=1080 to x=430 while mainView moves from 0 to -650, so the two stay edge to
     * edge.
     */
    public void OpenMenu(){
        menuOpenOrClose = 1;
        ObjectAnimator slideMenu = ObjectAnimator.ofFloat(layout.slideMenu,"translationX",generalData.screenWidth,generalData.screenWidth - 650);
        slideMenu.setDuration(200);
        slideMenu.start();

        ObjectAnimator mainView  = ObjectAnimator.ofFloat(layout.mainView, "translationX", 0, -650);
        mainView.setDuration(200);
        mainView.start();
    }

    /**
     * Reverse of OpenMenu with the same 650 px distance and 200 ms duration. Both animations start
     * from hard-coded positions, so calling it while the menu is already closed animates from the
     * open position.
     */
    public void CloseMenu(){
        menuOpenOrClose = 0;
        ObjectAnimator slideMenu = ObjectAnimator.ofFloat(layout.slideMenu,"translationX",generalData.screenWidth - 650,generalData.screenWidth);
        slideMenu.setDuration(200);
        slideMenu.start();

        ObjectAnimator mainView  = ObjectAnimator.ofFloat(layout.mainView, "translationX", -650, 0);
        mainView.setDuration(200);
        mainView.start();
    }

    /**
     * Holds every view of activity_main, looked up once when the instance is created. All fields
     * are package-visible, and the rest of the activity reaches views through the single layout
     * field.
     */
    class Layout {
        ConstraintLayout rootLayout = findViewById(R.id.constraintLayout);
        FrameLayout splash = findViewById(R.id.splashLayout);
        ImageView imageView = findViewById(R.id.splash);
        FrameLayout slideMenu = findViewById(R.id.SlideMenu);
        LinearLayout mainLayout = findViewById(R.id.mainLayout);
        SwipeRefreshLayout mSwipeRefreshLayout = findViewById(R.id.swipeContainer);
        WebView view = findViewById(R.id.webViewMain);
        LinearLayout menuly = findViewById(R.id.MenuLinearLayout);
        Button bmenu = findViewById(R.id.bmenu);
        /**
         * Looked up by the same id as mainLayout, so both fields name one view. The menu
         * animations use this field, while margin changes use mainLayout.
         */
        LinearLayout mainView = findViewById(R.id.mainLayout);
        Button pniyot = findViewById(R.id.pniyot);
        ProgressBar progress = findViewById(R.id.progressBar);
        ProgressBar progress2 = findViewById(R.id.progressBar2);
        TextView progressPercentTextView = findViewById(R.id.progressPercentTextView);
        TextView creditLabel = findViewById(R.id.creditLabel);
        LinearLayout headerLine = findViewById(R.id.headerLine);
        AppBarLayout appBar = findViewById(R.id.appbar);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        FrameLayout pushLayout = findViewById(R.id.pushLayout);
        TableLayout pushList = findViewById(R.id.pushList);
        FloatingActionButton fab = findViewById(R.id.fab);
        FrameLayout modalLayout = findViewById(R.id.modalLayout);
        Button btnTryAgain = findViewById(R.id.btnTryAgain);
    }

    /**
     * Screen size captured once at construction, plus scratch coordinates for the side-menu swipe
     * detector. The screen size is not refreshed on rotation.
     */
    class generalData {
        int screenWidth;
        int screenHeight;

        float startX;
        float startY;
        float endX;
        float endY;
        float deltaX;
        float deltaY;

        /**
         * Minimum horizontal travel, in touch-event pixels, before a move on the menu counts as a
         * swipe.
         */
        int SENSETIVITY;

        public generalData(){
            Display display = getWindowManager().getDefaultDisplay();
            Point dimension = new Point();
            display.getSize(dimension);
            screenWidth = dimension.x;
            screenHeight = dimension.y;

            startX = 0;
            startY = 0;
            endX = 0;
            endY = 0;
            deltaX = 0;
            deltaY = 0;

            SENSETIVITY = 100;
        }
    }

    /**
     * Wires the menu button, the pniyot button and swipe detection on the menu container. Its
     * constructor reads layout, so it must run after Layout has been built.
     */
    class Event {

        public Event(){
            layout.bmenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The button toggles the menu from the current menuOpenOrClose value rather
                    // than from the animation state.
                    if (menuOpenOrClose == 0) {
                        OpenMenu();
                    } else {
                        CloseMenu();
                    }
                }
            });

            layout.pniyot.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Loads one fixed page in the main WebView whatever tab or page is showing,
                    // without the token parameters added elsewhere.
                    layout.view.loadUrl("http://customer.example/node/11757");
                }
            });

            // Swipe detector for the menu container. DOWN records the start point and every MOVE
            // recomputes the offset from it. Returning true for DOWN and MOVE keeps the following
            // events of the gesture coming to this listener.
            layout.menuly.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            generalData.startX = event.getX();
                            generalData.startY = event.getY();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            generalData.endX = event.getX();
                            generalData.endY = event.getY();
                            generalData.deltaX = generalData.endX - generalData.startX;
                            generalData.deltaY = generalData.endY - generalData.startY;

                            // The gesture counts as horizontal only when horizontal travel beats
                            // vertical travel. Example: start x=400, move to x=280 gives
                            // deltaX=-120; |-120| >= 100, so OpenMenu runs. Start 100 and move to
                            // 250 gives +150, so CloseMenu runs. Each later MOVE past the
                            // threshold starts the animation again.
                            if (Math.abs(generalData.deltaX) > Math.abs(generalData.deltaY)) {
                                if (Math.abs(generalData.deltaX) >= generalData.SENSETIVITY) {
                                    if (generalData.deltaX > 0) {
                                        CloseMenu();
                                    } else {
                                        OpenMenu();
                                    }
                                }
                            } else if (Math.abs(generalData.deltaY) >= generalData.SENSETIVITY) {
                                // vertical swipes are ignored
                            }
                            break;

                        // Other actions such as UP are not consumed, so the menu's child views
                        // still receive them.
                        default:
                            return false;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Reapplies the whole WebView configuration on every resume, so changes to appData or
     * appSetting take effect when the activity returns to the foreground. It also resumes the
     * JavaScript timers that onPause paused.
     */
    @Override
    protected void onResume() {
        super.onResume();

        layout.view.resumeTimers();
        layout.view.onResume();
        layout.view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                request.grant(request.getResources());
            }
        });
        layout.view.getSettings().setPluginState(WebSettings.PluginState.ON);
        layout.view.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        layout.view.getSettings().setSupportMultipleWindows(true);
        // JavaScript, DOM storage and the database API are on for every app, paid or not, because
        // the hosted pages rely on them for the token query and form state.
        layout.view.getSettings().setJavaScriptEnabled(true);

        layout.view.getSettings().setDomStorageEnabled(true);
        layout.view.getSettings().setDatabaseEnabled(true);
        layout.view.getSettings().setAppCacheEnabled(true);

        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(layout.view, true);

        layout.view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);


        // Saved passwords and form data are switched on only for the "1" setting. Otherwise the
        // WebView defaults are left as they are.
        if (appSetting != null && appSetting.getRememberPassword().equals("1")) {
            layout.view.getSettings().setSavePassword(true);
            layout.view.getSettings().setSaveFormData(true);
        }

        layout.view.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        layout.view.getSettings().setDomStorageEnabled(true);

        // Paid apps with the "1" cache flag always hit the network. All others prefer cached
        // copies, even stale ones, and go to the network only on a miss. Pull-to-refresh later
        // switches the mode to LOAD_DEFAULT, and that mode stays until the next onResume.
        if (!appData.getAppPaied().equals("no") && appSetting != null && appData.getSettings().getDisableWebviewCache().equals("1")) {
            layout.view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            layout.view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        layout.view.getSettings().setUseWideViewPort(true);
        layout.view.getSettings().setLoadWithOverviewMode(true);

        // Pinch zoom needs built-in controls enabled. setDisplayZoomControls(false) keeps the
        // on-screen +/- buttons hidden in both branches, so only the gesture differs.
        if (!appData.getAppPaied().equals("no") && appSetting != null && appSetting.getAllowZoom() != null && appSetting.getAllowZoom().equals("1")) {
            layout.view.getSettings().setSupportZoom(true);
            layout.view.getSettings().setBuiltInZoomControls(true);
            layout.view.getSettings().setDisplayZoomControls(false);
        } else {
            layout.view.getSettings().setSupportZoom(false);
            layout.view.getSettings().setBuiltInZoomControls(false);
            layout.view.getSettings().setDisplayZoomControls(false);
        }

        layout.view.getSettings().setLoadsImagesAutomatically(true);
        // Pages loaded over https never load http sub-resources under this mode.
        layout.view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        layout.view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Access to file and content URIs is allowed from the WebView, but pages loaded from file
        // URLs get no access to other files or to other origins.
        layout.view.getSettings().setAllowFileAccess(true);
        layout.view.getSettings().setAllowContentAccess(true);
        layout.view.getSettings().setAllowFileAccessFromFileURLs(false);
        layout.view.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // Drops the "; wv" token that marks the default string as a WebView, so a string ending
        // "...; wv)" ends "...)" instead; the rest of the string is kept.
        String userAgent = layout.view.getSettings().getUserAgentString();
        userAgent = userAgent.replace("; wv", "");
        layout.view.getSettings().setUserAgentString(userAgent);
        layout.view.getSettings().setGeolocationEnabled(true);
        layout.view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                callback.invoke(origin, true, false);
            }
        });

        // MyBrowser decides where each navigation goes and manages the progress overlay and the
        // offline modal.
        layout.view.setWebViewClient(new MyBrowser());

        // Progress display follows getAllowProgressBar: "0" hides every indicator, "1" uses
        // progress, and "2" uses progress2. Both also set the percent label. Unpaid apps always
        // use the "1" style. Any other value, or a null appSetting, leaves the views as they are.
        layout.view.setWebChromeClient(new MyChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (!appData.getAppPaied().equals("no")) {
                    if (appSetting != null && appSetting.getAllowProgressBar().equals("0")) {
                        layout.progress.setVisibility(View.GONE);
                        layout.progress2.setVisibility(View.GONE);
                        layout.progressPercentTextView.setVisibility(View.GONE);
                    } else if (appSetting != null && appSetting.getAllowProgressBar().equals("1")) {
                        layout.progress2.setVisibility(View.GONE);
                        layout.progress.setProgress(progress);
                        layout.progressPercentTextView.setText(Integer.toString(progress) +"%");
                    } else if (appSetting != null && appSetting.getAllowProgressBar().equals("2")) {
                        layout.progress.setVisibility(View.GONE);
                        layout.progress2.setProgress(progress);
                        layout.progressPercentTextView.setText(Integer.toString(progress) +"%");
                    }
                } else {
                    layout.progress2.setVisibility(View.GONE);
                    layout.progress.setProgress(progress);
                    layout.progressPercentTextView.setText(Integer.toString(progress) +"%");
                }
                // Past 75% the page counts as usable: the percent label and splash are hidden and
                // isFirstRun turns false. The bars themselves are not hidden here, so they stay
                // visible at their last value.
                if (progress >= 75) {
                    layout.progressPercentTextView.setVisibility(View.GONE);
                    layout.splash.setVisibility(View.GONE);
                    layout.imageView.setVisibility(View.GONE);
                    isFirstRun = false;
                }
            }
        });

        // Pull-to-refresh starts disabled and is enabled only for paid apps whose settings say "0"
        // (not disabled).
        layout.mSwipeRefreshLayout.setEnabled(false);

        if (!appData.getAppPaied().equals("no")) {
            if (appSetting != null && appSetting.getDisablePullToRefresh().equals("0")) {
                layout.mSwipeRefreshLayout.setEnabled(true);
                layout.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // LOAD_DEFAULT makes the reload honour HTTP cache headers instead of
                        // preferring the cache. The spinner is cleared at once rather than when
                        // the page finishes.
                        layout.view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                        layout.view.reload();
                        layout.mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        }

        layout.view.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                playVideo();
            }
        });

        // Downloads go one of two ways. An inline JPEG data URL is decoded in-process and written
        // to app-named storage; every other URL is handed to the system DownloadManager with the
        // page's cookies and user agent, so sites that need a session can serve the file.
        layout.view.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // The prefix and the comma are stripped to leave bare base64. The bitmap is then
                // re-encoded as PNG at quality 100 into the file from getOutputMediaFile. If that
                // file is null or the data does not decode, the exception is caught and only
                // logged, and no toast is shown.
                if (url.startsWith("data:image/jpeg;base64")) {
                    try {
                        File file = getOutputMediaFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        convertString64ToImage(url.replace("data:image/jpeg;base64,", "")).compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                        Toast.makeText(getApplicationContext(), "File Downloaded", Toast.LENGTH_LONG).show();

                        } catch(Exception ex){
                                ex.printStackTrace();
                            }
                    } else {
                            // The file name is guessed from the URL, Content-Disposition and MIME
                            // type, then used both as the notification title and as the name in
                            // the public Downloads directory. The notification stays visible after
                            // completion.
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                            request.setMimeType(mimetype);
                            String cookies = CookieManager.getInstance().getCookie(url);
                            request.addRequestHeader("cookie", cookies);
                            request.addRequestHeader("User-Agent", userAgent);
                            request.setDescription("Downloading file...");
                            request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                            dm.enqueue(request);
                            Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
                    }
                }
            });

        // Hardware layers on KitKat and newer, software layers on Honeycomb up to KitKat. Older
        // versions keep the default layer type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layout.view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            layout.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Decodes standard base64 into bytes and lets BitmapFactory build the image. BitmapFactory
     * returns null when the bytes are not a supported image.
     */
    private static Bitmap convertString64ToImage(String strData) {
        byte[] data = Base64.decode(strData, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Builds Download/<package name>/Files under external storage and names the file MI_ plus a
     * day-month-year_hour-minute stamp with a .jpg suffix. Returns null when the directory cannot
     * be created.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Download/" + getApplicationContext().getPackageName()
                + "/Files");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm")
                .format(new Date());
        String mImageName = "MI_" + timeStamp + ".jpg";
        return new File(mediaStorageDir.getPath() + File.separator
                + mImageName);
    }

    /**
     * Consumes Back only while the WebView has history. Otherwise the key goes to the default
     * handling, which ends in onBackPressed and its exit dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && layout.view.canGoBack()) {
            layout.view.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * WebViewClient for the main WebView. It manages the loading overlay and the offline modal,
     * and splits navigations between system intents and in-WebView loads.
     */
    private class MyBrowser extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted(WebView view, String url, Bitmap favicon)");
            super.onPageStarted(view, url, favicon);
            layout.progress.setProgress(0);

            if (!isFirstRun) {
                layout.splash.setBackground(null);
                layout.splash.setVisibility(View.VISIBLE);
                layout.imageView.setVisibility(View.GONE);

                if (!appData.getAppPaied().equals("no")) {
                    if (appSetting != null && appSetting.getAllowProgressBar().equals("0")) {
                        layout.progress.setVisibility(View.GONE);
                        layout.progress2.setVisibility(View.GONE);
                        layout.progressPercentTextView.setVisibility(View.GONE);

                    } else if (appSetting != null && appSetting.getAllowProgressBar().equals("1")) {
                        layout.progressPercentTextView.setVisibility(View.VISIBLE);
                        layout.progress.setVisibility(View.VISIBLE);
                        layout.progress.setProgress(0);

                    } else if (appSetting != null && appSetting.getAllowProgressBar().equals("2")) {
                        layout.progressPercentTextView.setVisibility(View.VISIBLE);
                        layout.progress2.setVisibility(View.VISIBLE);
                        layout.progress2.setProgress(0);
                    }
                } else {
                    layout.progressPercentTextView.setVisibility(View.VISIBLE);
                    layout.progress.setVisibility(View.VISIBLE);
                    layout.progress.setProgress(0);
                }
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            playVideo();
        }

        /**
         * Flushes cookies set during the load to persistent storage, so sessions survive restarts
         * of the app process.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished(WebView view, String url)");
            super.onPageFinished(view, url);
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.d(TAG, "onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)");
            Log.d(TAG, error.getDescription().toString());

            super.onReceivedError(view, request, error);

            if (error.getDescription().equals("net::ERR_ADDRESS_UNREACHABLE") && (!appData.getAppPaied().equals("no") || appSetting != null && appData.getSettings().getDisableNoInternet().equals("0"))) {
                layout.modalLayout.setVisibility(View.VISIBLE);
                layout.btnTryAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout.modalLayout.setVisibility(View.GONE);
                        layout.view.reload();
                    }
                });
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.d(TAG, "shouldOverrideUrlLoading(WebView view, String url)");

            List<String> customSchemes = Arrays.asList(
                    "market://",
                    "whatsapp://",
                    "facebook://",
                    "fb://",
                    "waze://",
                    "picpay://",
                    "skype://",
                    "snapchat://",
                    "spotify://",
                    "twitter://",
                    "vimeo://",
                    "youtube://",
                    "pinterest://",
                    "paypal://",
                    "fb-messenger://",
                    "instagram://",
                    "googlevoice://",
                    "googletranslate://",
                    "googlesheets://",
                    "googlemaps://",
                    "googledrive://",
                    "googlecalendar://",
                    "google://",
                    "flicker://");

            // Takes everything up to and including "://" as the scheme prefix matched against
            // customSchemes. With no "://", indexOf gives -1 and the prefix is the first two
            // characters, for example "te" for "tel:123".
            String prefix = url.substring(0, url.indexOf("://") + 3);

            if (url.startsWith("mailto:")) {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                return true;
            } else if (url.startsWith("tel:")) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                return true;
            } else if (url.startsWith("sms:")) {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                return true;
            } else if (url.startsWith("market:") || customSchemes.contains(prefix)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } else if (url.startsWith("whatsapp://")) {

                Intent sendIntent = new Intent("android.intent.action.SEND");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hello");
                sendIntent.putExtra("jid", Uri.parse(url).getQueryParameter("phone") + "@s.whatsapp.net");
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.whatsapp");
                if (sendIntent.resolveActivity(getPackageManager()) == null) {
                    Toast.makeText(getApplicationContext(), "Please install whatsapp first.", Toast.LENGTH_LONG).show();
                    return false;
                }
                startActivity(sendIntent);
                return true;
            } else if (url.endsWith(".pdf")) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "application/pdf");
                try {
                    view.getContext().startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            } else if (url.startsWith("data:image/gif;")) {
                return false;
            } else {
                view.loadUrl(url);
                return false;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            Log.d(TAG, "shouldOverrideUrlLoading(WebView view, WebResourceRequest request)");

            final String url = request.getUrl().toString();
            // This list omits the messaging scheme that the first overload lists, so such URLs
            // reach the dedicated share branch below instead of a plain ACTION_VIEW.
            List<String> customSchemes = Arrays.asList(
                    "market://",
                    "facebook://",
                    "fb://",
                    "waze://",
                    "picpay://",
                    "skype://",
                    "snapchat://",
                    "spotify://",
                    "twitter://",
                    "vimeo://",
                    "youtube://",
                    "pinterest://",
                    "paypal://",
                    "fb-messenger://",
                    "instagram://",
                    "googlevoice://",
                    "googletranslate://",
                    "googlesheets://",
                    "googlemaps://",
                    "googledrive://",
                    "googlecalendar://",
                    "google://",
                    "flicker://");

            String prefix = url.substring(0, url.indexOf("://") + 3);

            if (url.startsWith("mailto:")) {

                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                return true;

            } else if (url.startsWith("tel:")) {

                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                return true;

            } else if (url.startsWith("sms:")) {

                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                return true;

            } else if (url.startsWith("market:") || customSchemes.contains(prefix)) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } else if (url.startsWith("whatsapp://")) {

                // Builds a plain-text SEND aimed at a single package. The "phone" query parameter
                // of the link becomes the jid extra with a fixed suffix. When no activity
                // resolves, the app's store listing opens instead.
                Intent sendIntent = new Intent("android.intent.action.SEND");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "YOUR TEXT HERE");
                sendIntent.putExtra("jid", request.getUrl().getQueryParameter("phone") + "@s.whatsapp.net");
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.whatsapp");

                if (sendIntent.resolveActivity(getPackageManager()) == null) {
                    Toast.makeText(getApplicationContext(), "Whatsapp is not installed!", Toast.LENGTH_LONG).show();
                    String url1 = "market://details?id=com.whatsapp";
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
                    startActivity(i);
                    return true;
                }
                startActivity(sendIntent);
                return true;
            } else if (url.startsWith("intent://user")) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getPackageManager()) == null) {
                    Toast.makeText(getApplicationContext(), "Messenger is not installed!", Toast.LENGTH_LONG).show();
                    String url1 = "market://details?id=com.facebook.orca";
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
                    startActivity(i);
                    return true;
                }
                startActivity(intent);

                return true;
            } else if (url.endsWith(".pdf")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "application/pdf");
                try {
                    view.getContext().startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            } else if (url.startsWith("data:image/gif;")) {
                return false;
            } else {
                view.loadUrl(url);
                return false;
            }
        }
    }

    /**
     * Chrome client for the main WebView: file chooser, fullscreen custom views, new-window
     * requests and, through the subclass created in onResume, load progress. The fullscreen fields
     * hold state between onShowCustomView and onHideCustomView.
     */
    public class MyChromeClient extends WebChromeClient {
        protected FrameLayout mFullscreenContainer;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;
        private View mCustomView;

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {

            if (!file_permission() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }
            file_path = filePath;
            boolean accept_image = true;
            boolean accept_video = false;
            final List<String> imageTypes = Arrays.asList("image/*", ".gif", ".jpg", ".jpeg", ".tiff", ".tif", ".png");
            final List<String> videoTypes = Arrays.asList("video/*", ".avi", ".flv", ".mkv", ".mov", ".mp4", ".mpeg", ".mpg", ".swf", ".webm", ".wmv");

            // the first known type of each accept entry decides; "*/*" accepts both and ends the scan
            scan:
            for (String acceptType : fileChooserParams.getAcceptTypes()) {
                for (String type : acceptType.split(", ?+")) {
                    if (videoTypes.contains(type)) {
                        accept_image = false;
                        accept_video = true;
                        break;
                    } else if (imageTypes.contains(type)) {
                        accept_image = true;
                        accept_video = false;
                        break;
                    } else if (type.equals("*/*")) {
                        accept_image = true;
                        accept_video = true;
                        break scan;
                    }
                }
            }
            // A page that declares no accept types gets both capture options.
            if (fileChooserParams.getAcceptTypes().length == 0) {
                accept_image = true;
                accept_video = true;
            }

            Intent content_Intent;

            // The picker itself always asks for any MIME type. The accept types only decide which
            // capture intents are offered next to it.
            content_Intent = new Intent(Intent.ACTION_GET_CONTENT);
            content_Intent.addCategory(Intent.CATEGORY_OPENABLE);
            content_Intent.setType("*/*");

            if (multiple_files) {
                content_Intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }

            Intent imageIntent = null;
            // The camera entry is offered only when some app resolves ACTION_IMAGE_CAPTURE and a
            // temp file can be created. On failure, the intent and cam_file_data are dropped so
            // onActivityResult will not return a path that does not exist.
            if (accept_image) imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (imageIntent != null) {
                if (imageIntent.resolveActivity(getPackageManager()) != null) {
                    File imageFile = null;
                    try {
                        imageFile = create_image();
                        imageIntent.putExtra("PhotoPath", cam_file_data);
                    } catch (IOException ex) {
                        Log.e(TAG, "Image file creation failed", ex);
                    }
                    if (imageFile != null) {
                        cam_file_data = "file:" + imageFile.getAbsolutePath();
                        imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                    } else {
                        cam_file_data = null;
                        imageIntent = null;
                    }
                }
            }
            Intent videoIntent = null;
            if (accept_video) videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (videoIntent != null) {
                if (videoIntent.resolveActivity(getPackageManager()) != null) {
                    File videoFile = null;
                    try {
                        videoFile = create_video();
                    } catch (IOException ex) {
                        Log.e(TAG, "Video file creation failed", ex);
                    }
                    if (videoFile != null) {
                        // The video path becomes cam_file_data only when no photo entry exists.
                        // With both offered, the fallback URI in onActivityResult is the photo
                        // file.
                        if (imageIntent == null) cam_file_data = "file:" + videoFile.getAbsolutePath();
                        videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
                    } else {
                        if (imageIntent == null) cam_file_data = null;
                        videoIntent = null;
                    }
                }
            }

            // The capture intents go in as EXTRA_INITIAL_INTENTS. An empty array leaves the
            // chooser with just the content picker.
            Intent[] intents;
            if (imageIntent != null && videoIntent != null) {
                intents = new Intent[]{imageIntent, videoIntent};
            } else if (imageIntent != null) {
                intents = new Intent[]{imageIntent};
            } else if (videoIntent != null) {
                intents = new Intent[]{videoIntent};
            } else {
                intents = new Intent[0];
            }

            // The chooser's result comes back to onActivityResult under file_req_code, which
            // resolves file_path. Returning true tells the WebView the request is now pending.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, content_Intent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "File chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
            startActivityForResult(chooserIntent, file_req_code);
            return true;
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.video_poster);
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        @Override
        public void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback) {
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = paramView;
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getRequestedOrientation();
            this.mCustomViewCallback = paramCustomViewCallback;
            ((FrameLayout) getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            Log.d(TAG, "onCreateWindow(WebView view, boolean dialog, boolean userGesture, android.os.Message resultMsg)");
            WebView.HitTestResult result = view.getHitTestResult();
            String data = result.getExtra();

            if (result.getType() == WebView.HitTestResult.UNKNOWN_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                WebView newWebView = new WebView(getApplicationContext());
                newWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // getOpenToBrowser routing for paid apps with settings: "2" sends every
                        // link to an external app. "1" keeps links on the base URL's host inside
                        // the main WebView and sends the rest out. Anything else, and every unpaid
                        // app, loads inside the main WebView. A malformed URL only logs its stack
                        // trace.
                        if (!appData.getAppPaied().equals("no") && appSetting != null && appSetting.getOpenToBrowser().equals("2")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } else if (!appData.getAppPaied().equals("no") && appSetting != null && appSetting.getOpenToBrowser().equals("1")) {
                            try {
                                URL loadUrl = new URL(url);
                                URL mainUrl = new URL(appData.getBaseUrl());
                                // Only hosts are compared, so scheme and port differences are
                                // ignored. For example, a link to a different path on the base
                                // URL's host stays in the app, while a subdomain of that host
                                // counts as a different host.
                                if (loadUrl.getHost().equals(mainUrl.getHost())) {
                                    if (!appData.getAppPaied().equals("no")) {
                                        if (url.contains("?")) {
                                            url = url + "&dev=android&web2applicationtoken=" + userToken;
                                        } else {
                                            url = url + "?dev=android&web2applicationtoken=" + userToken;
                                        }
                                    }
                                    layout.view.loadUrl(url);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                }
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (!appData.getAppPaied().equals("no")) {
                                if (url.contains("?")) {
                                    url = url + "&dev=android&web2applicationtoken=" + userToken;
                                } else {
                                    url = url + "?dev=android&web2applicationtoken=" + userToken;
                                }
                            }
                            layout.view.loadUrl(url);
                        }
                    }
                });
                // Hands the throwaway WebView to the requesting page and dispatches the message;
                // its own client above never displays it and only reroutes the URL.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            } else {

                // Here data is the link URL found by the hit test, and it goes through the same
                // "2"/"1"/other routing and token appending as in the transport branch.
                if (!appData.getAppPaied().equals("no") && appSetting != null && appSetting.getOpenToBrowser().equals("2")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                    startActivity(intent);
                } else if (!appData.getAppPaied().equals("no") && appSetting != null && appSetting.getOpenToBrowser().equals("1")) {
                    try {
                        URL loadUrl = new URL(data);
                        URL mainUrl = new URL(appData.getBaseUrl());
                        if (loadUrl.getHost().equals(mainUrl.getHost())) {
                            if (!appData.getAppPaied().equals("no")) {
                                if (data.contains("?")) {
                                    data = data + "&dev=android&web2applicationtoken=" + userToken;
                                } else {
                                    data = data + "?dev=android&web2applicationtoken=" + userToken;
                                }
                            }
                            layout.view.loadUrl(data);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                            startActivity(intent);
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!appData.getAppPaied().equals("no")) {
                        if (data.contains("?")) {
                            data = data + "&dev=android&web2applicationtoken=" + userToken;
                        } else {
                            data = data + "?dev=android&web2applicationtoken=" + userToken;
                        }
                    }
                    layout.view.loadUrl(data);
                }
            }
            // false tells the WebView no new window was created on this path, since the link was
            // loaded or sent out directly.
            return false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = null;
            /*-- if file request cancelled; exited camera. we need to send null value to make future attempts workable --*/
            if (resultCode == Activity.RESULT_CANCELED) {
                if (requestCode == file_req_code) {
                    file_path.onReceiveValue(null);
                    return;
                }
            }
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == file_req_code) {
                    if (null == file_path) {
                        return;
                    }
                    ClipData clipData;
                    String stringData;
                    try {
                        clipData = data.getClipData();
                        stringData = data.getDataString();
                    } catch (Exception e) {
                        clipData = null;
                        stringData = null;
                    }
                    // A capture that wrote to EXTRA_OUTPUT leaves no data in the result, so the
                    // pre-made camera path is returned.
                    if (clipData == null && stringData == null && cam_file_data != null) {
                        results = new Uri[]{Uri.parse(cam_file_data)};
                    } else {
                        // With two files selected, clipData holds two items and results becomes a
                        // two-element array in selection order.
                        if (clipData != null) { // checking if multiple files selected or not
                            final int numSelectedFiles = clipData.getItemCount();
                            results = new Uri[numSelectedFiles];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                results[i] = clipData.getItemAt(i).getUri();
                            }
                        } else {
                            results = new Uri[]{Uri.parse(stringData)};
                        }
                    }
                }
            }
            file_path.onReceiveValue(results);
            file_path = null;
        } else {
            // Below Lollipop: a missing intent or any result other than OK yields null, otherwise
            // the single data URI.
            if (requestCode == file_req_code) {
                if (null == file_data) return;
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                file_data.onReceiveValue(result);
                file_data = null;
            }
        }
    }

    /**
     * createTempFile adds its own unique digits between prefix and suffix, so the result looks
     * like img_<stamp>_<digits>.jpg in the public Pictures directory and never clashes with an
     * existing file.
     */
    private File create_image() throws IOException {
        String imageStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + imageStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Video capture target in the public Pictures directory, named file_<stamp>_<digits>.mp4 by
     * createTempFile.
     */
    private File create_video() throws IOException {
        String video_stamp = new SimpleDateFormat("yyyy_mm_ss").format(new Date());
        String videoFileName = "file_" + video_stamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(videoFileName, ".mp4", storageDir);
    }

    /**
     * On Marshmallow and later, both storage write and camera permissions must already be granted.
     * If either is missing, both are requested and false is returned, so the caller gives up this
     * time.
     */
    public boolean file_permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Asks for five permissions at startup under request code 100. No result handler is shown, so
     * each feature checks or asks again when it needs a permission.
     */
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CAPTURE_AUDIO_OUTPUT, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
    }

    @Override
    public void onValidationSucceeded() {
        if (isEdit) {
            submitUpdateForm();
        } else {
            submitSignupForm();
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getApplicationContext());
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            }
        }
    }

    /**
     * Hides the form and blocks the UI with a spinner while the signup JSON is posted. On success
     * the member fields, the app id and NOT_FIRST_RUN are stored, and configureFAB then shows the
     * edit button because a name, an email and a matching app id now exist.
     */
    private void submitSignupForm(){
        Log.d(TAG, "submitSignupForm");
        final ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setCancelable(false);
        progressBar.setMessage("Processing...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        try {
            final String name = inputName.getText().toString();
            final String email = inputEmail.getText().toString();
            final String phone = inputPhone.getText().toString();
            final String birthdate = inputDOB.getText().toString();

            signupForm.setVisibility(View.GONE);
            progressBar.show();

            JSONObject signupData = new JSONObject();
            signupData.put("app_id", appID);
            signupData.put("app_member_name", name);
            signupData.put("app_member_email", email);
            signupData.put("app_member_phone", phone);
            signupData.put("app_member_birthday", birthdate);
            signupData.put("app_member_approved", "no");
            signupData.put("app_member_blocked", "no");

            // New members are always sent with approved and blocked set to "no"; the server
            // response body is only logged.
            new AppRequest().postRequest("https://builder.example/app/process/signup-form.php", signupData.toString(), new AppRequest.RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    Log.d(TAG, data);
                    SharedPref.shared().saveBoolWithKey(getApplicationContext(), true, Strings.NOT_FIRST_RUN);
                    SharedPref.shared().saveStringWithKey(getApplicationContext(), name, Strings.USER_NAME);
                    SharedPref.shared().saveStringWithKey(getApplicationContext(), email, Strings.USER_EMAIL);
                    SharedPref.shared().saveStringWithKey(getApplicationContext(), phone, Strings.USER_PHONE);
                    SharedPref.shared().saveStringWithKey(getApplicationContext(), birthdate, Strings.USER_DOB);
                    SharedPref.shared().saveStringWithKey(getApplicationContext(), appID, Strings.USER_APP_ID);

                    // The success callback may run off the main thread, so the dialog and the FAB
                    // changes are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.dismiss();
                            configureFAB();
                        }
                    });
                }

                @Override
                public void onFailure(String onFailure) {
                    Log.d("ERROR", onFailure);
                    progressBar.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as a signup, sent by PUT to the endpoint keyed by the member's email. The
     * stored app id is left unchanged, so it must already match for the FAB to stay visible.
     */
    private void submitUpdateForm(){
        Log.d(TAG, "submitUpdateForm");
        final ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setCancelable(false);
        progressBar.setMessage("Processing...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        try {
            final String name = inputName.getText().toString();
            final String email = inputEmail.getText().toString();
            final String phone = inputPhone.getText().toString();
            final String birthdate = inputDOB.getText().toString();

            signupForm.setVisibility(View.GONE);
            progressBar.show();

            // The email is URL-encoded into the query, so characters such as "+" or "&" in an
            // address do not break the query string.
            String API_SIGNUP_URL = "https://builder.example/app/process/signup-form.php?email=" + Uri.encode(email);

            JSONObject signupData = new JSONObject();
            signupData.put("app_id", appID);
            signupData.put("app_member_name", name);
            signupData.put("app_member_email", email);
            signupData.put("app_member_phone", phone);
            signupData.put("app_member_birthday", birthdate);
            signupData.put("app_member_approved", "no");
            signupData.put("app_member_blocked", "no");

            new AppRequest().putRequest(API_SIGNUP_URL, signupData.toString(), new AppRequest.RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    Log.d(TAG, data);
                    SharedPref.shared().saveBoolWithKey(getApplicationContext(), true, Strings.NOT_FIRST_RUN);
                    SharedPref.shared().saveStringWithKey(getApplicationContext(), name, Strings.USER_NAME);
                    SharedPref.shared().saveStringWithKey(getApplicationContext(), email, Strings.USER_EMAIL);
                    SharedPref.shared().saveStringWithKey(getApplicationContext(), phone, Strings.USER_PHONE);
                    SharedPref.shared().saveStringWithKey(getApplicationContext(), birthdate, Strings.USER_DOB);

                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.dismiss();
                            configureFAB();
                        }
                    });

                }

                @Override
                public void onFailure(String onFailure) {
                    Log.d("ERROR", onFailure);
                    progressBar.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the member record keyed by the email currently in the form. On success all five
     * cached member keys are removed, the FAB and form are hidden, and NOT_FIRST_RUN stays true so
     * the launch form does not reappear.
     */
    private void deleteProfile(){
        Log.d(TAG, "deleteProfile");
        final ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setCancelable(false);
        progressBar.setMessage("Processing...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        final String email = inputEmail.getText().toString();

        signupForm.setVisibility(View.GONE);
        progressBar.show();

        String API_SIGNUP_URL = "https://builder.example/app/process/signup-form.php?email=" + Uri.encode(email);

        new AppRequest().deleteRequest(API_SIGNUP_URL, new AppRequest.RequestCallback() {
            @Override
            public void onSuccess(String data) {
                Log.d(TAG, data);
                SharedPref.shared().saveBoolWithKey(getApplicationContext(), true, Strings.NOT_FIRST_RUN);
                SharedPref.shared().removeForKey(getApplicationContext(), Strings.USER_NAME);
                SharedPref.shared().removeForKey(getApplicationContext(), Strings.USER_EMAIL);
                SharedPref.shared().removeForKey(getApplicationContext(), Strings.USER_PHONE);
                SharedPref.shared().removeForKey(getApplicationContext(), Strings.USER_DOB);
                SharedPref.shared().removeForKey(getApplicationContext(), Strings.USER_APP_ID);

                runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.dismiss();
                        layout.fab.setVisibility(View.GONE);
                        signupForm.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(String onFailure) {
                Log.d("ERROR", onFailure);
                progressBar.dismiss();
            }
        });

    }
    /**
     * Posts app id, token, platform and device MAC, plus the cached member email when one exists,
     * so the server can link this device's push token to the member. It runs on the PerformTask
     * thread, and the result is only logged.
     */
    private void postMacToken() {
        Log.d(TAG, "postMacToken");
        try {
            userToken = FirebaseInstanceId.getInstance().getToken();
            deviceMac = getMacAddress(getBaseContext());
            JSONObject customerData = new JSONObject();
            customerData.put("appid", appID);
            customerData.put("token", userToken);
            customerData.put("device", "android");
            customerData.put("mac", deviceMac);

            if (SharedPref.shared().getStringForKey(this, Strings.USER_EMAIL) != null) {
                customerData.put("email", SharedPref.shared().getStringForKey(this, Strings.USER_EMAIL));
            }

            new AppRequest().postRequest("https://builder.example/app/process/update-token-new.php", customerData.toString(), new AppRequest.RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    Log.d(TAG, data);
                }

                @Override
                public void onFailure(String onFailure) {
                    Log.d("ERROR", onFailure);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Post-load setup: FAB, tabs or full-height content, deep-link loading, the fallback start
     * URL, splash refresh and header visibility. Called once from onCreate after the first
     * loadUrl.
     */
    private void configureWebView() {
        Log.d(TAG, "configureWebView");
        configureFAB();

        // Unpaid apps and apps without links get no tabs, and the content's bottom margin is set
        // to 0 so it fills the space the tab bar would use.
        if (appData.getAppPaied().equals("no") || appLinks.size() == 0) {
            ViewGroup.LayoutParams layoutParams = layout.mainLayout.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
            }
        } else {
            configureTabs();
        }

        // A deep link is loaded again here with token parameters added, even when onCreate has
        // already loaded it.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("deepLink") != null) {
            url = extras.getString("deepLink");
            if (!appData.getAppPaied().equals("no")) {
                if (url.contains("?")) {
                    url = url + "&dev=android&web2applicationtoken=" + userToken;
                } else {
                    url = url + "?dev=android&web2applicationtoken=" + userToken;
                }
            }
            layout.view.loadUrl(url);
        }

        // With no URL yet, the start page is the base URL for unpaid or linkless apps, and
        // otherwise the first tab's link. Paid apps get the token parameters appended.
        if (url == null || url.isEmpty()) {
            if (appData.getAppPaied().equals("no") || appLinks.size() == 0) {
                url = appData.getBaseUrl();
            } else {
                url = appLinks.get(0).getLinkUrl();
            }
            if (!appData.getAppPaied().equals("no")) {
                if (url.contains("?")) {
                    url = url + "&dev=android&web2applicationtoken=" + userToken;
                } else {
                    url = url + "?dev=android&web2applicationtoken=" + userToken;
                }
            }
            layout.view.loadUrl(url);
        }

        // Starts the background splash download when the configured splash name has changed; see
        // checkSplashImage.
        checkSplashImage();

        if (appData.getAppHeaderEnable().equals("no")) {
            layout.headerLine.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the edit-profile FAB only when a name and an email are cached and the cached app id
     * equals appID. It is pinned left for "top-left" and right for anything else, with the
     * constraint change applied to the root layout.
     */
    private void configureFAB() {
        Log.d(TAG, "configureFAB");
        if (SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_NAME) != null
                && SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_NAME) != ""
                && SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_EMAIL) != null
                && SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_EMAIL) != "") {

            ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);

            if (appSetting != null && appSetting.getShowEditMemberIn().equals("top-left")) {
                constraintSet.connect(layout.fab.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
                constraintSet.applyTo(constraintLayout);
            } else {
                constraintSet.connect(layout.fab.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
                constraintSet.applyTo(constraintLayout);
            }

            // A member cached for another app id hides the FAB; this covers a SharedPref left over
            // from a different appID.
            if (SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_APP_ID) != null &&
                    SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_APP_ID).equals(appID)) {
                layout.fab.setVisibility(View.VISIBLE);
                layout.fab.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        isEdit = true;
                        configureSignupForm();
                    }
                });
            } else {
                layout.fab.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the form views, labels them from appSetting and shows the form. In edit mode it fills
     * the fields from SharedPref. It also installs the validator and button handlers, and runs
     * again each time the FAB is tapped.
     */
    private void configureSignupForm() {
        Log.d(TAG, "configureSignupForm");
        validator = new Validator(this);
        validator.setValidationListener(this);

        signupForm = findViewById(R.id.signupForm);
        inputName = findViewById(R.id.inputName);
        inputEmail = findViewById(R.id.inputEmail);
        inputPhone = findViewById(R.id.inputPhone);
        inputDOB = findViewById(R.id.inputDOB);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnClose = findViewById(R.id.btnClose);
        btnDelete = findViewById(R.id.btnDelete);

        titleLabel = findViewById(R.id.titleLabel);
        descLabel = findViewById(R.id.descLabel);

        hintName = findViewById(R.id.hintName);
        hintEmail = findViewById(R.id.hintEmail);
        hintPhone = findViewById(R.id.hintPhone);
        hintDOB = findViewById(R.id.hintDOB);

        // appSetting is dereferenced without a null check, so this method needs settings to be
        // present. Every caller reaches it only when settings exist or a member was stored.
        titleLabel.setText(appSetting.getFormLabelTitle());
        descLabel.setText(appSetting.getFormLabelDesc());
        hintName.setHint(appSetting.getFormLabelName());
        hintEmail.setHint(appSetting.getFormLabelEmail());
        hintPhone.setHint(appSetting.getFormLabelPhone());
        hintDOB.setHint(appSetting.getFormLabelBirth());
        btnSubmit.setText(appSetting.getFormLabelSubmit());

        signupForm.setVisibility(View.VISIBLE);

        if (isEdit) {
            if (SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_NAME) != null) {
                inputName.setText(SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_NAME));
            }
            if (SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_EMAIL) != null) {
                inputEmail.setText(SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_EMAIL));
            }
            if (SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_PHONE) != null) {
                inputPhone.setText(SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_PHONE));
            }
            if (SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_DOB) != null) {
                inputDOB.setText(SharedPref.shared().getStringForKey(getApplicationContext(), Strings.USER_DOB));
            }
            btnDelete.setVisibility(View.VISIBLE);
        }

        // Holds the picked date between opens of the picker, so the dialog reopens on the last
        // chosen day; it starts at today.
        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                inputDOB.setText(sdf.format(myCalendar.getTime()));
            }
        };

        // TYPE_NULL stops the keyboard from opening on the birth-date field, so the date can only
        // be set through the picker opened by the click handler.
        inputDOB.setInputType(InputType.TYPE_NULL);
        inputDOB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(signupForm.getWindowToken(), 0);

                new DatePickerDialog(MainActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Hides the keyboard, then runs validation. The outcome arrives through
        // onValidationSucceeded or onValidationFailed.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(signupForm.getWindowToken(), 0);
                validator.validate();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                deleteProfile();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                signupForm.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Builds the bottom tab bar: one tab per app link, plus an optional push-history tab after
     * them. Colours come from appData hex strings parsed by Color.parseColor, which throws on an
     * unparseable value.
     */
    private void configureTabs() {
        Log.d(TAG, "configureTabs");

        // Returns early when the tab count equals the number of links, so a second call with link
        // tabs only does not add duplicates.
        if(layout.tabLayout.getTabCount() == appLinks.size()) return;

        // A missing or empty unselected colour falls back to white.
        final String colorUnselected = appData.getAppMenuUnselectedLinkColor() == null ||
                appData.getAppMenuUnselectedLinkColor().equals("")
                ? "#FFFFFF"
                : appData.getAppMenuUnselectedLinkColor();

        layout.appBar.setVisibility(View.VISIBLE);
        layout.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        layout.tabLayout.setBackgroundColor(Color.parseColor(appData.getAppMenuBackground()));
        layout.tabLayout.setSelectedTabIndicatorColor(Color.parseColor(appData.getAppMenuLinkColor()));
        layout.tabLayout.setTabTextColors(Color.parseColor(colorUnselected), Color.parseColor(appData.getAppMenuLinkColor()));

        // Positions below appLinks.size() are link tabs; the first position at or past it is the
        // push-history tab. Reselecting a tab runs the same load as selecting it, so tapping the
        // active tab reloads its link.
        layout.tabLayout.setOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                        int position = tab.getPosition();
                        if (position < appLinks.size()) {
                            layout.mainView.setVisibility(View.VISIBLE);
                            layout.pushLayout.setVisibility(View.GONE);
                            layout.modalLayout.setVisibility(View.GONE);
                            url = appLinks.get(position).getLinkUrl();

                            // tel: links skip the token parameters and open the dialer instead of
                            // loading. Every other link is tokenized for paid apps and loaded in
                            // the main WebView.
                            if (!appData.getAppPaied().equals("no") && !url.startsWith("tel:")) {
                                if (url.contains("?")) {
                                    url = url + "&dev=android&web2applicationtoken=" + userToken;
                                } else {
                                    url = url + "?dev=android&web2applicationtoken=" + userToken;
                                }
                            }

                            if (url.startsWith("tel:")) {
                                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                            } else {
                                layout.view.loadUrl(url);
                            }
                        } else {
                            layout.mainView.setVisibility(View.GONE);
                            layout.modalLayout.setVisibility(View.GONE);
                            layout.pushLayout.setVisibility(View.VISIBLE);
                            configurePushHistory();
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {

                        int position = tab.getPosition();

                        if (position < appLinks.size()) {
                            layout.mainView.setVisibility(View.VISIBLE);
                            layout.pushLayout.setVisibility(View.GONE);
                            layout.modalLayout.setVisibility(View.GONE);
                            url = appLinks.get(position).getLinkUrl();

                            if (!appData.getAppPaied().equals("no") && !url.startsWith("tel:")) {
                                if (url.contains("?")) {
                                    url = url + "&dev=android&web2applicationtoken=" + userToken;
                                } else {
                                    url = url + "?dev=android&web2applicationtoken=" + userToken;
                                }
                            }

                            if (url.startsWith("tel:")) {
                                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                            } else {
                                layout.view.loadUrl(url);
                            }
                        } else {
                            // Swaps the web content for the push list and rebuilds the list from
                            // appPush on every selection.
                            layout.mainView.setVisibility(View.GONE);
                            layout.pushLayout.setVisibility(View.VISIBLE);
                            configurePushHistory();
                        }
                    }
                }
        );

        // Each tab is added inside a posted Runnable. finalI matches the tab index only because
        // tabs are added in loop order and none exist before the loop.
        for (int i=0;i<appLinks.size();i++) {
            final AppLink item = appLinks.get(i);
            String[] icon = item.getLinkIcon().split(" ");
            final int finalI = i;
            runOnUiThread(new Runnable() {
                public void run() {
                    layout.tabLayout.addTab(layout.tabLayout.newTab().setText(item.getLinkText()));

                    if (appData.getAppMenuIsRTL().equals("1")) {
                        layout.tabLayout.setTextDirection(TextView.TEXT_DIRECTION_RTL);
                    }

                    if (item.getLinkIcon().isEmpty()) {
                        FontDrawable drawable = new FontDrawable(getApplicationContext(), R.string.fa_question_solid,true, false);
                        drawable.setTextColor(Color.parseColor(appData.getAppMenuLinkColor()));
                        drawable.setTextSize(20);
                        layout.tabLayout.getTabAt(finalI).setIcon(drawable);
                    } else if (item.getLinkIcon().startsWith("fa")) {
                        Boolean solid = icon[0].equals("fas");
                        Boolean brand = icon[0].equals("fab");
                        String iconString = icon[1].replace("-", "_") + (solid ? "_solid" : "");
                        FontDrawable drawable = new FontDrawable(getApplicationContext(), getResourceIdByName(iconString), solid, brand);
                        drawable.setTextColor(Color.parseColor(appData.getAppMenuLinkColor()));
                        drawable.setTextSize(20);
                        layout.tabLayout.getTabAt(finalI).setIcon(drawable);
                    } else {
                        // Other icon values are image URLs, cached as base64 under "ICON_" plus
                        // the tab text. On a cache miss, Utils stores the image for later launches
                        // while Picasso sets it on the tab now, or shows its error drawable on
                        // failure.
                        String imageName = "ICON_" + item.getLinkText();
                        if (SharedPref.shared().getStringForKey(getApplicationContext(), imageName) != null) {
                            Bitmap background = Utils.decodeBase64(SharedPref.shared().getStringForKey(getApplicationContext(), imageName));
                            layout.tabLayout.getTabAt(finalI).setIcon(new BitmapDrawable(getResources(), background));

                        } else {
                            new Utils().downloadImageFromPath(getApplicationContext(), item.getLinkIcon(), imageName);
                            Target target = new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    Log.d(TAG, "onBitmapLoaded");
                                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                                    layout.tabLayout.getTabAt(finalI).setIcon(drawable);
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    Log.d(TAG, "onPrepareLoad");

                                }

                                @Override
                                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                    Log.d(TAG, e.getLocalizedMessage());
                                    layout.tabLayout.getTabAt(finalI).setIcon(errorDrawable);
                                }
                            };

                            Picasso.get().load(item.getLinkIcon()).into(target);
                        }
                    }
                }});
        }

        // The push-history tab is added last, at index appLinks.size(), which is why the selection
        // handlers treat that position as the push tab.
        if (appSetting != null && appSetting.getPushHistoryTab().equals("1")) {
            FontDrawable drawable = new FontDrawable(getApplicationContext(), R.string.fa_bell, false, false);
            drawable.setTextColor(Color.parseColor(appData.getAppMenuLinkColor()));
            drawable.setTextSize(20);
            layout.tabLayout.addTab(layout.tabLayout.newTab().setText(appSetting.getPushHistoryTitle()));
            layout.tabLayout.getTabAt(appLinks.size()).setIcon(drawable);
        }
    }

    /**
     * Looks up a string resource id by name in this app's package; getIdentifier returns 0 when no
     * resource has that name.
     */
    public int getResourceIdByName(String resourceName) {
        String packageName = this.getPackageName();
        return this.getResources().getIdentifier(resourceName, "string", packageName);
    }

    // no-op hook called on scroll and resource loads
    private void playVideo() {
    }

    /**
     * Rebuilds the push list from scratch: each push becomes an inflated row followed by a
     * divider, and tapping a row opens PushActivity with the push's link.
     */
    private void configurePushHistory() {
        Log.d(TAG, "configurePushHistory");
        layout.pushList.removeAllViews();
        for (int i=0;i<appPush.size();i++) {
            final AppPush item = appPush.get(i);
            TableRow tr = (TableRow)getLayoutInflater().inflate(R.layout.item_push, null);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // On devices whose default orientation is landscape, the row width uses the display
            // height instead of the width.
            Boolean isLandscape = new ConfigHelper().isDefaultLandscape(context);
            int width = isLandscape ? displaymetrics.heightPixels: displaymetrics.widthPixels;

            TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            params.width = width;
            LinearLayout inner = tr.findViewById(R.id.linearLayout);
            inner.setLayoutParams(params);

            TextView date = tr.findViewById(R.id.date);
            TextView time = tr.findViewById(R.id.time);
            TextView title = tr.findViewById(R.id.title);
            TextView message = tr.findViewById(R.id.message);
            ImageView icon = tr.findViewById(R.id.icon);

            // sendDate is split on spaces: the first token goes to the date view and the second to
            // the time view. A value with no space makes index 1 throw.
            date.setText(item.getSendDate().split(" ")[0]);
            time.setText(item.getSendDate().split(" ")[1]);
            title.setText(item.getTitle());
            message.setText(item.getText());
            Picasso.get().load("http://builder.example/app/images/icons/" + appData.getAppIcon()).into(icon);

            tr.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), PushActivity.class);
                    intent.putExtra("pushLink", item.getLink());
                    startActivity(intent);
                }
            });

            layout.pushList.addView(tr);

            TableRow divider = (TableRow)getLayoutInflater().inflate(R.layout.item_divider, null);
            layout.pushList.addView(divider);
        }
    }

    /**
     * Returns the Wi-Fi interface MAC reported by WifiManager, or a fixed explanatory sentence
     * when it is null, so postMacToken always sends a non-null "mac" field.
     */
    public String getMacAddress(Context context) {
        WifiManager wimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddress = wimanager.getConnectionInfo().getMacAddress();

        if (macAddress == null) {
            macAddress = "Device don't have mac address or wi-fi is disabled";
        }

        Log.i("mac number is : ", macAddress);
        return macAddress;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            layout.view.loadUrl("about:blank");
        } else {
            layout.view.onPause();
            layout.view.pauseTimers();
        }
    }

    @Override
    public void onBackPressed() {
        if (layout.view.canGoBack()) {
            layout.view.goBack();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit ?");
            builder.setTitle("Confirm Exit");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            builder.create().show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * "did_load_splash" remembers the splash name last requested. The image is fetched on the
     * first run, or when "app_splash" names a different file, and an unchanged name causes no
     * network request.
     */
    public void checkSplashImage(){
        final String splashImage = SharedPref.shared().getStringForKey(this, "app_splash");
        if(SharedPref.shared().getStringForKey(this, "did_load_splash") == null) {
            SharedPref.shared().saveStringWithKey(this, splashImage, "did_load_splash");
            downloadImageBg("http://builder.example/app/images/splashs/" + splashImage);
        } else if(!splashImage.equals(SharedPref.shared().getStringForKey(this, "did_load_splash"))) {
            downloadImageBg("http://builder.example/app/images/splashs/" + splashImage);
        }
    }

    /**
     * Runs the download on a plain background thread; exceptions are only logged.
     */
    public void downloadImageBg(final String src) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadImageFromPath(src);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Fetches the image synchronously and, on HTTP 200 only, decodes it and caches it as base64
     * under "splashImage" for the next onCreate. It then posts the bitmap to the splash views on
     * the UI thread. Other status codes and exceptions leave the current splash unchanged.
     */
    public void DownloadImageFromPath(String path) {

        try {
            URL url = new URL(path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream input = connection.getInputStream();
                Bitmap finalBmp = BitmapFactory.decodeStream(input);
                String imageString = Utils.encodeTobase64(finalBmp);
                SharedPref.shared().saveStringWithKey(this, imageString, "splashImage");
                input.close();
                final Drawable splashDrawable = new BitmapDrawable(getResources(), finalBmp);
                runOnUiThread(new Runnable() {
                    public void run() {
                        layout.splash.setBackground(splashDrawable);
                        layout.imageView.setImageBitmap(finalBmp);
                    }
                });
            }

        } catch (Exception e) {
            Log.e("Exception",e.toString());
        }
    }

    /**
     * Watches every global layout pass to infer whether the soft keyboard is open and moves the
     * content's bottom margin so the focused input stays above it.
     */
    private void detectKeyboardChanges(){
        Log.d(TAG, "detectKeyboardChanges");
        layout.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                final Rect r = new Rect();
                layout.rootLayout.getWindowVisibleDisplayFrame(r);
                final int screenHeight = layout.rootLayout.getRootView().getHeight();
                final int keypadHeight = screenHeight - r.bottom;
                final ViewGroup.LayoutParams layoutParams = layout.mainLayout.getLayoutParams();

                // The keyboard counts as open when the hidden part of the root view exceeds 15% of
                // its height. Example: root height 2000 and visible bottom 1200 give keypadHeight
                // 800, above the 300 threshold, so bottomMargin becomes 800 - 160 = 640.
                if (keypadHeight > screenHeight * 0.15) {
                    // Comparing before assigning keeps requestLayout from firing on every pass,
                    // since each layout pass calls this listener again.
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams && ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin != keypadHeight - 160) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = keypadHeight - 160;
                        layout.mainLayout.requestLayout();
                    }
                } else {
                    if (appData.getAppPaied().equals("no") || appLinks.size() == 0) {
                        if (layoutParams instanceof ViewGroup.MarginLayoutParams && ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin != 0) {
                            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
                            layout.mainLayout.requestLayout();
                        }
                    } else {
                       // With tabs present, the closed-keyboard margin equals the tab bar's
                       // current height, so the content ends just above the tabs.
                       final Integer h =  layout.appBar.getHeight();
                       if (layoutParams instanceof ViewGroup.MarginLayoutParams && ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin != h) {
                           ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = h;
                           layout.mainLayout.requestLayout();
                       }
                    }
                }
            }
        });
    }

    /**
     * Checks only the GPS provider and offers the location settings dialog when it is off.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
            buildAlertMessageNoGps();
        }
    }

    /**
     * Non-cancelable prompt: Yes opens the system location settings, and No just closes the
     * dialog.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your geolocation seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * From Marshmallow on, an explanation dialog precedes the coarse-location request with code
     * 200. Older versions, where permissions are granted at install, instead check whether both
     * GPS and network providers are off and offer the location settings.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Location Permission");
                builder.setMessage("The app needs location permissions. Please grant this permission to continue using the features of the app.");
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 200);
                    }
                });
                builder.setNegativeButton(android.R.string.no, null);
                builder.show();
            }
        } else {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!gps_enabled && !network_enabled) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Location Permission");
                builder.setMessage("The app needs location permissions. Please grant this permission to continue using the features of the app.");
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(android.R.string.no, null);
                builder.show();
            }
        }
    }
}
