package pl.galsalix.zenprosmartcontrolmobile.model.messages.objects;

import java.io.Serializable;

/**
 * IPv4 address held as four shorts in 0..255. Null parts mark an invalid address, which is sent as
 * 0.0.0.0.
 */
public class MessageIpAddress implements Serializable {

    private static final long serialVersionUID = -5729587140964363741L;

	private short[] ipAddressParts;

	/**
	 * Creates new object instance from given String element. If the string is
	 * not a valid address, then method returns null
	 * 
	 * @param ipAddressString IP address string
	 * @return resolved IP address object or null if ipAddressString is invalid
	 */
	public static MessageIpAddress createFromString(String ipAddressString)
	{
		MessageIpAddress address = null;
		if (ipAddressString != null && ipAddressString.length() >= 7) { //length of 7 has address 1.1.1.1
			// The dot is escaped because split takes a regex. Trailing empty parts are dropped, so
			// "1.2.3.4." still splits into four parts.
			String[] ipAddressStringParts = ipAddressString.split("\\.");
			if (ipAddressStringParts.length == 4) {
				short[] ipAddress = new short[4];
				for (int index = 0; index < 4; index++) {
					try {
						short newPart = Short.parseShort(ipAddressStringParts[index]);
						// Shorts are used because a signed byte cannot hold 128..255. Any part out
						// of range rejects the whole address.
						if (newPart >= 0 && newPart <= 255) {
							ipAddress[index] = newPart;
						} else {
							return address;
						}
					} catch (NumberFormatException e) {
						return address;
					}
				}
				address = new MessageIpAddress(ipAddress);
			}
		}

		return address;
	}

	/**
	 * Creates new instance of IpAddressObject with 0.0.0.0 address
	 */
	public MessageIpAddress()
	{
		this.ipAddressParts = new short[] { 0, 0, 0, 0 };
	}

	/**
	 * Creates new instance of MessageIpAddress object with given data
	 */
	private MessageIpAddress(short[] ipAddressParts)
	{
		this.ipAddressParts = ipAddressParts;
	}

	/**
	 * Creates new instance of MessageIpAddress object from received MessageBytes
	 * 		
	 * @param messageIpAddressBytes state of the object
	 */
	public MessageIpAddress(byte[] messageIpAddressBytes)
	{
		if (messageIpAddressBytes != null && messageIpAddressBytes.length >= 4) { //an address needs 4 bytes
			this.ipAddressParts = new short[4];
			for (int index = 0; index < 4; index++) {
				// Masks to unsigned, so byte -1 reads as 255. Bytes after the fourth are ignored.
				ipAddressParts[index] = (short) (messageIpAddressBytes[index] & 0xFF);
			}
		} else {
			// Fewer than 4 bytes gives an invalid address, which isValid reports as false.
			this.ipAddressParts = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		String result = "";
		// An invalid address prints as an empty string.
		if (this.ipAddressParts == null) {
			result += "";
		} else {
			StringBuilder response = new StringBuilder();
			response.append(this.ipAddressParts[0]).append(".");
			response.append(this.ipAddressParts[1]).append(".");
			response.append(this.ipAddressParts[2]).append(".");
			response.append(this.ipAddressParts[3]);
			result = response.toString();
		}

		return result;
	}

	/**
	 * 
	 * @return information if value is valid for sending
	 */
	public boolean isValid()
	{
		return this.ipAddressParts != null;
	}

	/**
	 * 
	 * @return byte representation of the address, 0.0.0.0 if it is invalid
	 */
	public byte[] getBytes()
	{
		// The cast maps 128..255 back to negative bytes, which restores the received bit pattern.
		return this.ipAddressParts == null ? new byte[] { 0, 0, 0, 0 } : new byte[] { (byte) this.ipAddressParts[0], (byte) this.ipAddressParts[1],
				(byte) this.ipAddressParts[2], (byte) this.ipAddressParts[3] };
	}

	/**
	 * Always 4 bytes, matching getBytes and the byte-array constructor.
	 */
	public static int getBytesLength()
	{
		return 4;
	}

}
