/*
 * Sends the stored configuration-change timestamp as a single 4-byte value. The version given to
 * the constructor goes to the base class but does not change the payload.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.requests;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.help.MessageConversions;

public class ConfigurationRequestMessage extends RequestMessage {
	
	private static final long serialVersionUID = -160841750729306733L;
		
	//field
	private long changeConfigurationTimestamp;
	
	public ConfigurationRequestMessage( long changeConfigurationTimestamp, int version ) {
		
		super( version );
		
		//fill members
		this.changeConfigurationTimestamp = changeConfigurationTimestamp;
		
	}
	
	@Override
	public byte[] getBytes() {
		return MessageConversions.getBytesForValue( changeConfigurationTimestamp, 4 );
	}

	@Override
	public MessageType getType() {
		return MessageType.CONFIGURATION_REQUEST;
	}

	/**
	 * Matches getBytes, which always asks MessageConversions for 4 bytes, so callers can know the
	 * payload length without an instance.
	 */
	public static int getBytesLength()
	{
		return 4;
	}
	
	
}
