/*
 * Wraps the server LAN settings reply. The whole payload is handed to MessageIpSettings, and
 * createFromBytes only checks that it is at least that block's fixed length.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.responses;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageIpSettings;

public class GetServerLanSettingsResponseMessage extends ResponseMessage {
    private static final long serialVersionUID = 5308278909711668430L;

    private MessageIpSettings lanSettings;

    public static ResponseMessage createFromBytes(byte[] messageBytes) {
        GetServerLanSettingsResponseMessage newMessage = null;
        // Shorter or null input yields null. Longer input is passed on in full and left to
        // MessageIpSettings to handle.
        if(messageBytes != null && messageBytes.length >= getBytesLength()) {
            MessageIpSettings lanSettings = new MessageIpSettings(messageBytes);
            newMessage = new GetServerLanSettingsResponseMessage(lanSettings);
        }
        return newMessage;
    }

    private GetServerLanSettingsResponseMessage(MessageIpSettings lanSettings) {
        this.lanSettings = lanSettings;
    }

    public MessageIpSettings getLanSettings() {
        return lanSettings;
    }

    /**
     * Delegates to MessageIpSettings, so the minimum here follows any change to that block's size.
     */
    public static int getBytesLength() {
        return MessageIpSettings.getBytesLength();
    }

    @Override
    public MessageType getType() {
        return MessageType.GET_SERVER_LAN_SETTINGS_RESPONSE;
    }
}
