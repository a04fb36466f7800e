/*
 * Describes one menu entry from AppData's menu_links array, filled by Gson from the keys in each
 * @SerializedName. Every value, including order, active state and menu placement, is the raw JSON
 * string. FirstActivity copies the whole list unchanged into Constants.APP_LINKS.
 */
package web2application.a515101614087399.com.myapplication;

import com.google.gson.annotations.SerializedName;

public class AppLink {

    @SerializedName("link_id")
    private String linkId;

    @SerializedName("app_id")
    private String appId;

    @SerializedName("link_text")
    private String linkText;

    @SerializedName("link_url")
    private String linkUrl;

    @SerializedName("link_icon")
    private String linkIcon;

    /**
     * Held as text, so a plain string sort puts "10" before "2"; parse the value before comparing
     * numerically.
     */
    @SerializedName("link_order")
    private String linkOrder;

    @SerializedName("link_active")
    private String linkActive;

    @SerializedName("link_menu_place")
    private String linkMenuPlace;

    @SerializedName("link_color")
    private String linkColor;

    @SerializedName("master_link")
    private String masterLink;

    public AppLink(){}

    public String getLinkId() {
        return linkId;
    }

    public String getAppId() {
        return appId;
    }

    public String getLinkText() {
        return linkText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLinkIcon() {
        return linkIcon;
    }

    public String getLinkOrder() {
        return linkOrder;
    }

    public String getLinkActive() {
        return linkActive;
    }

    public String getLinkMenuPlace() {
        return linkMenuPlace;
    }

    public String getLinkColor() {
        return linkColor;
    }

    public String getMasterLink() {
        return masterLink;
    }
}
