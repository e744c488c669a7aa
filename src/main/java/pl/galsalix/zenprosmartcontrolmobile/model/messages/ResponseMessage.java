/*
 * Builds a typed response object from the raw bytes of a reply. The caller supplies the
 * MessageType, and create hands the bytes to the static factory of the matching response class.
 * Each concrete response class parses its own byte layout, and only the configuration response
 * also needs the central's software version. Subclasses report their kind through getType.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages;

import java.io.Serializable;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.AddModifyRemoveDeviceGroupResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.AddModifyRemoveTimeEventResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.AddRemoveDeviceToGroupResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.ChangeServerAccessPasswordResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.ConfigurationResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.GetCentralInfoResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.GetRemoteAccessStateResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.GetServerLanSettingsResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.GetServerTimeResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.GetServerWlanSettingsResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.GroupDeviceControlResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.RunTimeEventResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.SetRemoteAccessStateResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.SetServerLanSettingsResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.SetServerTimeResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.SetServerWlanSettingsResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.SoftwareUpdateResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.TestRemoteAccessResponseMessage;

public abstract class ResponseMessage implements Serializable {

    private static final long serialVersionUID = 5991863871035318024L;

    public abstract MessageType getType();

    /**
     * Returns null for any input. The create method below does not call it and uses each
     * subclass's own static createFromBytes instead.
     */
    public static ResponseMessage createFromBytes(byte[] messageBytes) {
        return null;
    }

    /**
     * Returns null when the bytes are null, when the type is not a response, or when the type has
     * no case below. Otherwise it returns whatever the chosen subclass factory returns.
     */
    public static ResponseMessage create(byte[] receivedBytes, MessageType messageType,
            long centralSoftwareVersionId) {
        ResponseMessage responseMessage = null;
        // The bytes are checked before the type, and isResponse keeps request types from reaching
        // the switch.
        if (receivedBytes != null && messageType.isResponse()) {
            switch (messageType) {
            // Each case maps one response type to one class. For example, GET_SERVER_TIME_RESPONSE
            // with some bytes returns GetServerTimeResponseMessage.createFromBytes of those same
            // bytes.
            case GROUP_DEVICE_CONTROL_RESPONSE:
                responseMessage = GroupDeviceControlResponseMessage
                        .createFromBytes(receivedBytes);
                break;
            // This is the only factory that receives centralSoftwareVersionId, so its parsing can
            // depend on the central's software version. Every other factory parses from the bytes
            // alone.
            case CONFIGURATION_RESPONSE:
                responseMessage = ConfigurationResponseMessage.createFromBytes(receivedBytes,
                        centralSoftwareVersionId);
                break;
            case ADD_MODIFY_REMOVE_DEVICE_GROUP_RESPONSE:
                responseMessage = AddModifyRemoveDeviceGroupResponseMessage
                        .createFromBytes(receivedBytes);
                break;
            case ADD_REMOVE_DEVICE_TO_GROUP_RESPONSE:
                responseMessage = AddRemoveDeviceToGroupResponseMessage
                        .createFromBytes(receivedBytes);
                break;
            case ADD_MODIFY_REMOVE_TIMEEVENT_RESPONSE:
                responseMessage = AddModifyRemoveTimeEventResponseMessage
                        .createFromBytes(receivedBytes);
                break;
            // The server-settings cases below, for password, time, LAN and WLAN, each use a
            // separate class for get and for set, even where the request pairs belong together.
            case CHANGE_SERVER_ACCESS_PASSWORD_RESPONSE:
                responseMessage = ChangeServerAccessPasswordResponseMessage
                        .createFromBytes(receivedBytes);
                break;
            case GET_SERVER_TIME_RESPONSE:
                responseMessage = GetServerTimeResponseMessage.createFromBytes(receivedBytes);
                break;
            case SET_SERVER_TIME_RESPONSE:
                responseMessage = SetServerTimeResponseMessage.createFromBytes(receivedBytes);
                break;
            case GET_SERVER_LAN_SETTINGS_RESPONSE:
                responseMessage = GetServerLanSettingsResponseMessage
                        .createFromBytes(receivedBytes);
                break;
            case SET_SERVER_LAN_SETTINGS_RESPONSE:
                responseMessage = SetServerLanSettingsResponseMessage
                        .createFromBytes(receivedBytes);
                break;
            case GET_SERVER_WLAN_SETTINGS_RESPONSE:
                responseMessage = GetServerWlanSettingsResponseMessage
                        .createFromBytes(receivedBytes);
                break;
            case SET_SERVER_WLAN_SETTINGS_RESPONSE:
                responseMessage = SetServerWlanSettingsResponseMessage
                        .createFromBytes(receivedBytes);
                break;
            // The software update and run time event replies follow the same pattern: the bytes go
            // unchanged to the matching class's factory.
            case SOFTWARE_UPDATE_RESPONSE:
                responseMessage = SoftwareUpdateResponseMessage
                        .createFromBytes(receivedBytes);
                break;
            case RUN_TIMEEVENT_RESPONSE:
                responseMessage = RunTimeEventResponseMessage
                        .createFromBytes(receivedBytes);
                break;
            // The remote-access cases keep get state, set state and test apart, each with its own
            // response class.
            case GET_REMOTE_ACCESS_STATE_RESPONSE:
                responseMessage = GetRemoteAccessStateResponseMessage
                        .createFromBytes(receivedBytes);
                break;
            case SET_REMOTE_ACCESS_STATE_RESPONSE:
                responseMessage = SetRemoteAccessStateResponseMessage
                        .createFromBytes(receivedBytes);
                break;
            case TEST_REMOTE_ACCESS_RESPONSE:
                responseMessage = TestRemoteAccessResponseMessage.createFromBytes(receivedBytes);
                break;
            case GET_CENTRAL_INFO_RESPONSE:
                responseMessage = GetCentralInfoResponseMessage.createFromBytes(receivedBytes);
                break;
            // A response type with no case here, such as a newly added constant, returns null at
            // once. The caller gets the same result as when the guard fails, so each new response
            // type needs its own case.
            default:
                return null;
            }
        }
        // This line is reached with a parsed object after a matching case, or with null when the
        // guard above fails.
        return responseMessage;
    }
}
