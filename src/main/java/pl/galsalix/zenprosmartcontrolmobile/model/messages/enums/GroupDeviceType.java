/*
 * Decodes the one-byte device type code and maps each type to the UI pieces that represent it: a
 * control view, a name from a string array, an icon, and whether impulse mode can be offered.
 * getControlView sorts types into three view families: shutter-like, light-like and gate-like.
 * UNKNOWN has no view, no name and no icon. GROUP has an icon and a view but an empty name.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.enums;

import android.content.Context;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.activities.controlviews.ControlView;
import pl.galsalix.zenprosmartcontrolmobile.activities.controlviews.GarageDoorGateControlView;
import pl.galsalix.zenprosmartcontrolmobile.activities.controlviews.LightSocketControlView;
import pl.galsalix.zenprosmartcontrolmobile.activities.controlviews.ShutterCurtainsControlView;

public enum GroupDeviceType {
    UNKNOWN(0),
    GROUP(1),
    SHUTTER(2),
    SHUTTER_INSIDE(3),
    LIGHT(4),
    SOCKET(5),
    CURTAINS(6),
    GARAGE_DOOR(7),
    GATE(8),
    SHUTTER_GATE(9),
    DEVICE_1(10),
    DEVICE_2(11),
    DEVICE_3(12);

    /**
     * Kept as an int; byteValue keeps only the low 8 bits, which hold every value here since all
     * are 0 to 12.
     */
    private int value;

    GroupDeviceType(int value) {
        this.value = value;
    }

    public byte byteValue() {
        return (byte)(value & 0xFF);
    }

    /**
     * Only the shutter-like view receives the remote access, filter mode and turn on/off flags;
     * the other two views are built from the context and the type alone. UNKNOWN matches no case
     * and gets null, so callers must handle a missing view.
     */
    public ControlView getControlView(Context context, boolean remoteAccessEnabled,
                                      boolean filterModeEnabled, boolean allowTurnOnOffCommands) {
        ControlView view = null;
        switch(this) {
            case SHUTTER:
            case SHUTTER_INSIDE:
            case CURTAINS:
            case GROUP:
            case SHUTTER_GATE:
            case DEVICE_3:
                view = new ShutterCurtainsControlView(context, this, remoteAccessEnabled,
                        filterModeEnabled, allowTurnOnOffCommands);
                break;
            case LIGHT:
            case SOCKET:
            case DEVICE_2:
                view = new LightSocketControlView(context, this);
                break;
            case GARAGE_DOOR:
            case GATE:
            case DEVICE_1:
                view = new GarageDoorGateControlView(context, this);
                break;
        }
        return view;
    }

    public String toString(Context context) {
        if(this != UNKNOWN && this != GROUP) {
            // the devices_types array starts at SHUTTER (value 2)
            String[] devicesTypes = context.getResources().getStringArray(R.array.devices_types);
            // Example: LIGHT has value 4 and reads index 2, while DEVICE_3 reads index 10, so the
            // array needs at least eleven entries in value order.
            return devicesTypes[byteValue() - 2];
        }
        return "";
    }

    public int getImageResource() {
        switch(this) {
            case SHUTTER:
                return R.drawable.shutter;
            case SHUTTER_INSIDE:
                return R.drawable.shutter_inside;
            case LIGHT:
                return R.drawable.light;
            case SOCKET:
                return R.drawable.socket;
            case CURTAINS:
                return R.drawable.curtains;
            case GROUP:
                return R.drawable.group;
            case GARAGE_DOOR:
                return R.drawable.garage_door;
            case GATE:
                return R.drawable.gate;
            case SHUTTER_GATE:
                return R.drawable.shutter_gate;
            case DEVICE_1:
                return R.drawable.device1;
            case DEVICE_2:
                return R.drawable.device2;
            case DEVICE_3:
                return R.drawable.device3;
            default:
                // 0 is not a drawable id and marks that UNKNOWN has no icon.
                return 0;
        }
    }

    /**
     * Depends only on the device type; GROUP, LIGHT, SOCKET, GARAGE_DOOR, GATE and UNKNOWN return
     * false.
     */
    public boolean isImpulseModeAvailable() {
        switch(this) {
            case SHUTTER:
            case SHUTTER_INSIDE:
            case CURTAINS:
            case SHUTTER_GATE:
            case DEVICE_1:
            case DEVICE_2:
            case DEVICE_3:
                return true;
            default:
                return false;
        }
    }

    /**
     * 0 and any byte outside 1 to 12 decode to UNKNOWN.
     */
    public static GroupDeviceType fromByte(byte value) {
        switch(value) {
            case 1:
                return GROUP;
            case 2:
                return SHUTTER;
            case 3:
                return SHUTTER_INSIDE;
            case 4:
                return LIGHT;
            case 5:
                return SOCKET;
            case 6:
                return CURTAINS;
            case 7:
                return GARAGE_DOOR;
            case 8:
                return GATE;
            case 9:
                return SHUTTER_GATE;
            case 10:
                return DEVICE_1;
            case 11:
                return DEVICE_2;
            case 12:
                return DEVICE_3;
            default:
                return UNKNOWN;
        }
    }
}
