/*
 * Acknowledgement for setting the remote access state. It carries no payload, so createFromBytes
 * discards its input and always returns a fresh message, and getBytesLength is zero.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.responses;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;

public class SetRemoteAccessStateResponseMessage extends ResponseMessage
{
	private static final long serialVersionUID = -2848417218077743037L;
	/**
	 * Null input is accepted, because the argument is unused.
	 */
	public static ResponseMessage createFromBytes(byte[] messageBytes)
    {
        return new SetRemoteAccessStateResponseMessage();
    }

    private SetRemoteAccessStateResponseMessage()
    {

    }

    public static int getBytesLength()
    {
        return 0;
    }

    @Override
    public MessageType getType()
    {
        return MessageType.SET_REMOTE_ACCESS_STATE_RESPONSE;
    }
}
