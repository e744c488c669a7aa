/*
 * Exercises the main screen's time events page against the sample central: the order and state of
 * listed events, running one, and adding, modifying and deleting one through the details, fire
 * time and time picker screens. Child screens hand their results back through
 * AppHost.returnResult, and the central's events and last actions are read under its lock to check
 * what arrived. Two tests change the default time zone to check the conversion between the local
 * time shown and the time the central stores; an @After puts back the zone saved when the instance
 * was created.
 */
package pl.galsalix.zenprosmartcontrolmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import centralstub.SampleCentral;
import pl.galsalix.zenprosmartcontrolmobile.activities.AddModifyDeleteTimeEventActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.MainActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.SetTimeEventFireTimeActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.timepickeractivity.TimePickerActivity;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.RadioSystem;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDeviceIdActionSystem;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageTimeEvent;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageWeekTime;

/** The time events page, running an event, adding, modifying and deleting one. */
public class TimeEventsTest extends CentralTestBase {

    /**
     * Saved when the instance is created, before any test changes it, so later tests do not run in
     * a changed zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Selects the time events tab and idles, so the page's rows are laid out before tests look for
     * them.
     */
    private MainActivity timeEventsPage() {
        MainActivity main = openMainScreen();
        main.findViewById(R.id.main_activity_timeevents_selected_textview).performClick();
        AppHost.idle();
        return main;
    }

    private static AddModifyDeleteTimeEventActivity addEvent(MainActivity main) {
        main.findViewById(R.id.activity_manage_groups_devices_main_timeevents_component_view_add_new_object_button).performClick();
        return AppHost.next(main, AddModifyDeleteTimeEventActivity.class);
    }

    /**
     * Clicks the row's main layout found by near from the event's name, then returns the details
     * screen it opens.
     */
    private static AddModifyDeleteTimeEventActivity openEvent(MainActivity main, String name) {
        near(root(main), name, R.id.single_timeevent_device_group_view_main_layout).performClick();
        return AppHost.next(main, AddModifyDeleteTimeEventActivity.class);
    }

