/*
 * Implemented by the hosting context to send a control request, optionally notifying a listener
 * once it is sent.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.devicesgroups;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;

public interface IGroupDeviceTimeEventActionPerformListener {
    void sendMessage(RequestMessage message, final IMainActivityMessageSentListener listener, final int messageRecognizeId);
}
