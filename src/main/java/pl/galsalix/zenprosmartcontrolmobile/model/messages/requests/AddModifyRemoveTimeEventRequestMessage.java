/*
 * Serializes a time-event request as one action byte followed by the time event's own encoding,
 * which uses the extended form from message version 2. The constructor sets both fields, and only
 * getBytes reads them.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.requests;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ControlAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageTimeEvent;

public class AddModifyRemoveTimeEventRequestMessage extends RequestMessage {

	private static final long serialVersionUID = -8009319785804273651L;
	
	//fields
	private ControlAction	action;
	private MessageTimeEvent	timeEvent;


	public AddModifyRemoveTimeEventRequestMessage(ControlAction action,
			MessageTimeEvent timeEvent, int version) {
		
	
		super(version);
		
		this.action		 = action;
		this.timeEvent 	 = timeEvent;
		
	}

	@Override
	public MessageType getType() {
		return MessageType.ADD_MODIFY_REMOVE_TIMEEVENT_REQUEST;
	}

	@Override
	public byte[] getBytes() {
		
		byte[] byteArray;	
	

		
		// This matches the version > 1 test used for device groups: versions 2 and up request the
		// extended layout.
		boolean extendedRequested = this.version >= 2;
		//create common part byte array
		byte[] commonPartBytes = timeEvent.getBytes( extendedRequested );
		//now prepend the action byte
		byteArray = new byte[ commonPartBytes.length + 1 ];
		// Offset 0 carries the action and the time-event bytes start at offset 1, so the array is
		// exactly one byte longer than the encoding.
		byteArray[0] = action.byteValue();
		System.arraycopy(commonPartBytes
				, 0
				, byteArray
				, 1
				, commonPartBytes.length);
		
		return byteArray;		
	}

}
