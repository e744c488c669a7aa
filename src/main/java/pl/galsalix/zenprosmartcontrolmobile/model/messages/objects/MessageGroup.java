package pl.galsalix.zenprosmartcontrolmobile.model.messages.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.RadioSystem;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.SymbolImage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.help.MessageConversions;

/**
 * Group record: the MessageObject bytes with byte 4 marking a group, then an image byte, a device
 * count byte, and 4 big-endian id bytes per device.
 */
public class MessageGroup extends MessageObject implements Serializable {

    private static final long serialVersionUID = -2282289158593604201L;

	private SymbolImage image;

	private ArrayList<MessageDevice> devices;

	/**
	 * Orders devices by type code ascending, then by name. Device types and names must not be
	 * null.
	 */
	private static final Comparator<MessageDevice> devicesComparator = new Comparator<MessageDevice>() {

		@Override
		public int compare(MessageDevice lhs, MessageDevice rhs)
		{
			int comparision = 0;
			GroupDeviceType lhsDeviceType = lhs.getDeviceType();
			GroupDeviceType rhsDeviceType = rhs.getDeviceType();
			if (lhsDeviceType != rhsDeviceType) {
				comparision = lhsDeviceType.byteValue() < rhsDeviceType.byteValue() ? -1 : 1;
			} else {
				comparision = lhs.getName().compareTo(rhs.getName());
			}
			return comparision;
		}
	};

	/**
	 * Creates new instance of Group with given data
	 * 
	 * @param id id of the group
	 * @param name name of the group
	 * @param image image of group
	 */
	public MessageGroup(long id, String name, SymbolImage image)
	{
		super(id, name);
		this.image = image;
		this.devices = new ArrayList<MessageDevice>();
	}

	/**
	 * Creates new instance of Group with given data
	 * 
	 * @param id id of the group
	 * @param name name of the group
	 * @param image image of group
	 * @param devices devices of group
	 */
	public MessageGroup(long id, String name, SymbolImage image, ArrayList<MessageDevice> devices)
	{
		super(id, name);
		this.image = image;
		this.devices = devices;
	}

	/**
	 * Creates new instance of MessageGroup object from received MessageBytes
	 * 
	 * @param receivedMessageBytes state of the object
	 */
	public MessageGroup(byte[] receivedMessageBytes)
	{
		super(receivedMessageBytes);
		// The image is read before the length check below, so the array must reach this index.
		int indexAfterSuperclassValues = super.getBytes(false).length;
		this.image = SymbolImage.fromByte(receivedMessageBytes[indexAfterSuperclassValues]);
		this.devices = new ArrayList<MessageDevice>();
		if (receivedMessageBytes != null && receivedMessageBytes.length >= 7) { //4 bytes id + min. 1 char + 1 byte image + 1 byte for number of elements
			try {
				// Uses the length of name in the default charset, so it must match how the name
				// was encoded.
				int indexAfterImage = this.name.getBytes().length + 6; //index of the byte holding the number of devices
				// The count is read unsigned, 0..255.
				int numberOfElements = receivedMessageBytes[indexAfterImage] & 0xFF;
				for (int index = 0; index < numberOfElements; index++) {
					// Device 0 is at indexAfterImage+1..+4, and device 1 at +5..+8. Ids past the
					// end of the array come back as 0 rather than throwing.
					long deviceId = MessageConversions.getLongFromArray(receivedMessageBytes, indexAfterImage + 1 + index * 4, 4);
					// Only the id is known from this record. The name, type and radio system are
					// placeholders.
					MessageDevice newDevice = new MessageDevice(deviceId, "", GroupDeviceType.UNKNOWN, RadioSystem.UNKNOWN, false);
					this.devices.add(newDevice);
				}
			} catch (Exception e) {
				this.devices = new ArrayList<MessageDevice>();
			}
		}
	}

	/**
	 * @return the image
	 */
	public SymbolImage getImage()
	{
		return image;
	}

	/**
	 * @return the devices
	 */
	public ArrayList<MessageDevice> getDevices()
	{
		// When devices is null, a new empty list is returned, so adding to it changes nothing
		// here.
		return this.devices != null ? this.devices : new ArrayList<MessageDevice>();
	}

	/**
	 * @param devices the devices to set
	 */
	public void setDevices(ArrayList<MessageDevice> devices)
	{
		// Keeps the caller's list and sorts it in place. The caller sees the new order, and a null
		// list throws.
		this.devices = devices;
		Collections.sort(this.devices, devicesComparator);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getBytes(boolean containsRadioInfo)
	{
		byte[] messageObjectBytes = super.getBytes(containsRadioInfo);
		// Byte 4 always marks a group, whatever the superclass wrote there.
		messageObjectBytes[4] = GroupDeviceType.GROUP.byteValue(); //mark the object as a group

		byte[] deviceIdsBytes = new byte[this.devices.size() * 4 + 1]; //each device id is represented by 4 bytes + 1 for list size
		// The count is stored as one byte, so only its low 8 bits are sent.
		deviceIdsBytes[0] = (byte) this.devices.size(); //set number of devices on the list on byte number 0
		for (int index = 0; index < this.devices.size(); index++) {
			byte[] deviceIdAsBytes = MessageConversions.getBytesForValue(this.devices.get(index).getId(), 4);
			System.arraycopy(deviceIdAsBytes, 0, deviceIdsBytes, index * 4 + 1, 4);
		}

		// Layout: object bytes, image, count, ids. With 2 devices, the result is 10 bytes longer
		// than the object bytes.
		byte[] result = new byte[messageObjectBytes.length + 1 + deviceIdsBytes.length];
		System.arraycopy(messageObjectBytes, 0, result, 0, messageObjectBytes.length);
		result[messageObjectBytes.length] = this.image.byteValue();
		System.arraycopy(deviceIdsBytes, 0, result, messageObjectBytes.length + 1, deviceIdsBytes.length);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		return "MessageGroup [image=" + image + ", devices=" + devices + "]";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((image == null) ? 0 : image.hashCode());
		// List hashing and equals depend on order, so the same devices in another order are not
		// equal.
		result = prime * result + ((devices != null) ? devices.hashCode() : 0);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		MessageGroup other = (MessageGroup) obj;
		if (image != other.image) {
			return false;
		}
		if (devices == null) {
			if (other.devices != null) {
				return false;
			}
		} else if (!devices.equals(other.devices)) {
			return false;
		}
		return true;
	}

}
