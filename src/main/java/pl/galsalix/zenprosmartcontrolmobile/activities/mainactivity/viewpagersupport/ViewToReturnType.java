/*
 * Names the three main pages with codes 1 to 3 and steps through them as a cycle. getNext goes
 * from devices to time events to settings and back to devices, and getPrevious walks the same ring
 * the other way.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.viewpagersupport;

public enum ViewToReturnType {
    DEVICES_VIEW(1),
    TIMEEVENTS_VIEW(2),
    SETTINGS_VIEW(3);

    private int value;

    ViewToReturnType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code other than 2 or 3, such as 0, 1 or 4, yields DEVICES_VIEW, so an out-of-range
     * number never throws.
     */
    public static ViewToReturnType fromInt(int value) {
        switch (value) {
            case 2:
                return TIMEEVENTS_VIEW;
            case 3:
                return SETTINGS_VIEW;
            default:
                return DEVICES_VIEW;
        }
    }

    public ViewToReturnType getPrevious() {
        switch (value) {
            case 1:
                return SETTINGS_VIEW;
            case 2:
                return DEVICES_VIEW;
            case 3:
                return TIMEEVENTS_VIEW;
            default:
                return DEVICES_VIEW;
        }
    }

    public ViewToReturnType getNext() {
        switch (value) {
            case 1:
                return TIMEEVENTS_VIEW;
            case 2:
                return SETTINGS_VIEW;
            case 3:
                return DEVICES_VIEW;
            default:
                return DEVICES_VIEW;
        }
    }
}
