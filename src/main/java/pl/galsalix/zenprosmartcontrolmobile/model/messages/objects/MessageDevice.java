package pl.galsalix.zenprosmartcontrolmobile.model.messages.objects;

import java.io.Serializable;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.DeviceFlag;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.RadioSystem;

/**
 * Device record: the MessageObject bytes with byte 4 holding the device type, then an optional
 * radio system byte, then a trailing flags byte.
 */
public class MessageDevice extends MessageObject implements Serializable {

    private static final long serialVersionUID = -768966055990260216L;

	private GroupDeviceType deviceType;

	private RadioSystem radioSystem;

	private boolean impulseModeEnabled;

	/**
	 * Creates new instance of MessageDevice with given data
	 * 
	 * @param id id of the device
	 * @param name name of the device
	 * @param deviceType type of the device
	 */
	public MessageDevice(long id, String name, GroupDeviceType deviceType, RadioSystem radioSystem, boolean impulseModeEnabled)
	{
		super(id, name);
		this.deviceType = deviceType;
		this.radioSystem = radioSystem;
		this.impulseModeEnabled = impulseModeEnabled;
	}

	/**
	 * Creates new instance of MessageDevice with given data
	 * 
	 * @param id id of the device
	 * @param name name of the device
	 * @param deviceType type of the device
	 */
	public MessageDevice(long id, String name, GroupDeviceType deviceType, boolean impulseModeEnabled)
	{
		super(id, name);
		this.deviceType = deviceType;
		// Devices created without a radio system default to DOOYA.
		this.radioSystem = RadioSystem.DOOYA;
		this.impulseModeEnabled = impulseModeEnabled;
	}

	/**
	 * Creates new instance of MessageDevice object from received MessageBytes
	 * 
	 * @param receivedMessageBytes state of the object
	 * @param readRadioSystem determines, whether radio system with state flags should be readed
	 */
	public MessageDevice(byte[] receivedMessageBytes, boolean readRadioSystem)
	{
		super(receivedMessageBytes);
		// The device type is read only when at least 6 bytes arrived. Otherwise it stays null.
		if (receivedMessageBytes != null && receivedMessageBytes.length >= 6) {
			this.deviceType = GroupDeviceType.fromByte(receivedMessageBytes[4]);
		}

		// endIndex is the flags byte; with a radio system, that is the byte before it. If the array
		// does not reach endIndex, radioSystem stays null and impulseModeEnabled stays false.
		int endIndex = super.getBytes(readRadioSystem).length + (readRadioSystem ? 1 : 0); //skip the radio byte if present
		if (endIndex < receivedMessageBytes.length) {
			if (readRadioSystem) {
				this.radioSystem = RadioSystem.fromByte(receivedMessageBytes[endIndex - 1]);
			} else {
				this.radioSystem = RadioSystem.DOOYA;
			}
			this.impulseModeEnabled = DeviceFlag.IMPULSE_MODE_ENABLED.isSetInValue(receivedMessageBytes[endIndex]);
		}
	}

	/**
	 * @return the deviceType
	 */
	public GroupDeviceType getDeviceType()
	{
		return deviceType;
	}

	/**
	 * @return the radioSystem
	 */
	public RadioSystem getRadioSystem()
	{
		return radioSystem;
	}

	/**
	 * @return the impulseModeEnabled
	 */
	public boolean isImpulseModeEnabled()
	{
		return impulseModeEnabled;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getBytes(boolean containsRadioInfo)
	{
		// Byte 4 of the superclass bytes is overwritten with the device type. A null type is sent
		// as 0.
		byte[] deviceBytes = super.getBytes(containsRadioInfo);
		if (this.deviceType != null) {
			deviceBytes[4] = this.deviceType.byteValue();
		} else {
			deviceBytes[4] = 0x00;
		}

		byte[] response = null;
		// With the flag set, the layout is object bytes, radio system, flags, and radioSystem must
		// not be null. Without the flag, the radio byte is left out.
		if (containsRadioInfo) {
			response = new byte[deviceBytes.length + 2];
			response[response.length - 2] = this.radioSystem.byteValue();
		} else {
			response = new byte[deviceBytes.length + 1];
		}
		System.arraycopy(deviceBytes, 0, response, 0, deviceBytes.length);

		// Flags start at 0, so the impulse mode bit is the only one that can be set.
		byte deviceFlags = 0;
		if (this.impulseModeEnabled) {
			deviceFlags = DeviceFlag.IMPULSE_MODE_ENABLED.addToValue(deviceFlags);
		}
		response[response.length - 1] = deviceFlags;

		return response;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		return "MessageDevice [deviceType=" + deviceType + ", radioSystem=" + radioSystem + ", impulseModeEnabled=" + impulseModeEnabled + "]";
	}

}
