/*
 * Turns bitmaps into Base64 text and back, so images can live as strings in SharedPref. It also
 * fetches an image on a background thread and saves it through SharedPref.shared() under the key
 * given. Encoding always produces PNG, so a downloaded JPEG is stored as PNG.
 */
package web2application.a515101614087399.com.myapplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image helpers: Base64 for images kept in SharedPref, and a background download into it.
 */
public class Utils {

    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap decodeBase64(String input) {
        byte[] bytes = Base64.decode(input, Base64.DEFAULT);
        // Returns null when the bytes are not an image; Base64.decode throws
        // IllegalArgumentException on malformed text.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Downloads the image off the main thread and stores it, Base64 encoded, under key; a failed
     * download stores nothing.
     */
    public void downloadImageFromPath(final Context context, final String path, final String key) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
                    // Only a 200 status is saved; any other status stores nothing.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream input = connection.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(input);
                        input.close();
                        // decodeStream returns null for data that is not an image, which leaves
                        // any earlier value under the key untouched.
                        if (bitmap != null) {
                            SharedPref.shared().saveStringWithKey(context, encodeTobase64(bitmap), key);
                        }
                    }
                } catch (Exception e) {
                    // Any failure is only logged; the caller is never told.
                    Log.e("Exception", e.toString());
                }
            }
        }).start();
    }
}
