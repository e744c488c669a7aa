/*
 * Robolectric tests of the screens that show and change the central's LAN and WLAN settings, run
 * against a central stub whose fields the tests both preset and read back. Each test opens the net
 * screen through netScreen, drives the LAN or WLAN form, clicks OK and idles until the stub's
 * state or the shown text changes. Invalid input is checked first, through a toast and the absence
 * of the matching set request, and only then is valid input sent. The stub's fields are read and
 * written only while holding its monitor.
 */
package pl.galsalix.zenprosmartcontrolmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Test;

import pl.galsalix.zenprosmartcontrolmobile.activities.ChooseWifiNetworkActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.NetChangeInfoActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.NetworkConnectionConfigActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.SetCentralLanSettingsActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.SetCentralWlanSettingsActivity;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ServerWlanMode;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.WlanEncryptionMode;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageIpAddress;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageIpSettings;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageWlanSettings;

/** The central's LAN and WLAN settings. */
public class CentralNetworkSettingsTest extends CentralTestBase {

    /**
     * Ids of the four LAN address octet fields, in order, for typeAddress.
     */
    private static final int[] LAN_IP = {R.id.activity_set_central_lan_settings_ip_address1_edittext, R.id.activity_set_central_lan_settings_ip_address2_edittext,
            R.id.activity_set_central_lan_settings_ip_address3_edittext, R.id.activity_set_central_lan_settings_ip_address4_edittext};
    /**
     * Ids of the four LAN mask octet fields, in the same order.
     */
    private static final int[] LAN_MASK = {R.id.activity_set_central_lan_settings_mask_ip_address1_edittext, R.id.activity_set_central_lan_settings_mask_ip_address2_edittext,
            R.id.activity_set_central_lan_settings_mask_ip_address3_edittext, R.id.activity_set_central_lan_settings_mask_ip_address4_edittext};

    /** The net screen from the settings page, once both of the central's answers are shown. */
    private NetworkConnectionConfigActivity netScreen() {
        // Each call opens a new main screen and, from its settings page, the net screen.
        NetworkConnectionConfigActivity net = openFromSettings(openMainScreen(), R.id.main_activity_settings_view_net_layout, NetworkConnectionConfigActivity.class);
        // Both status lines show "-" until the central's answers are in, so waiting on both keeps
        // the tests from reading a half-filled screen.
        AppHost.idleUntil("the LAN and WLAN settings", () -> !textOf(net, R.id.activity_network_connection_config_lan_status_textview).equals("-")
                && !textOf(net, R.id.activity_network_connection_config_wlan_status_textview).equals("-"));
        return net;
    }

    @Test
    public void netScreenShowsTheCentralsLanAndWlanSettings() {
        NetworkConnectionConfigActivity net = netScreen();
        assertEquals(net.getString(R.string.set_manually), textOf(net, R.id.activity_network_connection_config_lan_status_textview));
        assertEquals("192.168.1.1", textOf(net, R.id.activity_network_connection_config_lan_ip_textview));
        assertEquals("255.255.255.0", textOf(net, R.id.activity_network_connection_config_lan_mask_textview));
        assertEquals("Server", textOf(net, R.id.activity_network_connection_config_wlan_status_textview));
        assertEquals("SmartControl", textOf(net, R.id.activity_network_connection_config_wlan_net_name_textview));
        assertEquals("6", textOf(net, R.id.activity_network_connection_config_wlan_channel_textview));
        assertEquals("WPA2-PSK", textOf(net, R.id.activity_network_connection_config_wlan_encryption_textview));
        assertEquals("192.168.2.1", textOf(net, R.id.activity_network_connection_config_wlan_ip_textview));
        assertTrue(visible(net, R.id.activity_network_connection_config_wlan_ip_info_layout));
    }

