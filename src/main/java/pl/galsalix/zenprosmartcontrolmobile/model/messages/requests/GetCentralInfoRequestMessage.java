/*
 * Sends the phone's MAC address as the only payload, at protocol version 1. getBytesLength takes
 * its size from the MAC address type.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.requests;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageMacAddress;

public class GetCentralInfoRequestMessage extends RequestMessage{

	private static final long serialVersionUID = -1940251718265979449L;
	
	//field
	private MessageMacAddress phoneMacAddress;
	
	public GetCentralInfoRequestMessage( MessageMacAddress phoneMacAddress ) {
		
		super( 1 );
		this.phoneMacAddress = phoneMacAddress;
		
	}
	
	@Override
	public MessageType getType() {
		return MessageType.GET_CENTRAL_INFO_REQUEST;
	}

	@Override
	public byte[] getBytes() {
		// A null address yields six zero bytes, so a payload is still produced without
		// dereferencing null.
		return phoneMacAddress!=null?phoneMacAddress.getBytes():new byte[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	}
	
	
	/**
	 * @return number of bytes used for message object
	 */
	public static int getBytesLength()
	{
		// Delegates to the MAC address type so the declared length follows that object's encoding.
		return MessageMacAddress.getBytesLength();
	}

}
