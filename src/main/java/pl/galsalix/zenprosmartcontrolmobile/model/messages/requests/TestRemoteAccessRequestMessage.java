/*
 * Builds the remote access test request, which carries no payload. getBytes returns an empty array
 * and the static getBytesLength reports 0, so the message type alone identifies it.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.requests;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;

public class TestRemoteAccessRequestMessage extends RequestMessage {
    private static final long serialVersionUID = 8072346623641989141L;

    public TestRemoteAccessRequestMessage() {
        // Passes 1 to the RequestMessage constructor; how that value is used is decided there.
        super(1);
    }
    @Override
    public byte[] getBytes() {
        return new byte[]{};
    }

    @Override
    public MessageType getType() {
        return MessageType.TEST_REMOTE_ACCESS_REQUEST;
    }

    public static int getBytesLength() {
        return 0;
    }
}
