/*
 * Requests the remote-access state with an empty payload at protocol version 1. getBytesLength
 * reports 0 to match the empty array from getBytes, so the request carries no parameters.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.requests;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;

public class GetRemoteAccessStateRequestMessage extends RequestMessage {

	private static final long serialVersionUID = 8509269607544346179L;

	public GetRemoteAccessStateRequestMessage()
	{
		super(1);
	}
	
	@Override
	public byte[] getBytes() {
		return new byte[] {};
	}

	@Override
	public MessageType getType() {
		return MessageType.GET_REMOTE_ACCESS_STATE_REQUEST;
	}

	public static int getBytesLength()
	{
		return 0;
	}
}
