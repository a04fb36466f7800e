/*
 * Carries the option set found under AppData's settings key, with Gson mapping each snake_case key
 * in @SerializedName onto a String field. Every option, including the allow_, disable_ and has_
 * switches, stays a string exactly as delivered, so the code that reads it decides which text
 * counts as on. In the shown code only signup_form is consumed: FirstActivity copies it into
 * Constants.SHOW_SIGNUP and uses the string "false" when the whole settings object is missing. The
 * object is also saved, inside AppData, to the cached JSON in shared preferences, so renaming a
 * key changes what a cached copy can restore.
 */
package web2application.a515101614087399.com.myapplication;

import com.google.gson.annotations.SerializedName;

public class AppSetting {

    @SerializedName("id")
    private String id;

    @SerializedName("app_id")
    private String appId;

    /**
     * Copied as-is into Constants.SHOW_SIGNUP. A missing key therefore gives a null SHOW_SIGNUP,
     * which differs from the "false" set when settings itself is absent.
     */
    @SerializedName("signup_form")
    private String signupForm;

    @SerializedName("push_history_tab")
    private String pushHistoryTab;

    @SerializedName("push_history_title")
    private String pushHistoryTitle;

    /**
     * The form_label_ fields are independent texts; each one is null when its key is missing, with
     * no shared default.
     */
    @SerializedName("form_label_title")
    private String formLabelTitle;

    @SerializedName("form_label_desc")
    private String formLabelDesc;

    @SerializedName("form_label_name")
    private String formLabelName;

    @SerializedName("form_label_email")
    private String formLabelEmail;

    @SerializedName("form_label_phone")
    private String formLabelPhone;

    @SerializedName("form_label_birth")
    private String formLabelBirth;

    @SerializedName("form_label_submit")
    private String formLabelSubmit;

    @SerializedName("show_edit_member_in")
    private String showEditMemberIn;

    @SerializedName("remember_password")
    private String rememberPassword;

    /**
     * Each switch is a separate string with no relation enforced between them; an absent key
     * leaves null, not an off value.
     */
    @SerializedName("allow_landscape")
    private String allowLandscape;

    @SerializedName("allow_zoom")
    private String allowZoom;

    @SerializedName("push_sound")
    private String pushSound;

    @SerializedName("open_to_browser")
    private String openToBrowser;

    @SerializedName("disable_no_internet")
    private String disableNoInternet;

    @SerializedName("disable_webview_cache")
    private String disableWebviewCache;

    @SerializedName("allow_progress_bar")
    private String allowProgressBar;

    @SerializedName("disable_pull_to_refresh")
    private String disablePullToRefresh;

    @SerializedName("allow_ios_back_button")
    private String allowIosBackButton;

    @SerializedName("allow_custom_statusbar")
    private String allowCustomStatusbar;

    /**
     * Kept as text; any color parsing happens in whatever code reads it.
     */
    @SerializedName("custom_statusbar_color")
    private String customStatusbarColor;

    @SerializedName("open_button_name")
    private String openButtonName;

    /**
     * Each has_ switch sits beside a name field that is filled independently, so a name can be
     * present while its switch is off or missing.
     */
    @SerializedName("has_share_button")
    private String hasShareButton;

    @SerializedName("share_button_name")
    private String shareButtonName;

    @SerializedName("has_whatsapp_button")
    private String hasWhatsappButton;

    @SerializedName("whatsapp_button_name")
    private String whatsappButtonName;

    /**
     * Kept as a string, so a leading + or 0 survives, which parsing it as a number would drop.
     */
    @SerializedName("whatsapp_number")
    private String whatsappNumber;

    @SerializedName("has_call_button")
    private String hasCallButton;

    @SerializedName("call_button_name")
    private String callButtonName;

    @SerializedName("call_number")
    private String callNumber;

    /**
     * The two custom buttons are fixed name and link pairs rather than a list, so a third one
     * would need new fields and keys.
     */
    @SerializedName("custom_button_name")
    private String customButtonName;

    @SerializedName("custom_button_link")
    private String customButtonLink;

    @SerializedName("custom_button2_name")
    private String customButton2Name;

    @SerializedName("custom_button2_link")
    private String customButton2Link;

    /**
     * Used by Gson before it sets fields by reflection; absent keys stay null rather than empty.
     */
    public AppSetting(){}

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public String getSignupForm() {
        return signupForm;
    }

    public String getPushHistoryTab() {
        return pushHistoryTab;
    }

    public String getPushHistoryTitle() {
        return pushHistoryTitle;
    }

    public String getFormLabelTitle() {
        return formLabelTitle;
    }

    public String getFormLabelDesc() {
        return formLabelDesc;
    }

    public String getFormLabelName() {
        return formLabelName;
    }

    public String getFormLabelEmail() {
        return formLabelEmail;
    }

    public String getFormLabelPhone() {
        return formLabelPhone;
    }

    public String getFormLabelBirth() {
        return formLabelBirth;
    }

    public String getFormLabelSubmit() {
        return formLabelSubmit;
    }

    public String getShowEditMemberIn() {
        return showEditMemberIn;
    }

    public String getRememberPassword() {
        return rememberPassword;
    }

    public String getOpenToBrowser() {
        return openToBrowser;
    }

    public String getAllowLandscape() {
        return allowLandscape;
    }

    public String getAllowZoom() {
        return allowZoom;
    }

    public String getDisableNoInternet() {
        return disableNoInternet;
    }

    public String getDisableWebviewCache() {
        return disableWebviewCache;
    }

    public String getAllowProgressBar() {
        return allowProgressBar;
    }

    public String getDisablePullToRefresh() {
        return disablePullToRefresh;
    }

    public String getAllowIosBackButton() {
        return allowIosBackButton;
    }

    public String getAllowCustomStatusbar() {
        return allowCustomStatusbar;
    }

    public String getCustomStatusbarColor() {
        return customStatusbarColor;
    }

    public String getPushSound() {
        return pushSound;
    }

    public String getOpenButtonName() {
        return openButtonName;
    }

    public String getHasShareButton() {
        return hasShareButton;
    }

    public String getShareButtonName() {
        return shareButtonName;
    }

    public String getHasWhatsappButton() {
        return hasWhatsappButton;
    }

    public String getWhatsappButtonName() {
        return whatsappButtonName;
    }

    public String getWhatsappNumber() {
        return whatsappNumber;
    }

    public String getHasCallButton() {
        return hasCallButton;
    }

    public String getCallButtonName() {
        return callButtonName;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getCustomButtonName() {
        return customButtonName;
    }

    public String getCustomButtonLink() {
        return customButtonLink;
    }

    public String getCustomButton2Name() {
        return customButton2Name;
    }

    public String getCustomButton2Link() {
        return customButton2Link;
    }
}
