/*
 * Converts the one-byte control action code to ADD, REMOVE or MODIFY and back; fromByte maps 0 and
 * any byte outside 1 to 3 to UNKNOWN instead of failing.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.enums;

public enum ControlAction {
    UNKNOWN(0),
    ADD(1),
    REMOVE(2),
    MODIFY(3);

    private byte value;

    ControlAction(int value) {
        this.value = (byte)value;
    }

    public byte byteValue() {
        return value;
    }

    public static ControlAction fromByte(byte value) {
        switch(value) {
            case 1:
                return ADD;
            case 2:
                return REMOVE;
            case 3:
                return MODIFY;
            default:
                return UNKNOWN;
        }
    }
}
