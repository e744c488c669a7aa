/*
 * Holds the settings strings in memory, plus a 32-bit integer key derived from the password. The
 * key is recomputed whenever the password is set, so it always matches the stored password. Apart
 * from that derivation, the class only stores and returns values.
 */
package pl.galsalix.zenprosmartcontrolmobile.services.settingsservice;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class SettingsCache {
    private String ipAddress;
    private String password;
    /**
     * Derived from password by calculateKeyFromString. It has no setter of its own, so it changes
     * only through the constructor or setPassword.
     */
    private int passwordKey;
    private String centralMacAddress;
    private String deviceId;
    private String updateVersionDisplayInfoTime;
    private String updateVersionSoftwareInfoString;
    private String lastSelectedManufacturerType;
    private String androidMacAddress;

    public SettingsCache(String ipAddress, String password, String centralMacAddress, String deviceId,
                         String updateVersionDisplayInfoTime, String updateVersionSoftwareInfoString,
                         String lastSelectedManufacturerType, String androidMacAddress) {
        this.ipAddress = ipAddress;
        this.password = password;
        this.passwordKey = calculateKeyFromString(password);
        this.centralMacAddress = centralMacAddress;
        this.deviceId = deviceId;
        this.updateVersionDisplayInfoTime = updateVersionDisplayInfoTime;
        this.updateVersionSoftwareInfoString = updateVersionSoftwareInfoString;
        this.lastSelectedManufacturerType = lastSelectedManufacturerType;
        this.androidMacAddress = androidMacAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getPassword() {
        return password;
    }

    public int getKey() {
        return passwordKey;
    }

    public String getCentralMacAddress() {
        return centralMacAddress;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUpdateVersionDisplayInfoTime() {
        return updateVersionDisplayInfoTime;
    }

    public String getUpdateVersionSoftwareInfoString() {
        return updateVersionSoftwareInfoString;
    }

    public String getLastSelectedManufacturerType() {
        return lastSelectedManufacturerType;
    }

    public String getAndroidMacAddress() {
        return androidMacAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setPassword(String password) {
        this.password = password;
        this.passwordKey = calculateKeyFromString(password);
    }

    public void setCentralMacAddress(String centralMacAddress) {
        this.centralMacAddress = centralMacAddress;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUpdateVersionDisplayInfoTime(String updateVersionDisplayInfoTime) {
        this.updateVersionDisplayInfoTime = updateVersionDisplayInfoTime;
    }

    public void setUpdateVersionSoftwareInfoString(String updateVersionSoftwareInfoString) {
        this.updateVersionSoftwareInfoString = updateVersionSoftwareInfoString;
    }

    public void setLastSelectedManufacturerType(String lastSelectedManufacturerType) {
        this.lastSelectedManufacturerType = lastSelectedManufacturerType;
    }

    public void setAndroidMacAddress(String androidMacAddress) {
        this.androidMacAddress = androidMacAddress;
    }

    /**
     * Hashes the string with MD5 and packs the last four digest bytes into an int, big-endian: if
     * the digest ends in hex 12 34 56 78, the key is 0x12345678. A null or empty string, or a
     * platform without MD5, gives 0. A final four-byte block starting at 0x80 or above gives a
     * negative key.
     */
    private static int calculateKeyFromString(String str) {
        int key = 0;

        if (str != null && !str.isEmpty()) {
            // Uses the platform default charset, so non-ASCII passwords hash as the bytes of that
            // encoding.
            byte[] bytes = str.getBytes();

            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] digestData = digest.digest(bytes);
                int i = 0;
                // For the 16-byte MD5 digest, k runs 15, 14, 13, 12. The k >= 0 check only matters
                // for a digest shorter than four bytes.
                for (int k = digestData.length - 1; k > digestData.length - 5 && k >= 0; k--) {
                    // Masking with 0xFF stops a negative byte from sign-extending over the higher
                    // bits already set. The shift by i puts the last byte in bits 0-7 and the
                    // fourth from last in bits 24-31.
                    key |= ((digestData[k] & 0xFF) << (i * 8));
                    i++;
                }
            } catch (NoSuchAlgorithmException e) {
                key = 0;
            }
        }

        return key;
    }
}
