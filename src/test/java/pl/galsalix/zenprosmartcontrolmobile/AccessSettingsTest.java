/*
 * Robolectric tests that drive the advanced-configuration and network-settings screens against a
 * running central stub, checking both the app's stored settings and the stub's state. One test
 * checks the shown central info and that mismatched new passwords are refused before any request.
 * It then checks that a matching change updates the stored password and the central's key, and
 * that the next light command is still accepted. The other test starts a second stub at another
 * loopback address and rejects an incomplete address. It then saves the new address and password
 * and checks that the next light command reaches the second central.
 */
package pl.galsalix.zenprosmartcontrolmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import centralstub.CentralState;
import centralstub.CentralStub;
import centralstub.SampleCentral;
import pl.galsalix.zenprosmartcontrolmobile.activities.AdvancedConfigActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.MainActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.NetworkSettingsActivity;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.services.settingsservice.SettingsService;

/** The central's access password and the app's own connection settings. */
public class AccessSettingsTest extends CentralTestBase {

    /**
     * Resource ids of the four address octet fields in order, passed with a dotted address to
     * typeAddress.
     */
    private static final int[] IP_FIELDS = {R.id.activity_network_settings_ip_address_part1_edittext, R.id.activity_network_settings_ip_address_part2_edittext,
            R.id.activity_network_settings_ip_address_part3_edittext, R.id.activity_network_settings_ip_address_part4_edittext};

