/*
 * Holds access-point settings (mode, channel, network name, encryption mode, password) and
 * converts them to and from a variable-length byte record. The record is a mode byte, a channel
 * byte, the name's MessageString bytes, one encryption byte and the password's MessageString
 * bytes. The byte constructor finds the encryption byte from the length of the name as re-encoded
 * by MessageString.getBytes, and getBytes writes the same order back.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.objects;

import java.io.Serializable;
import java.util.Arrays;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ServerWlanMode;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.WlanEncryptionMode;

public class MessageWlanSettings implements Serializable
{
	private static final long serialVersionUID = 4642626207549078248L;

	/**
	 * Only the byte constructor clamps the channel into these bounds; the other constructors store
	 * it as given.
	 */
	private static final int MIN_WIFI_CHANNEL = 1;
	private static final int MAX_WIFI_CHANNEL = 11;

	private ServerWlanMode wlanMode;
	private int channel;
	private MessageString name;
	private WlanEncryptionMode encryptionMode;
	private MessageString password;

	/**
	 * Defaults to mode off, channel 1, empty name and password, and no encryption.
	 */
	public MessageWlanSettings()
	{
		this.wlanMode = ServerWlanMode.WLAN_TURNED_OFF;
		this.channel = 1;
		this.name = new MessageString("");
		this.encryptionMode = WlanEncryptionMode.WLAN_NO_ENCRYPTION;
		this.password = new MessageString("");
	}

	public MessageWlanSettings(ServerWlanMode wlanMode, int channel, String name, WlanEncryptionMode encryptionMode,
			String password)
	{
		this.wlanMode = wlanMode;
		this.channel = channel;
		this.name = new MessageString(name);
		this.encryptionMode = encryptionMode;
		this.password = new MessageString(password);
	}

	/**
	 * A null array or one with fewer than five bytes leaves every field null and the channel 0. If
	 * parsing throws, fields set before the failure keep their values and the rest stay null.
	 */
	public MessageWlanSettings(byte[] messageWlanSettingsBytes)
	{
		if (messageWlanSettingsBytes != null)
		{
			int bytesLen = messageWlanSettingsBytes.length;

			// if less than 5 bytes - empty message
			if (bytesLen < 5)
				return;

			try
			{
				this.wlanMode = ServerWlanMode.fromByte(messageWlanSettingsBytes[0]);
				this.channel = messageWlanSettingsBytes[1];

				// E.g. byte 13 becomes 11, while 0 or a negative byte such as 0xF0 becomes 1.
				if (this.channel < MIN_WIFI_CHANNEL)
					this.channel = MIN_WIFI_CHANNEL;

				else if (this.channel > MAX_WIFI_CHANNEL)
					this.channel = MAX_WIFI_CHANNEL;

				// Passes everything after the channel byte, and MessageString decides how much of
				// it is the name.
				this.name = new MessageString(
						Arrays.copyOfRange(messageWlanSettingsBytes, 2, messageWlanSettingsBytes.length));

				// E.g. a name that re-encodes to 5 bytes puts the encryption byte at index 7 and
				// starts the password at index 8.
				int passwordBegin = 2 + this.name.getBytes().length + 1;

				this.encryptionMode = WlanEncryptionMode.fromByte(messageWlanSettingsBytes[passwordBegin - 1]);

				this.password = new MessageString(
						Arrays.copyOfRange(messageWlanSettingsBytes, passwordBegin, messageWlanSettingsBytes.length));
			}
			catch (Exception e)
			{
				// empty message
			}
		}
	}

	public ServerWlanMode getWlanMode()
	{
		return wlanMode;
	}

	public int getChannel()
	{
		return channel;
	}

	public MessageString getName()
	{
		return name;
	}

	public WlanEncryptionMode getEncryptionMode()
	{
		return encryptionMode;
	}

	public MessageString getPassword()
	{
		return password;
	}

	/**
	 * A null name or password is written as a single zero byte, but wlanMode and encryptionMode
	 * must be non-null. The length is 2 + name bytes + 1 + password bytes.
	 */
	public byte[] getBytes()
	{
		byte[] nameBytes = null;

		if (name != null)
			nameBytes = name.getBytes();
		else
			nameBytes = new byte[] { 0 }; // empty string

		byte[] passwordBytes = null;

		if (password != null)
			passwordBytes = password.getBytes();
		else
			passwordBytes = new byte[] { 0 }; // empty string

		// empty message here
		byte[] result = new byte[2 + nameBytes.length + 1 + passwordBytes.length];

		// assign values
		result[0] = wlanMode.byteValue();
		result[1] = (byte)channel;

		System.arraycopy(nameBytes, 0, result, 2, nameBytes.length);

		result[2 + nameBytes.length] = encryptionMode.byteValue();

		System.arraycopy(passwordBytes, 0, result, 2 + nameBytes.length + 1, passwordBytes.length);

		return result;
	}

	@Override
	public String toString()
	{
		return "MessageWlanSettings [wlanMode=" + wlanMode + ", channel=" + channel + ", name=" + name
				+ ", encryptionMode=" + encryptionMode + ", password=" + password + "]";
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + channel;
		result = prime * result + ((encryptionMode == null) ? 0 : encryptionMode.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((password == null) ? 0 : password.hashCode());
		result = prime * result + ((wlanMode == null) ? 0 : wlanMode.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MessageWlanSettings other = (MessageWlanSettings)obj;
		// Compares the enum fields by identity, which matches their equality because each enum
		// constant exists once.
		if (channel != other.channel)
			return false;
		if (encryptionMode != other.encryptionMode)
			return false;
		if (name == null)
		{
			if (other.name != null)
				return false;
		}
		else if (!name.equals(other.name))
			return false;
		if (password == null)
		{
			if (other.password != null)
				return false;
		}
		else if (!password.equals(other.password))
			return false;
		if (wlanMode != other.wlanMode)
			return false;
		return true;
	}
}
