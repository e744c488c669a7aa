/*
 * Stand-in for the central device (NOT the real central): answers the app's requests from a
 * CentralState, for the tests and the start command. Used by the TCP server (CentralStub) and by
 * the remote access part (RemoteAccess).
 */
package centralstub;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ControlAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.RadioSystem;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.RemoteAccessTestResult;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.UpdateSoftwareActionResult;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.help.MessageConversions;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDeviceIdActionSystem;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageGroup;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageIpSettings;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageSoftwareInfo;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageString;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageTimeEvent;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageWlanSettings;

/**
 * Turns one request (header and body, without the size prefix) into the answer
 * [response type][ResponseStatus][body]. Non-OK answers have an empty body.
 */
public class CentralHandler {

    /** RequestHeader: [type][version][4-byte key]. */
    public static final int LOCAL_HEADER_LENGTH = 6;
    /** RemoteAccessRequestHeader: RequestHeader then the phone's 6-byte MAC. */
    public static final int REMOTE_HEADER_LENGTH = 12;

    private static final byte[] EMPTY = new byte[0];

    private final CentralState state;

    public CentralHandler(CentralState state) {
        this.state = state;
    }

    public CentralState getState() {
        return state;
    }

    public byte[] answer(byte[] headerAndBody, int headerLength) {
        synchronized (state) {
            if (headerAndBody == null || headerAndBody.length < Math.max(headerLength, LOCAL_HEADER_LENGTH)) {
                return reply(MessageType.UNKNOWN, ResponseStatus.ERROR_UNKNOWN, EMPTY);
            }
            MessageType type = MessageType.fromByte(headerAndBody[0]);
            int version = headerAndBody[1] & 0xFF;
            int key = (int) MessageConversions.getLongFromArray(headerAndBody, 2, 4);
            byte[] body = Arrays.copyOfRange(headerAndBody, headerLength, headerAndBody.length);
            state.received.add(type);

            if (key != state.key) {
                return reply(type, ResponseStatus.ERROR_NOT_AUTHORIZED, EMPTY);
            }
            if (!type.isRequest()) {
                return reply(type, ResponseStatus.UNKNOWN_MESSAGE_TYPE, EMPTY);
            }
            byte[] responseBody;
            try {
                responseBody = handle(type, version, body);
            } catch (RuntimeException e) {
                responseBody = null;
            }
            return responseBody == null ? reply(type, ResponseStatus.ERROR_UNKNOWN, EMPTY)
                    : reply(type, ResponseStatus.OK, responseBody);
        }
    }

    private static byte[] reply(MessageType requestType, ResponseStatus status, byte[] body) {
        byte type = requestType.isRequest() ? (byte) (requestType.byteValue() + 1) : 0;
        return concat(new byte[] { type, status.byteValue() }, body);
    }

