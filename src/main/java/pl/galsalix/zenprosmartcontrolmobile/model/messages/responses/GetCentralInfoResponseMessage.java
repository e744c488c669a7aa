/*
 * Decodes the central info reply. Its payload holds, back to back: a serial number string,
 * Ethernet and Wi-Fi MAC addresses, a ucSoftwareVersion string, a central software info block and
 * an optional update software info block. createFromBytes walks these with a running index and
 * advances by each field's encoded length. It returns null as soon as the index reaches the end
 * before the central software info has been read. The update software info stays null when no
 * bytes follow the central block.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.responses;

import java.util.Arrays;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageMacAddress;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageSoftwareInfo;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageString;

public class GetCentralInfoResponseMessage extends ResponseMessage {
    private static final long serialVersionUID = 8580823106408234140L;

    private String serialNumber;
    private MessageMacAddress centralEthMacAddress;
    private MessageMacAddress centralWifiMacAddress;
    private String ucSoftwareVersion;

    private MessageSoftwareInfo centralSoftwareInfo;
    private MessageSoftwareInfo updateSoftwareInfo;

    public static ResponseMessage createFromBytes(byte[] messageBytes) {
        GetCentralInfoResponseMessage newMessage = null;
        // The upfront check covers only getMinimumBytesLength bytes. Each later field is entered
        // as long as at least one byte remains at its start.
        if(messageBytes != null && messageBytes.length >= getMinimumBytesLength()) {
            int index = 0;
            // The serial number is parsed from offset 0 of the whole array. Its size on the wire
            // comes from re-encoding it.
            MessageString serialNumber = new MessageString(messageBytes);
            index += serialNumber.getBytes().length;
            if(index < messageBytes.length) {
                MessageMacAddress centralEthMacAddress = new MessageMacAddress(Arrays.copyOfRange(messageBytes, index,
                        messageBytes.length));
                // MAC fields advance by the fixed MessageMacAddress.getBytesLength, not by a
                // re-encoding.
                index += MessageMacAddress.getBytesLength();
                if(index < messageBytes.length) {
                    MessageMacAddress centralWifiMacAddress = new MessageMacAddress(Arrays.copyOfRange(messageBytes,
                            index, messageBytes.length));
                    index += MessageMacAddress.getBytesLength();
                    if(index < messageBytes.length) {
                        // The version string is decoded like the serial number, so its length
                        // prefix or terminator rules come from MessageString.
                        MessageString ucSoftwareVersion = new MessageString(Arrays.copyOfRange(messageBytes, index,
                                messageBytes.length));
                        index += ucSoftwareVersion.getBytes().length;
                        if(index < messageBytes.length) {
                            MessageSoftwareInfo centralSoftwareInfo =
                                    new MessageSoftwareInfo(Arrays.copyOfRange(messageBytes, index,
                                    messageBytes.length));
                            // Uses the instance getBytesLength of MessageSoftwareInfo, so the step
                            // can depend on what was decoded.
                            index += centralSoftwareInfo.getBytesLength();
                            MessageSoftwareInfo updateSoftwareInfo = null;
                            // Optional trailing block, read only if bytes remain after the central
                            // software info.
                            if(index < messageBytes.length) {
                                updateSoftwareInfo = new MessageSoftwareInfo(Arrays.copyOfRange(messageBytes, index,
                                        messageBytes.length));
                            }
                            // Both MessageString fields are kept as their toString forms.
                            newMessage = new GetCentralInfoResponseMessage(serialNumber.toString(), centralEthMacAddress,
                                    centralWifiMacAddress, ucSoftwareVersion.toString(), centralSoftwareInfo, updateSoftwareInfo);
                        }
                    }
                }
            }
        }
        // null when the input is null, too short, or ends before the central software info. No
        // partial message is returned.
        return newMessage;
    }

    private GetCentralInfoResponseMessage(String serialNumber, MessageMacAddress centralEthMacAddress,
                                          MessageMacAddress centralWifiMacAddress, String ucSoftwareVersion,
                                          MessageSoftwareInfo centralSoftwareInfo, MessageSoftwareInfo updateSoftwareInfo) {
        this.serialNumber = serialNumber;
        this.centralEthMacAddress = centralEthMacAddress;
        this.centralWifiMacAddress = centralWifiMacAddress;
        this.ucSoftwareVersion = ucSoftwareVersion;
        this.centralSoftwareInfo = centralSoftwareInfo;
        this.updateSoftwareInfo = updateSoftwareInfo;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public MessageMacAddress getCentralEthMacAddress() {
        return centralEthMacAddress;
    }

    public MessageMacAddress getCentralWifiMacAddress() {
        return centralWifiMacAddress;
    }

    public String getUcSoftwareVersion() {
        return ucSoftwareVersion;
    }

    public MessageSoftwareInfo getCentralSoftwareInfo() {
        return centralSoftwareInfo;
    }

    public MessageSoftwareInfo getUpdateSoftwareInfo() {
        return updateSoftwareInfo;
    }

    /**
     * One MAC address length plus three bytes. This is the only length check applied to the whole
     * payload.
     */
    public static int getMinimumBytesLength() {
        return MessageMacAddress.getBytesLength() + 3;
    }

    @Override
    public MessageType getType() {
        return MessageType.GET_CENTRAL_INFO_RESPONSE;
    }
}
