/*
 * Represents the acknowledgement of a server access password change. The reply has no fields, so
 * createFromBytes ignores the bytes, null included, and always returns a fresh instance.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.responses;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;

public class ChangeServerAccessPasswordResponseMessage extends ResponseMessage {
    private static final long serialVersionUID = -8259964214727126216L;

    public static ResponseMessage createFromBytes(byte[] messageBytes) {
        return new ChangeServerAccessPasswordResponseMessage();
    }

    private ChangeServerAccessPasswordResponseMessage() {

    }

    @Override
    public MessageType getType() {
        return MessageType.CHANGE_SERVER_ACCESS_PASSWORD_RESPONSE;
    }

    /**
     * Zero because the message decodes nothing from its payload.
     */
    public int getBytesLength() {
        return 0;
    }
}