    /**
     * Fills the old, new and repeated fields and presses the positive button. The dialog is taken
     * as the latest one ShadowAlertDialog recorded, so it must be the one the click just opened.
     */
    private static void changePassword(AdvancedConfigActivity advanced, String oldPassword, String newPassword, String repeated) {
        advanced.findViewById(R.id.activity_advanced_config_change_password_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.change_password_dialog_layout_old_password_edittext)).setText(oldPassword);
        ((EditText) dialog.findViewById(R.id.change_password_dialog_layout_new_password_edittext)).setText(newPassword);
        ((EditText) dialog.findViewById(R.id.change_password_dialog_layout_new_password_repeated_edittext)).setText(repeated);
        clickPositive(dialog);
    }

    /** Closes the advanced screen and switches the kitchen light on from the main screen. */
    private static void switchOnTheLightFrom(AdvancedConfigActivity advanced, MainActivity main) {
        advanced.findViewById(R.id.activity_advanced_config_close_button).performClick();
        // Runs the main looper so closing the advanced screen takes effect before the main screen
        // is touched.
        AppHost.idle();
        touch(control(main, "Kitchen light", R.id.view_control_single_light_socket_on_layout), MotionEvent.ACTION_DOWN);
    }

    @Test
    public void advancedScreenShowsInfoAndChangesThePassword() {
        MainActivity main = openMainScreen();
        AdvancedConfigActivity advanced = advancedScreen(main);
        // The expected texts are the central's address, the same "2.1.0 / 1.5" for the installed
        // and newest software, and remote access off.
        assertEquals(AppHost.CENTRAL_IP, textOf(advanced, R.id.activity_advanced_config_network_textview));
        assertEquals("2.1.0 / 1.5", textOf(advanced, R.id.activity_advanced_config_central_software_textview));
        assertEquals("2.1.0 / 1.5", textOf(advanced, R.id.activity_advanced_config_newest_software_textview));
        assertEquals(advanced.getString(R.string.turned_off), textOf(advanced, R.id.activity_advanced_config_remote_access_textview));

        // The repeated password differs by one letter, so the app must show the mismatch toast and
        // send no CHANGE_SERVER_ACCESS_PASSWORD_REQUEST.
        changePassword(advanced, PASSWORD, "new secret", "new secrets");
        assertTrue(toastShown(R.string.new_passwords_not_equal));
        assertFalse(received(MessageType.CHANGE_SERVER_ACCESS_PASSWORD_REQUEST));

        changePassword(advanced, PASSWORD, "new secret", "new secret");
        // The change completes later, so the test idles until the success toast before checking
        // the stored password and the central's key.
        AppHost.idleUntil("the password changed", () -> toastShown(R.string.password_changed));
        assertEquals("new secret", SettingsService.get(SettingsService.Key.PASSWORD));
        // The central's fields are read while holding its monitor, as everywhere these tests touch
        // them.
        synchronized (central) {
            // CentralState.keyFor gives the key expected for the new password, so this shows the
            // central took it.
            assertEquals(CentralState.keyFor("new secret"), central.key);
        }
        // The next request carries the new key.
        switchOnTheLightFrom(advanced, main);
        // Waits for either outcome: the light action at the central, or the main screen finishing,
        // which the next assert reads as the key being refused.
        AppHost.idleUntil("the central's answer", () -> central.lastActions.containsKey(SampleCentral.LIGHT_ID) || main.isFinishing());
        assertFalse("the central refused the key", main.isFinishing());
    }

    @Test
    public void newConnectionSettingsAreStoredAndUsed() throws Exception {
        // Host 6 of the run's loopback /24, beside the phone at .2 and the first central at .5.
        String otherIp = AppHost.NETWORK + ".6";
        CentralState other = SampleCentral.create("other password");
        // The second stub runs for the whole test and is stopped in finally even when an assertion
        // fails.
        CentralStub otherStub = new CentralStub(otherIp, other);
        otherStub.start();
        try {
            MainActivity main = openMainScreen();
            AdvancedConfigActivity advanced = advancedScreen(main);
            advanced.findViewById(R.id.activity_advanced_config_network_layout).performClick();
            NetworkSettingsActivity settings = AppHost.next(advanced, NetworkSettingsActivity.class);
            // The last octet field shows the stored central address's last part, "5" for the .5
            // address.
            assertEquals(AppHost.CENTRAL_IP.substring(AppHost.CENTRAL_IP.lastIndexOf('.') + 1), textOf(settings, IP_FIELDS[3]));
            assertEquals(PASSWORD, textOf(settings, R.id.activity_network_settings_password_edittext));

            // An address with an empty last octet must be refused with a toast and leave the
            // stored address unchanged.
            typeAddress(settings, IP_FIELDS, AppHost.NETWORK + ".");
            settings.findViewById(R.id.activity_network_select_ok_button).performClick();
            assertTrue(toastShown(R.string.incorrect_ip_address));
            assertEquals(AppHost.CENTRAL_IP, SettingsService.get(SettingsService.Key.IP_ADDRESS));

            // A complete address and the second central's password are stored as soon as OK is
            // clicked.
            typeAddress(settings, IP_FIELDS, otherIp);
            ((EditText) settings.findViewById(R.id.activity_network_settings_password_edittext)).setText("other password");
            settings.findViewById(R.id.activity_network_select_ok_button).performClick();
            assertEquals(otherIp, SettingsService.get(SettingsService.Key.IP_ADDRESS));
            assertEquals("other password", SettingsService.get(SettingsService.Key.PASSWORD));
            // Hands the finished settings screen's result back, after which the advanced screen
            // shows the new address.
            AppHost.returnResult(advanced, settings);
            assertEquals(otherIp, textOf(advanced, R.id.activity_advanced_config_network_textview));

            // The connection client now talks to the other central, with its password.
            switchOnTheLightFrom(advanced, main);
            AppHost.idleUntil("the light on at the other central", () -> other.lastActions.containsKey(SampleCentral.LIGHT_ID));
            // Together with the wait above, this asserts that the light command went to the second
            // central and that no GROUP_DEVICE_CONTROL_REQUEST was recorded as received.
            assertFalse(received(MessageType.GROUP_DEVICE_CONTROL_REQUEST));
        } finally {
            otherStub.stop();
        }
    }
}
