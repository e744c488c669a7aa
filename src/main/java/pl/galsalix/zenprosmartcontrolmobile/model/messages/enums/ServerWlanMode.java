/*
 * Decodes the one-byte WLAN mode of the server. There is no UNKNOWN constant, so fromByte maps 0
 * and every unlisted byte to WLAN_TURNED_OFF, and an unexpected code reads as WLAN off.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.enums;

public enum ServerWlanMode {
    WLAN_TURNED_OFF(0),
    WLAN_IN_SERVER_MODE(1),
    WLAN_IN_CLIENT_MODE(2);

    private byte value;

    ServerWlanMode(int value) {
        this.value = (byte)value;
    }

    public byte byteValue() {
        return value;
    }

    public static ServerWlanMode fromByte(byte value) {
        switch(value) {
            case 1:
                return WLAN_IN_SERVER_MODE;
            case 2:
                return WLAN_IN_CLIENT_MODE;
            default:
                return WLAN_TURNED_OFF;
        }
    }
}
