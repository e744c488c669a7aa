/*
 * Stores app settings as strings in a private SharedPreferences file and mirrors them in a
 * SettingsCache. A static block loads every stored value into the cache once, when the class is
 * first used. After that, get reads only the cache, while set updates the cache, writes the
 * preference and broadcasts the changed key locally. The authorization key is derived from the
 * password inside the cache rather than stored.
 */
package pl.galsalix.zenprosmartcontrolmobile.services.settingsservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Random;

import pl.galsalix.zenprosmartcontrolmobile.applicationcontext.ApplicationContext;

/**
 * This class simply wraps shared preferences for centralized application preferences management.
 */
public class SettingsService {
    /**
     * Names of the settings, used as the preference file's keys; get and set compare against them
     * ignoring case.
     */
    public static class Key {
        public static final String IP_ADDRESS = "ipAddress";
        public static final String PASSWORD = "password";
        public static final String KEY = "key";
        public static final String CENTRAL_MAC_ADDRESS = "centralMacAddress";
        public static final String DEVICE_ID = "deviceId";
        public static final String UPDATE_VERSION_DISPLAY_INFO_TIME = "updateVersionDisplayInfoTime";
        public static final String UPDATE_VERSION_SOFTWARE_INFO_STRING = "updateVersionSoftwareInfoString";
        public static final String LAST_SELECTED_MANUFACTURER_TYPE = "lastSelectedManufacturerTime";
        public static final String ANDROID_MAC_ADDRESS = "androidMacAddress";
    }

    public static class IntentMessages {
        /**
         * Sent through LocalBroadcastManager by set, with the changed key as an extra under this
         * same name.
         */
        public static final String SETTINGS_CHANGED = "pl.galsalix.zenprosmartcontrolmobile.services.settingsservice.settingsChanged";
    }

    private static final String SHARED_PREFERENCES_NAME = "pl.galsalix.zenprosmartcontrolmobile.services.settingsservice.sharedPreferencesName";
    /**
     * Filled in the static block, so it exists before any static method runs; it is the only
     * source for get.
     */
    private static SettingsCache appSettings;

    static {
        // Missing preferences load as null, so on a first start every getter returns null and the
        // password key is 0.
        SharedPreferences preferences = ApplicationContext.getContext()
                .getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String ipAddress = preferences.getString(Key.IP_ADDRESS, null);
        String password = preferences.getString(Key.PASSWORD, null);
        String centralMacAddress = preferences.getString(Key.CENTRAL_MAC_ADDRESS, null);
        String deviceId = preferences.getString(Key.DEVICE_ID, null);
        String androidMacAddress = preferences.getString(Key.ANDROID_MAC_ADDRESS, null);
        String updateVersionDisplayInfoTime = preferences.getString(Key.UPDATE_VERSION_DISPLAY_INFO_TIME, null);
        String updateVersionSoftwareInfoString = preferences.getString(Key.UPDATE_VERSION_SOFTWARE_INFO_STRING, null);
        String lastSelectedManufacturerType = preferences.getString(Key.LAST_SELECTED_MANUFACTURER_TYPE, null);

        appSettings = new SettingsCache(ipAddress, password, centralMacAddress, deviceId,
                updateVersionDisplayInfoTime, updateVersionSoftwareInfoString,
                lastSelectedManufacturerType, androidMacAddress);
    }

    /**
     * Retrieves setting for specified key.
     *
     * @param key Key of the setting value, see {@link Key}
     * @return Setting value
     */
    public static String get(String key) {
        // Matches the key ignoring case. A key that names none of these eight settings returns
        // null, and a null key throws a NullPointerException.
        return (key.equalsIgnoreCase(SettingsService.Key.IP_ADDRESS)) ? appSettings.getIpAddress() :
                (key.equalsIgnoreCase(SettingsService.Key.PASSWORD)) ? appSettings.getPassword() :
                        (key.equalsIgnoreCase(SettingsService.Key.CENTRAL_MAC_ADDRESS)) ? appSettings.getCentralMacAddress() :
                                (key.equalsIgnoreCase(SettingsService.Key.DEVICE_ID)) ? appSettings.getDeviceId() :
                                        (key.equalsIgnoreCase(SettingsService.Key.UPDATE_VERSION_DISPLAY_INFO_TIME)) ? appSettings.getUpdateVersionDisplayInfoTime() :
                                                (key.equalsIgnoreCase(SettingsService.Key.UPDATE_VERSION_SOFTWARE_INFO_STRING)) ? appSettings.getUpdateVersionSoftwareInfoString() :
                                                        (key.equalsIgnoreCase(SettingsService.Key.LAST_SELECTED_MANUFACTURER_TYPE)) ? appSettings.getLastSelectedManufacturerType() :
                                                                (key.equalsIgnoreCase(SettingsService.Key.ANDROID_MAC_ADDRESS)) ? appSettings.getAndroidMacAddress() : null;
    }

