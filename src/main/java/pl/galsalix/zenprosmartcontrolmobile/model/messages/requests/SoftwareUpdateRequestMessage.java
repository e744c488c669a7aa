/*
 * Requests a software update with no parameters. getBytes returns an empty array at protocol
 * version 1, and getBytesLength reports 0 to match.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.requests;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;

public class SoftwareUpdateRequestMessage extends RequestMessage {

	private static final long serialVersionUID = -2760452847927023801L;
	

	public SoftwareUpdateRequestMessage() {
		
		super(1);
		
	}
	
	@Override
	public MessageType getType() {
		return MessageType.SOFTWARE_UPDATE_REQUEST;
	}

	@Override
	public byte[] getBytes() {
		//empty element - no params
		return new byte[] {};
	}

	public static int getBytesLength()
	{
		return 0;
	}
	
	
}
