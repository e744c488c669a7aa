/*
 * Callback told when a control request has been sent successfully.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.devicesgroups;

public interface IMainActivityMessageSentListener {
    void messageSentProperly();
}
