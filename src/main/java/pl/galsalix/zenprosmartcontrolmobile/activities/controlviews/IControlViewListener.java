/*
 * Receives the start and stop of each action that a control panel reports.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.controlviews;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceAction;

public interface IControlViewListener {

    void actionStarted(GroupDeviceAction actionToPerform);

    void actionStopped(GroupDeviceAction actionStopped);
}
