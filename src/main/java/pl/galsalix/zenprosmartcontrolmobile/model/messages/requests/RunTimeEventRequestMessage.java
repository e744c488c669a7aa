/*
 * Asks the receiver to run the time event with the given id, which is sent as a 4-byte value at
 * protocol version 1. getBytesLength reports that fixed 4-byte size so it is known without an
 * instance.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.requests;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.help.MessageConversions;

public class RunTimeEventRequestMessage extends RequestMessage {

	private static final long serialVersionUID = 8858716769600679777L;
	
	//fields
	private long timeEventId;
	
	
	
	public RunTimeEventRequestMessage(long timeEventId) {
		super(1);
		
		this.timeEventId = timeEventId;
		
	}

	@Override
	public MessageType getType() {
		return MessageType.RUN_TIMEEVENT_REQUEST;
	}

	@Override
	public byte[] getBytes() {
		return MessageConversions.getBytesForValue( timeEventId, 4 );
	}

	/**
	 * Returns length of message in bytes
	 * @return
	 */
	public static int getBytesLength()
	{
		return 4;
	}
	
}
