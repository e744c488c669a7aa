/*
 * Extends the plain request header with a MAC address. getBytes takes the base header block and
 * appends the address bytes directly after it. The constructor passes the message and key to the
 * base class and keeps the address for serialization.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.requests;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageMacAddress;

public class RemoteAccessRequestHeader extends RequestHeader {
	
	
	//fields
	private MessageMacAddress androidMacAddress;
	
	public RemoteAccessRequestHeader(RequestMessage message
									, int authenticationKey
									, MessageMacAddress androidMacAddress) 
									{
		
		super( message, authenticationKey );
		
		this.androidMacAddress = androidMacAddress;

	}
	
	@Override
	public byte[] getBytes() {
		
		//get common part
		byte[] 	commonPartBytes = super.getBytes();
		// androidMacAddress must be non-null here, because no zero fallback is applied.
		byte[]	macBytes = androidMacAddress.getBytes();
		//create byte table len
		byte[] result = new byte[ commonPartBytes.length  
		               + macBytes.length ];
		// The header goes first and the MAC follows it, so an address of n bytes after the 6-byte
		// base block gives 6+n bytes, with the address starting at offset 6.
		System.arraycopy(commonPartBytes
						,0
						,result
						,0
						,commonPartBytes.length);
		System.arraycopy(macBytes
						,0
						,result
						,commonPartBytes.length
						,macBytes.length);

		return result;
		
	}

}
