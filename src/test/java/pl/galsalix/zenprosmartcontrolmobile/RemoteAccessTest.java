/*
 * Runs the app through an MQTT broker started before each test and stopped after it, with remote
 * access enabled at the central and each test held back until the central reports a broker
 * connection. remoteMainScreen presets the settings a local connect would store, opens the start
 * screen with the through-server extra and presses access remotely, so the main screen that
 * follows talks to the central over the broker. The tests send a device command that way, take the
 * central off the broker to force a request timeout, and run the remote access test from the
 * remote settings screen.
 */
package pl.galsalix.zenprosmartcontrolmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import centralstub.Broker;
import centralstub.SampleCentral;
import pl.galsalix.zenprosmartcontrolmobile.activities.MainActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.SetRemoteAccessSettingsActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.StartNetworkSettingsActivity;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.zenprosmartcontrolmobile.services.settingsservice.SettingsService;

/** The app through the MQTT broker (mosquitto, stubs/mqtt/), and the remote access test. */
public class RemoteAccessTest extends CentralTestBase {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own broker.
     */
    private final Broker broker = new Broker();

    @Before
    public void startBroker() throws Exception {
        // The broker is up before remote access is enabled, and the wait on remoteConnected keeps
        // the test from starting until the central reports its broker connection.
        broker.start();
        synchronized (central) {
            central.remoteAccessEnabled = true;
        }
        AppHost.idleUntil("the central on the broker", () -> {
            synchronized (central) {
                return central.remoteConnected;
            }
        });
    }

    @After
    public void stopBroker() throws Exception {
        // Stopped after every test, including failed ones, so the next test's broker starts from
        // scratch.
        broker.stop();
    }

    /** The main screen reached through the broker from the start screen. */
    private MainActivity remoteMainScreen() {
        // What one local connect leaves stored.
        SettingsService.set(SettingsService.Key.IP_ADDRESS, AppHost.CENTRAL_IP);
        SettingsService.set(SettingsService.Key.PASSWORD, PASSWORD);
        SettingsService.set(SettingsService.Key.CENTRAL_MAC_ADDRESS, central.macAddress.toString());
        // Also generates the app's own MAC value if none is stored yet, so every value the remote
        // connect reads is present.
        SettingsService.generateAndroidMacIfNecessary();
        // The start screen as the remote settings page and the connection errors open it.
        Intent intent = new Intent(AppHost.app(), StartNetworkSettingsActivity.class)
                .putExtra(StartNetworkSettingsActivity.ALLOW_CONNECTION_THROUGH_SERVER, true);
        // Launched directly with the intent, not through the launcher, so the through-server extra
        // reaches the start screen.
        StartNetworkSettingsActivity start = AppHost.launch(StartNetworkSettingsActivity.class, intent);
        start.findViewById(R.id.activity_start_network_settings_access_remotely_button).performClick();
        // Access remotely connects through the broker; the start screen finishes once that connect
        // is done.
        AppHost.idleUntil("the start screen to close", start::isFinishing);

        MainActivity main = AppHost.next(start, MainActivity.class);
        // The devices page fills only after the configuration arrives over the broker, so "Ground
        // floor" is waited for before returning.
        AppHost.idleUntil("the devices page", () -> shows(main, "Ground floor"));
        return main;
    }

    @Test
    public void accessRemotelyRunsTheMainScreenThroughTheBroker() {
        MainActivity main = remoteMainScreen();
        // The NET label in the status is waited for separately, as it may show up after the
        // devices page.
        AppHost.idleUntil("NET in the status", () -> shows(main, main.getString(R.string.net)));
        touch(control(main, "Living room shutter", R.id.view_control_shutter_curtains_down_layout), MotionEvent.ACTION_DOWN);
        // The command must reach the central over the broker, so the shutter's last action becomes
        // DOWN.
        AppHost.idleUntil("the command at the central", () -> lastAction(SampleCentral.SHUTTER_ID) == GroupDeviceAction.DOWN);

        // The settings tab is selected and idled before its remote access button is looked up and
        // pressed.
        main.findViewById(R.id.main_activity_settings_selected_textview).performClick();
        AppHost.idle();
        main.findViewById(R.id.main_activity_remote_access_settings_view_remote_access_button).performClick();
        StartNetworkSettingsActivity again = AppHost.next(main, StartNetworkSettingsActivity.class);
        // The reopened start screen must show its remote access section.
        assertEquals(View.VISIBLE, again.findViewById(R.id.activity_start_network_settings_remote_access_layout).getVisibility());
    }

    @Test
    public void unansweredRequestTimesOutWithoutTheAnswerBeforeIt() {
        MainActivity main = remoteMainScreen();
        List<Intent> answers = new ArrayList<>();
        // Collects every NEW_DATA_RECEIVED broadcast sent in the app, so the test sees answers and
        // timeouts alike.
        LocalBroadcastManager.getInstance(AppHost.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent);
            }
        }, new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED));
        synchronized (central) {
            // With the central off the broker, the command gets no answer and must end in a
            // SERVER_TIMEOUT broadcast.
            central.remoteAccessEnabled = false;
        }
        AppHost.idleUntil("the central off the broker", () -> {
            synchronized (central) {
                return !central.remoteConnected;
            }
        });
        touch(control(main, "Living room shutter", R.id.view_control_shutter_curtains_down_layout), MotionEvent.ACTION_DOWN);
        AppHost.idleUntil("the timeout", () -> answers.stream().anyMatch(RemoteAccessTest::timedOut));
        // The first timed-out broadcast must carry no data extra, so the timeout does not bring
        // along the payload of the answer before it.
        assertFalse(answers.stream().filter(RemoteAccessTest::timedOut).findFirst().get()
                .hasExtra(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA));
    }

    /**
     * The code extra holds a ResponseStatus; == is enough because Java enum deserialization
     * resolves to the same constant.
     */
    private static boolean timedOut(Intent answer) {
        return answer.getSerializableExtra(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE) == ResponseStatus.SERVER_TIMEOUT;
    }

    @Test
    public void remoteAccessTestAnswersOkWhileTheCentralIsOnTheBroker() {
        // A local main screen is opened first; the remote settings screen is then launched
        // directly with remote access marked as enabled.
        openMainScreen();
        Intent intent = new Intent(AppHost.app(), SetRemoteAccessSettingsActivity.class)
                .putExtra(SetRemoteAccessSettingsActivity.CURRENT_REMOTE_ACCESS_STATE, true);
        SetRemoteAccessSettingsActivity settings = AppHost.launch(SetRemoteAccessSettingsActivity.class, intent);
        settings.findViewById(R.id.activity_set_remote_access_settings_test_button).performClick();
        // The test button must end in the OK dialog while the central is on the broker from the
        // @Before step.
        AppHost.idleUntil("the test result", () -> dialogSays(R.string.remote_access_service_test_ok));
    }
}
