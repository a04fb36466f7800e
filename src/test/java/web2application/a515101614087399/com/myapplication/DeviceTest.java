/*
 * Checks three things after MainActivity starts. The registration the server receives must carry
 * the Firebase token, app id, MAC address and saved email. onTokenRefresh must restore the current
 * token. getMacAddress must return a fixed message when Wi-Fi reports no MAC.
 */
package web2application.a515101614087399.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

public class DeviceTest extends AppTestBase {

    @Test
    public void tokenMacAndEmailReachTheServerAndRefreshUpdatesTheToken() throws Exception {
        // Saved before start so that start-up finds the email.
        SharedPref.shared().saveStringWithKey(context, "ann@example.com", Strings.USER_EMAIL);
        MainActivity main = start(sampleApp());
        String token = FirebaseInstanceId.getInstance().getToken();

        // The registration arrives from another thread, so the test polls until the server has
        // recorded it.
        await(() -> !server.tokens.isEmpty());
        JsonObject device = server.tokens.get(0);
        assertEquals(token, device.get("token").getAsString());
        assertEquals(Constants.APP_ID, device.get("appid").getAsString());
        assertEquals(main.getMacAddress(main), device.get("mac").getAsString());
        assertEquals("ann@example.com", device.get("email").getAsString());

        // "stale" differs from the real token, so the await proves that onTokenRefresh replaced
        // it.
        main.userToken = "stale";
        main.onTokenRefresh();
        await(() -> token.equals(main.userToken));

        WifiInfo noMac = ShadowWifiInfo.newInstance();
        shadowOf(noMac).setMacAddress(null);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(noMac);
        assertEquals("Device don't have mac address or wi-fi is disabled", main.getMacAddress(main));
    }
}
