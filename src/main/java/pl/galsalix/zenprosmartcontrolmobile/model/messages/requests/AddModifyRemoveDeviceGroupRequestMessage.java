/*
 * Builds the payload of a request that carries a ControlAction and a MessageObject: one action
 * byte followed by the object's own encoding, which switches to its extended form when the message
 * version is above 1. The constructor only stores its inputs. getBytes does all the encoding, and
 * getType supplies the type tag.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.requests;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ControlAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageObject;

public class AddModifyRemoveDeviceGroupRequestMessage extends RequestMessage {

	private static final long serialVersionUID = -6814494131691254372L; 
	
	//attributes
	private ControlAction action;
	private MessageObject object;
	

	//constructor
	public AddModifyRemoveDeviceGroupRequestMessage(
		ControlAction action,
		MessageObject object,
		int messageVersion ) 
	{
		super( messageVersion );
		
		//fill members
		this.action = action;
		this.object = object;
		
	}
	
	@Override
	public byte[] getBytes() {
		
		byte[] byteArray;
		
		//check message version
		boolean	extendedRequested = this.version > 1;
		
		//create common object byte array
		byte[] 	commonPartBytes = object.getBytes( extendedRequested );
		
		// One extra byte at the front holds the action, so a 10-byte object encoding gives an
		// 11-byte payload with the object at offsets 1 to 10.
		byteArray = new byte[ commonPartBytes.length + 1 ];
		byteArray[0] = action.byteValue();
		System.arraycopy(commonPartBytes
				, 0
				, byteArray
				, 1
				, commonPartBytes.length);
		
		return byteArray;
		
	
	}

	@Override
	public MessageType getType() {
		return MessageType.ADD_MODIFY_REMOVE_DEVICE_GROUP_REQUEST;
	}

}
