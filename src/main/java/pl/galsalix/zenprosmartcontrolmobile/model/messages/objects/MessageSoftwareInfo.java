package pl.galsalix.zenprosmartcontrolmobile.model.messages.objects;

import java.io.Serializable;
import java.util.Arrays;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.help.MessageConversions;

/**
 * The class containing information about the components of the software of the ZenPro Smart Control device.
 */
public class MessageSoftwareInfo implements Serializable {

	private static final long serialVersionUID = 1354656686637079303L;
	
	/**
	 * The id of the software version.
	 */
	private long versionId;
	
	/**
	 * Version of the Zen Pro Smart Control software.
	 */
	private MessageString softwareVersion;
	
	/**
	 * Version of the www pages that come with the software of the Zen Pro Smart Control.
	 */
	private MessageString wwwPageVersion;
	
	/**
	 * Creates the object representing the software information deserialized from the array of bytes.
	 * @param messageBytes the array of bytes representing the object
	 */
	public MessageSoftwareInfo(byte[] messageBytes) {
		// Layout: a 4-byte version id, then the software version, then the page version, each with
		// a length prefix. Under 6 bytes leaves the id 0 and both strings null.
		if (messageBytes != null && messageBytes.length >= 6) {
			this.versionId = MessageConversions.getLongFromArray(messageBytes, 0, 4);
			this.softwareVersion = new MessageString(Arrays.copyOfRange(messageBytes, 4, messageBytes.length));
			// The second string starts after the first one's encoded size. E.g. "1.2" takes 4
			// bytes, so it starts at offset 8; a null first string takes 1 byte, so offset 5.
			this.wwwPageVersion = new MessageString(Arrays.copyOfRange(messageBytes, this.softwareVersion.getBytes().length + 4, messageBytes.length));
		}
	}
	
	/**
	 * Creates the objects from the string representation of the software information. The fields are in following order and separated by a semicolon:
	 * <ol>
	 * <li>Id of the version</li>
	 * <li>Name of the software version</li>
	 * <li>Name of the www pages version</li>
	 * </ol>
	 * @param softwareInfoString string containing software information
	 */
	public MessageSoftwareInfo(String softwareInfoString) {
		// Needs exactly three ';'-separated fields; otherwise everything stays at its default.
		// split drops trailing empty fields, so "5;a;" has two parts and is rejected.
		if (softwareInfoString != null) {
			String[] softwareInfoParts = softwareInfoString.split(";");
			
			if (softwareInfoParts != null && softwareInfoParts.length == 3) {
				try {
					this.versionId = Long.parseLong(softwareInfoParts[0]);
				} catch (NumberFormatException e) {
					// A non-numeric id becomes 0, but both strings are still kept.
					this.versionId = 0;
				}

				this.softwareVersion = new MessageString(softwareInfoParts[1]);
				this.wwwPageVersion = new MessageString(softwareInfoParts[2]);
			}
		}
	}
	
	/**
	 * Gets the id of the software version.
	 * @return the id of the software version
	 */
	public long getVersionId() {
		return versionId;
	}	
	
	/**
	 * Gets the version of the software as string.
	 * @return the version of the software as string
	 */
	public String getSoftwareVersion() {
		return ((softwareVersion == null) ? "" : softwareVersion.toString());
	}
	
	/**
	 * Gets the version of the www pages as string.
	 * @return the version of the www pages as string
	 */
	public String getWwwPageVersion() {
		return ((wwwPageVersion == null) ? "" : wwwPageVersion.toString());
	}
	
	/**
	 * Gets the length of the array of bytes that represents the object.
	 * @return the length of the array of bytes that represents the object
	 */
	public int getBytesLength() {
		// 4 id bytes plus each encoded string. A null string adds nothing here.
		int result = 4;
		
		if (softwareVersion != null) {
			result += softwareVersion.getBytes().length;
		}
		
		if (wwwPageVersion != null) {
			result += wwwPageVersion.getBytes().length;
		}
		
		return result;
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		
		// Uses the same field order and separator as the string constructor. Null strings are
		// written as "0".
		result.append(versionId).append(";");
		
		if (softwareVersion != null) { result.append(softwareVersion.toString()); } else { result.append("0"); }
		result.append(";");
		
		if (wwwPageVersion != null) { result.append(wwwPageVersion.toString()); } else { result.append("0"); }
		
		return result.toString();
	}
	
}
