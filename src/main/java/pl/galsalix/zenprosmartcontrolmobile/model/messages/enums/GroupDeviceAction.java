/*
 * Decodes the one-byte action code and turns an action into a display label and an icon for a
 * given device type. Both toString and getImageResource sort device types into families and then
 * pick by action. The families differ between the two methods: CURTAINS shares the shutter labels
 * but has its own open and close icons. GroupDeviceType.UNKNOWN gets shutter icons but no shutter
 * labels. fromByte returns UNKNOWN for 0 and for any byte outside 1 to 12.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.enums;

import android.content.res.Resources;

import pl.galsalix.zenprosmartcontrolmobile.R;

public enum GroupDeviceAction {
    UNKNOWN(0),
    UP(1),
    DOWN(2),
    STOP(3),
    CANCEL(4),
    UP_LONG(5),
    DOWN_LONG(6),
    PROGRAM(7),
    TURN_OFF(8),
    TURN_ON(9),
    PROGRAM_UP(10),
    PROGRAM_DOWN(11),
    PROGRAM_STOP(12);

    private byte mValue;

    GroupDeviceAction(int value) {
        this.mValue = (byte)value;
    }

    public byte byteValue() {
        return mValue;
    }

    /**
     * Resolves a label in three stages. Actions whose label does not depend on the device
     * (PROGRAM, TURN_ON, TURN_OFF) come first, then the device family, then the direction of the
     * action. A null deviceType is treated like a shutter.
     */
    public String toString(Resources resources, GroupDeviceType deviceType) {
        if(this == PROGRAM) {
            return resources.getString(R.string.groups_devices_action_program);
        }
        else if(this == TURN_ON) {
            return resources.getString(R.string.groups_devices_action_turn_on);
        }
        else if(this == TURN_OFF) {
            return resources.getString(R.string.groups_devices_action_turn_off);
        }
        else if(deviceType == null ||
                deviceType == GroupDeviceType.SHUTTER || deviceType == GroupDeviceType.SHUTTER_INSIDE ||
                deviceType == GroupDeviceType.CURTAINS || deviceType == GroupDeviceType.GROUP ||
                deviceType == GroupDeviceType.DEVICE_3 || deviceType == GroupDeviceType.SHUTTER_GATE) {
            // Up and down variants give open or close, and the stop variants give stop; CANCEL and
            // UNKNOWN match neither and fall through to the empty string at the end.
            if (this == UP || this == DOWN || this == UP_LONG || this == DOWN_LONG ||
                    this == PROGRAM_UP || this == PROGRAM_DOWN) {
                if (this == UP || this == UP_LONG || this == PROGRAM_UP) {
                    return resources.getString(R.string.groups_devices_action_open);
                }
                if (this == DOWN || this == DOWN_LONG || this == PROGRAM_DOWN) {
                    return resources.getString(R.string.groups_devices_action_close);
                }
            } else if (this == STOP || this == PROGRAM_STOP) {
                return resources.getString(R.string.groups_devices_action_stop);
            }
        } else if(deviceType == GroupDeviceType.LIGHT || deviceType == GroupDeviceType.SOCKET
                || deviceType == GroupDeviceType.DEVICE_2) {
            // Lights and sockets have no direction, so every up or down variant reads as on and
            // every other action, including STOP and CANCEL, reads as off.
            if(this == UP || this == DOWN || this == UP_LONG || this == DOWN_LONG ||
                    this == PROGRAM_UP || this == PROGRAM_DOWN) {
                return resources.getString(R.string.groups_devices_action_on);
            }
            else {
                return resources.getString(R.string.groups_devices_action_off);
            }
        } else if(deviceType == GroupDeviceType.GARAGE_DOOR || deviceType == GroupDeviceType.GATE) {
            // Gates get one toggle label whatever the action, e.g. DOWN on GATE reads the same as
            // UP.
            return resources.getString(R.string.groups_devices_action_open_close);
        }
        else if(deviceType == GroupDeviceType.DEVICE_1) {
            return resources.getString(R.string.groups_devices_action_on_off);
        }
        // Reached for GroupDeviceType.UNKNOWN, and for CANCEL or UNKNOWN on shutter-like types.
        return "";
    }

    public int getImageResource(GroupDeviceType deviceType) {
        if(deviceType == null || deviceType == GroupDeviceType.UNKNOWN || deviceType == GroupDeviceType.GROUP
                || deviceType == GroupDeviceType.SHUTTER_GATE || deviceType == GroupDeviceType.SHUTTER
                || deviceType == GroupDeviceType.SHUTTER_INSIDE || deviceType == GroupDeviceType.DEVICE_3) {
            // Anything that is neither a stop nor a down variant, such as CANCEL, PROGRAM or
            // TURN_ON, gets the up icon.
            return (this == STOP || this == PROGRAM_STOP)? R.drawable.device_stop :
                    (this == DOWN || this == DOWN_LONG || this == PROGRAM_DOWN)? R.drawable.device_down :
                            R.drawable.device_up;
        }
        else if(deviceType == GroupDeviceType.LIGHT || deviceType == GroupDeviceType.SOCKET
                || deviceType == GroupDeviceType.DEVICE_2) {
            // Every non-stop action, DOWN included, shows the on icon.
            return (this == STOP || this == PROGRAM_STOP)? R.drawable.device_stop :
                    R.drawable.device_on;
        }
        else if(deviceType == GroupDeviceType.CURTAINS) {
            return (this == STOP || this == PROGRAM_STOP)? R.drawable.device_stop :
                    (this == DOWN || this == DOWN_LONG || this == PROGRAM_DOWN)? R.drawable.device_close :
                            R.drawable.device_open;
        }
        else if(deviceType == GroupDeviceType.GARAGE_DOOR) {
            return R.drawable.garage_door_toggle;
        }
        else {
            // GATE and DEVICE_1 share the generic toggle icon; only GARAGE_DOOR has its own.
            return R.drawable.device_toggle;
        }

    }

    /**
     * Inverse of byteValue for codes 1 to 12.
     */
    public static GroupDeviceAction fromByte(byte value) {
        switch(value) {
            case 1:
                return UP;
            case 2:
                return DOWN;
            case 3:
                return STOP;
            case 4:
                return CANCEL;
            case 5:
                return UP_LONG;
            case 6:
                return DOWN_LONG;
            case 7:
                return PROGRAM;
            case 8:
                return TURN_OFF;
            case 9:
                return TURN_ON;
            case 10:
                return PROGRAM_UP;
            case 11:
                return PROGRAM_DOWN;
            case 12:
                return PROGRAM_STOP;
            default:
                return UNKNOWN;
        }
    }
}
