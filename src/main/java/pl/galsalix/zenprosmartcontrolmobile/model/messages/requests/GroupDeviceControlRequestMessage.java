/*
 * Builds a control request for either a group or a single device. The constructor inspects the
 * object to choose a type byte, then wraps the object's id, the action and a radio system into a
 * MessageDeviceIdActionSystem. getBytes writes the type byte followed by that wrapper's encoding,
 * which is extended from protocol version 2. The static getBytesLength(int) gives the same total
 * for a version without building a message.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.requests;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.RadioSystem;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDeviceIdActionSystem;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageGroup;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageObject;

public class GroupDeviceControlRequestMessage extends RequestMessage {

	private static final long serialVersionUID = -3711531218833840006L;

	//fields
	GroupDeviceType objectType;
	MessageDeviceIdActionSystem action;
	

	public GroupDeviceControlRequestMessage(MessageObject object
			, GroupDeviceAction inAction, int protocolVersion) {
		
		super( protocolVersion );
		
		//set radio system
		if( object instanceof MessageGroup )
		{
			objectType = GroupDeviceType.GROUP;
			action = new MessageDeviceIdActionSystem( object.getId(), inAction, RadioSystem.UNKNOWN );
		}
		else
		{
			// Any object that is not a MessageGroup is cast to MessageDevice, so another
			// MessageObject subtype would throw ClassCastException here.
			MessageDevice device = (MessageDevice)object; 
			objectType = device.getDeviceType();
			action = new MessageDeviceIdActionSystem( object.getId(), inAction, device.getRadioSystem() );
		}
		
		
	}

	@Override
	public byte[] getBytes() {
		byte[] byteArray;

		boolean extendedRequested = this.version >= 2;
		
		// The array size and the copy length both come from the static length for the chosen mode,
		// so action.getBytes must return at least that many bytes or arraycopy throws.
		byteArray = new byte[ MessageDeviceIdActionSystem
		                      .getBytesLength( extendedRequested ) + 1 ];
		byteArray[0] = objectType.byteValue();
		System.arraycopy(action.getBytes( extendedRequested )
				, 0
				, byteArray
				, 1
				, MessageDeviceIdActionSystem.getBytesLength( extendedRequested ));
	
		return byteArray;		
	

	}

	/**
	 * Mirrors getBytes: for version 1 it returns the short wrapper length plus one type byte.
	 */
	public static int getBytesLength(int protocolVersion)
	{
		//get common part len
		return MessageDeviceIdActionSystem
                .getBytesLength( protocolVersion >= 2 ) + 1;
	}
	
	@Override
	public MessageType getType() {
		return MessageType.GROUP_DEVICE_CONTROL_REQUEST;
	}

}
