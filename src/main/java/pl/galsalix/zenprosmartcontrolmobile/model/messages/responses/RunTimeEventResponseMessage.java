/*
 * Reply to a run-time event request. The reply has no body: the factory ignores the bytes it is
 * given and builds a new instance every time, and getBytesLength reports zero.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.responses;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;

public class RunTimeEventResponseMessage extends ResponseMessage
{
    private static final long serialVersionUID = -3035199123826312511L;
    /**
     * messageBytes is never read, so null or an empty array still yields a message.
     */
    public static ResponseMessage createFromBytes(byte[] messageBytes)
    {
        return new RunTimeEventResponseMessage();
    }

    private RunTimeEventResponseMessage()
    {

    }

    public static int getBytesLength()
    {
        return 0;
    }

    @Override
    public MessageType getType()
    {
        return MessageType.RUN_TIMEEVENT_RESPONSE;
    }
}
