/*
 * Stand-in for the central device (NOT the real central): the in-memory state of the fake central
 * that the tests and the start command talk to instead of real hardware. Nothing here drives real
 * devices; commands only change what this state says.
 */
package centralstub;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageGroup;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageIpAddress;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageIpSettings;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageMacAddress;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageSoftwareInfo;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageTimeEvent;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageWlanSettings;

/**
 * What the stand-in central knows. Starts empty; whoever starts the stand-in fills the public
 * fields and lists (see SampleCentral). The request handler works while holding this object's
 * lock, so a test that reads or changes the state while the stand-in runs should do it inside
 * {@code synchronized (state) { ... }}.
 */
public class CentralState {

    /** Version ids from this one on make the configuration carry radio system bytes. */
    public static final long RADIO_MULTISYSTEM_VERSION_ID = 1000;

    /** Key every request header must carry (see keyFor). */
    public int key;

    /** Changes with every change of devices, groups or time events; never 0. */
    public long configurationTimestamp = 1;

    public final List<MessageDevice> devices = new ArrayList<>();
    /** Group members are matched to devices by id only. */
    public final List<MessageGroup> groups = new ArrayList<>();
    public final List<MessageTimeEvent> timeEvents = new ArrayList<>();

    /** Last action per device id, from device and group control and from run time event. */
    public final Map<Long, GroupDeviceAction> lastActions = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Type of every request that reached the stand-in, whatever it answered (UNKNOWN for an unknown type byte). */
    public final List<MessageType> received = Collections.synchronizedList(new ArrayList<>());

    /** The central's clock is the JVM's clock plus this offset. */
    public long clockOffsetMillis;
    public boolean timeSynchronization;

    public MessageIpSettings lanSettings = new MessageIpSettings(false, new MessageIpAddress(), new MessageIpAddress());
    public MessageWlanSettings wlanSettings = new MessageWlanSettings();
    public MessageIpSettings wlanIpSettings = new MessageIpSettings(false, new MessageIpAddress(), new MessageIpAddress());

    public boolean remoteAccessEnabled;
    /**
     * Whether the central is connected to the broker (kept by RemoteAccess); with remote access on,
     * decides whether the remote access test answers OK or ERROR.
     */
    public boolean remoteConnected;
    /** MAC address sent in the remote access state answer. */
    public MessageMacAddress macAddress = new MessageMacAddress();

    public String serialNumber = "";
    public MessageMacAddress ethMacAddress = new MessageMacAddress();
    public MessageMacAddress wifiMacAddress = new MessageMacAddress();
    public String ucSoftwareVersion = "";
    /** Written as "versionId;softwareVersion;wwwPageVersion" in the MessageSoftwareInfo string constructor. */
    public MessageSoftwareInfo currentSoftware = new MessageSoftwareInfo(RADIO_MULTISYSTEM_VERSION_ID + ";1.0;1.0");
    /** Update offered by the central; null for none. */
    public MessageSoftwareInfo updateSoftware;

    /** The key the app derives from a password (as SettingsCache does); 0 for a null or empty password. */
    public static int keyFor(String password) {
        if (password == null || password.isEmpty()) {
            return 0;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes());
            int result = 0;
            for (int i = 0; i < 4; i++) {
                result |= (digest[15 - i] & 0xFF) << (i * 8);
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Call after changing devices, groups or time events by hand. */
    public synchronized void configurationChanged() {
        configurationTimestamp = (configurationTimestamp % 0xFFFFFFFFL) + 1;
    }

    public synchronized long serverTimeSeconds() {
        return (System.currentTimeMillis() + clockOffsetMillis) / 1000;
    }

    public synchronized void setServerTimeSeconds(long seconds) {
        clockOffsetMillis = seconds * 1000 - System.currentTimeMillis();
    }

    public synchronized boolean isRadioMultisystem() {
        return currentSoftware != null && currentSoftware.getVersionId() >= RADIO_MULTISYSTEM_VERSION_ID;
    }

    public synchronized MessageDevice device(long id) {
        for (MessageDevice device : devices) {
            if (device.getId() == id) {
                return device;
            }
        }
        return null;
    }

    public synchronized MessageGroup group(long id) {
        for (MessageGroup group : groups) {
            if (group.getId() == id) {
                return group;
            }
        }
        return null;
    }

    public synchronized MessageTimeEvent timeEvent(long id) {
        for (MessageTimeEvent timeEvent : timeEvents) {
            if (timeEvent.getId() == id) {
                return timeEvent;
            }
        }
        return null;
    }

    /** Next free id for a device or a group (one id space for both). */
    public synchronized long nextObjectId() {
        long max = 0;
        for (MessageDevice device : devices) {
            max = Math.max(max, device.getId());
        }
        for (MessageGroup group : groups) {
            max = Math.max(max, group.getId());
        }
        return max + 1;
    }

    public synchronized long nextTimeEventId() {
        long max = 0;
        for (MessageTimeEvent timeEvent : timeEvents) {
            max = Math.max(max, timeEvent.getId());
        }
        return max + 1;
    }
}