    /** Returns the OK answer's body, or null for ERROR_UNKNOWN (bad body, unknown id...). */
    private byte[] handle(MessageType type, int version, byte[] body) {
        switch (type) {
            case GROUP_DEVICE_CONTROL_REQUEST:
                return control(version >= 2, body);
            case CONFIGURATION_REQUEST:
                return configuration();
            case ADD_MODIFY_REMOVE_DEVICE_GROUP_REQUEST:
                return addModifyRemoveDeviceGroup(version > 1, body);
            case ADD_REMOVE_DEVICE_TO_GROUP_REQUEST:
                return addRemoveDeviceToGroup(body);
            case ADD_MODIFY_REMOVE_TIMEEVENT_REQUEST:
                return addModifyRemoveTimeEvent(version >= 2, body);
            case CHANGE_SERVER_ACCESS_PASSWORD_REQUEST:
                if (body.length < 4) {
                    return null;
                }
                state.key = (int) MessageConversions.getLongFromArray(body, 0, 4);
                return EMPTY;
            case GET_SERVER_TIME_REQUEST:
                return concat(new byte[] { (byte) (state.timeSynchronization ? 1 : 0) },
                        MessageConversions.getBytesForValue(state.serverTimeSeconds(), 4));
            case SET_SERVER_TIME_REQUEST:
                if (body.length < 5) {
                    return null;
                }
                state.timeSynchronization = body[0] != 0;
                state.setServerTimeSeconds(MessageConversions.getLongFromArray(body, 1, 4));
                return EMPTY;
            case GET_SERVER_LAN_SETTINGS_REQUEST:
                return state.lanSettings.getBytes();
            case SET_SERVER_LAN_SETTINGS_REQUEST:
                if (body.length < MessageIpSettings.getBytesLength()) {
                    return null;
                }
                state.lanSettings = new MessageIpSettings(body);
                return EMPTY;
            case GET_SERVER_WLAN_SETTINGS_REQUEST:
                return concat(state.wlanSettings.getBytes(), state.wlanIpSettings.getBytes());
            case SET_SERVER_WLAN_SETTINGS_REQUEST: {
                MessageWlanSettings wlan = new MessageWlanSettings(body);
                if (wlan.getWlanMode() == null || wlan.getPassword() == null) {
                    return null;
                }
                int ipStart = wlan.getBytes().length;
                if (body.length < ipStart + MessageIpSettings.getBytesLength()) {
                    return null;
                }
                state.wlanSettings = wlan;
                state.wlanIpSettings = new MessageIpSettings(Arrays.copyOfRange(body, ipStart, body.length));
                return EMPTY;
            }
            case SOFTWARE_UPDATE_REQUEST:
                return new byte[] { softwareUpdate().byteValue() };
            case RUN_TIMEEVENT_REQUEST: {
                if (body.length < 4) {
                    return null;
                }
                MessageTimeEvent timeEvent = state.timeEvent(MessageConversions.getLongFromArray(body, 0, 4));
                if (timeEvent == null) {
                    return null;
                }
                if (timeEvent.getActionsToPerform() != null) {
                    for (MessageDeviceIdActionSystem action : timeEvent.getActionsToPerform()) {
                        state.lastActions.put(action.getDeviceId(), action.getActionToPerform());
                    }
                }
                return EMPTY;
            }
            case GET_REMOTE_ACCESS_STATE_REQUEST:
                return concat(new byte[] { (byte) (state.remoteAccessEnabled ? 1 : 0) }, state.macAddress.getBytes());
            case SET_REMOTE_ACCESS_STATE_REQUEST:
                if (body.length < 1) {
                    return null;
                }
                state.remoteAccessEnabled = body[0] != 0;
                return EMPTY;
            case TEST_REMOTE_ACCESS_REQUEST: {
                RemoteAccessTestResult result = !state.remoteAccessEnabled ? RemoteAccessTestResult.TURNED_OFF
                        : state.remoteConnected ? RemoteAccessTestResult.OK : RemoteAccessTestResult.ERROR;
                return new byte[] { result.byteValue() };
            }
            case GET_CENTRAL_INFO_REQUEST:
                return centralInfo();
            default:
                return null;
        }
    }

    // ---- device and group control ----

    private byte[] control(boolean withRadio, byte[] body) {
        if (body.length < 1 + MessageDeviceIdActionSystem.getBytesLength(withRadio)) {
            return null;
        }
        GroupDeviceType objectType = GroupDeviceType.fromByte(body[0]);
        MessageDeviceIdActionSystem action = new MessageDeviceIdActionSystem(
                Arrays.copyOfRange(body, 1, body.length), withRadio);
        if (objectType == GroupDeviceType.GROUP) {
            // Group 0 is the app's "All" row, which holds every device.
            MessageGroup group = state.group(action.getDeviceId());
            if (group == null && action.getDeviceId() != 0) {
                return null;
            }
            for (MessageDevice member : group != null ? group.getDevices() : state.devices) {
                state.lastActions.put(member.getId(), action.getActionToPerform());
            }
        } else {
            if (state.device(action.getDeviceId()) == null) {
                return null;
            }
            state.lastActions.put(action.getDeviceId(), action.getActionToPerform());
        }
        return MessageConversions.getBytesForValue(state.configurationTimestamp, 4);
    }

    // ---- configuration ----

