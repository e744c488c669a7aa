/*
 * Decodes the two-byte header that starts a response: byte 0 is the message type and byte 1 the
 * status. The factory returns null when the array is null or shorter than getBytesLength(), or
 * when the status is OK but the type is not a response, so callers must check for null before
 * using the getters.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.responses;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ResponseStatus;

public class ResponseHeader
{
    private MessageType messageType;
    private ResponseStatus responseStatus;

    public static ResponseHeader createResponseHeader(byte[] responseHeaderBytes)
    {
        ResponseHeader header = null;

        // Only the first two bytes are read, so a longer array is accepted and the remaining bytes
        // are ignored.
        if(responseHeaderBytes != null && responseHeaderBytes.length >= ResponseHeader.getBytesLength())
        {
            MessageType messageType = MessageType.fromByte(responseHeaderBytes[0]);
            ResponseStatus messageStatus = ResponseStatus.fromByte(responseHeaderBytes[1]);

            // A non-OK status takes priority over the type byte. For example, a type byte followed
            // by an error status gives UNKNOWN plus that error, so the error can still be reported
            // whatever the type byte holds.
            if(messageStatus != ResponseStatus.OK)
            {
                header = new ResponseHeader(MessageType.UNKNOWN, messageStatus);
            }
            else if(messageType.isResponse())
            {
                header = new ResponseHeader(messageType, messageStatus);
            }
        }

        return header;
    }

    private ResponseHeader(MessageType messageType, ResponseStatus responseStatus)
    {
        this.messageType = messageType;
        this.responseStatus = responseStatus;
    }

    public MessageType getMessageType()
    {
        return messageType;
    }

    public ResponseStatus getResponseStatus()
    {
        return responseStatus;
    }

    public static int getBytesLength()
    {
        return 2;
    }
}
