/*
 * Result of a remote access test. createFromBytes decodes byte 0 into a RemoteAccessTestResult
 * that is exposed through getTestResult, and returns null when no byte is available. There is no
 * getBytesLength here, unlike the other response classes.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.responses;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.RemoteAccessTestResult;

public class TestRemoteAccessResponseMessage extends ResponseMessage
{
	private static final long serialVersionUID = 526885717429242115L;
	public static ResponseMessage createFromBytes(byte[] messageBytes)
    {
        ResponseMessage message = null;
        // At least one byte is required. For example, an empty array leaves message null, which is
        // then returned; a two-byte array uses byte 0 and ignores the rest.
        if(messageBytes != null && messageBytes.length >= 1)
        {
            RemoteAccessTestResult testResult = RemoteAccessTestResult.fromByte(messageBytes[0]);
            message = new TestRemoteAccessResponseMessage(testResult);
        }
        return message;
    }

    private TestRemoteAccessResponseMessage(RemoteAccessTestResult testResult)
    {
        this.testResult = testResult;
    }

    public RemoteAccessTestResult getTestResult()
    {
        return testResult;
    }

    private RemoteAccessTestResult testResult;

    @Override
    public MessageType getType()
    {
        return MessageType.TEST_REMOTE_ACCESS_RESPONSE;
    }
}
