/*
 * Encodes a control action together with a group id and a device id into a fixed 9-byte payload,
 * always at protocol version 1. getBytes writes the three values back to back: the action byte,
 * then the group id, then the device id, each id converted to 4 bytes by MessageConversions.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.requests;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ControlAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.help.MessageConversions;

public class AddRemoveDeviceToGroupRequestMessage extends RequestMessage {

	private static final long serialVersionUID = -313277611815433800L; 

	//attributes
	private ControlAction 	action;
	/**
	 * The id is held as a long but is serialized through a 4-byte conversion; the same holds for
	 * deviceId.
	 */
	private long groupId;
	private long deviceId;
	
	//constructor
	public AddRemoveDeviceToGroupRequestMessage( ControlAction action,  long groupId, long deviceId) {
		
		super( 1 );
		
		//fill
		this.action = action;
		this.groupId = groupId;
		this.deviceId = deviceId;
		

	}
	
	@Override
	public byte[] getBytes() {
		
		// Layout: offset 0 holds the action, offsets 1 to 4 the group id, and offsets 5 to 8 the
		// device id.
		byte[] 	byteArray = new byte[9];
		
		byteArray[0] = action.byteValue();
		
		//group id
		byte[] groupidArray = MessageConversions.getBytesForValue( groupId, 4 ); 		
		System.arraycopy(groupidArray
						,0
						, byteArray
						, 1
						, groupidArray.length);
		
		byte[] deviceIdArray = MessageConversions.getBytesForValue( deviceId, 4 ); 		
		System.arraycopy(deviceIdArray
						,0
						, byteArray
						, 5
						, deviceIdArray.length);
		
		return byteArray;
	}

	@Override
	public MessageType getType() {
		return MessageType.ADD_REMOVE_DEVICE_TO_GROUP_REQUEST;
	}

}
