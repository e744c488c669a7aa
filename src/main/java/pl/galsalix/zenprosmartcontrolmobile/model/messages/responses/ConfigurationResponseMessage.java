/*
 * Parses the configuration reply into a change timestamp plus lists of devices, groups and time
 * events. The payload is read in order with one running index: a 4-byte timestamp, then three
 * sections, each led by a one-byte unsigned count and followed by that many variable-length
 * records. Each record is built from all remaining bytes and then re-encoded with getBytes to
 * learn how far to advance, so each record's decoder and encoder must agree on its length. Groups
 * are relinked to the device objects from the device section by id. A short payload or any
 * exception while parsing makes createFromBytes return null.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.responses;

import java.util.ArrayList;
import java.util.Arrays;

import pl.galsalix.zenprosmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.help.MessageConversions;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageGroup;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageTimeEvent;

public class ConfigurationResponseMessage extends ResponseMessage {
    private static final long serialVersionUID = -8989213089342965043L;
    /**
     * Value of the first four payload bytes as returned by MessageConversions.getLongFromArray.
     */
    private long changeConfigurationTimestamp;
    private ArrayList<MessageGroup> groups;
    private ArrayList<MessageDevice> devices;
    private ArrayList<MessageTimeEvent> timeEvents;

    /**
     * centralSoftwareVersionId decides, through ApplicationConfig.isRadioMultisystemDevice,
     * whether records carry radio system info, which changes their encoded size and so every later
     * offset.
     */
    public static ResponseMessage createFromBytes(byte[] messageBytes, long centralSoftwareVersionId) {
        ConfigurationResponseMessage newMessage = null;
        // Seven bytes is the smallest well-formed payload: 4 timestamp bytes and three count
        // bytes, each count zero.
        if(messageBytes != null && messageBytes.length >= 7) {
            long changeConfigurationTimestamp = MessageConversions.getLongFromArray(messageBytes, 0, 4);

            boolean containsRadioSystemInfo = ApplicationConfig.isRadioMultisystemDevice(centralSoftwareVersionId);
            int index = 4;
            try {
                // Masking with 0xFF reads the count as unsigned, so a byte of 0xC8 means 200
                // devices rather than -56.
                short receivedDevicesCount = (short) (messageBytes[index] & 0xFF);
                ArrayList<MessageDevice> receivedDevicesList = new ArrayList<>();
                index++;
                for (int idx = 0; idx < receivedDevicesCount; idx++) {
                    MessageDevice newDevice = new MessageDevice(Arrays.copyOfRange(messageBytes, index,
                            messageBytes.length), containsRadioSystemInfo);
                    // Devices of UNKNOWN type are left out of the list, but their bytes are still
                    // skipped below so the index stays on the next record.
                    if(newDevice.getDeviceType() != GroupDeviceType.UNKNOWN) {
                        receivedDevicesList.add(newDevice );
                    }
                    // Advances by the record's re-encoded length; if a device encodes to 12 bytes,
                    // index moves from 5 to 17 and the next device is read there.
                    index += newDevice.getBytes(containsRadioSystemInfo).length;
                }

                // If the device section used up the array, this read throws, and the catch below
                // turns that into a null result.
                short receivedGroupsCount = (short) (messageBytes[index] & 0xFF);
                ArrayList<MessageGroup> receivedGroupsList = new ArrayList<>();
                index++;
                for (int idx = 0; idx < receivedGroupsCount; idx++) {
                    MessageGroup newGroup = new MessageGroup(Arrays.copyOfRange(messageBytes, index,
                            messageBytes.length));
                    // The group's length on the wire, taken before its device list is cut.
                    int groupBytesLength = newGroup.getBytes(containsRadioSystemInfo).length;
                    // Rebuilds the group's device list from the matching objects in
                    // receivedDevicesList, so groups and the top-level list share the same
                    // MessageDevice instances. Ids with no match, including devices dropped as
                    // UNKNOWN, are left out of the group.
                    ArrayList<MessageDevice> groupDevices = new ArrayList<>();
                    for (MessageDevice groupDevice : newGroup.getDevices()) {
                        for (MessageDevice device : receivedDevicesList) {
                            if (groupDevice.getId() == device.getId()) {
                                groupDevices.add(device);
                                break;
                            }
                        }
                    }
                    newGroup.setDevices(groupDevices);
                    receivedGroupsList.add(newGroup);
                    index += groupBytesLength;
                }

                short receivedTimeEventsCount = (short) (messageBytes[index] & 0xFF);
                ArrayList<MessageTimeEvent> receivedTimeEventsList = new ArrayList<>();
                index++;
                for (int idx = 0; idx < receivedTimeEventsCount; idx++) {
                    // Time events are decoded with the same radio flag as devices, so their size
                    // follows the central software version.
                    MessageTimeEvent newTimeEvent = new MessageTimeEvent(Arrays.copyOfRange(messageBytes, index,
                            messageBytes.length), containsRadioSystemInfo);
                    receivedTimeEventsList.add(newTimeEvent);
                    index += newTimeEvent.getBytes(containsRadioSystemInfo).length;
                }
                // Only reached when all three sections parsed. Any bytes after the last time event
                // are ignored.
                newMessage = new ConfigurationResponseMessage(changeConfigurationTimestamp, receivedGroupsList,
                        receivedDevicesList, receivedTimeEventsList);
            } catch (Exception e) {
                // malformed configuration data yields no message
            }

        }
        // null on null input, input shorter than 7 bytes, or any parse exception; callers must
        // check for it.
        return newMessage;
    }

    private ConfigurationResponseMessage(long changeConfigurationTimestamp, ArrayList<MessageGroup> groups,
                                         ArrayList<MessageDevice> devices, ArrayList<MessageTimeEvent> timeEvents) {
        this.changeConfigurationTimestamp = changeConfigurationTimestamp;
        this.groups = groups;
        this.devices = devices;
        this.timeEvents = timeEvents;
    }

    public long getChangeConfigurationTimestamp() {
        return changeConfigurationTimestamp;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this message; the same
     * holds for the other list getters.
     */
    public ArrayList<MessageGroup> getGroups() {
        return groups;
    }

    public ArrayList<MessageDevice> getDevices() {
        return devices;
    }

    public ArrayList<MessageTimeEvent> getTimeEvents() {
        return timeEvents;
    }

    @Override
    public MessageType getType() {
        return MessageType.CONFIGURATION_RESPONSE;
    }
}
