/*
 * Requests the server's WLAN settings with no parameters at protocol version 1. getBytes returns
 * an empty array, and the static getBytesLength reports 0 so the size is known without an
 * instance.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.requests;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;

public class GetServerWlanSettingsRequestMessage extends RequestMessage {

	
	private static final long serialVersionUID = 6823389608865168568L;

	public GetServerWlanSettingsRequestMessage() {
		// 1 - protocol version
		super(1);
	}
	
	@Override
	public byte[] getBytes() {
		return new byte[]{};
	}

	@Override
	public MessageType getType() {
		return MessageType.GET_SERVER_WLAN_SETTINGS_REQUEST;
	}

	
	/**
	 * Returns length of message in bytes
	 * @return
	 */
	public static int getBytesLength()
	{
		return 0;
	}
}
