/*
 * Runs the device and group management screens against the central. Each test checks three things
 * after every change: the central's lists, the manage screen and the devices page of the main
 * screen that is still open. Rows are found by their shown name and climbed to their clickable
 * row. Details screens come from `AppHost.next` and return results through `AppHost.returnResult`.
 * Changes are spaced with `waitBeforeNextChange` so that the app's refresh of the configuration is
 * sent. The last test checks the checks made before sending: empty and case-insensitively
 * duplicate names, and a group with no devices.
 */
package pl.galsalix.zenprosmartcontrolmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import centralstub.SampleCentral;
import pl.galsalix.zenprosmartcontrolmobile.activities.DeviceDetailsActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.GroupDetailsActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.MainActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.ManageGroupsDevicesActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.SelectIconActivity;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.RadioSystem;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.SymbolImage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageGroup;

/**
 * Adding, pairing, modifying and deleting devices; adding, modifying and deleting groups.
 * In touch mode, as on a phone: no view holds the focus until one is tapped.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevicesGroupsTest extends CentralTestBase {

    /**
     * The add row of the manage screen, used for both devices and groups.
     */
    private static final int ADD_ROW = R.id.activity_manage_groups_devices_main_timeevents_component_view_add_new_object_button;
    /**
     * The layout id of each listed row; `near` climbs from a name's text view to the closest
     * ancestor that holds this id.
     */
    private static final int ROW = R.id.single_timeevent_device_group_view_main_layout;

    /** The texts of the main screen's devices page, its "All" row opened. */
    private static List<String> devicesPage(MainActivity main) {
        // The first child of the list is the "All" row. It is null until the list has laid out its
        // rows, and then the texts are returned as they are.
        ListView list = main.findViewById(R.id.main_list_view);
        View all = list.getChildAt(0);
        if (all == null) {
            return AppHost.texts(list);
        }
        // Expands the "All" row only when its device list is hidden. A click on an open row would
        // close it again, and this helper is polled again and again inside `idleUntil`.
        if (all.findViewById(R.id.main_list_row_view_devices_linear_layout).getVisibility() == View.GONE) {
            list.performItemClick(all, 0, 0);
        }
        return AppHost.texts(list);
    }

    private static void typeInto(Activity activity, int fieldId, String text) {
        EditText field = activity.findViewById(fieldId);
        // In touch mode no field has focus until it is tapped, so the field is focused first, as a
        // tap would do, and then filled.
        field.requestFocus();
        field.setText(text);
    }

    /**
     * Clicks the row that holds the given name and returns the details screen that opens.
     */
    private static <T extends Activity> T open(ManageGroupsDevicesActivity manage, String name, Class<T> details) {
        near(root(manage), name, ROW).performClick();
        return AppHost.next(manage, details);
    }

    @Test
    public void deviceIsAddedPairedModifiedAndDeleted() {
        MainActivity main = openMainScreen();
        ManageGroupsDevicesActivity manage = openFromSettings(main, R.id.main_activity_settings_view_devices_layout, ManageGroupsDevicesActivity.class);
        assertTrue(shows(manage, "Driveway gate"));
        manage.findViewById(ADD_ROW).performClick();
        DeviceDetailsActivity details = AppHost.next(manage, DeviceDetailsActivity.class);
        // The name the screen suggests, nothing typed.
        String name = textOf(details, R.id.activity_device_details_device_name_edittext);
        ((Spinner) details.findViewById(R.id.activity_device_details_device_type_spinner)).setSelection(GroupDeviceType.LIGHT.byteValue() - 2);
        ((Spinner) details.findViewById(R.id.activity_device_details_device_manufacturer_spinner)).setSelection(1);
        // Idling lets the spinners' selection callbacks run before the button is pressed.
        AppHost.idle();
        // For a new device this button moves to the pairing step. On an existing device the same
        // button deletes, as it does further down.
        details.findViewById(R.id.activity_device_details_next_or_delete_button).performClick();
        View program = details.findViewById(R.id.activity_device_details_program_button);
        // The Program button appears only once the pairing step is shown, after the device has
        // been added.
        AppHost.idleUntil("the pairing step", program::isShown);
        long id;
        synchronized (central) {
            // The new device is the last one in the central's list, and its id is kept for the
            // steps that follow.
            MessageDevice added = central.devices.get(central.devices.size() - 1);
            id = added.getId();
            assertEquals(name, added.getName());
            assertEquals(GroupDeviceType.LIGHT, added.getDeviceType());
            assertEquals(RadioSystem.SOMFY_RTS, added.getRadioSystem());
        }

        // The pairing step: a press on the device's control, then Program.
        View on = details.findViewById(R.id.view_control_single_light_socket_on_layout);
        // The press is held until the central records the UP action for the light's "on" control,
        // and only then released.
        touch(on, MotionEvent.ACTION_DOWN);
        AppHost.idleUntil("the control press at the central", () -> lastAction(id) == GroupDeviceAction.UP);
        touch(on, MotionEvent.ACTION_UP);
        program.performClick();
        AppHost.idleUntil("the program command at the central", () -> lastAction(id) == GroupDeviceAction.PROGRAM);
        // Cancel leaves the pairing step; the device stays added at the central.
        details.findViewById(R.id.activity_device_details_cancel_button).performClick();
        AppHost.idleUntil("the new device in the lists", () -> shows(manage, name) && devicesPage(main).contains(name));

        waitBeforeNextChange();

        // The device is reopened by its suggested name, so the test does not depend on what that
        // name is.
        details = open(manage, name, DeviceDetailsActivity.class);
        typeInto(details, R.id.activity_device_details_device_name_edittext, "Patio light");
        details.findViewById(R.id.activity_device_details_modify_button).performClick();
        // The old name must also be gone from the manage list, which shows the row was renamed and
        // not duplicated.
        AppHost.idleUntil("the renamed device in the lists", () -> shows(manage, "Patio light") && !shows(manage, name)
                && devicesPage(main).contains("Patio light"));
        synchronized (central) {
            assertEquals("Patio light", central.device(id).getName());
        }
        waitBeforeNextChange();

        details = open(manage, "Patio light", DeviceDetailsActivity.class);
        details.findViewById(R.id.activity_device_details_next_or_delete_button).performClick();
        // Confirms the delete question; without it nothing is sent.
        confirm();
        AppHost.idleUntil("the device gone from the lists", () -> !shows(manage, "Patio light") && !devicesPage(main).contains("Patio light"));
        synchronized (central) {
            // `device(id)` gives null once the central holds no device with that id.
            assertNull(central.device(id));
        }
    }

    @Test
    public void deviceOnARadioSystemOutsideTheListKeepsItWhenRenamed() {
        synchronized (central) {
            // The device uses a radio system that is outside the screen's list. It is added
            // straight to the central's state, and `configurationChanged` is called before the app
            // connects.
            central.devices.add(new MessageDevice(11, "Attic shutter", GroupDeviceType.SHUTTER, RadioSystem.JUWELKRAFT_18BIT, false));
            central.configurationChanged();
        }
        MainActivity main = openMainScreen();
        ManageGroupsDevicesActivity manage = openFromSettings(main, R.id.main_activity_settings_view_devices_layout, ManageGroupsDevicesActivity.class);
        DeviceDetailsActivity details = open(manage, "Attic shutter", DeviceDetailsActivity.class);
        typeInto(details, R.id.activity_device_details_device_name_edittext, "Loft shutter");
        details.findViewById(R.id.activity_device_details_modify_button).performClick();
        AppHost.idleUntil("the renamed device in the list", () -> shows(manage, "Loft shutter"));
        synchronized (central) {
            // Renaming must carry the radio system through unchanged, even though the screen has
            // no entry for it.
            assertEquals(RadioSystem.JUWELKRAFT_18BIT, central.device(11).getRadioSystem());
        }
    }

    /** On a dense screen the group's device rows are 10 dp high text, as on any other. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void groupIsAddedModifiedAndDeleted() {
        MainActivity main = openMainScreen();
        ManageGroupsDevicesActivity manage = openFromSettings(main, R.id.main_activity_settings_view_groups_layout, ManageGroupsDevicesActivity.class);
        assertTrue(shows(manage, "Windows"));
        manage.findViewById(ADD_ROW).performClick();
        GroupDetailsActivity details = AppHost.next(manage, GroupDetailsActivity.class);
        typeInto(details, R.id.activity_group_details_object_name_edittext, "Upstairs");
        details.findViewById(R.id.activity_group_details_image_layout).performClick();
        SelectIconActivity icons = AppHost.next(details, SelectIconActivity.class);
        GridView grid = icons.findViewById(R.id.activity_select_icon_gridview);
        // Icon grid positions sit one below the symbol's byte value, so STAR is clicked at
        // `byteValue() - 1`.
        int star = SymbolImage.STAR.byteValue() - 1;
        grid.performItemClick(grid.getChildAt(star), star, 0);
        AppHost.returnResult(details, icons);
        // Devices are picked in this order, and the central's group is expected to list them in
        // the same order.
        selectDevices(details, R.id.activity_group_details_add_device_button, "Kitchen light", "Bedroom curtains");
        assertTrue(shows(details, "Bedroom curtains"));
        // Text size is in pixels, 10 times the screen density. At xhdpi the density is 2.0, so 20
        // px is expected, within 0.01.
        assertEquals(10 * details.getResources().getDisplayMetrics().density, ((TextView) find(root(details), "Bedroom curtains")).getTextSize(), 0.01);
        details.findViewById(R.id.activity_group_details_object_add_modify_button).performClick();
        AppHost.idleUntil("the new group in the lists", () -> shows(manage, "Upstairs") && devicesPage(main).contains("Upstairs"));
        long id;
        synchronized (central) {
            MessageGroup added = central.groups.get(central.groups.size() - 1);
            id = added.getId();
            assertEquals(SymbolImage.STAR, added.getImage());
            assertEquals(2, added.getDevices().size());
            assertEquals(SampleCentral.LIGHT_ID, added.getDevices().get(0).getId());
            assertEquals(SampleCentral.CURTAINS_ID, added.getDevices().get(1).getId());
        }
        waitBeforeNextChange();

        details = open(manage, "Upstairs", GroupDetailsActivity.class);
        typeInto(details, R.id.activity_group_details_object_name_edittext, "First floor");
        details.findViewById(R.id.activity_group_details_object_add_modify_button).performClick();
        AppHost.idleUntil("the renamed group in the lists", () -> shows(manage, "First floor") && !shows(manage, "Upstairs")
                && devicesPage(main).contains("First floor"));
        synchronized (central) {
            assertEquals("First floor", central.group(id).getName());
            // The rename sends the group again, and it must still hold both devices.
            assertEquals(2, central.group(id).getDevices().size());
        }
        waitBeforeNextChange();

        details = open(manage, "First floor", GroupDetailsActivity.class);
        // Groups have their own delete button, while devices reuse the next-or-delete button.
        details.findViewById(R.id.activity_group_details_delete_button).performClick();
        confirm();
        AppHost.idleUntil("the group gone from the lists", () -> !shows(manage, "First floor") && !devicesPage(main).contains("First floor"));
        synchronized (central) {
            assertNull(central.group(id));
        }
    }

    @Test
    public void emptyOrDuplicateNamesAndGroupsWithoutDevicesAreRefused() {
        MainActivity main = openMainScreen();
        ManageGroupsDevicesActivity devices = openFromSettings(main, R.id.main_activity_settings_view_devices_layout, ManageGroupsDevicesActivity.class);
        devices.findViewById(ADD_ROW).performClick();
        DeviceDetailsActivity device = AppHost.next(devices, DeviceDetailsActivity.class);
        // An empty name is refused with a toast on the spot, before any step is sent.
        typeInto(device, R.id.activity_device_details_device_name_edittext, "");
        device.findViewById(R.id.activity_device_details_next_or_delete_button).performClick();
        assertTrue(toastShown(R.string.empty_name_error));
        // The central already has "Kitchen light", so the same name with different letter case
        // counts as taken.
        typeInto(device, R.id.activity_device_details_device_name_edittext, "kitchen LIGHT");
        device.findViewById(R.id.activity_device_details_next_or_delete_button).performClick();
        assertTrue(toastShown(R.string.device_name_unique));
        device.findViewById(R.id.activity_device_details_cancel_button).performClick();
        // Closes the devices list so that the groups list can be opened from the same main screen.
        devices.findViewById(R.id.activity_manage_groups_devices_main_timeevents_component_view_close_button).performClick();
        AppHost.idle();

        ManageGroupsDevicesActivity groups = openFromSettings(main, R.id.main_activity_settings_view_groups_layout, ManageGroupsDevicesActivity.class);
        groups.findViewById(ADD_ROW).performClick();
        GroupDetailsActivity group = AppHost.next(groups, GroupDetailsActivity.class);
        // With no name typed, the group is refused for its empty name first.
        group.findViewById(R.id.activity_group_details_object_add_modify_button).performClick();
        assertTrue(toastShown(R.string.group_name_empty));
        typeInto(group, R.id.activity_group_details_object_name_edittext, "Upstairs");
        group.findViewById(R.id.activity_group_details_object_add_modify_button).performClick();
        // A named group with no devices is refused next.
        assertTrue(toastShown(R.string.group_must_have_devices));
        // Idling lets any queued send reach the central, so that no request arriving shows nothing
        // was sent for either screen.
        AppHost.idle();
        assertFalse(received(MessageType.ADD_MODIFY_REMOVE_DEVICE_GROUP_REQUEST));
    }
}
