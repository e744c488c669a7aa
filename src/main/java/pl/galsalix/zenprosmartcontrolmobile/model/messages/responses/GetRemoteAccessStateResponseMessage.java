/*
 * Decodes the remote access state reply, which holds a one-byte enabled flag followed by a device
 * MAC address. Both are read by createFromBytes after it checks the 7-byte minimum.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.responses;

import java.util.Arrays;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageMacAddress;

public class GetRemoteAccessStateResponseMessage extends ResponseMessage {
    private static final long serialVersionUID = 7039063474890280106L;
    private boolean state;
    private MessageMacAddress deviceMacAddress;

    public static ResponseMessage createFromBytes(byte[] messageBytes) {
        GetRemoteAccessStateResponseMessage newMessage = null;
        // Seven bytes is 1 flag byte plus at least 6 bytes handed to MessageMacAddress.
        if(messageBytes != null && messageBytes.length >= getBytesLength()) {
            boolean readState = false;
            // Any non-zero first byte counts as enabled, so 0x01 and 0xFF both give true.
            if(messageBytes[0] != 0) {
                readState = true;
            }

            // The MAC decoder gets everything after the flag, so trailing bytes reach it as well.
            MessageMacAddress deviceMacAddress = new MessageMacAddress(Arrays.copyOfRange(messageBytes, 1,
                    messageBytes.length));

            newMessage = new GetRemoteAccessStateResponseMessage(readState,deviceMacAddress);
        }
        // null when the payload is null or shorter than getBytesLength.
        return newMessage;
    }

    private GetRemoteAccessStateResponseMessage(boolean readState,MessageMacAddress deviceMacAddress) {
       this.state = readState;
        this.deviceMacAddress = deviceMacAddress;
    }

    public boolean getRemoteAccessState() {
        return state;
    }

    public MessageMacAddress getDeviceMacAddress() {
        return deviceMacAddress;
    }

    public static int getBytesLength() {
        return 7;
    }

    @Override
    public MessageType getType() {
        return MessageType.GET_REMOTE_ACCESS_STATE_RESPONSE;
    }
}
