/*
 * Decodes the one-byte result code of a remote access test into OK, ERROR or TURNED_OFF; fromByte
 * turns 0 and any other unlisted byte into UNKNOWN, so decoding never throws.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.enums;

public enum  RemoteAccessTestResult {
    UNKNOWN(0),
    OK(1),
    ERROR(2),
    TURNED_OFF(3);

    private byte value;

    RemoteAccessTestResult(int value) {
        this.value = (byte)value;
    }

    public byte byteValue() {
        return value;
    }

    public static RemoteAccessTestResult fromByte(byte value) {
        switch(value) {
            case 1:
                return OK;
            case 2:
                return ERROR;
            case 3:
                return TURNED_OFF;
            default:
                return UNKNOWN;
        }
    }
}