    /**
     * The name goes through an alert dialog whose view is the EditText; clickPositive confirms it.
     * An empty name is passed on as it is, which eventWithoutNameIsRefused relies on.
     */
    private static void typeName(AddModifyDeleteTimeEventActivity details, String name) {
        details.findViewById(R.id.activity_add_modify_delete_time_event_event_name_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        clickPositive(dialog);
    }

    @Test
    public void listedEventRunsAtTheCentral() {
        synchronized (central) {
            // Holiday is added disabled, with the light as its only action, so running Morning
            // later must leave the light untouched.
            central.timeEvents.add(new MessageTimeEvent(2, "Holiday", false, new MessageWeekTime(8, 0, 0, false, false, false, false, false, true, true),
                    new ArrayList<>(Arrays.asList(new MessageDeviceIdActionSystem(SampleCentral.LIGHT_ID, GroupDeviceAction.UP, RadioSystem.DOOYA)))));
            central.configurationChanged();
        }
        MainActivity main = timeEventsPage();
        List<String> texts = AppHost.texts(root(main));
        // Holiday must be listed before Morning, and the text right after its name must be the
        // inactive label, as it was added disabled.
        int holiday = texts.indexOf("Holiday");
        assertTrue(holiday >= 0 && holiday < texts.indexOf("Morning"));
        assertEquals(main.getString(R.string.inactive), texts.get(holiday + 1));

        // The run button next to Morning needs a confirmation before anything is sent.
        near(root(main), "Morning", R.id.single_timeevent_device_group_view_run_imagebutton).performClick();
        confirm();
        AppHost.idleUntil("the event's actions at the central", () -> {
            synchronized (central) {
                return central.lastActions.get(SampleCentral.SHUTTER_ID) == GroupDeviceAction.UP
                        && central.lastActions.get(SampleCentral.CURTAINS_ID) == GroupDeviceAction.UP;
            }
        });
        // The light belongs only to Holiday, so running Morning must record no action for it.
        assertFalse(central.lastActions.containsKey(SampleCentral.LIGHT_ID));
    }

    @Test
    public void eventIsAddedModifiedAndDeleted() {
        // West of UTC an evening hour is the next day's early hour in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        MainActivity main = timeEventsPage();
        AddModifyDeleteTimeEventActivity details = addEvent(main);
        typeName(details, "Evening");
        // Tapping the enabled row turns the new event on; the central's copy is later checked with
        // isEnabled.
        details.findViewById(R.id.activity_add_modify_delete_time_event_event_enabled_layout).performClick();
        details.findViewById(R.id.activity_add_modify_delete_time_event_event_time_layout).performClick();
        SetTimeEventFireTimeActivity fireTime = AppHost.next(details, SetTimeEventFireTimeActivity.class);
        fireTime.findViewById(R.id.activity_set_time_event_fire_time_time_layout).performClick();
        TimePickerActivity picker = AppHost.next(fireTime, TimePickerActivity.class);
        ((EditText) picker.findViewById(R.id.time_picker_hour_text)).setText("21");
        ((EditText) picker.findViewById(R.id.time_picker_minute_text)).setText("45");
        picker.findViewById(R.id.time_picker_ok_button).performClick();
        // The picker's result is handed back to the fire time screen before the days are ticked
        // there.
        AppHost.returnResult(fireTime, picker);
        // Saturday and Sunday are ticked together with 21:45, which the list must show back in
        // local terms.
        fireTime.findViewById(R.id.set_time_event_fire_time_saturday_checkbox_layout).performClick();
        fireTime.findViewById(R.id.set_time_event_fire_time_sunday_checkbox_layout).performClick();
        fireTime.findViewById(R.id.activity_set_date_time_ok_button).performClick();
        AppHost.returnResult(details, fireTime);

        // Both devices are chosen through the shared selection helper before their action rows are
        // tapped.
        selectDevices(details, R.id.activity_add_modify_delete_time_event_add_device_button, "Living room shutter", "Kitchen light");
        // A chosen device starts at STOP; a tap moves the shutter on to DOWN and the light to UP.
        near(root(details), "Living room shutter", R.id.time_event_device_action_view_action_textview).performClick();
        near(root(details), "Kitchen light", R.id.time_event_device_action_view_action_textview).performClick();
        details.findViewById(R.id.activity_add_modify_delete_time_event_add_button).performClick();
        AppHost.idleUntil("the new event in the list", () -> shows(main, "Evening"));
        // Day names come from resources, e.g. "Saturday, Sunday, 21:45:00"; in New York that is
        // 01:45 or 02:45 UTC on Sunday and Monday, so the list must convert back.
        String fireTimeText = main.getString(R.string.saturday) + ", " + main.getString(R.string.sunday) + ", 21:45:00";
        assertTrue(shows(main, fireTimeText));
        long id;
        synchronized (central) {
            // The new event is expected at index 1, after the sample's own event; its id is kept
            // to find it again after the rename.
            MessageTimeEvent added = central.timeEvents.get(1);
            id = added.getId();
            assertTrue(added.isEnabled());
            // getLocalHour must give 21 back even though the time is kept in UTC at the central.
            assertEquals(21, added.getFireTime().getLocalHour());
            assertEquals(2, added.getActionsToPerform().size());
            for (MessageDeviceIdActionSystem action : added.getActionsToPerform()) {
                // The shutter must hold DOWN and the other action UP, e.g. the light after one tap
                // from STOP.
                assertEquals(action.getDeviceId() == SampleCentral.SHUTTER_ID ? GroupDeviceAction.DOWN : GroupDeviceAction.UP,
                        action.getActionToPerform());
            }
        }
        // Each change to the event waits here before the next one is made.
        waitBeforeNextChange();

        details = openEvent(main, "Evening");
        assertTrue(shows(details, "Living room shutter"));
        typeName(details, "Night");
        details.findViewById(R.id.activity_add_modify_delete_time_event_add_button).performClick();
        AppHost.idleUntil("the renamed event in the list", () -> shows(main, "Night") && !shows(main, "Evening"));
        synchronized (central) {
            // The rename reaches the central under the same id and keeps both actions.
            assertEquals("Night", central.timeEvent(id).getName());
            assertEquals(2, central.timeEvent(id).getActionsToPerform().size());
        }
        waitBeforeNextChange();

        details = openEvent(main, "Night");
        details.findViewById(R.id.activity_add_modify_delete_time_event_delete_button).performClick();
        confirm();
        AppHost.idleUntil("the event gone from the list", () -> !shows(main, "Night"));
        synchronized (central) {
            // After the delete only the sample's own event remains at the central.
            assertEquals(1, central.timeEvents.size());
        }
    }

    @Test
    public void halfHourZoneAndRowEditsKeptThroughTheDeviceSelection() {
        // At +05:30 the Morning event, 06:30 in UTC, is at noon.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        MainActivity main = timeEventsPage();
        // Monday to Friday joined by ", ", the form the list uses for Morning's days.
        String workingDays = String.join(", ", main.getString(R.string.monday), main.getString(R.string.tuesday),
                main.getString(R.string.wednesday), main.getString(R.string.thursday), main.getString(R.string.friday));
        assertTrue(shows(main, workingDays + ", 12:00:00"));
        AddModifyDeleteTimeEventActivity details = openEvent(main, "Morning");
        details.findViewById(R.id.activity_add_modify_delete_time_event_event_time_layout).performClick();
        SetTimeEventFireTimeActivity fireTime = AppHost.next(details, SetTimeEventFireTimeActivity.class);
        // The fire time screen must show the same local 12:00:00 as the list.
        assertEquals("12:00:00", textOf(fireTime, R.id.activity_set_time_event_fire_time_time_textview));
        // OK is pressed with no change, so the unchanged time goes back to the details screen.
        fireTime.findViewById(R.id.activity_set_date_time_ok_button).performClick();
        AppHost.returnResult(details, fireTime);

        // The shutter moves on from UP to STOP, then a device is added to the event.
        near(root(details), "Living room shutter", R.id.time_event_device_action_view_action_textview).performClick();
        // Selecting a device after the action tap must keep that tap, so the central later gets
        // three actions with the shutter at STOP.
        selectDevices(details, R.id.activity_add_modify_delete_time_event_add_device_button, "Kitchen light");
        details.findViewById(R.id.activity_add_modify_delete_time_event_add_button).performClick();
        // Three actions: the two Morning already had and the light just added.
        AppHost.idleUntil("the changed event at the central", () -> {
            synchronized (central) {
                return central.timeEvent(SampleCentral.MORNING_EVENT_ID).getActionsToPerform().size() == 3;
            }
        });
        synchronized (central) {
            MessageTimeEvent morning = central.timeEvent(SampleCentral.MORNING_EVENT_ID);
            // Saved in UTC, the time must still read 06:30:00, so the +05:30 shift is undone
            // exactly when saving.
            assertEquals("06:30:00", morning.getFireTime().toString());
            for (MessageDeviceIdActionSystem action : morning.getActionsToPerform()) {
                if (action.getDeviceId() == SampleCentral.SHUTTER_ID) {
                    assertEquals(GroupDeviceAction.STOP, action.getActionToPerform());
                }
            }
        }
    }

    @Test
    public void eventWithoutNameIsRefused() {
        MainActivity main = timeEventsPage();
        AddModifyDeleteTimeEventActivity details = addEvent(main);
        // An empty name must be refused with a toast at once.
        typeName(details, "");
        assertTrue(toastShown(R.string.empty_name_error));
        selectDevices(details, R.id.activity_add_modify_delete_time_event_add_device_button, "Kitchen light");
        details.findViewById(R.id.activity_add_modify_delete_time_event_add_button).performClick();
        // Adding without a name must show the missing-parameters dialog instead of sending.
        assertEquals(main.getString(R.string.set_add_necessary_parameters_warning),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        AppHost.idle();
        assertFalse(received(MessageType.ADD_MODIFY_REMOVE_TIMEEVENT_REQUEST));
        // No time event request may reach the central, and the details screen must stay open.
        assertFalse(details.isFinishing());
    }
}
