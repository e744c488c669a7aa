/*
 * Sends wireless settings together with IP-layer settings as one payload at protocol version 1.
 * The WLAN encoding comes first and the IP encoding follows it directly, with no separator or
 * length field between them, so both objects must be non-null.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.requests;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageIpSettings;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageWlanSettings;

public class SetServerWlanSettingsRequestMessage extends RequestMessage {

	private static final long serialVersionUID = -8101237812967830685L;
	
	//fields
	private MessageWlanSettings wlanSettings;
	private MessageIpSettings ipLayerSettings;
	

	public SetServerWlanSettingsRequestMessage(MessageWlanSettings wlanSettings,
			MessageIpSettings ipLayerSettings) {
		
		super(1);
		
		//fill members
		this.wlanSettings = wlanSettings;
		this.ipLayerSettings = ipLayerSettings;
	}

	@Override
	public byte[] getBytes() {
		
		//get objects as byte array
		byte[] bytesWlan = wlanSettings.getBytes();
		byte[] bytesIp = ipLayerSettings.getBytes();
		//alloc result table
		byte[] message = new byte[ bytesWlan.length + bytesIp.length ];
		
		//append arrays
		System.arraycopy(bytesWlan, 0, message, 0, bytesWlan.length );
		// The IP bytes start where the WLAN bytes end, so 40 WLAN bytes and 20 IP bytes give 60
		// bytes with the IP part at offset 40.
		System.arraycopy(bytesIp, 0, message, bytesWlan.length
						,  bytesIp.length );
		
		return message;
	}

	@Override
	public MessageType getType() {
		return MessageType.SET_SERVER_WLAN_SETTINGS_REQUEST;
	}
}
