/*
 * Decodes the one-byte radio system code and reports whether that radio system supports impulse
 * mode; fromByte maps 0 and any code other than 1 to 5 to UNKNOWN.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.enums;

public enum RadioSystem {
    UNKNOWN(0),
    DOOYA(1),
    SOMFY_RTS(2),
    JUWELKRAFT_18BIT(3),
    JUWELKRAFT_12BIT(4),
    CONRAD(5);

    private byte value;

    RadioSystem(int value) {
        this.value = (byte)value;
    }

    public byte byteValue() {
        return value;
    }

    public boolean isImpulseModeAvailable() {
        // Only DOOYA qualifies. GroupDeviceType has its own, separate isImpulseModeAvailable check
        // by device type.
        return this == DOOYA;
    }

    public static RadioSystem fromByte(byte value) {
        switch(value) {
            case 1:
                return DOOYA;
            case 2:
                return SOMFY_RTS;
            case 3:
                return JUWELKRAFT_18BIT;
            case 4:
                return JUWELKRAFT_12BIT;
            case 5:
                return CONRAD;
            default:
                return UNKNOWN;
        }
    }
}
