/*
 * Checks the binary records of messages by writing them with the app's own `getBytes` and reading
 * the configuration answer back with `ConfigurationResponseMessage.createFromBytes`, so the writer
 * and the parser are tested against each other. Other tests check that lists left out at
 * construction are still written, and that MAC address text is validated part by part.
 */
package pl.galsalix.zenprosmartcontrolmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.SymbolImage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageGroup;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageMacAddress;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageTimeEvent;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageWeekTime;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.ConfigurationResponseMessage;

/** Message records: the configuration answer's, as the central writes them, and the app's own. */
public class ConfigurationBytesTest {

    /**
     * Builds the answer in the order the parser reads it: a fixed four-byte header, a device count
     * byte, the device records, a group count byte, the group records and a final zero byte.
     * `write(int)` keeps only the low 8 bits of each count, so more than 255 records would wrap.
     * The `radio` flag picks the record layout for devices and groups alike.
     */
    private static ConfigurationResponseMessage parse(long versionId, boolean radio, MessageDevice[] devices, MessageGroup... groups) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(new byte[] {0, 0, 0, 7}, 0, 4);
        bytes.write(devices.length);
        for (MessageDevice device : devices) {
            bytes.writeBytes(device.getBytes(radio));
        }
        bytes.write(groups.length);
        for (MessageGroup group : groups) {
            bytes.writeBytes(group.getBytes(radio));
        }
        bytes.write(0);
        return (ConfigurationResponseMessage) ConfigurationResponseMessage.createFromBytes(bytes.toByteArray(), versionId);
    }

    /**
     * In the layout without the radio byte, each device must keep its own impulse flag: true for
     * the first device and false for the second. A value shifted from one record into the next
     * would make the two match.
     */
    @Test
    public void deviceFlagsWithoutRadioByteAreTheDevicesOwn() {
        MessageDevice[] devices = {new MessageDevice(1, "Curtains", GroupDeviceType.CURTAINS, true),
                new MessageDevice(2, "Shutter", GroupDeviceType.SHUTTER, false)};
        ConfigurationResponseMessage configuration = parse(1, false, devices);
        assertTrue(configuration.getDevices().get(0).isImpulseModeEnabled());
        assertFalse(configuration.getDevices().get(1).isImpulseModeEnabled());
    }

    /**
     * The first group lists a device of UNKNOWN type and keeps only the shutter. The second group
     * still parses with its name and its one device, which shows that the skipped entry's bytes
     * were consumed in full.
     */
    @Test
    public void groupListingAnUnknownDeviceKeepsTheRecordsAfterIt() {
        MessageDevice shutter = new MessageDevice(1, "Shutter", GroupDeviceType.SHUTTER, false);
        MessageDevice unknown = new MessageDevice(2, "Unknown", GroupDeviceType.UNKNOWN, false);
        MessageGroup first = new MessageGroup(3, "First", SymbolImage.HOUSE, new ArrayList<>(Arrays.asList(shutter, unknown)));
        MessageGroup second = new MessageGroup(4, "Second", SymbolImage.HOUSE, new ArrayList<>(Arrays.asList(shutter)));
        ConfigurationResponseMessage configuration = parse(1000, true, new MessageDevice[] {shutter, unknown}, first, second);
        assertEquals(1, configuration.getGroups().get(0).getDevices().size());
        assertEquals("Second", configuration.getGroups().get(1).getName());
        assertEquals(1, configuration.getGroups().get(1).getDevices().size());
    }

    /**
     * A record built without a list still ends with a zero byte for its empty list, so a reader
     * finds an empty list and not the end of the data.
     */
    @Test
    public void groupAndTimeEventMadeWithoutListsAreWrittenWithEmptyLists() {
        byte[] group = new MessageGroup(3, "All", SymbolImage.HOUSE).getBytes(true);
        assertEquals(0, group[group.length - 1]);
        byte[] timeEvent = new MessageTimeEvent(1, "Night", true, new MessageWeekTime(22, 0, 0, true, false, false, false, false, false, false)).getBytes(true);
        assertEquals(0, timeEvent[timeEvent.length - 1]);
    }

    /**
     * A part that does not fit in one unsigned byte, such as 100 or -1, makes the whole address
     * invalid.
     */
    @Test
    public void macAddressTextWithPartsOutsideAByteIsInvalid() {
        assertTrue(new MessageMacAddress("00:1e:c0:12:34:56").isValid());
        assertFalse(new MessageMacAddress("00:1e:c0:12:34:100").isValid());
        assertFalse(new MessageMacAddress("00:1e:c0:12:34:-1").isValid());
    }
}