    @Test
    public void lanSettingsAreSetManuallyThenByDhcp() {
        NetworkConnectionConfigActivity net = netScreen();
        net.findViewById(R.id.activity_network_connection_config_lan_layout).performClick();
        SetCentralLanSettingsActivity lan = AppHost.next(net, SetCentralLanSettingsActivity.class);
        // The last LAN octet field is filled from the central's current address, 192.168.1.1.
        assertEquals("1", textOf(lan, LAN_IP[3]));

        // An octet of 300 is above 255, so the form must show the wrong_ip toast and send no
        // SET_SERVER_LAN_SETTINGS_REQUEST.
        typeAddress(lan, LAN_IP, "192.168.1.300");
        lan.findViewById(R.id.activity_set_central_lan_settings_ok_button).performClick();
        assertTrue(toastShown(R.string.wrong_ip));
        assertFalse(received(MessageType.SET_SERVER_LAN_SETTINGS_REQUEST));

        // A valid address and a /16 mask are sent. After the form finishes, the stub must hold a
        // manual setting with both values.
        typeAddress(lan, LAN_IP, "192.168.1.50");
        typeAddress(lan, LAN_MASK, "255.255.0.0");
        lan.findViewById(R.id.activity_set_central_lan_settings_ok_button).performClick();
        AppHost.idleUntil("the LAN screen to close", lan::isFinishing);
        synchronized (central) {
            assertFalse(central.lanSettings.isDhcp());
            assertEquals("192.168.1.50", central.lanSettings.getIpAddress().toString());
            assertEquals("255.255.0.0", central.lanSettings.getMask().toString());
        }
        // The net screen must pick up the new address by itself; idleUntil fails after 15 s if it
        // never appears.
        AppHost.idleUntil("the new address shown", () -> textOf(net, R.id.activity_network_connection_config_lan_ip_textview).equals("192.168.1.50"));

        net.findViewById(R.id.activity_network_connection_config_lan_layout).performClick();
        SetCentralLanSettingsActivity dhcp = AppHost.next(net, SetCentralLanSettingsActivity.class);
        // Choosing DHCP needs no address input. Afterwards the net screen must show the DHCP
        // status and hide the LAN address details.
        dhcp.findViewById(R.id.activity_set_central_lan_settings_use_dhcp_radiobutton).performClick();
        dhcp.findViewById(R.id.activity_set_central_lan_settings_ok_button).performClick();
        AppHost.idleUntil("the LAN screen to close", dhcp::isFinishing);
        synchronized (central) {
            assertTrue(central.lanSettings.isDhcp());
        }
        AppHost.idleUntil("DHCP shown", () -> textOf(net, R.id.activity_network_connection_config_lan_status_textview)
                .equals(net.getString(R.string.get_automatically_from_net_dhcp)));
        assertFalse(visible(net, R.id.activity_network_connection_config_lan_info_layout));
    }

    /**
     * Builds a scan result by setting its public fields. BSSID and level are fixed, and the tests
     * vary only the name and capabilities.
     */
    private static ScanResult scanResult(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "00:11:22:33:44:55";
        result.capabilities = capabilities;
        result.level = -50;
        return result;
    }

