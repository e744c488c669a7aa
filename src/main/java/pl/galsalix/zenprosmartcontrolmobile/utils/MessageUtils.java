package pl.galsalix.zenprosmartcontrolmobile.utils;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.help.MessageConversions;

public class MessageUtils {

    /** Length of the size prefix that addSizeInfo puts before a message. */
    private static final int SIZE_INFO_LENGTH = 4;

    /**
     * Returns the message preceded by its length, in SIZE_INFO_LENGTH bytes, big endian.
     */
    public static byte[] addSizeInfo(byte[] message) {
        byte[] result = new byte[SIZE_INFO_LENGTH + message.length];
        System.arraycopy(MessageConversions.getBytesForValue(message.length, SIZE_INFO_LENGTH), 0, result, 0, SIZE_INFO_LENGTH);
        System.arraycopy(message, 0, result, SIZE_INFO_LENGTH, message.length);
        return result;
    }
}
