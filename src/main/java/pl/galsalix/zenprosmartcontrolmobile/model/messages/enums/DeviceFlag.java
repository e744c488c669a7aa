/*
 * Treats each constant as one bit of a one-byte flag field: addToValue sets it with OR,
 * removeFromValue clears it with AND NOT, and isSetInValue tests it with AND; other bits are left
 * intact.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.enums;

public enum DeviceFlag {
    IMPULSE_MODE_ENABLED(1),
    OF_SOMFY_RTS_TYPE(2);

    private byte value;

    DeviceFlag(int value) {
        this.value = (byte)value;
    }

    public byte byteValue() {
        return value;
    }

    public byte addToValue(byte oldValue) {
        return (byte) (value | oldValue);
    }

    public byte removeFromValue(byte oldValue) {
        // Example: OF_SOMFY_RTS_TYPE removed from 3 gives ~2 & 3 = 1.
        return (byte) ((~value) & oldValue);
    }

    public boolean isSetInValue(byte value) {
        return (this.value & value) != 0;
    }


}
