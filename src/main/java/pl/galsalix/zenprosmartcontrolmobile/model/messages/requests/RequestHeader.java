/*
 * Takes a request message's type and version when it is constructed and serializes them, together
 * with an authentication key, into a fixed 6-byte block: type byte, version byte, then the 4-byte
 * key.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.requests;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.help.MessageConversions;

public class RequestHeader {
	
	//fields
	private MessageType 	messageType;
	private int 			messageVersion;
	/**
	 * The int key passed to the constructor is widened to long here and later written as 4 bytes.
	 */
	private long 			authenticationKey;
	
	
	public RequestHeader( RequestMessage message, int authenticationKey ){	
		
		this.messageType = message.getType();
		this.messageVersion = message.getVersion();
		this.authenticationKey = authenticationKey;
		
	}
	
	public byte[] getBytes()
	{

		//create block
		byte[] data = new byte[6];
	
		data[0] = messageType.byteValue();
		// Only the low 8 bits of the version fit, so version 2 becomes 0x02 and version 258 would
		// also become 0x02.
		data[1] = (byte)( messageVersion & 0xFF );
		//auth key
		byte[] keyData = MessageConversions.getBytesForValue( authenticationKey, 4 );
		// Bytes 2 to 5 hold the key, which completes the block.
		System.arraycopy( keyData,0,data,2,keyData.length );
		
		return data;
		
	}


}
