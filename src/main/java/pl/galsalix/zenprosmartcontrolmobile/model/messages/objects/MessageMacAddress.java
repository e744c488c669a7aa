package pl.galsalix.zenprosmartcontrolmobile.model.messages.objects;

import java.io.Serializable;

/**
 * Class that contains the mac address of an object.
 */
public class MessageMacAddress implements Serializable {
	
	private static final long serialVersionUID = -3380960056799200784L;

	/**
	 * The six parts of the mac address. Must be of value between 0 and 255.
	 */
	private short[] macAddressParts;
	
	/**
	 * Creates the object representing a mac address of the given values.
	 * @param part1 first octet of the mac address
	 * @param part2 second octet of the mac address
	 * @param part3 third octet of the mac address
	 * @param part4 fourth octet of the mac address
	 * @param part5 fifth octet of the mac address
	 * @param part6 sixth octet of the mac address
	 */
	public MessageMacAddress(short part1, short part2, short part3, short part4, short part5, short part6) {
		// Parts outside 0..255 become 0 instead of failing, so this constructor always yields a
		// valid address.
		this.macAddressParts = new short[6];
		
		if (part1 >= 0 && part1 <= 0xFF) { this.macAddressParts[0] = part1; }
		else { this.macAddressParts[0] = 0; }
		
		if (part2 >= 0 && part2 <= 0xFF) { this.macAddressParts[1] = part2; }
		else { this.macAddressParts[1] = 0; }
		
		if (part3 >= 0 && part3 <= 0xFF) { this.macAddressParts[2] = part3; }
		else { this.macAddressParts[2] = 0; }
		
		if (part4 >= 0 && part4 <= 0xFF) { this.macAddressParts[3] = part4; }
		else { this.macAddressParts[3] = 0; }
		
		if (part5 >= 0 && part5 <= 0xFF) { this.macAddressParts[4] = part5; }
		else { this.macAddressParts[4] = 0; }
		
		if (part6 >= 0 && part6 <= 0xFF) { this.macAddressParts[5] = part6; }
		else { this.macAddressParts[5] = 0; }
	}
	
	/**
	 * Creates an empty mac address.
	 */
	public MessageMacAddress() {
		// An all-zero address is valid, unlike the null parts produced by bad bytes or text.
		this.macAddressParts = new short[] { 0, 0, 0, 0, 0, 0 };
	}
	
	/**
	 * Creates a mac address representing the given array of bytes.
	 * @param messageMacAddressBytes array of bytes that represents the mac address.
	 * If messageMacAddressBytes is null or shorter than minimum length of 6, the result mac address is invalid.
	 */
	public MessageMacAddress(byte[] messageMacAddressBytes) {		
		// Only the first six bytes are read; extra bytes are ignored.
		if (messageMacAddressBytes != null && messageMacAddressBytes.length >= 6) {
			this.macAddressParts = new short[6];
			
			for (int i = 0; i < 6; i++) {
				// The mask turns a signed byte into 0..255, e.g. byte -1 becomes 255.
				this.macAddressParts[i] = (short) (messageMacAddressBytes[i] & 0xFF);
			}
		} else {
			this.macAddressParts = null;
		}
	}
	
	/**
	 * Expects six hexadecimal parts separated by ':'. Null, the wrong part count or any unparsable
	 * part or one outside 0..255 gives an invalid address.
	 */
	public MessageMacAddress(String macAddressString) {
		boolean initialized = false;
		
		if (macAddressString != null) {
			String[] macAddressStringParts = macAddressString.split(":");
			
			if (macAddressStringParts != null && macAddressStringParts.length == 6) {
				this.macAddressParts = new short[6];
				initialized = true;
				
				// The loop stops at the first part that fails to parse or is out of range.
				for (int i = 0; i < 6 && initialized; i++) {
					try {
						this.macAddressParts[i] = Short.parseShort(macAddressStringParts[i], 16);
						// A part outside 0..255 is no byte, so the address is invalid.
						initialized = this.macAddressParts[i] >= 0 && this.macAddressParts[i] <= 0xFF;
					} catch (NumberFormatException e) {
						initialized = false;
					}
				}
			}
		}
		
		// A partly filled array is dropped, so isValid() never sees half-parsed parts.
		if (!initialized) {
			this.macAddressParts = null;
		}
	}
	
	@Override
	public String toString() {
		// An invalid address prints as an empty string.
		if (macAddressParts == null) { 
			return ""; 
		} else {
			// Two lowercase hex digits per part, e.g. part 10 prints as "0a".
			return String.format("%02x:", macAddressParts[0]) + String.format("%02x:", macAddressParts[1]) +
					String.format("%02x:", macAddressParts[2]) + String.format("%02x:", macAddressParts[3]) + 
					String.format("%02x:", macAddressParts[4]) + String.format("%02x", macAddressParts[5]);
		}
	}
	
	/**
	 * Checks if the object is valid.
	 * @return true if the object is valid, otherwise false
	 */
	public boolean isValid() {
		return (macAddressParts != null);
	}
	
	/**
	 * Creates an array of bytes that represents the mac address.
	 * @return array of bytes that represents the mac address. Six zero bytes if the mac address is invalid.
	 */
	public byte[] getBytes() {
		if (macAddressParts == null) {
			// An invalid address encodes the same as the all-zero address.
			return new byte[] { 0, 0, 0, 0, 0, 0 };
		} else {
			// The cast keeps the low 8 bits, e.g. 255 is sent as byte -1. The byte constructor
			// reads it back as 255.
			return new byte[] { 
					(byte)(macAddressParts[0]), (byte)(macAddressParts[1]), (byte)(macAddressParts[2]),
					(byte)(macAddressParts[3]), (byte)(macAddressParts[4]), (byte)(macAddressParts[5]) 
			};
		}
	}
	
	/**
	 * Returns the length of the structure in bytes.
	 * @return the length of the structure in bytes
	 */
	public static int getBytesLength() {
		return 6;
	}
	
}
