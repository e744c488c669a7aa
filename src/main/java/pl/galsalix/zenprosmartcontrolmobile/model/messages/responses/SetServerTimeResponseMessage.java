/*
 * Reply to setting the server time. It has no fields: the factory always returns a new instance
 * whatever bytes it receives, and getBytesLength reports an empty body.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.responses;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;

public class SetServerTimeResponseMessage extends ResponseMessage
{
	private static final long serialVersionUID = 2259103854950072965L;
	/**
	 * The argument is ignored, so null is fine here.
	 */
	public static ResponseMessage createFromBytes(byte[] messageBytes)
    {
        return new SetServerTimeResponseMessage();
    }

    private SetServerTimeResponseMessage()
    {

    }

    public static int getBytesLength()
    {
        return 0;
    }

    @Override
    public MessageType getType()
    {
        return MessageType.SET_SERVER_TIME_RESPONSE;
    }
}
