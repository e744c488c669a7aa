package pl.galsalix.zenprosmartcontrolmobile.model.messages.help;

/**
 * Contains methods for conversion of received/sent messages byte arrays
 */
public class MessageConversions {

	/**
	 * Returns long value from array from given index with given length. Values are always kept in Big Endian order
	 * 
	 * @param arrayToRead given array to read long value from
	 * @param startIndex index of first byte to read from array
	 * @param valueLength length of bytes to read from
	 * @return read value from array. In case no correct value can be read, default of 0L is returned
	 */
	public static long getLongFromArray(byte[] arrayToRead, int startIndex, int valueLength)
	{
		// Null input, a start index past the end, or a range running past the end all return 0.
		// The last byte is not shifted, so {0x01, 0x02} with length 2 gives 0x0102 = 258. With
		// more than 8 bytes, the leading bytes are shifted out.
		long result = 0;
		if (arrayToRead != null && startIndex < arrayToRead.length && startIndex + valueLength <= arrayToRead.length) {
			for (int index = startIndex; index < startIndex + valueLength; index++) {
				result |= (arrayToRead[index] & 0xFF); //add long value of current byte
				if (index != startIndex + valueLength - 1) {
					result <<= 8; //shift value to left by one byte
				}
			}
		}
		return result;
	}

	/**
	 * Returns array of given length with bytes of value (always in Big Endian order)
	 * 
	 * @param valueToWrite long value to be converted
	 * @param bytesCount count of bytes in which the value should be included
	 * @return byte array or null, if bytesCount is negative
	 */
	public static byte[] getBytesForValue(long valueToWrite, int bytesCount)
	{
		// Keeps only the low bytesCount bytes, most significant first: 258 with count 4 gives {0,
		// 0, 1, 2}. A count of 0 gives an empty array.
		byte[] response = null;
		if (bytesCount >= 0) {
			response = new byte[bytesCount];
			for (int index = (bytesCount - 1) * 8, responseIndex = 0; index >= 0; index -= 8, responseIndex++) {
				byte valueToPush = (byte) ((valueToWrite >> index) & 0xFF);
				response[responseIndex] = valueToPush;
			}
		}

		return response;
	}

}
