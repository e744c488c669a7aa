/*
 * Acknowledgement of a WLAN settings change. The message holds no data, so createFromBytes returns
 * a fresh instance without looking at the bytes, and getBytesLength reports zero body bytes.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.responses;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;

public class SetServerWlanSettingsResponseMessage extends ResponseMessage
{
	private static final long serialVersionUID = 7169597666399206104L;
	/**
	 * Null or any length of input produces the same result.
	 */
	public static ResponseMessage createFromBytes(byte[] messageBytes)
    {
        return new SetServerWlanSettingsResponseMessage();
    }

    private SetServerWlanSettingsResponseMessage()
    {

    }

    public static int getBytesLength()
    {
        return 0;
    }

    @Override
    public MessageType getType()
    {
        return MessageType.SET_SERVER_WLAN_SETTINGS_RESPONSE;
    }
}
