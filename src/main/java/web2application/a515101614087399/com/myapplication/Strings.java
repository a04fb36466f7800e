package web2application.a515101614087399.com.myapplication;

/**
 * Keys under which SharedPref stores the app's data and the signed-up member.
 */
public class Strings {

    /**
     * These strings are the stored key names. Renaming one orphans the values already saved under
     * it on a device.
     */
    public static final String APP_DATA = "APP_DATA";

    public static final String NOT_FIRST_RUN = "NOT_FIRST_RUN";

    public static final String USER_NAME = "USER_NAME";

    public static final String USER_EMAIL = "USER_EMAIL";

    public static final String USER_PHONE = "USER_PHONE";

    public static final String USER_DOB = "USER_DOB";

    public static final String USER_APP_ID = "USER_APP_ID";
}
