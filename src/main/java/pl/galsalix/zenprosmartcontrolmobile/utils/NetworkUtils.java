package pl.galsalix.zenprosmartcontrolmobile.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

import pl.galsalix.zenprosmartcontrolmobile.applicationcontext.ApplicationContext;

public class NetworkUtils {

    /**
     * Returns the phone's Wi-Fi IPv4 address as "a.b.c.d", or null when it has none.
     */
    public static String getDeviceIpAddress() {
        WifiManager wifiManager = (WifiManager) ApplicationContext.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        int ipAddress = connectionInfo == null ? 0 : connectionInfo.getIpAddress();
        if (ipAddress == 0) {
            return null;
        }
        // WifiInfo keeps the first octet in the lowest byte.
        return String.format(Locale.US, "%d.%d.%d.%d", ipAddress & 0xFF, (ipAddress >> 8) & 0xFF,
                (ipAddress >> 16) & 0xFF, (ipAddress >> 24) & 0xFF);
    }

    public static boolean isWifiOn(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }
}