    private byte[] configuration() {
        boolean withRadio = state.isRadioMultisystem();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(MessageConversions.getBytesForValue(state.configurationTimestamp, 4));
        out.write(state.devices.size());
        for (MessageDevice device : state.devices) {
            out.writeBytes(withRadioSystem(device).getBytes(withRadio));
        }
        out.write(state.groups.size());
        for (MessageGroup group : state.groups) {
            out.writeBytes(group.getBytes(withRadio));
        }
        out.write(state.timeEvents.size());
        for (MessageTimeEvent timeEvent : state.timeEvents) {
            out.writeBytes(withActions(timeEvent).getBytes(withRadio));
        }
        return out.toByteArray();
    }

    private static MessageDevice withRadioSystem(MessageDevice device) {
        if (device.getRadioSystem() != null) {
            return device;
        }
        return new MessageDevice(device.getId(), device.getName(), device.getDeviceType(), RadioSystem.DOOYA,
                device.isImpulseModeEnabled());
    }

    private static MessageTimeEvent withActions(MessageTimeEvent timeEvent) {
        ArrayList<MessageDeviceIdActionSystem> actions = new ArrayList<>();
        if (timeEvent.getActionsToPerform() != null) {
            for (MessageDeviceIdActionSystem action : timeEvent.getActionsToPerform()) {
                actions.add(action.getRadioSystem() != null ? action
                        : new MessageDeviceIdActionSystem(action.getDeviceId(), action.getActionToPerform()));
            }
        }
        return new MessageTimeEvent(timeEvent.getId(), timeEvent.getName(), timeEvent.isEnabled(),
                timeEvent.getFireTime(), actions);
    }

    // ---- add / modify / remove ----

    private byte[] addModifyRemoveDeviceGroup(boolean withRadio, byte[] body) {
        if (body.length < 7) {
            return null;
        }
        ControlAction action = ControlAction.fromByte(body[0]);
        byte[] objectBytes = Arrays.copyOfRange(body, 1, body.length);
        GroupDeviceType objectType = GroupDeviceType.fromByte(objectBytes[4]);
        if (objectType == GroupDeviceType.UNKNOWN) {
            return null;
        }
        long id;
        if (objectType == GroupDeviceType.GROUP) {
            MessageGroup received = new MessageGroup(objectBytes);
            ArrayList<MessageDevice> members = new ArrayList<>();
            for (MessageDevice member : received.getDevices()) {
                MessageDevice device = state.device(member.getId());
                if (device != null && !members.contains(device)) {
                    members.add(device);
                }
            }
            id = action == ControlAction.ADD ? state.nextObjectId() : received.getId();
            int index = state.groups.indexOf(state.group(id));
            MessageGroup group = new MessageGroup(id, received.getName(), received.getImage(), members);
            if (!apply(state.groups, action, index, group)) {
                return null;
            }
        } else {
            MessageDevice received = new MessageDevice(objectBytes, withRadio);
            id = action == ControlAction.ADD ? state.nextObjectId() : received.getId();
            int index = state.devices.indexOf(state.device(id));
            MessageDevice device = new MessageDevice(id, received.getName(), received.getDeviceType(),
                    received.getRadioSystem(), received.isImpulseModeEnabled());
            if (!apply(state.devices, action, index, device)) {
                return null;
            }
            if (action == ControlAction.MODIFY) {
                replaceGroupMember(device);
            } else if (action == ControlAction.REMOVE) {
                removeDeviceEverywhere(id);
            }
        }
        state.configurationChanged();
        return MessageConversions.getBytesForValue(id, 4);
    }

    private void replaceGroupMember(MessageDevice device) {
        for (int g = 0; g < state.groups.size(); g++) {
            MessageGroup group = state.groups.get(g);
            ArrayList<MessageDevice> members = new ArrayList<>(group.getDevices());
            members.replaceAll(member -> member.getId() == device.getId() ? device : member);
            state.groups.set(g, new MessageGroup(group.getId(), group.getName(), group.getImage(), members));
        }
    }

    private void removeDeviceEverywhere(long deviceId) {
        for (int g = 0; g < state.groups.size(); g++) {
            MessageGroup group = state.groups.get(g);
            ArrayList<MessageDevice> members = new ArrayList<>(group.getDevices());
            members.removeIf(member -> member.getId() == deviceId);
            state.groups.set(g, new MessageGroup(group.getId(), group.getName(), group.getImage(), members));
        }
        for (int t = 0; t < state.timeEvents.size(); t++) {
            MessageTimeEvent timeEvent = withActions(state.timeEvents.get(t));
            timeEvent.getActionsToPerform().removeIf(action -> action.getDeviceId() == deviceId);
            state.timeEvents.set(t, timeEvent);
        }
    }

