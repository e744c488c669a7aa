/*
 * Decodes the group or device control reply, which carries only a configuration change timestamp
 * in its first four bytes, read with MessageConversions.getLongFromArray.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.responses;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.help.MessageConversions;

public class GroupDeviceControlResponseMessage extends ResponseMessage {
    private static final long serialVersionUID = -7934991935420822791L;
    private long changeConfigurationTimestamp;

    public static ResponseMessage createFromBytes(byte[] messageBytes) {
        GroupDeviceControlResponseMessage newMessage = null;
        // Null or shorter input yields null, and any bytes past the fourth are ignored.
        if(messageBytes != null && messageBytes.length >= 4) {
            long changeConfigurationTimestamp = MessageConversions.getLongFromArray(messageBytes, 0, 4);
            newMessage = new GroupDeviceControlResponseMessage(changeConfigurationTimestamp);
        }
        return newMessage;
    }

    private GroupDeviceControlResponseMessage(long changeConfigurationTimestamp) {
        this.changeConfigurationTimestamp = changeConfigurationTimestamp;
    }

    /**
     * A caller can compare this value with the timestamp from a configuration reply to see whether
     * the configuration changed.
     */
    public long getChangeConfigurationTimestamp() {
        return changeConfigurationTimestamp;
    }

    @Override
    public MessageType getType() {
        return MessageType.GROUP_DEVICE_CONTROL_RESPONSE;
    }

    /**
     * Fixed 4-byte payload size, the same minimum that createFromBytes checks.
     */
    public int getBytesLength() {
        return 4;
    }
}
