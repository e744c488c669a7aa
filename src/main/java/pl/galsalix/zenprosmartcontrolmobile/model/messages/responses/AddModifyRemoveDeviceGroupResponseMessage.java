/*
 * Decodes the reply to a device group add, modify or remove into one object id. The id is read
 * from the first four payload bytes with MessageConversions.getLongFromArray, and instances are
 * only built through createFromBytes.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.responses;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.help.MessageConversions;

public class AddModifyRemoveDeviceGroupResponseMessage extends ResponseMessage {
    private static final long serialVersionUID = 8807628008620850886L;
    private long objectId;

    public static ResponseMessage createFromBytes(byte[] messageBytes) {
        long newObjectId = 0;
        // A null or short payload still yields a message, with objectId left at 0. Bytes after the
        // fourth are ignored.
        if(messageBytes != null && messageBytes.length >= 4) {
            newObjectId = MessageConversions.getLongFromArray(messageBytes, 0, 4);
        }
        return new AddModifyRemoveDeviceGroupResponseMessage(newObjectId);
    }

    private AddModifyRemoveDeviceGroupResponseMessage(long newObjectId) {
        this.objectId = newObjectId;
    }

    @Override
    public MessageType getType() {
        return MessageType.ADD_MODIFY_REMOVE_DEVICE_GROUP_RESPONSE;
    }

    public long getObjectId() {
        return objectId;
    }

    /**
     * Reports the fixed 4-byte size that createFromBytes reads.
     */
    public int getBytesLength() {
        return 4;
    }
}
