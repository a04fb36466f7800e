package web2application.a515101614087399.com.myapplication;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores strings and flags under keys in one SharedPreferences file of the app.
 */
public class SharedPref {

    /**
     * Renaming this file leaves values already stored under the old name unreachable.
     */
    private static final String PREFS_NAME = "web2application";

    /**
     * The single instance keeps no state; each call opens the preferences through the context it
     * is given.
     */
    private static final SharedPref SHARED = new SharedPref();

    public static SharedPref shared() {
        return SHARED;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveStringWithKey(Context context, String value, String key) {
        // apply() updates memory at once, so the next get sees the value; the disk write happens
        // later in the background.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Null when nothing is stored under the key.
     */
    public String getStringForKey(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public void saveBoolWithKey(Context context, boolean value, String key) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * False when nothing is stored under the key.
     */
    public Boolean getBoolForKey(Context context, String key) {
        // Boxed, but never null.
        return prefs(context).getBoolean(key, false);
    }

    public void removeForKey(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
