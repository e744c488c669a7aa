package pl.galsalix.zenprosmartcontrolmobile.model.messages.objects;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Contains the settings of the ip connection.
 */
public class MessageIpSettings implements Serializable {
	
	private static final long serialVersionUID = -7980836857282249849L;
	
	/**
	 * Flag that indicates whether the dhcp is used or not.
	 */
	private boolean isDhcp;
	
	/**
	 * The address of the ip used in the wired connection.
	 */
	private MessageIpAddress ipAddress;
	
	/**
	 * The mask of the subnet that contains the created wired connection.
	 */
	private MessageIpAddress mask;
	
	/**
	 * Creates an object containing the settings of the ip connection with the given values.
	 * @param isDhcp flag indicating whether the dhcp is used or not
	 * @param ipAddress the ip address
	 * @param mask the mask of the subnet that contains the new connection
	 */
	public MessageIpSettings(boolean isDhcp, MessageIpAddress ipAddress, MessageIpAddress mask) {
		this.isDhcp = isDhcp;
		this.ipAddress = ipAddress;
		this.mask = mask;
	}
	
	/**
	 * Deserializes the given array of bytes into the object.
	 * @param messageIpSettingsBytes the array of bytes that must represent the object
	 */
	public MessageIpSettings(byte[] messageIpSettingsBytes) {
		// Fewer than 9 bytes leaves DHCP off and both addresses null. Byte 0 is the DHCP flag, the
		// address follows it, and the mask follows the address.
		if (messageIpSettingsBytes != null && messageIpSettingsBytes.length >= MessageIpSettings.getBytesLength()) {
			this.isDhcp = (messageIpSettingsBytes[0] != (byte) 0);
			// Each copy runs to the end of the input, so MessageIpAddress gets the address bytes
			// first and any trailing bytes after them.
			this.ipAddress = new MessageIpAddress(Arrays.copyOfRange(messageIpSettingsBytes, 1, messageIpSettingsBytes.length));
			// The mask starts right after the flag byte and one encoded address, at
			// MessageIpAddress.getBytesLength() + 1.
			this.mask = new MessageIpAddress(Arrays.copyOfRange(messageIpSettingsBytes, MessageIpAddress.getBytesLength() + 1, messageIpSettingsBytes.length));
		}
	}
	
	/**
	 * Gets the flag indicating whether the dhcp is used or not.
	 * @return flag indicating whether the dhcp is used or not
	 */
	public boolean isDhcp() {
		return isDhcp;
	}
	
	/**
	 * Gets the address of the ip used in the wired connection.
	 * @return the address of the ip used in the wired connection
	 */
	public MessageIpAddress getIpAddress() {
		// With DHCP on, the stored address is hidden from callers but getBytes() still writes it.
		return (isDhcp ? null : ipAddress);
	}
	
	/**
	 * Gets the mask of the subnet that contains the created wired connection.
	 * @return the mask of the subnet that contains the created wired connection
	 */
	public MessageIpAddress getMask() {
		return (isDhcp ? null : mask);
	}
	
	/**
	 * Gets array of bytes that represent the object.
	 * @return array of bytes that represent the object
	 */
	public byte[] getBytes() {
		// One flag byte plus two encoded addresses. The byte constructor checks for
		// getBytesLength() bytes, so the two lengths must agree.
		byte[] result = new byte[MessageIpAddress.getBytesLength() * 2 + 1];
		
		result[0] = (isDhcp ? (byte) 1 : (byte) 0);		
		
		// A null address is written as a default MessageIpAddress so the output keeps its fixed
		// length.
		byte[] ipAddressBytes = ((ipAddress != null) ? ipAddress.getBytes() : new MessageIpAddress().getBytes());
		System.arraycopy(ipAddressBytes, 0, result, 1, ipAddressBytes.length);
		
		byte[] maskBytes = ((mask != null) ? mask.getBytes() : new MessageIpAddress().getBytes());
		System.arraycopy(maskBytes, 0, result, MessageIpAddress.getBytesLength() + 1, maskBytes.length);
		
		return result;
	}
	
	/**
	 * Gets the length of the array of bytes that represents the object.
	 * @return the length of the array of bytes that represents the object
	 */
	public static int getBytesLength() {
		// Must equal 1 + 2 * MessageIpAddress.getBytesLength(), the size getBytes() produces.
		return 9;
	}

	@Override
	public String toString() {
		return "MessageIpSettings [isDhcp=" + isDhcp + ", ipAddress=" + ipAddress + ", mask=" + mask + "]";
	}
	
}
