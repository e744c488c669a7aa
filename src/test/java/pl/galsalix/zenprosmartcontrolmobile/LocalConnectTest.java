/*
 * Drives the first-run connection against the central kept by the shared test base. The launcher
 * hands over to the start screen, an address is typed into its four fields and continue is
 * pressed. Each test then checks what the central received or what the settings store now holds,
 * and which activity opens next. Further tests cover the central search, including a search left
 * running when its screen is destroyed, and a central stopped under an open main screen.
 */
package pl.galsalix.zenprosmartcontrolmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import pl.galsalix.zenprosmartcontrolmobile.activities.MainActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.SetAccessPasswordActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.StartNetworkSettingsActivity;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.services.settingsservice.SettingsService;

/** The start screen, the search, the access password, a stopped central. */
public class LocalConnectTest extends CentralTestBase {

    /**
     * Returns the start screen that the launcher opens next, so each test begins where a first run
     * would.
     */
    private StartNetworkSettingsActivity startScreen() {
        MainActivity launcher = AppHost.launch(MainActivity.class);
        return AppHost.next(launcher, StartNetworkSettingsActivity.class);
    }

    /**
     * The four address part fields in screen order, passed to typeAddress with a dotted address
     * and read back in this order by the search test.
     */
    private static final int[] IP_FIELDS = {R.id.activity_start_network_settings_ip_address_part1_edittext, R.id.activity_start_network_settings_ip_address_part2_edittext,
            R.id.activity_start_network_settings_ip_address_part3_edittext, R.id.activity_start_network_settings_ip_address_part4_edittext};

    private static void connect(StartNetworkSettingsActivity start) {
        start.findViewById(R.id.activity_start_network_settings_continue_button).performClick();
    }

    @Test
    public void firstStartConnectsLocally() {
        central.key = 0;
        StartNetworkSettingsActivity start = startScreen();
        // An address ending in a dot leaves a part empty, so continue must be refused with the
        // incorrect-address toast before any connection is tried.
        typeAddress(start, IP_FIELDS, AppHost.NETWORK + ".");
        connect(start);
        assertTrue(toastShown(R.string.incorrect_ip_address));

        typeAddress(start, IP_FIELDS, AppHost.CENTRAL_IP);
        connect(start);
        // Connecting runs asynchronously, so the test idles until the start screen finishes before
        // checking anything at the central.
        AppHost.idleUntil("the start screen to close", start::isFinishing);
        assertTrue(received(MessageType.GET_REMOTE_ACCESS_STATE_REQUEST));
        // A successful local connect stores the central's MAC address, one of the values
        // RemoteAccessTest presets to imitate such a connect.
        assertEquals(central.macAddress.toString(), SettingsService.get(SettingsService.Key.CENTRAL_MAC_ADDRESS));
        // Here the connect ends on the main screen, unlike the unknown-password test, where it
        // ends on the password screen.
        AppHost.next(start, MainActivity.class);
    }

    @Test
    public void searchFindsTheCentralOnThePhonesNetwork() {
        StartNetworkSettingsActivity start = startScreen();
        start.findViewById(R.id.activity_start_network_settings_search_central_button).performClick();
        EditText last = start.findViewById(R.id.activity_start_network_settings_ip_address_part4_edittext);
        AppHost.idleUntil("the central's address", () -> last.getText().length() > 0);
        StringBuilder shown = new StringBuilder();
        for (int id : IP_FIELDS) {
            // The dot goes in only once something is already in the builder, so the result has no
            // leading dot.
            shown.append(shown.length() > 0 ? "." : "").append(((EditText) start.findViewById(id)).getText());
        }
        assertEquals(AppHost.CENTRAL_IP, shown.toString());

        // A search still running when the screen is closed reports to no one.
        ActivityController<StartNetworkSettingsActivity> closed = Robolectric.buildActivity(StartNetworkSettingsActivity.class).setup();
        // This second start screen is built directly by Robolectric and destroyed right after its
        // search starts.
        closed.get().findViewById(R.id.activity_start_network_settings_search_central_button).performClick();
        closed.pause().stop().destroy();
        // Two seconds of wall time are let pass while idling, so a late search result has time to
        // arrive; the found dialog must still not appear.
        long end = System.currentTimeMillis() + 2000;
        AppHost.idleUntil("the search's end", () -> System.currentTimeMillis() > end);
        assertFalse(dialogSays(R.string.smartcontrol_found));
    }

    @Test
    public void unknownPasswordIsAskedForAndThenUsed() {
        StartNetworkSettingsActivity start = startScreen();
        typeAddress(start, IP_FIELDS, AppHost.CENTRAL_IP);
        connect(start);
        AppHost.idleUntil("the start screen to close", start::isFinishing);
        // The same connect as in the first test, but here the start screen opens the password
        // screen instead of the main screen.
        SetAccessPasswordActivity password = AppHost.next(start, SetAccessPasswordActivity.class);
        // The start screen was the services' last client, so Android destroys them.
        AppHost.stopServices();

        ((EditText) password.findViewById(R.id.activity_set_access_password_password_edittext)).setText(PASSWORD);
        password.findViewById(R.id.activity_set_access_password_continue_button).performClick();
        // Continue stores the typed password before anything else is checked, so the main screen
        // that follows connects with it.
        assertEquals(PASSWORD, SettingsService.get(SettingsService.Key.PASSWORD));
        // Services come back here so the main screen can load the devices page with the stored
        // password.
        AppHost.startServices();
        MainActivity main = AppHost.next(password, MainActivity.class);
        AppHost.idleUntil("the devices page", () -> shows(main, "Ground floor"));
    }

    @Test
    public void stoppedCentralLeadsBackToTheStartScreen() {
        MainActivity main = openMainScreen();
        // With the stub stopped, the touch on the light's on area cannot reach the central; the
        // main screen must finish with the wrong-host toast and hand back to the start screen.
        centralStub.stop();
        touch(control(main, "Kitchen light", R.id.view_control_single_light_socket_on_layout), MotionEvent.ACTION_DOWN);
        AppHost.idleUntil("the main screen to close", main::isFinishing);
        assertTrue(toastShown(R.string.wrong_host));
        AppHost.next(main, StartNetworkSettingsActivity.class);
    }
}
