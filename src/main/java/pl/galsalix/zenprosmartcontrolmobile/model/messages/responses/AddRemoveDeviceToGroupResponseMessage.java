/*
 * Represents the acknowledgement of adding or removing a device in a group. It carries no data, so
 * createFromBytes never reads its bytes and always returns a new empty instance.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.responses;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;

public class AddRemoveDeviceToGroupResponseMessage extends ResponseMessage {
    private static final long serialVersionUID = 6382795342433417579L;

    public static ResponseMessage createFromBytes(byte[] messageBytes) {
        return new AddRemoveDeviceToGroupResponseMessage();
    }

    private AddRemoveDeviceToGroupResponseMessage() {
    }

    @Override
    public MessageType getType() {
        return MessageType.ADD_REMOVE_DEVICE_TO_GROUP_RESPONSE;
    }

    /**
     * Zero because no payload bytes are decoded.
     */
    public int getBytesLength() {
        return 0;
    }
}
