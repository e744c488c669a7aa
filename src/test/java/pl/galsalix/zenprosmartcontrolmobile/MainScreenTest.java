/*
 * Checks the main screen's devices page against the sample central from the shared base: what it
 * requests on opening, how the "All" row expands, and which control requests touches on device
 * controls send. The central's received messages and last actions are read and changed only while
 * holding the central's monitor. Sends are asynchronous, so each test waits with idleUntil for the
 * central's side instead of asserting right after the touch.
 */
package pl.galsalix.zenprosmartcontrolmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Test;

import centralstub.SampleCentral;
import pl.galsalix.zenprosmartcontrolmobile.activities.MainActivity;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;

/** The devices page and its controls. */
public class MainScreenTest extends CentralTestBase {

    /**
     * Counts every control request received so far, duplicates included, so a held button's
     * repeats raise it, e.g. three sends give 3.
     */
    private int controlRequests() {
        synchronized (central) {
            return Collections.frequency(central.received, MessageType.GROUP_DEVICE_CONTROL_REQUEST);
        }
    }

    @Test
    public void devicesPageListsGroupsAndDevices() {
        MainActivity main = openMainScreen();
        assertTrue(received(MessageType.GET_CENTRAL_INFO_REQUEST));
        assertTrue(received(MessageType.CONFIGURATION_REQUEST));
        // Before any row is tapped only group rows are listed; the shutter's name appears only
        // once the "All" row is expanded.
        assertTrue(shows(main, main.getString(R.string.all)));
        assertTrue(shows(main, "Windows"));
        assertFalse(shows(main, "Living room shutter"));
        // A tap on the "All" row shows its devices with their controls.
        ListView list = main.findViewById(R.id.main_list_view);
        // The "All" row sits at position 0; performItemClick on its child view runs the list's
        // item click handler.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(shows(main, "Living room shutter"));
        assertTrue(shows(main, "Driveway gate"));
        assertEquals(main.getString(R.string.ok), textOf(main, R.id.main_activity_status_text));
    }

    @Test
    public void pressSendsTheDeviceCommand() {
        MainActivity main = openMainScreen();
        // ACTION_DOWN on the shutter's down area must produce exactly one control request, after
        // which the shutter's recorded action is checked.
        touch(control(main, "Living room shutter", R.id.view_control_shutter_curtains_down_layout), MotionEvent.ACTION_DOWN);
        AppHost.idleUntil("the command at the central", () -> controlRequests() == 1);
        synchronized (central) {
            assertEquals(GroupDeviceAction.DOWN, central.lastActions.get(SampleCentral.SHUTTER_ID));
        }
    }

    @Test
    public void allRowsGroupControlReachesEveryDevice() {
        synchronized (central) {
            // Two more shutters are added and configurationChanged is called before the screen
            // opens, so the configuration the app loads already holds three shutters.
            central.devices.add(new MessageDevice(11, "Office shutter", GroupDeviceType.SHUTTER, false));
            central.devices.add(new MessageDevice(12, "Hall shutter", GroupDeviceType.SHUTTER, false));
            central.configurationChanged();
        }
        MainActivity main = openMainScreen();
        // With three shutters the "All" row starts with a control for the whole row, group 0.
        String allShutters = main.getString(R.string.all) + " " + main.getString(R.string.shutters).toLowerCase();
        touch(control(main, allShutters, R.id.view_control_shutter_curtains_up_layout), MotionEvent.ACTION_DOWN);
        AppHost.idleUntil("Up at every device", () -> {
            synchronized (central) {
                // Done once the number of UP actions equals the number of devices the central
                // holds, so the one group command must reach each device, not only the shutters.
                return Collections.frequency(central.lastActions.values(), GroupDeviceAction.UP) == central.devices.size();
            }
        });
    }

    @Test
    public void impulseModeHoldRepeatsUntilReleased() {
        MainActivity main = openMainScreen();
        // The press is held, with no ACTION_UP, until at least three requests have arrived;
        // releasing then must leave CANCEL as the curtains' last action.
        touch(control(main, "Bedroom curtains", R.id.view_control_shutter_curtains_up_layout), MotionEvent.ACTION_DOWN);
        // Each confirmed send is repeated after a pause while the button is held.
        AppHost.idleUntil("repeated commands", () -> controlRequests() >= 3);
        touch(control(main, "Bedroom curtains", R.id.view_control_shutter_curtains_up_layout), MotionEvent.ACTION_UP);
        AppHost.idleUntil("the cancel", () -> lastAction(SampleCentral.CURTAINS_ID) == GroupDeviceAction.CANCEL);
    }
}
