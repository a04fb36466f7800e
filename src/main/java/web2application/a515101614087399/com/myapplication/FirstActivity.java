/*
 * Acts as the launch screen: it shows a splash image, downloads the app's JSON configuration,
 * publishes it through static fields in Constants, and then starts MainActivity. onResume runs
 * initSplash and requestAppData each time the activity comes to the foreground, and both rely on
 * the Gson instance that onCreate builds before onResume runs. On success the parsed AppData is
 * cached in shared preferences under Strings.APP_DATA. On failure that cached copy is used
 * instead, if its app id matches Constants.APP_ID. A new splash file name starts a background
 * download whose bitmap is stored as an encoded string and shown on the UI thread.
 */
package web2application.a515101614087399.com.myapplication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity extends AppCompatActivity {

	private GsonBuilder gsonBuilder;
	private Gson gson;
	/**
	 * Copied from Constants.APP_ID when the activity instance is created, so a later change to
	 * that static does not alter the request URL.
	 */
	String appID = Constants.APP_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);

		// The date format only affects Date-typed fields; the model classes hold their dates as
		// strings.
		gsonBuilder = new GsonBuilder().setDateFormat("M/d/yy hh:mm a");
		gson = gsonBuilder.create();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setContentView(R.layout.activity_first);
		initSplash();
		requestAppData();
	}

	private void initSplash() {
		Log.d("DEBUG", "initSplash");

		ImageView img = findViewById(R.id.splash);

		// A splash that DownloadImageFromPath saved earlier under "splashImage" takes precedence
		// over the bundled drawable.
		if (SharedPref.shared().getStringForKey(this, "splashImage") != null) {
			String encodedImg = SharedPref.shared().getStringForKey(this, "splashImage");
			img.setImageBitmap(Utils.decodeBase64(encodedImg));
		} else {
			img.setImageResource(R.drawable.splash);
		}
	}

	private void requestAppData() {
		Log.d("DEBUG", "requestAppData");

		// Not cancelable, so the user stays on this screen until success or the cache fallback
		// starts MainActivity; on total failure the dialog stays up with an error message.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();

		// SEND THE REQUEST
		AppRequest req = new AppRequest();
		req.getRequest("https://appmaker.example/w2a/json/android/" + appID + ".json", new AppRequest.RequestCallback() {
			@Override
			public void onSuccess(String response) {
				Log.d("URLTHATLOAD", response);

				try {
					// Only the first element of the top-level array is used; an empty array throws
					// JSONException, handled as a failed request.
					JSONObject jsonObjectAppData = new JSONArray(response).getJSONObject(0);

					AppData appData = gson.fromJson(jsonObjectAppData.toString(), AppData.class);

					// The re-serialized object is cached rather than the raw response, so the
					// cache holds only keys the model classes know.
					SharedPref.shared().saveStringWithKey(getApplicationContext(), gson.toJson(appData), Strings.APP_DATA);

					// The name is saved before checkSplashImage runs because that method reads it
					// back from preferences instead of taking a parameter.
					if (!appData.getAppSplash().isEmpty()){
						SharedPref.shared().saveStringWithKey(getApplicationContext(), appData.getAppSplash(), "app_splash");
						checkSplashImage();
					}

					// SET APP DATA
					Constants.APP_DATA = appData;

					// SET APP LINKS
					Constants.APP_LINKS = appData.getMenuLinks();

					// SET APP SETTINGS
					Constants.APP_SETTINGS = appData.getSettings();

					// SET APP PUSH
					Constants.APP_PUSH = appData.getPush();

					// SET SIGN UP FLAG
					if (appData.getSettings() == null){
						Constants.SHOW_SIGNUP = "false";
					} else {
						Constants.SHOW_SIGNUP = appData.getSettings().getSignupForm();
					}

					// SET APP NOT FIRST RUN
					Constants.NOT_FIRST_RUN = SharedPref.shared().getBoolForKey(getApplicationContext(), Strings.NOT_FIRST_RUN);

					// DISMISS THE DIALOG
					progressDialog.dismiss();

					// START MAIN ACTIVITY
					Uri data = getIntent().getData();

					if (null != data) {
						// LAUNCH ACTIVITY WITH DEEP LINK
						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						intent.putExtra("deepLink", data.toString().replace("w2a://", "https://"));
						startActivity(intent);
						finish();
					} else {
						// LAUNCH ACTIVITY
						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(intent);
						finish();

					}

				} catch (JSONException jsonException) {
					Log.d("JSONException", jsonException.getLocalizedMessage());
					jsonException.printStackTrace();
					// Passing the parse error to onFailure makes a malformed or empty response
					// fall back to the cache, as a network error does.
					onFailure(jsonException.toString());
				}
			}

			@Override
			public void onFailure(String error) {
				Log.d("ERROR", error);

				if (SharedPref.shared().getStringForKey(getApplicationContext(), Strings.APP_DATA) != null) {
					String data = SharedPref.shared().getStringForKey(getApplicationContext(), Strings.APP_DATA);
					AppData appData = gson.fromJson(data, AppData.class);

					// Rejects a cache written under a different app id, so one app's configuration
					// is not shown for another.
					if (appData.getAppId().equals(Constants.APP_ID)) {
						checkSplashImage();
						// app data from cache
						Constants.APP_DATA = appData;

						// app links from cache
						Constants.APP_LINKS = appData.getMenuLinks();

						// app settings from cache
						Constants.APP_SETTINGS = appData.getSettings();

						// app push from cache
						Constants.APP_PUSH = appData.getPush();

						// sign up flag from cache
						if (appData.getSettings() == null){
							Constants.SHOW_SIGNUP = "false";
						} else {
							Constants.SHOW_SIGNUP = appData.getSettings().getSignupForm();
						}

						// app is first run from saved preferences
						Constants.NOT_FIRST_RUN = SharedPref.shared().getBoolForKey(getApplicationContext(), Strings.NOT_FIRST_RUN);

						// DISMISS THE DIALOG
						progressDialog.dismiss();

						// LAUNCH ACTIVITY
						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						// The dialog is not dismissed, so the screen stays blocked with this
						// message.
						progressDialog.setMessage("There is problem loading your data.. Please try again later!");
					}
				} else {
					progressDialog.setMessage("There is problem connecting to the server... Please try again later!");
				}
			}
		});
	}

	/**
	 * Downloads when no name has been recorded in "did_load_splash" yet, or when the stored
	 * "app_splash" name differs from the recorded one; for example, recorded a.png and new b.png
	 * triggers a download, while equal names skip it.
	 */
	public void checkSplashImage() {
		Log.d("DEBUG", "checkSplashImage");
		String appSplash = SharedPref.shared().getStringForKey(FirstActivity.this, "app_splash");

		if (SharedPref.shared().getStringForKey(FirstActivity.this, "did_load_splash") == null) {
			SharedPref.shared().saveStringWithKey(this, appSplash, "did_load_splash");
			downloadImageBg("https://appmaker.example/w2a/images/splashs/" + appSplash);
		} else if (!appSplash.equals(SharedPref.shared().getStringForKey(this, "did_load_splash"))) {
			downloadImageBg("https://appmaker.example/w2a/images/splashs/" + appSplash);
		}
	}

	/**
	 * Runs the download off the main thread because Android rejects network access there; any
	 * exception is only printed.
	 */
	public void downloadImageBg(final String src) {
		Log.d("DEBUG", "downloadImageBg");
		Thread thread = new Thread(new Runnable() {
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
	 * Decodes only an HTTP 200 response. The bitmap is encoded through Utils and saved under
	 * "splashImage" for initSplash on later launches, then shown at once through runOnUiThread,
	 * since views may only be touched on that thread.
	 */
	public void DownloadImageFromPath(String src) {
		Log.d("DEBUG", "DownloadImageFromPath");
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = connection.getInputStream();
				Bitmap finalBmp = BitmapFactory.decodeStream(inputStream);
				String imgStr = Utils.encodeTobase64(finalBmp);
				SharedPref.shared().saveStringWithKey(getApplicationContext(), imgStr, "splashImage");
				inputStream.close();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ImageView img = findViewById(R.id.splash);
						img.setImageBitmap(finalBmp);
					}
				});

			}
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
	}
}