    private byte[] addRemoveDeviceToGroup(byte[] body) {
        if (body.length < 9) {
            return null;
        }
        ControlAction action = ControlAction.fromByte(body[0]);
        MessageGroup group = state.group(MessageConversions.getLongFromArray(body, 1, 4));
        MessageDevice device = state.device(MessageConversions.getLongFromArray(body, 5, 4));
        if (group == null || device == null) {
            return null;
        }
        ArrayList<MessageDevice> members = new ArrayList<>(group.getDevices());
        members.removeIf(member -> member.getId() == device.getId());
        if (action == ControlAction.ADD) {
            members.add(device);
        } else if (action != ControlAction.REMOVE) {
            return null;
        }
        state.groups.set(state.groups.indexOf(group),
                new MessageGroup(group.getId(), group.getName(), group.getImage(), members));
        state.configurationChanged();
        return EMPTY;
    }

    private byte[] addModifyRemoveTimeEvent(boolean withRadio, byte[] body) {
        if (body.length < 2) {
            return null;
        }
        ControlAction action = ControlAction.fromByte(body[0]);
        MessageTimeEvent received = new MessageTimeEvent(Arrays.copyOfRange(body, 1, body.length), withRadio);
        if (received.getActionsToPerform() == null) {
            return null;
        }
        long id = action == ControlAction.ADD ? state.nextTimeEventId() : received.getId();
        int index = state.timeEvents.indexOf(state.timeEvent(id));
        MessageTimeEvent timeEvent = new MessageTimeEvent(id, received.getName(), received.isEnabled(),
                received.getFireTime(), received.getActionsToPerform());
        if (!apply(state.timeEvents, action, index, timeEvent)) {
            return null;
        }
        state.configurationChanged();
        return EMPTY;
    }

    /** Adds, replaces or removes the item; false when the one to modify or remove is unknown. */
    private static <T> boolean apply(List<T> list, ControlAction action, int index, T item) {
        switch (action) {
            case ADD:
                list.add(item);
                return true;
            case MODIFY:
                if (index >= 0) {
                    list.set(index, item);
                }
                return index >= 0;
            case REMOVE:
                if (index >= 0) {
                    list.remove(index);
                }
                return index >= 0;
            default:
                return false;
        }
    }

    // ---- central info and software ----

    private UpdateSoftwareActionResult softwareUpdate() {
        MessageSoftwareInfo current = state.currentSoftware;
        MessageSoftwareInfo update = state.updateSoftware;
        if (update == null || (current != null && current.getVersionId() == update.getVersionId()
                && current.getSoftwareVersion().equals(update.getSoftwareVersion()))) {
            return UpdateSoftwareActionResult.SOFTWARE_IS_UP_TO_DATE;
        }
        state.currentSoftware = update;
        return UpdateSoftwareActionResult.UPDATE_STARTED;
    }

    private byte[] centralInfo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new MessageString(state.serialNumber).getBytes());
        out.writeBytes(state.ethMacAddress.getBytes());
        out.writeBytes(state.wifiMacAddress.getBytes());
        out.writeBytes(new MessageString(state.ucSoftwareVersion).getBytes());
        out.writeBytes(softwareInfoBytes(state.currentSoftware));
        if (state.updateSoftware != null) {
            out.writeBytes(softwareInfoBytes(state.updateSoftware));
        }
        return out.toByteArray();
    }

    /** MessageSoftwareInfo has no writer: [versionId 4][softwareVersion string][wwwPageVersion string]. */
    static byte[] softwareInfoBytes(MessageSoftwareInfo info) {
        if (info == null) {
            return new byte[] { 0, 0, 0, 0, 0, 0 };
        }
        return concat(MessageConversions.getBytesForValue(info.getVersionId(), 4),
                new MessageString(info.getSoftwareVersion()).getBytes(),
                new MessageString(info.getWwwPageVersion()).getBytes());
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }
}
