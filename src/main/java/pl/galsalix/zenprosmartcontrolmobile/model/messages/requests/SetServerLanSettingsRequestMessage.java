/*
 * Sends new LAN settings at protocol version 1 by handing the whole payload over to the
 * MessageIpSettings object.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.requests;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageIpSettings;

public class SetServerLanSettingsRequestMessage extends RequestMessage {

	
	private static final long serialVersionUID = -5401260843921986742L;
	
	//fields
	private MessageIpSettings newLanSettings;

	public SetServerLanSettingsRequestMessage(MessageIpSettings newLanSettings) {
		super(1);
		
		this.newLanSettings = newLanSettings;

	}
	
	@Override
	public byte[] getBytes() {
		
		// newLanSettings must not be null; its encoding is used as the payload as it is, with
		// nothing added.
		return newLanSettings.getBytes();
	}

	@Override
	public MessageType getType() {
		return MessageType.SET_SERVER_LAN_SETTINGS_REQUEST;
	}
	

	/**
	 * Returns length of the object in bytes
	 * @return
	 */
	public static int getBytesLength()
	{
		// The length follows MessageIpSettings, so the two stay in step if that encoding changes.
		return MessageIpSettings.getBytesLength();
	}

}
