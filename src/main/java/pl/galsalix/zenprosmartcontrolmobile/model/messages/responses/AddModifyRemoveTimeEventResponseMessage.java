/*
 * Represents the acknowledgement of a time event add, modify or remove. It has no fields, so
 * createFromBytes ignores its argument, even null, and always returns a new empty instance.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.responses;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;

public class AddModifyRemoveTimeEventResponseMessage extends ResponseMessage {
    private static final long serialVersionUID = 8190688886815766061L;

    public static ResponseMessage createFromBytes(byte[] messageBytes) {
        return new AddModifyRemoveTimeEventResponseMessage();
    }

    private AddModifyRemoveTimeEventResponseMessage() {

    }

    @Override
    public MessageType getType() {
        return MessageType.ADD_MODIFY_REMOVE_TIMEEVENT_RESPONSE;
    }

    /**
     * Zero because the reply has no payload fields to decode.
     */
    public int getBytesLength() {
        return 0;
    }
}
