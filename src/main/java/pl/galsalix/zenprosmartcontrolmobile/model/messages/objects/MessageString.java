package pl.galsalix.zenprosmartcontrolmobile.model.messages.objects;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Class representing a string in messages.
 */
public class MessageString implements Serializable {

	private static final long serialVersionUID = -5484351317625661813L;

	/**
	 * The string.
	 */
	private String string;
	
	/**
	 * Creates an object that represents the following string.
	 * @param string the string to be represented
	 */
	public MessageString(String string) {
		this.string = string;
	}
	
	/**
	 * Creates a string from the array of bytes.
	 * @param messageStringBytes array of bytes that represents the string
	 */
	public MessageString(byte[] messageStringBytes) {		
		// Null input, empty input or a zero length byte gives a null string.
		if (messageStringBytes == null || messageStringBytes.length <= 0 || messageStringBytes[0] == 0) {
			this.string = null;
		} else {
			// The length is unsigned, 0..255, e.g. byte 0xC8 means 200.
			int stringLength = messageStringBytes[0] & 0xFF;
			
			// The length byte is followed by stringLength bytes of text
			if (messageStringBytes.length < stringLength + 1) {
				// Truncated input gives null rather than a partial string.
				this.string = null;
			} else {
				// Decoded with the platform default charset. Bytes past the stated length are
				// ignored.
				this.string = new String(Arrays.copyOfRange(messageStringBytes, 1, stringLength + 1));
			}
		}
	}
	
	/**
	 * Gets the represented string.
	 * @return the represented string
	 */
	@Override
	public String toString() {
		// Can be null.
		return this.string;
	}
	
	/**
	 * Gets the array of bytes that represent the object.
	 * @return the array of bytes that represent the object
	 */
	public byte[] getBytes() {
		byte[] response = null;
		
		// Null and empty both encode as one zero byte, so an empty string decodes back as null.
		if (string == null || string.length() <= 0) {
			response = new byte[] { 0 };
		} else {
			byte[] stringAsArray = string.getBytes();
			// The one-byte prefix holds at most 255, so longer text is cut to that many bytes.
			int length = Math.min(stringAsArray.length, 0xFF);
			
			response = new byte[length + 1];
			// The prefix counts encoded bytes, not characters, e.g. "ab" gives {2, 'a', 'b'}.
			response[0] = (byte) length;
			System.arraycopy(stringAsArray, 0, response, 1, length);
		}
		
		return response;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((string == null) ? 0 : string.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MessageString other = (MessageString) obj;
		if (string == null) {
			if (other.string != null)
				return false;
		} else if (!string.equals(other.string))
			return false;
		return true;
	}
	
}
