package web2application.a515101614087399.com.myapplication;

import java.util.List;

/**
 * Shared mutable state set by FirstActivity before MainActivity starts; fields stay null until a
 * load succeeds.
 */
public class Constants {

    // App id
    public static String APP_ID = "YOUR_APP_ID";

    // App data
    public static AppData APP_DATA;

    // App settings
    public static AppSetting APP_SETTINGS;

    //  App links
    public static List<AppLink> APP_LINKS;

    //  App push
    public static List<AppPush> APP_PUSH;

    // Check for first run
    public static Boolean NOT_FIRST_RUN;

    // Check sign up enabled
    public static String SHOW_SIGNUP;

}
