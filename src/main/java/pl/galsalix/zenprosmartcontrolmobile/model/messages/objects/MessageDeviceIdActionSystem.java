/*
 * Holds a device or group id with the action to send to it and the radio system used, and converts
 * it to and from a fixed byte layout. The layout is the id as 4 big-endian bytes, then the action
 * byte at index 4. A radio byte follows at index 5 only when radio info is requested, and
 * getBytesLength gives 5 or 6 to match. The byte constructor and getBytes take the same flag, and
 * both sides must agree on it, because the 5-byte form has no radio byte and is read back as
 * DOOYA.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.objects;

import java.io.Serializable;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.RadioSystem;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.help.MessageConversions;

public class MessageDeviceIdActionSystem implements Serializable {

    private static final long serialVersionUID = -798944460119388078L;

	//id of device or group
	private long deviceId;

	private GroupDeviceAction actionToPerform;

	private RadioSystem radioSystem;

	/**
	 * Creates new instance of MessageDeviceIdActionSystem with given data
	 * 
	 * @param deviceId id of message's device
	 * @param actionToPerform action to be performed by device
	 */
	public MessageDeviceIdActionSystem(long deviceId, GroupDeviceAction actionToPerform, RadioSystem radioSystem)
	{
		this.deviceId = deviceId;
		this.actionToPerform = actionToPerform;
		this.radioSystem = radioSystem;
	}

	/**
	 * Defaults to DOOYA, the same value the byte constructor uses when no radio byte is present,
	 * so objects built either way with the same id and action compare equal.
	 */
	public MessageDeviceIdActionSystem(long deviceId, GroupDeviceAction actionToPerform)
	{
		this.deviceId = deviceId;
		this.actionToPerform = actionToPerform;
		this.radioSystem = RadioSystem.DOOYA;
	}

	/**
	 * Creates new instance of MessageDeviceIdActionSystem from given byte array
	 * 
	 * @param deviceIdActionSystemBytes byte array representation of object
	 */
	public MessageDeviceIdActionSystem(byte[] deviceIdActionSystemBytes, boolean containsRadioSystemInfo)
	{
		// A null or too-short array leaves deviceId at 0 and both enum fields null; bytes past the
		// needed length are ignored.
		if (deviceIdActionSystemBytes != null && deviceIdActionSystemBytes.length >= getBytesLength(containsRadioSystemInfo)) {
			//check if message length is ok
			this.deviceId = MessageConversions.getLongFromArray(deviceIdActionSystemBytes, 0, 4);
			this.actionToPerform = GroupDeviceAction.fromByte(deviceIdActionSystemBytes[4]);
			if (containsRadioSystemInfo) {
				this.radioSystem = RadioSystem.fromByte(deviceIdActionSystemBytes[5]);
			} else {
				this.radioSystem = RadioSystem.DOOYA;
			}
		}
	}

	/**
	 * 
	 * @return the deviceId
	 */
	public long getDeviceId()
	{
		return deviceId;
	}

	/**
	 * 
	 * @return the actionToPerform
	 */
	public GroupDeviceAction getActionToPerform()
	{
		return actionToPerform;
	}

	/**
	 * 
	 * @return the radioSystem
	 */
	public RadioSystem getRadioSystem()
	{
		return radioSystem;
	}

	/**
	 * 
	 * @return byte array representation of object's state
	 */
	public byte[] getBytes(boolean withRadioSystemInfo)
	{
		// Only the low 32 bits of deviceId are written, so the id must lie in 0 to 4294967295 to
		// read back unchanged; 258 becomes 00 00 01 02. Needs a non-null action, and a non-null
		// radio system when the flag is set.
		byte[] deviceIdBytes = MessageConversions.getBytesForValue(this.deviceId, 4);
		byte[] result = null;
		if (withRadioSystemInfo) {
			result = new byte[6];
			result[5] = this.radioSystem.byteValue();
		} else {
			result = new byte[5];
		}
		System.arraycopy(deviceIdBytes, 0, result, 0, 4);
		result[4] = this.actionToPerform.byteValue();

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		return "MessageDeviceIdActionSystem [deviceId=" + deviceId + ", actionToPerform=" + actionToPerform + ", radioSystem=" + radioSystem + "]";
	}

	public static int getBytesLength(boolean containsSystemInfo)
	{
		return containsSystemInfo ? 6 : 5;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((actionToPerform == null) ? 0 : actionToPerform.hashCode());
		result = prime * result + (int) (deviceId ^ (deviceId >>> 32));
		result = prime * result + ((radioSystem != null) ? radioSystem.hashCode() : 0);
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
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		MessageDeviceIdActionSystem other = (MessageDeviceIdActionSystem) obj;
		if (actionToPerform != other.actionToPerform) {
			return false;
		}
		if (deviceId != other.deviceId) {
			return false;
		}
		if (radioSystem != other.radioSystem) {
			return false;
		}
		return true;
	}

}
