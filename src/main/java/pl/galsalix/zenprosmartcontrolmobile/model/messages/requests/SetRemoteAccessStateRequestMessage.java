/*
 * Turns remote access on or off with a one-byte payload at protocol version 1.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.requests;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;

public class SetRemoteAccessStateRequestMessage extends RequestMessage {

	private static final long serialVersionUID = -2723776632771136609L;

	//fields
	private boolean newState;
	
	public SetRemoteAccessStateRequestMessage(boolean newState) {
		super(1);
		
		this.newState = newState;
	}
	
	@Override
	public byte[] getBytes() {
		
		// false encodes as 0x00 and true as 0x01, so the payload is always exactly the one byte
		// that getBytesLength reports.
		if( !newState )
			return new byte[]{ 0x00 };
		else
			return new byte[]{ 0x01 };
	}

	@Override
	public MessageType getType() {
		return MessageType.SET_REMOTE_ACCESS_STATE_REQUEST;
	}
	

	/**
	 * Returns length of the object in bytes
	 * @return
	 */
	public static int getBytesLength()
	{
		return 1;
	}

}
