/*
 * Reply to a software update action. It carries a one-byte result code that is decoded into
 * UpdateSoftwareActionResult, and getBytesLength reports that single byte as the body size.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.responses;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.UpdateSoftwareActionResult;

public class SoftwareUpdateResponseMessage extends ResponseMessage
{
	private static final long serialVersionUID = 7437750511724259325L;
	public static ResponseMessage createFromBytes(byte[] messageBytes)
    {
        // Only byte 0 is decoded and any extra bytes are ignored. Null or empty input returns null
        // instead of a message, so callers must check the result.
        return messageBytes != null && messageBytes.length >= 1 ? new SoftwareUpdateResponseMessage(UpdateSoftwareActionResult.fromByte(messageBytes[0])) : null;
    }

    private SoftwareUpdateResponseMessage(UpdateSoftwareActionResult result)
    {
        this.result = result;
    }

    public UpdateSoftwareActionResult getResult()
    {
        return result;
    }

    public static int getBytesLength()
    {
        return 1;
    }

    private UpdateSoftwareActionResult result;

    @Override
    public MessageType getType()
    {
        return MessageType.SOFTWARE_UPDATE_RESPONSE;
    }
}
