/*
 * Holds the single app configuration object that FirstActivity parses from the first element of
 * the downloaded JSON array. Gson fills each field from the snake_case key named in its
 * @SerializedName, and turns push, settings and menu_links into AppPush and AppLink lists and an
 * AppSetting object. FirstActivity also writes the instance back to JSON in shared preferences, so
 * the same keys serve both the network response and the cached copy used when the request fails.
 * Only getters are exposed, so the object is not changed after parsing.
 */
package web2application.a515101614087399.com.myapplication;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// for first request
public class AppData {

    @SerializedName("user_id")
    private String userId;

    /**
     * FirstActivity compares this with Constants.APP_ID before trusting a cached copy, and
     * discards a cache whose app_id differs.
     */
    @SerializedName("app_id")
    private String appId;

    @SerializedName("app_name")
    private String appName;

    @SerializedName("android_pack_name")
    private String androidPackName;

    @SerializedName("android_version")
    private String androidVersion;

    @SerializedName("app_email")
    private String appEmail;

    /**
     * Flag-like values such as this are kept as strings, exactly as the JSON gives them, so
     * callers compare text rather than booleans.
     */
    @SerializedName("app_header_enable")
    private String appHeaderEnable;

    @SerializedName("app_header_html")
    private String appHeaderHtml;

    @SerializedName("app_header_image")
    private String appHeaderImage;

    @SerializedName("app_header_style")
    private String appHeaderStyle;

    @SerializedName("app_header_text")
    private String appHeaderText;

    @SerializedName("app_icon")
    private String appIcon;

    @SerializedName("app_menu_background")
    private String appMenuBackground;

    @SerializedName("app_menu_link_color")
    private String appMenuLinkColor;

    @SerializedName("app_menu_unselected_link_color")
    private String appMenuUnselectedLinkColor;

    @SerializedName("app_menu_is_rtl")
    private String appMenuIsRTL;

    @SerializedName("app_paied")
    private String appPaied;

    /**
     * A non-empty value is stored under the "app_splash" preference and becomes the file name in
     * the splash download URL.
     */
    @SerializedName("app_splash")
    private String appSplash;

    @SerializedName("base_url")
    private String baseUrl;

    @SerializedName("belong_aff")
    private String belongAff;

    @SerializedName("ios_bundle_id")
    private String iosBundleId;

    @SerializedName("ios_version")
    private String iosVersion;

    @SerializedName("push")
    private List<AppPush> push;

    /**
     * Null when the key is absent; FirstActivity then sets Constants.SHOW_SIGNUP to "false".
     */
    @SerializedName("settings")
    private AppSetting settings;

    @SerializedName("menu_links")
    private List<AppLink> menuLinks;

    /**
     * Gson creates instances through this no-arg constructor and then sets the fields by
     * reflection, so any key missing from the JSON leaves its field null.
     */
    public AppData(){}

    public String getUserId() {
        return userId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAndroidPackName() {
        return androidPackName;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getAppEmail() {
        return appEmail;
    }

    public String getAppHeaderEnable() {
        return appHeaderEnable;
    }

    public String getAppHeaderHtml() {
        return appHeaderHtml;
    }

    public String getAppHeaderImage() {
        return appHeaderImage;
    }

    public String getAppHeaderStyle() {
        return appHeaderStyle;
    }

    public String getAppHeaderText() {
        return appHeaderText;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppMenuBackground() {
        return appMenuBackground;
    }

    public String getAppMenuLinkColor() {
        return appMenuLinkColor;
    }

    public String getAppMenuUnselectedLinkColor() {
        return appMenuUnselectedLinkColor;
    }

    public String getAppMenuIsRTL() {
        return appMenuIsRTL;
    }

    public String getAppPaied() {
        return appPaied;
    }

    public String getAppSplash() {
        return appSplash;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getBelongAff() {
        return belongAff;
    }

    public String getIosBundleId() {
        return iosBundleId;
    }

    public String getIosVersion() {
        return iosVersion;
    }

    public List<AppLink> getMenuLinks() {
        return menuLinks;
    }

    public AppSetting getSettings() {
        return settings;
    }

    public List<AppPush> getPush() {
        return push;
    }
}
