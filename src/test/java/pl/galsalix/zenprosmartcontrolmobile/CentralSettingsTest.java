/*
 * Drives three of the central's settings screens through the app's running services: its date and
 * time, its remote access and its software update. Each test opens the main screen, goes through
 * the settings rows and presses the same buttons a user would. It then waits until the screen
 * shows the central's answer, and after that checks the shared central state. The test seeds or
 * reads that state only while holding the lock on `central`.
 */
package pl.galsalix.zenprosmartcontrolmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import pl.galsalix.zenprosmartcontrolmobile.activities.AdvancedConfigActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.SetDateTimeActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.SetRemoteAccessSettingsActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.UpdateSoftwareSettingsActivity;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageSoftwareInfo;

/** The central's clock, its remote access and its software. */
public class CentralSettingsTest extends CentralTestBase {

    @Test
    public void dateTimeScreenShowsAndSetsTheCentralsClock() {
        // `Calendar.getInstance()` keeps the current milliseconds, and `set` leaves them alone, so
        // the stored time is 09:26:30 plus a few milliseconds.
        Calendar centralTime = Calendar.getInstance();
        centralTime.set(2031, Calendar.MARCH, 14, 9, 26, 30);
        synchronized (central) {
            // The central keeps whole seconds, so the millisecond time is divided by 1000, which
            // drops the leftover milliseconds.
            central.setServerTimeSeconds(centralTime.getTimeInMillis() / 1000);
        }
        SetDateTimeActivity dateTime = openFromSettings(openMainScreen(), R.id.main_activity_settings_view_date_time_layout, SetDateTimeActivity.class);
        // The date arrives only after the central answers, so the test waits for it. The time is
        // then checked without a wait of its own, and 09:26:30 is shown as "09:26" because the
        // seconds are not displayed.
        AppHost.idleUntil("the central's date", () -> textOf(dateTime, R.id.activity_set_date_time_date_textview).equals("2031-03-14"));
        assertEquals("09:26", textOf(dateTime, R.id.activity_set_date_time_time_textview));
        ImageView sync = dateTime.findViewById(R.id.activity_set_date_time_synchronize_image);
        // A checked box means the central's time synchronization is on. The tap further down turns
        // it off, and the final check expects `timeSynchronization` to be false.
        assertEquals(R.drawable.checkbox_checked, shadowOf(sync.getDrawable()).getCreatedFromResId());

        // Each row opens a picker dialog. `getLatestDialog` gives the dialog shown last, and
        // `clickPositive` presses OK and then idles so the screen can take the value.
        dateTime.findViewById(R.id.activity_set_date_time_date_row).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months start at zero, so JULY here is shown as "07" in the date text.
        datePicker.updateDate(2032, Calendar.JULY, 1);
        clickPositive(datePicker);
        dateTime.findViewById(R.id.activity_set_date_time_time_row).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(18, 45);
        clickPositive(timePicker);
        dateTime.findViewById(R.id.activity_set_date_time_synchronize_layout).performClick();
        assertEquals("2032-07-01", textOf(dateTime, R.id.activity_set_date_time_date_textview));
        assertEquals("18:45", textOf(dateTime, R.id.activity_set_date_time_time_textview));

        // OK sends the date, the time and the synchronization flag together, and the screen
        // finishes once the central answers.
        dateTime.findViewById(R.id.activity_set_date_time_ok_button).performClick();
        AppHost.idleUntil("the date and time screen to close", dateTime::isFinishing);
        synchronized (central) {
            assertFalse(central.timeSynchronization);
            Calendar set = Calendar.getInstance();
            // The seconds are turned back into milliseconds and read in the default time zone, the
            // same one the screen used, so 18:45 reads back as hour 18, minute 45.
            set.setTimeInMillis(central.serverTimeSeconds() * 1000);
            assertEquals(2032, set.get(Calendar.YEAR));
            assertEquals(Calendar.JULY, set.get(Calendar.MONTH));
            assertEquals(1, set.get(Calendar.DAY_OF_MONTH));
            assertEquals(18, set.get(Calendar.HOUR_OF_DAY));
            assertEquals(45, set.get(Calendar.MINUTE));
        }
    }

    /**
     * Taps the remote access row of the advanced screen and returns the screen that this tap
     * starts.
     */
    private static SetRemoteAccessSettingsActivity remoteScreen(AdvancedConfigActivity advanced) {
        advanced.findViewById(R.id.activity_advanced_config_remote_access_layout).performClick();
        return AppHost.next(advanced, SetRemoteAccessSettingsActivity.class);
    }

