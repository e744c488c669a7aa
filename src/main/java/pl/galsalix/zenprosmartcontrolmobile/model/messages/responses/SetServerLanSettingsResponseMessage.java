/*
 * Empty reply confirming a LAN settings change. The factory builds an instance without reading the
 * byte array, and getBytesLength tells the caller that no body bytes follow the header.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.responses;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;

public class SetServerLanSettingsResponseMessage extends ResponseMessage
{
	private static final long serialVersionUID = -4669711462991100529L;
	/**
	 * Never returns null, even for null or empty input.
	 */
	public static ResponseMessage createFromBytes(byte[] messageBytes)
    {
        return new SetServerLanSettingsResponseMessage();
    }

    private SetServerLanSettingsResponseMessage()
    {

    }

    public static int getBytesLength()
    {
        return 0;
    }

    @Override
    public MessageType getType()
    {
        return MessageType.SET_SERVER_LAN_SETTINGS_RESPONSE;
    }
}
