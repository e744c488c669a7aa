/*
 * Translates the one-byte result code of a software update action into a named outcome and back.
 * byteValue gives the code to write. fromByte maps codes 1 to 6 and returns UNKNOWN for 0 or any
 * other byte, so an unexpected code never throws.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.enums;

public enum UpdateSoftwareActionResult {

	UNKNOWN(0),
	SOFTWARE_IS_UP_TO_DATE(1),
	NEW_SOFTWARE_AVAILABLE(2),
	UPDATE_STARTED(3),
	UPDATE_IN_PROGRESS(4),
	LOCAL_PROBLEM(5),
	NO_SERVER_PROBLEM(6);

	private Byte value;

	private UpdateSoftwareActionResult(int value)
	{
		this.value = new Byte((byte)value);
	}

	/**
	 * 
	 * @return value bytes
	 */
	public byte byteValue()
	{
		return value.byteValue();
	}

	public static UpdateSoftwareActionResult fromByte(byte value)
	{
		UpdateSoftwareActionResult result = UpdateSoftwareActionResult.UNKNOWN;
		switch (value) {
			case 1:
				result = UpdateSoftwareActionResult.SOFTWARE_IS_UP_TO_DATE;
				break;
			case 2:
				result = UpdateSoftwareActionResult.NEW_SOFTWARE_AVAILABLE;
				break;
			case 3:
				result = UpdateSoftwareActionResult.UPDATE_STARTED;
				break;
			case 4:
				result = UpdateSoftwareActionResult.UPDATE_IN_PROGRESS;
				break;
			case 5:
				result = UpdateSoftwareActionResult.LOCAL_PROBLEM;
				break;
			case 6:
				result = UpdateSoftwareActionResult.NO_SERVER_PROBLEM;
				break;
		}

		return result;
	}
}
