/*
 * Converts the one-byte WLAN encryption setting between its wire code and a constant, and supplies
 * the text label shown for it. fromByte defaults to WLAN_NO_ENCRYPTION, so any code outside 1 to 3
 * reads as no encryption.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.enums;

public enum WlanEncryptionMode {

	WLAN_NO_ENCRYPTION(0),
	WLAN_ENCRYPTION_WEP(1),
	WLAN_ENCRYPTION_WPA_PSK(2),
	WLAN_ENCRYPTION_WPA2_PSK(3);

	private Byte value;

	private WlanEncryptionMode(int value)
	{
		this.value = new Byte((byte)value);
	}

	/**
	 * 
	 * @return value bytes
	 */
	public byte byteValue()
	{
		return this.value.byteValue();
	}

	public static WlanEncryptionMode fromByte(byte value)
	{
		WlanEncryptionMode result = WlanEncryptionMode.WLAN_NO_ENCRYPTION;
		switch (value) {
			case 1:
				result = WlanEncryptionMode.WLAN_ENCRYPTION_WEP;
				break;
			case 2:
				result = WlanEncryptionMode.WLAN_ENCRYPTION_WPA_PSK;
				break;
			case 3:
				result = WlanEncryptionMode.WLAN_ENCRYPTION_WPA2_PSK;
				break;
		}

		return result;
	}

	/**
	 * Returns labels such as "WPA2-PSK" in place of the constant name, so code that needs the name
	 * must call name().
	 */
	@Override
	public String toString()
	{
		String result = "";
		switch (this) {
			case WLAN_NO_ENCRYPTION:
				result = "";
				break;
			case WLAN_ENCRYPTION_WEP:
				result = "WEP";
				break;
			case WLAN_ENCRYPTION_WPA_PSK:
				result = "WPA-PSK";
				break;
			case WLAN_ENCRYPTION_WPA2_PSK:
				result = "WPA2-PSK";
				break;
		}

		return result;
	}

}
