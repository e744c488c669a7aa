/*
 * Callback contract through which ShowUpdateBroadcastReceiver hands work back to its owner: it
 * asks the owner to send the central-info request, then reports the received central data, a
 * configuration refresh and when to present an update.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.showupdatebroadcast;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageMacAddress;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageSoftwareInfo;

public interface IShowUpdateBroadcastReceiverListener
{
	void sendRequest(final RequestMessage requestMessage);

	void dataUpdated(final String serialNumber, final MessageMacAddress centralEthMacAddress,
										final MessageMacAddress centralWiFiMacAddress, final String ucSoftwareVersion,
										final MessageSoftwareInfo centralSoftwareInfo,
										final MessageSoftwareInfo updateSoftwareInfo);

	void updateConfiguration();

	/**
	 * Receives the offered update first and the central's installed software second.
	 */
	void showUpdateActivity(final MessageSoftwareInfo updateSoftwareInfo, final MessageSoftwareInfo currentSoftwareInfo);
}
