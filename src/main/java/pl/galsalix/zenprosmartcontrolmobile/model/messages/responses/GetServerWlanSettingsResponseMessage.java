/*
 * Decodes the server Wi-Fi settings reply, which holds a Wi-Fi settings block followed directly by
 * an IP settings block. The Wi-Fi block is parsed first, and its re-encoded length marks where the
 * IP block starts.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.responses;

import java.util.Arrays;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageIpSettings;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageWlanSettings;

public class GetServerWlanSettingsResponseMessage extends ResponseMessage {
    private static final long serialVersionUID = -3595672630865569335L;

    private MessageWlanSettings wlanSettings;
    private MessageIpSettings ipLayerSettings;

    public static ResponseMessage createFromBytes(byte[] messageBytes) {
        GetServerWlanSettingsResponseMessage newMessage = null;
        // The upfront check is the IP settings size plus 4 bytes. The real split point comes from
        // the Wi-Fi block's re-encoded length below.
        if(messageBytes != null && messageBytes.length >= MessageIpSettings.getBytesLength() + 4) {
            // The Wi-Fi settings are decoded from the start of the whole array.
            MessageWlanSettings wlanSettings = new MessageWlanSettings(messageBytes);
            // The IP settings start right after the Wi-Fi block; if that block re-encodes to 40
            // bytes, they are read from offset 40 to the end.
            MessageIpSettings ipLayerSettings = new MessageIpSettings(Arrays.copyOfRange(messageBytes,
                    wlanSettings.getBytes().length, messageBytes.length));
            newMessage = new GetServerWlanSettingsResponseMessage(wlanSettings,
                    ipLayerSettings);
        }
        // null when the payload is null or shorter than the upfront minimum.
        return newMessage;
    }

    private GetServerWlanSettingsResponseMessage(MessageWlanSettings wlanSettings,
                                                 MessageIpSettings ipLayerSettings) {
        this.wlanSettings = wlanSettings;
        this.ipLayerSettings = ipLayerSettings;
    }

    public MessageWlanSettings getWlanSettings() {
        return wlanSettings;
    }

    public MessageIpSettings getIpLayerSettings() {
        return ipLayerSettings;
    }

    @Override
    public MessageType getType() {
        return MessageType.GET_SERVER_WLAN_SETTINGS_RESPONSE;
    }
}