    /**
     * Computed from the password in the cache; it is 0 when no password is set.
     */
    public static int getAuthorizationKey() {
        return appSettings.getKey();
    }

    /**
     * Save setting with specified name and value.
     *
     * @param key Key of the setting value, see {@link Key}
     * @param value Setting value
     */
    public static void set(String key, String value) {
        SharedPreferences.Editor editor;
        // A null value is ignored and the cache, the file and listeners are left untouched, so set
        // cannot clear a setting.
        if (value != null) {
            // An empty IP address matches no branch and reaches the final return, so it is dropped
            // without a write or broadcast. Other keys accept empty strings.
            if (key.equalsIgnoreCase(SettingsService.Key.IP_ADDRESS) && value.length() > 0)
                appSettings.setIpAddress(value);
            else if (key.equalsIgnoreCase(SettingsService.Key.PASSWORD))
                appSettings.setPassword(value);
            else if (key.equalsIgnoreCase(SettingsService.Key.CENTRAL_MAC_ADDRESS))
                appSettings.setCentralMacAddress(value);
            else if (key.equalsIgnoreCase(SettingsService.Key.DEVICE_ID))
                appSettings.setDeviceId(value);
            else if (key.equalsIgnoreCase(SettingsService.Key.UPDATE_VERSION_DISPLAY_INFO_TIME))
                appSettings.setUpdateVersionDisplayInfoTime(value);
            else if (key.equalsIgnoreCase(SettingsService.Key.UPDATE_VERSION_SOFTWARE_INFO_STRING))
                appSettings.setUpdateVersionSoftwareInfoString(value);
            else if (key.equalsIgnoreCase(SettingsService.Key.LAST_SELECTED_MANUFACTURER_TYPE))
                appSettings.setLastSelectedManufacturerType(value);
            else if (key.equalsIgnoreCase(SettingsService.Key.ANDROID_MAC_ADDRESS))
                appSettings.setAndroidMacAddress(value);
            else return;

            editor = ApplicationContext.getContext()
                    .getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
                    .edit();
            // Written under the key string exactly as passed, while the static block reads back
            // only the Key spellings. A key given in other letter case is therefore kept in memory
            // but not found on the next start.
            editor.putString(key, value);
            // apply writes asynchronously. The cache already holds the new value, so reads in this
            // process see it at once.
            editor.apply();

            Intent settingsChangedIntent = new Intent(IntentMessages.SETTINGS_CHANGED);
            settingsChangedIntent.putExtra(IntentMessages.SETTINGS_CHANGED, key);
            LocalBroadcastManager.getInstance(ApplicationContext.getContext()).sendBroadcast(settingsChangedIntent);
        }
    }

    /**
     * True when either the IP address or the password has been set, not necessarily both.
     */
    public static boolean isDataSet() {
        return (appSettings.getIpAddress() != null || appSettings.getPassword() != null);
    }

    public static void generateAndroidMacIfNecessary() {
        if (appSettings.getAndroidMacAddress() == null) {
            // Runs only while no Android MAC address is stored, so a generated one stays fixed
            // across starts.
            Random random = new Random();
            byte[] mac = new byte[6];
            random.nextBytes(mac);
            StringBuilder macAddress = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                // Each byte is masked to 0-255 and printed as two upper-case hex digits (byte -1
                // gives FF), making six pairs joined by colons.
                macAddress.append(String.format("%02X", mac[i] & 0xFF));
                if (i != mac.length - 1) {
                    macAddress.append(":");
                }
            }
            // The same string becomes both the Android MAC address and the device id, each saved
            // and broadcast by its own set call.
            SettingsService.set(Key.ANDROID_MAC_ADDRESS, macAddress.toString());
            SettingsService.set(Key.DEVICE_ID, macAddress.toString());
        }
    }
}
