/*
 * Requests information about the central unit and handles the reply, which arrives as a broadcast.
 * sendRequest hands a GetCentralInfoRequestMessage to the listener for sending; the response
 * reaches onReceive through the filter from getIntentFilter, is stored in ConfigService, is
 * reported to the listener, and may trigger an update prompt. SettingsService remembers which
 * update was last shown and when, so the same update is repeated at most once per day. The
 * listener is held weakly, and each callback is skipped when it is absent.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.showupdatebroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Date;

import pl.galsalix.zenprosmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.zenprosmartcontrolmobile.applicationcontext.ApplicationContext;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageMacAddress;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageSoftwareInfo;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.GetCentralInfoRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.GetCentralInfoResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.zenprosmartcontrolmobile.services.config.ConfigService;
import pl.galsalix.zenprosmartcontrolmobile.services.settingsservice.SettingsService;

public class ShowUpdateBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * Seconds in a day, 86400, compared against epoch seconds in onReceive.
	 */
	private static final int SHOW_UPDATE_INFO_TIME = 24 * 60 * 60;

	/**
	 * Weak so the receiver does not keep its owner alive; it stays null when the constructor got
	 * null, so every use checks the field and then get().
	 */
	private WeakReference<IShowUpdateBroadcastReceiverListener> listener;

	public ShowUpdateBroadcastReceiver(IShowUpdateBroadcastReceiverListener listener)
	{
		if(listener != null) this.listener = new WeakReference<>(listener);
	}

	public IntentFilter getIntentFilter()
	{
		return new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
	}

	public void sendRequest()
	{
		// The device id from settings identifies this phone; the central's answer arrives later
		// through onReceive, not as a return value.
		final MessageMacAddress androidMacAddress = new MessageMacAddress(SettingsService.get(SettingsService.Key.DEVICE_ID));
		if(listener == null) return;
		IShowUpdateBroadcastReceiverListener listenerObject = listener.get();
		if(listenerObject != null)
		{
			listenerObject.sendRequest(new GetCentralInfoRequestMessage(androidMacAddress));
		}
	}

	@Override public void onReceive(Context context, Intent intent)
	{
		final Bundle extras = intent.getExtras();
		// Broadcasts without extras, with a status other than OK, or without a payload are dropped
		// silently.
		if(extras == null) return;
		if(!extras.containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE)) return;

		final ResponseStatus responseStatus = (ResponseStatus) extras.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE);
		if(responseStatus != ResponseStatus.OK) return;
		if(!extras.containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA)) return;

		final ResponseMessage responseMessage = (ResponseMessage) extras.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA);

		if(responseMessage instanceof GetCentralInfoResponseMessage)
		{
			final GetCentralInfoResponseMessage getCentralInfoResponseMessage = (GetCentralInfoResponseMessage) responseMessage;

			// Stored before any listener call, so the configuration is current when the listener
			// reacts.
			ConfigService.setConfig(getCentralInfoResponseMessage.getSerialNumber(),
															getCentralInfoResponseMessage.getCentralEthMacAddress(),
															getCentralInfoResponseMessage.getCentralWifiMacAddress(),
															getCentralInfoResponseMessage.getUcSoftwareVersion(),
															getCentralInfoResponseMessage.getCentralSoftwareInfo(),
															getCentralInfoResponseMessage.getUpdateSoftwareInfo());


			if(getCentralInfoResponseMessage.getCentralSoftwareInfo() != null)
			{
				ApplicationConfig.softwareVersionReceived(ApplicationContext.getContext(), getCentralInfoResponseMessage.getCentralSoftwareInfo().getVersionId());
			}

			if(listener != null)
			{
				IShowUpdateBroadcastReceiverListener listenerObject = listener.get();
				if(listenerObject != null)
				{
					listenerObject.dataUpdated(getCentralInfoResponseMessage.getSerialNumber(),
																			getCentralInfoResponseMessage.getCentralEthMacAddress(),
																			getCentralInfoResponseMessage.getCentralWifiMacAddress(),
																			getCentralInfoResponseMessage.getUcSoftwareVersion(),
																			getCentralInfoResponseMessage.getCentralSoftwareInfo(),
																			getCentralInfoResponseMessage.getUpdateSoftwareInfo());
				}
			}

			MessageSoftwareInfo currentSoftware = getCentralInfoResponseMessage.getCentralSoftwareInfo();
			// updateConfiguration runs only when the central reported its installed software;
			// dataUpdated above runs even with null infos.
			if(currentSoftware != null && listener != null)
			{
				IShowUpdateBroadcastReceiverListener listenerObject = listener.get();
				if(listenerObject != null) listenerObject.updateConfiguration();
			}

			MessageSoftwareInfo updateSoftware = getCentralInfoResponseMessage.getUpdateSoftwareInfo();
			if(currentSoftware != null && updateSoftware != null)
			{
				long currentVersionId = currentSoftware.getVersionId();
				long updateVersionId = updateSoftware.getVersionId();

				// Example: current id 12 with update id 13 qualifies; an update id of 0 or an id
				// equal to the current one does not.
				if(currentVersionId != updateVersionId && updateVersionId != 0)
				{
					String updateSoftwareVersion = updateSoftware.getSoftwareVersion();
					String updateWwwPageVersion = updateSoftware.getWwwPageVersion();

					// Current time in seconds
					long now = new Date().getTime() / 1000;

					if(updateSoftwareVersion != null && updateWwwPageVersion != null)
					{
						// Parsed from the text saved by updateSoftware.toString() below, so that
						// format and this constructor must agree for the id comparison to match.
						MessageSoftwareInfo presentedSoftwareInfo = new MessageSoftwareInfo(SettingsService.get(SettingsService.Key.UPDATE_VERSION_SOFTWARE_INFO_STRING));
						// Same update already presented: show it again at most once per SHOW_UPDATE_INFO_TIME
						if(presentedSoftwareInfo.getVersionId() != 0 && presentedSoftwareInfo.getVersionId() == updateVersionId)
						{
							String updateVersionInfoTimeString = SettingsService.get(SettingsService.Key.UPDATE_VERSION_DISPLAY_INFO_TIME);
							long updateVersionInfoTime = 0;

							// A missing or unparsable stored time leaves 0, so the difference
							// exceeds the limit and the prompt is shown.
							try { updateVersionInfoTime = Long.parseLong(updateVersionInfoTimeString); } catch (NumberFormatException e){}

							// Example: stored 1000 and now 90000 give 89000 > 86400, so it is
							// shown again; at now 80000 the difference is 79000 and nothing
							// happens.
							if(now - updateVersionInfoTime > SHOW_UPDATE_INFO_TIME)
							{
								// Saved before the listener is checked, so the day-long pause
								// restarts even if no listener is there to show it.
								SettingsService.set(SettingsService.Key.UPDATE_VERSION_DISPLAY_INFO_TIME, Long.toString(now));
								if(listener != null)
								{
									IShowUpdateBroadcastReceiverListener listenerObject = listener.get();
									if(listenerObject != null)
									{
										listenerObject.showUpdateActivity(updateSoftware, currentSoftware);
									}
								}
							}
						}
						else
						{
							// A different or first update: record it and the time, then show it at
							// once.
							SettingsService.set(SettingsService.Key.UPDATE_VERSION_SOFTWARE_INFO_STRING, updateSoftware.toString());
							SettingsService.set(SettingsService.Key.UPDATE_VERSION_DISPLAY_INFO_TIME, Long.toString(now));

							if(listener != null)
							{
								IShowUpdateBroadcastReceiverListener listenerObject = listener.get();
								if(listenerObject != null)
								{
									listenerObject.showUpdateActivity(updateSoftware, currentSoftware);
								}
							}
						}
					}
				}
			}
		}
	}
}
