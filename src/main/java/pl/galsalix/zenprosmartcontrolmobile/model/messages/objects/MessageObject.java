package pl.galsalix.zenprosmartcontrolmobile.model.messages.objects;

import java.io.Serializable;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.help.MessageConversions;

/**
 * Class containing general information about a {@link MessageDevice} or a {@link MessageGroup}.
 */
public abstract class MessageObject implements Serializable {

	private static final long serialVersionUID = 4273486521221774406L;
	
	/**
	 * The id of the object.
	 */
	protected long id;
	
	/**
	 * The name of the object.
	 */
	protected MessageString name;
	
	/**
	 * Deserializes the given array of bytes to the device or group.
	 * @param receivedBytes array of bytes containing either a device or group
	 * @param containsRadioSystemInfo flag indicating if the object contains a radio system info
	 * @return the device or group represented by the given array of bytes
	 */
	public static MessageObject createFromBytes(byte[] receivedBytes, boolean containsRadioSystemInfo) {
		// Returns null for null input, input under 6 bytes, or an unknown type byte.
		MessageObject object = null;
		
		if (receivedBytes != null && receivedBytes.length >= 6) {
			// Layout: a 4-byte id at 0..3, the type at 4, and the name from 5.
			GroupDeviceType objectType = GroupDeviceType.fromByte(receivedBytes[4]);
			
			if (objectType != GroupDeviceType.UNKNOWN) {
				// Every known type other than GROUP becomes a device. The radio flag is passed
				// only to devices.
				object = ((objectType == GroupDeviceType.GROUP) ? (new MessageGroup(receivedBytes)) : (new MessageDevice(receivedBytes, containsRadioSystemInfo)));
			}
		}		
		
		return object;
	}	
	
	/**
	 * Creates the object.
	 */
	protected MessageObject() {
		this.id = 0;
		this.name = null;
	}
	
	/**
	 * Creates the object with the given id and name.
	 * @param id id of the object
	 * @param name name of the object
	 */
	protected MessageObject(long id, String name) {
		this.id = id;
		this.name = new MessageString(name);
	}
	
	/**
	 * Deserializes the given array of bytes to the object.
	 * @param receivedObjectData array of bytes containing the representation of the object to be created
	 */
	protected MessageObject(byte[] receivedObjectData) {		
		// Short or null input gives id 0 and no name.
		if (receivedObjectData == null || receivedObjectData.length < 6) {		
			this.id = 0;
			this.name = null;
		} else {	
			// The type byte at index 4 is skipped here; only createFromBytes reads it.
			this.id = MessageConversions.getLongFromArray(receivedObjectData, 0, 4);
		
			// The name gets everything from offset 5 on. MessageString reads only its own length
			// prefix, so bytes after the name are ignored.
			byte[] stringBytes = new byte[receivedObjectData.length - 5];
			System.arraycopy(receivedObjectData, 5, stringBytes, 0, stringBytes.length);
			name = new MessageString(stringBytes);
		}
	}
	
	/**
	 * Gets the id of the object.
	 * @return the id of the object
	 */
	public long getId() {
		return id;
	}
	
	/**
	 * Gets the name of the object.
	 * @return the name of the object
	 */
	public String getName() {
		return ((name != null) ? name.toString() : "");
	}
	
	/**
	 * Serializes the object to an array of bytes.
	 * @param containsRadioInfo flag indicating if the object contains a radio system info
	 * @return the array of bytes representing the object
	 */
	public byte[] getBytes(boolean containsRadioInfo) {
		// A null name is written as a single zero length byte, which decodes back to a null name.
		byte[] stringBytes = ((name != null) ? name.getBytes() : (new byte[] { 0 }));
		byte[] idBytes = MessageConversions.getBytesForValue(id, 4);
		
		// The extra byte leaves index 4 zero between the id and the name. E.g. name "ab" gives 4 +
		// 1 + 3 = 8 bytes. containsRadioInfo is not used in this method.
		byte[] response = new byte[idBytes.length + stringBytes.length + 1];
		System.arraycopy(idBytes, 0, response, 0, idBytes.length);
		System.arraycopy(stringBytes, 0, response, idBytes.length + 1, stringBytes.length);
		
		return response;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (id ^ (id >>> 32));
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes keeps a group and a device with the same id and name unequal.
		if (getClass() != obj.getClass())
			return false;
		MessageObject other = (MessageObject) obj;
		if (id != other.id)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "MessageObject [id=" + id + ", name=" + name + "]";
	}
	
}
