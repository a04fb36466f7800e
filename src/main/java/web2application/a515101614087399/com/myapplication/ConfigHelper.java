package web2application.a515101614087399.com.myapplication;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Tells the device's natural orientation.
 */
public class ConfigHelper {

    /**
     * True when the device is landscape in its natural (unrotated) position, as tablets often are.
     */
    public boolean isDefaultLandscape(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int orientation = context.getResources().getConfiguration().orientation;
        // At 90 or 270 degrees the current orientation is the swap of the natural one. A tablet
        // held upright reports ROTATION_90 with ORIENTATION_PORTRAIT, which gives true.
        boolean rotated = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        return rotated ? orientation == Configuration.ORIENTATION_PORTRAIT
                : orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