    /** The row of the scanned network's list that shows the given name. */
    private static View networkRow(ChooseWifiNetworkActivity choose, String name) {
        // Returns the list's direct child whose visible texts include the name, and fails the test
        // if no row matches.
        ViewGroup list = choose.findViewById(R.id.activity_choose_wifi_networks_available_networks_layout);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Fills the name and password and clicks OK; the caller then checks for a toast or a request.
     */
    private static void setWlan(SetCentralWlanSettingsActivity wlan, String name, String password) {
        ((EditText) wlan.findViewById(R.id.activity_set_central_wlan_settings_net_name_edittext)).setText(name);
        ((EditText) wlan.findViewById(R.id.activity_set_central_wlan_settings_net_passwd_edittext)).setText(password);
        wlan.findViewById(R.id.activity_set_central_wlan_settings_ok_button).performClick();
    }

    /**
     * Reads the stub's WLAN settings under its monitor, for use inside idleUntil conditions.
     */
    private MessageWlanSettings centralWlan() {
        synchronized (central) {
            return central.wlanSettings;
        }
    }

    @Test
    public void wlanFormSendsBackTheCentralsOwnSettingsUntilChanged() {
        // The central starts as an access point named "Attic-AP" on channel 3, so the test can see
        // which fields the form sends back unchanged.
        synchronized (central) {
            central.wlanSettings = new MessageWlanSettings(ServerWlanMode.WLAN_IN_SERVER_MODE, 3, "Attic-AP",
                    WlanEncryptionMode.WLAN_ENCRYPTION_WPA2_PSK, "atticpass");
        }
        NetworkConnectionConfigActivity net = netScreen();
        net.findViewById(R.id.activity_network_connection_config_wlan_layout).performClick();
        SetCentralWlanSettingsActivity wlan = AppHost.next(net, SetCentralWlanSettingsActivity.class);
        ((Spinner) wlan.findViewById(R.id.activity_set_central_wlan_settings_channel_number_spinner)).setSelection(8);
        // With real spinner selection, the listener hears of the change only at the next layout,
        // which this idle runs before OK is clicked.
        AppHost.idle();
        wlan.findViewById(R.id.activity_set_central_wlan_settings_ok_button).performClick();
        // Only the channel was changed, so the name must still be the central's own "Attic-AP".
        AppHost.idleUntil("channel 9 at the central", () -> centralWlan().getChannel() == 9);
        assertEquals("Attic-AP", centralWlan().getName().toString());

        // A client on a manual address keeps that address.
        MessageIpSettings manual = new MessageIpSettings(false, MessageIpAddress.createFromString("192.168.2.50"),
                MessageIpAddress.createFromString("255.255.255.0"));
        // Puts the central in client mode with a manual WLAN address. The same object stays in
        // manual so the wait below can tell when the central replaces it.
        synchronized (central) {
            central.wlanSettings = new MessageWlanSettings(ServerWlanMode.WLAN_IN_CLIENT_MODE, 1, "HomeNet",
                    WlanEncryptionMode.WLAN_ENCRYPTION_WPA2_PSK, "homepassword");
            central.wlanIpSettings = manual;
        }
        // A new net screen is opened, so the form reflects the changed central.
        NetworkConnectionConfigActivity client = netScreen();
        client.findViewById(R.id.activity_network_connection_config_wlan_layout).performClick();
        SetCentralWlanSettingsActivity clientWlan = AppHost.next(client, SetCentralWlanSettingsActivity.class);
        // Lets queued work on the form run before OK is clicked with nothing edited.
        AppHost.idle();
        clientWlan.findViewById(R.id.activity_set_central_wlan_settings_ok_button).performClick();
        // The wait compares object identity, so any new settings object from the central ends it,
        // even with equal values.
        AppHost.idleUntil("the settings at the central", () -> {
            synchronized (central) {
                return central.wlanIpSettings != manual;
            }
        });
        synchronized (central) {
            // The resent settings must keep DHCP off and the manual address 192.168.2.50.
            assertFalse(central.wlanIpSettings.isDhcp());
            assertEquals("192.168.2.50", central.wlanIpSettings.getIpAddress().toString());
        }
    }

    @Test
    public void wlanClientModeWithAScannedNetworkThenServerMode() {
        // Two scanned networks are set on the shadow Wi-Fi manager before the screens open;
        // HomeNet, with WPA2 capabilities, is the one chosen later.
        WifiManager wifiManager = (WifiManager) AppHost.app().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setScanResults(Arrays.asList(scanResult("Neighbours", "[WPA-PSK-TKIP][ESS]"),
                scanResult("HomeNet", "[WPA2-PSK-CCMP][ESS]")));
        NetworkConnectionConfigActivity net = netScreen();
        net.findViewById(R.id.activity_network_connection_config_wlan_layout).performClick();
        SetCentralWlanSettingsActivity wlan = AppHost.next(net, SetCentralWlanSettingsActivity.class);
        Spinner mode = wlan.findViewById(R.id.activity_set_central_wlan_settings_wlan_work_config_spinner);
        // The mode spinner starts at position 2, server mode, the central's starting WLAN mode.
        assertEquals(2, mode.getSelectedItemPosition());

        // Position 1 is client mode, and the wait ends once the choose-network button is visible.
        mode.setSelection(1);
        AppHost.idleUntil("client mode", () -> visible(wlan, R.id.activity_set_central_wlan_settings_choose_wifi_button));
        wlan.findViewById(R.id.activity_set_central_wlan_settings_choose_wifi_button).performClick();
        ChooseWifiNetworkActivity choose = AppHost.next(wlan, ChooseWifiNetworkActivity.class);
        // Waits until HomeNet is shown before networkRow looks it up, since networkRow fails when
        // the name is absent.
        AppHost.idleUntil("the scanned networks", () -> shows(choose, "HomeNet"));
        networkRow(choose, "HomeNet").performClick();
        // Passes the chosen network back to the form. The form must then show its name and the
        // WPA2-PSK encryption that matches "[WPA2-PSK-CCMP]".
        AppHost.returnResult(wlan, choose);
        assertEquals("HomeNet", textOf(wlan, R.id.activity_set_central_wlan_settings_net_name_edittext));
        Spinner encryption = wlan.findViewById(R.id.activity_set_central_wlan_settings_encryption_type_spinner);
        assertEquals("WPA2-PSK", encryption.getSelectedItem().toString());

        // Two invalid submissions: a five-character password gets enter_wifi_password, and an
        // empty name gets network_name_cannot_be_empty. Neither may send
        // SET_SERVER_WLAN_SETTINGS_REQUEST.
        setWlan(wlan, "HomeNet", "short");
        assertTrue(toastShown(R.string.enter_wifi_password));
        setWlan(wlan, "", "homepassword");
        assertTrue(toastShown(R.string.network_name_cannot_be_empty));
        assertFalse(received(MessageType.SET_SERVER_WLAN_SETTINGS_REQUEST));

        // The valid submission must leave the central in client mode with the scanned name,
        // WPA2-PSK, the password and DHCP for its WLAN address.
        setWlan(wlan, "HomeNet", "homepassword");
        AppHost.idleUntil("client mode at the central", () -> centralWlan().getWlanMode() == ServerWlanMode.WLAN_IN_CLIENT_MODE);
        synchronized (central) {
            assertEquals("HomeNet", central.wlanSettings.getName().toString());
            assertEquals(WlanEncryptionMode.WLAN_ENCRYPTION_WPA2_PSK, central.wlanSettings.getEncryptionMode());
            assertEquals("homepassword", central.wlanSettings.getPassword().toString());
            assertTrue(central.wlanIpSettings.isDhcp());
        }
        // After the change, the form must start the net change info screen, and the net screen
        // must be finishing.
        NetChangeInfoActivity info = AppHost.next(wlan, NetChangeInfoActivity.class);
        assertTrue(net.isFinishing());
        AppHost.idleUntil("the continue button", () -> visible(info, R.id.activity_net_change_info_continue_button));

        // Back in the app (the screens above were all closed): server mode on channel 11.
        NetworkConnectionConfigActivity net2 = netScreen();
        // The new net screen must show the client-mode network name set above.
        assertEquals("HomeNet", textOf(net2, R.id.activity_network_connection_config_wlan_net_name_textview));
        net2.findViewById(R.id.activity_network_connection_config_wlan_layout).performClick();
        SetCentralWlanSettingsActivity server = AppHost.next(net2, SetCentralWlanSettingsActivity.class);
        ((Spinner) server.findViewById(R.id.activity_set_central_wlan_settings_wlan_work_config_spinner)).setSelection(2);
        // The channel row appearing shows that the form has switched to server mode.
        AppHost.idleUntil("server mode", () -> visible(server, R.id.activity_set_central_wlan_settings_channel_number_layout));
        ((Spinner) server.findViewById(R.id.activity_set_central_wlan_settings_channel_number_spinner)).setSelection(10);
        ((Spinner) server.findViewById(R.id.activity_set_central_wlan_settings_encryption_type_spinner)).setSelection(1);
        // Channel position 10 is channel 11 and encryption position 1 is WPA-PSK, as the asserts
        // below expect. Idling applies the spinner selections before OK.
        AppHost.idle();
        // The name is sent as the form shows it, and the central then holds "SmartControl" rather
        // than the client network's HomeNet.
        setWlan(server, textOf(server, R.id.activity_set_central_wlan_settings_net_name_edittext), "serverpass");
        AppHost.idleUntil("server mode at the central", () -> centralWlan().getWlanMode() == ServerWlanMode.WLAN_IN_SERVER_MODE);
        synchronized (central) {
            assertEquals("SmartControl", central.wlanSettings.getName().toString());
            assertEquals(11, central.wlanSettings.getChannel());
            assertEquals(WlanEncryptionMode.WLAN_ENCRYPTION_WPA_PSK, central.wlanSettings.getEncryptionMode());
        }
        // Server mode must also lead to the net change info screen.
        AppHost.next(server, NetChangeInfoActivity.class);
    }
}