    /** Chooses the mode on the remote access screen and confirms it; the screen closes on the central's answer. */
    private static void chooseRemoteAccess(SetRemoteAccessSettingsActivity remote, int position) {
        ((Spinner) remote.findViewById(R.id.activity_set_remote_access_settings_mode_spinner)).setSelection(position);
        // The OK button is pressed only after it becomes visible following the spinner selection.
        AppHost.idleUntil("the OK button", () -> visible(remote, R.id.activity_set_remote_access_settings_ok_button));
        remote.findViewById(R.id.activity_set_remote_access_settings_ok_button).performClick();
        AppHost.idleUntil("the remote access screen to close", remote::isFinishing);
    }

    @Test
    public void remoteAccessIsTurnedOnTestedAndTurnedOff() {
        AdvancedConfigActivity advanced = advancedScreen(openMainScreen());
        // Before any change, the central reports remote access as off.
        assertEquals(advanced.getString(R.string.turned_off), textOf(advanced, R.id.activity_advanced_config_remote_access_textview));

        // Spinner position 1 turns remote access on, as the assertion below shows; position 0,
        // used later, turns it off.
        chooseRemoteAccess(remoteScreen(advanced), 1);
        synchronized (central) {
            assertTrue(central.remoteAccessEnabled);
        }
        // The advanced screen updates its own text after the remote screen closes, so the test
        // waits for "on" to appear there.
        AppHost.idleUntil("remote access shown on", () -> textOf(advanced, R.id.activity_advanced_config_remote_access_textview)
                .equals(advanced.getString(R.string.turned_on)));

        SetRemoteAccessSettingsActivity remote = remoteScreen(advanced);
        // With remote access on, the remote screen shows a test button, and the test presses it.
        assertEquals(View.VISIBLE, remote.findViewById(R.id.activity_set_remote_access_settings_test_button).getVisibility());
        remote.findViewById(R.id.activity_set_remote_access_settings_test_button).performClick();
        // No broker runs here, so the central answers that it could not reach the remote service.
        AppHost.idleUntil("the test result", () -> dialogSays(R.string.remote_access_service_test_error));
        // Closes the error dialog so that the same remote screen can be used again.
        confirm();

        // Reuses the screen opened for the test button, with no new navigation.
        chooseRemoteAccess(remote, 0);
        synchronized (central) {
            assertFalse(central.remoteAccessEnabled);
        }
        AppHost.idleUntil("remote access shown off", () -> textOf(advanced, R.id.activity_advanced_config_remote_access_textview)
                .equals(advanced.getString(R.string.turned_off)));
    }

    @Test
    public void softwareScreenShowsTheCentralsInfoAndUpdates() {
        synchronized (central) {
            // The offered update is set before any screen opens, so the software screen finds it
            // when it loads. Its text holds the version id 1004, then the versions that the
            // assertions below expect as newest: software "2.2.0" and web page "1.6".
            central.updateSoftware = new MessageSoftwareInfo("1004;2.2.0;1.6");
        }
        AdvancedConfigActivity advanced = advancedScreen(openMainScreen());
        advanced.findViewById(R.id.activity_advanced_config_software_layout).performClick();
        UpdateSoftwareSettingsActivity software = AppHost.next(advanced, UpdateSoftwareSettingsActivity.class);
        assertEquals("2.1.0", textOf(software, R.id.activity_update_software_settings_current_software_version_textview));
        assertEquals("1.5", textOf(software, R.id.activity_update_software_settings_current_www_page_version_textview));
        assertEquals("2.2.0", textOf(software, R.id.activity_update_software_settings_newest_software_version_textview));
        assertEquals("1.6", textOf(software, R.id.activity_update_software_settings_newest_www_page_version_textview));
        // `shows` searches every text in the window, so these values only need to appear somewhere
        // on the screen, in no particular view.
        assertTrue(shows(software, "ZP-SC-000123"));
        assertTrue(shows(software, "1.4"));
        synchronized (central) {
            // The MAC addresses are read under the lock and compared as their text form.
            assertTrue(shows(software, central.ethMacAddress.toString()));
            assertTrue(shows(software, central.wifiMacAddress.toString()));
        }

        // With an update offered, the update button is visible.
        assertEquals(View.VISIBLE, software.findViewById(R.id.activity_update_software_settings_update_button).getVisibility());
        software.findViewById(R.id.activity_update_software_settings_update_button).performClick();
        // Confirms the question dialog; the started-info dialog that follows is waited for on the
        // next line.
        confirm();
        AppHost.idleUntil("the update's result", () -> dialogSays(R.string.software_update_started_info));
        synchronized (central) {
            // The central has now applied the offered update, so its current software carries the
            // offered id 1004.
            assertEquals(1004, central.currentSoftware.getVersionId());
        }
    }
}
