/*
 * Requests the server time with no parameters at protocol version 1. getBytes returns an empty
 * array, and the static getBytesLength reports the matching length of 0 bytes.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.requests;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;

public class GetServerTimeRequestMessage extends RequestMessage {

	private static final long serialVersionUID = 1647726449042120334L;

	
	public GetServerTimeRequestMessage()
	{
		super(1);
	}
	
	@Override
	public byte[] getBytes() {
		return new byte[]{};
	}

	@Override
	public MessageType getType() {
		return MessageType.GET_SERVER_TIME_REQUEST;
	}

	
	/**
	 * Returns length of message in bytes
	 * @return
	 */
	public static int getBytesLength()
	{
		return 0;
	}

}
