/*
 * Decodes the server time reply. Byte 0 is the time synchronization flag and the next four bytes
 * are a time value in seconds, which the constructor turns into a Calendar.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.responses;

import java.util.Calendar;
import java.util.Date;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.help.MessageConversions;

public class GetServerTimeResponseMessage extends ResponseMessage {
    private static final long serialVersionUID = 6611061920905353999L;
    private boolean timeSynchronizationEnabled;
    private Calendar serverTime;

    public static ResponseMessage createFromBytes(byte[] messageBytes) {
        GetServerTimeResponseMessage newMessage = null;
        // Five bytes: the flag plus a 4-byte time value. Shorter or null input yields null.
        if(messageBytes != null && messageBytes.length >= getBytesLength()) {

            boolean syncEnabled = false;
            // Any non-zero byte means synchronization is enabled.
            if(messageBytes[0] != 0) {
                syncEnabled = true;
            }

            // Reads getBytesLength() - 1 = 4 bytes starting at offset 1.
            long serverTime = MessageConversions.getLongFromArray(messageBytes, 1, getBytesLength() - 1);
            newMessage = new GetServerTimeResponseMessage(syncEnabled, serverTime);
        }
        return newMessage;
    }

    private GetServerTimeResponseMessage(boolean syncEnabled, long serverTime) {
        this.timeSynchronizationEnabled = syncEnabled;
        // Calendar.getInstance uses the device's default time zone and locale; only the instant
        // comes from the server.
        this.serverTime = Calendar.getInstance();
        // Multiplying seconds by 1000 gives the milliseconds that Date expects; a value of 60
        // becomes 60000 ms. The product is computed as a long, so it does not wrap as an int
        // would.
        this.serverTime.setTime(new Date(serverTime * 1000));
    }

    public boolean isTimeSynchronizationEnabled() {
        return timeSynchronizationEnabled;
    }

    public Calendar getServerTime() {
        return serverTime;
    }

    public static int getBytesLength() {
        return 5;
    }
    @Override
    public MessageType getType() {
        return MessageType.GET_SERVER_TIME_RESPONSE;
    }
}
