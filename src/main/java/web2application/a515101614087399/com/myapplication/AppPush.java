/*
 * Holds one entry of AppData's push list, filled by Gson. The key here is "appid", with no
 * underscore, unlike the app_id key in AppData and AppSetting. FirstActivity stores the list in
 * Constants.APP_PUSH.
 */
package web2application.a515101614087399.com.myapplication;

import com.google.gson.annotations.SerializedName;

public class AppPush {
	
	@SerializedName("appid")
	private String appId;
	
	@SerializedName("title")
	private String title;
	
	@SerializedName("text")
	private String text;
	
	@SerializedName("link")
	private String link;
	
	@SerializedName("image")
	private String image;
	
	@SerializedName("big_image")
	private String bigImage;
	
	/**
	 * The date format set on FirstActivity's GsonBuilder applies only to Date fields, so this
	 * String keeps the raw JSON text.
	 */
	@SerializedName("send_date")
	private String sendDate;
	
	@SerializedName("sound")
	private String sound;
	
	@SerializedName("push_number")
	private String pushNumber;

	public AppPush(){}

	public String getAppId() {
		return appId;
	}

	public String getBigImage() {
		return bigImage;
	}

	public String getImage() {
		return image;
	}

	public String getLink() {
		return link;
	}

	public String getPushNumber() {
		return pushNumber;
	}

	public String getSendDate() {
		return sendDate;
	}

	public String getSound() {
		return sound;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}
}
