/*
 * Stand-in for the central device (NOT the real central): the small sample home that the tests
 * and the start command load into the fake central. Tests may change any field afterwards.
 */
package centralstub;

import java.util.ArrayList;
import java.util.Arrays;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.RadioSystem;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ServerWlanMode;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.SymbolImage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.WlanEncryptionMode;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDeviceIdActionSystem;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageGroup;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageIpAddress;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageIpSettings;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageMacAddress;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageSoftwareInfo;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageTimeEvent;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageWeekTime;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageWlanSettings;

/**
 * Devices 1-5, groups 6-7 (one id space), time event 1, software versionId 1003 with the same
 * version offered as update (nothing to update), remote access off.
 */
public final class SampleCentral {

    public static final long SHUTTER_ID = 1;
    public static final long LIGHT_ID = 2;
    public static final long SOCKET_ID = 3;
    /** Curtains with impulse mode on. */
    public static final long CURTAINS_ID = 4;
    /** Gate on the Somfy RTS radio system. */
    public static final long GATE_ID = 5;
    public static final long GROUND_FLOOR_GROUP_ID = 6;
    public static final long WINDOWS_GROUP_ID = 7;
    public static final long MORNING_EVENT_ID = 1;

    public static final String SOFTWARE_INFO = "1003;2.1.0;1.5";

    private SampleCentral() {
    }

    public static CentralState create(String password) {
        CentralState state = new CentralState();
        state.key = CentralState.keyFor(password);
        state.configurationTimestamp = 1000;

        MessageDevice shutter = new MessageDevice(SHUTTER_ID, "Living room shutter", GroupDeviceType.SHUTTER, RadioSystem.DOOYA, false);
        MessageDevice light = new MessageDevice(LIGHT_ID, "Kitchen light", GroupDeviceType.LIGHT, RadioSystem.DOOYA, false);
        MessageDevice socket = new MessageDevice(SOCKET_ID, "Terrace socket", GroupDeviceType.SOCKET, RadioSystem.DOOYA, false);
        MessageDevice curtains = new MessageDevice(CURTAINS_ID, "Bedroom curtains", GroupDeviceType.CURTAINS, RadioSystem.DOOYA, true);
        MessageDevice gate = new MessageDevice(GATE_ID, "Driveway gate", GroupDeviceType.GATE, RadioSystem.SOMFY_RTS, false);
        state.devices.addAll(Arrays.asList(shutter, light, socket, curtains, gate));

        state.groups.add(new MessageGroup(GROUND_FLOOR_GROUP_ID, "Ground floor", SymbolImage.GROUND_FLOOR,
                new ArrayList<>(Arrays.asList(shutter, light, socket))));
        state.groups.add(new MessageGroup(WINDOWS_GROUP_ID, "Windows", SymbolImage.SUN,
                new ArrayList<>(Arrays.asList(shutter, curtains))));

        // Working days at 06:30:00 (the time as the app sends it).
        MessageWeekTime fireTime = new MessageWeekTime(6, 30, 0, true, true, true, true, true, false, false);
        ArrayList<MessageDeviceIdActionSystem> actions = new ArrayList<>();
        actions.add(new MessageDeviceIdActionSystem(SHUTTER_ID, GroupDeviceAction.UP, RadioSystem.DOOYA));
        actions.add(new MessageDeviceIdActionSystem(CURTAINS_ID, GroupDeviceAction.UP, RadioSystem.DOOYA));
        state.timeEvents.add(new MessageTimeEvent(MORNING_EVENT_ID, "Morning", true, fireTime, actions));

        state.timeSynchronization = true;
        state.lanSettings = new MessageIpSettings(false, MessageIpAddress.createFromString("192.168.1.1"),
                MessageIpAddress.createFromString("255.255.255.0"));
        state.wlanSettings = new MessageWlanSettings(ServerWlanMode.WLAN_IN_SERVER_MODE, 6, "SmartControl",
                WlanEncryptionMode.WLAN_ENCRYPTION_WPA2_PSK, "smartcontrol");
        state.wlanIpSettings = new MessageIpSettings(false, MessageIpAddress.createFromString("192.168.2.1"),
                MessageIpAddress.createFromString("255.255.255.0"));

        state.remoteAccessEnabled = false;
        state.serialNumber = "ZP-SC-000123";
        state.ethMacAddress = new MessageMacAddress("00:1e:c0:12:34:56");
        state.wifiMacAddress = new MessageMacAddress("00:1e:c0:12:34:57");
        state.macAddress = state.ethMacAddress;
        state.ucSoftwareVersion = "1.4";
        state.currentSoftware = new MessageSoftwareInfo(SOFTWARE_INFO);
        state.updateSoftware = new MessageSoftwareInfo(SOFTWARE_INFO);
        return state;
    }
}
