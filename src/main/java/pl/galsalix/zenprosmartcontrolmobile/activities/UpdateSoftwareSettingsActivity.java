/*
 * Shows version and identity details of the central and the mobile app: the app version comes from
 * the package manager, and everything else is read from ConfigService static getters, not from
 * intent extras. The serial number, firmware and MAC address rows are made visible only when
 * ConfigService returns a value for them. The update button is shown only when a known update
 * version id differs from the central's. Pressing it, confirming, and getting the response
 * broadcast work the same way as in UpdateSoftwareActivity: startUpdate sends the request, and the
 * receiver, registered between onStart and onStop, shows one dialog per result.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.UpdateSoftwareActionResult;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageSoftwareInfo;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.SoftwareUpdateRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.SoftwareUpdateResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.zenprosmartcontrolmobile.services.config.ConfigService;

public class UpdateSoftwareSettingsActivity extends BaseActivity {
	private TextView mobileAppVersionTextView;
	private TextView currentSoftwareVersionTextView;
	private TextView currentWwwPageVersionTextView;
	private TextView newestSoftwareVersionTextView;
	private TextView newestWwwPageVersionTextView;
	private TextView firmwareVersionTextView;
	private TextView centralSerialNumberTextView;
	private Button startUpdateButton;
	private Button okButton;
	/**
	 * Most recent result dialog; replaced by each new update response.
	 */
	private AlertDialog infoDialog;
	/**
	 * Container rows for the optional details; displayData sets them to VISIBLE only when the
	 * matching value is non-null and never hides them.
	 */
	private LinearLayout firmwareVersionLayout;
	private LinearLayout centralSerialNumberLayout;
	private LinearLayout ethMacAddressLayout;
	private LinearLayout wifiMacAddressLayout;
	private TextView ethMacAddressTextView;
	private TextView wifiMacAddressTextView;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_software_settings); 
		// Views must be looked up before setActions and displayData use them.
		setViews();
		setActions();
		// Runs once in onCreate, so values changed in ConfigService later are not shown until the
		// activity is created again.
		displayData();
	}
	
	/**
	 * Set views for pointed id's.
	 */
	private void setViews() {
		ethMacAddressTextView = (TextView) findViewById(R.id.activity_update_software_settings_eth_mac_address_textview);
		wifiMacAddressTextView = (TextView) findViewById(R.id.activity_update_software_settings_wifi_mac_address_textview);
		mobileAppVersionTextView = (TextView) findViewById(R.id.activity_update_software_settings_mobile_app_version_textview);
		currentSoftwareVersionTextView = (TextView) findViewById(R.id.activity_update_software_settings_current_software_version_textview);
		currentWwwPageVersionTextView = (TextView) findViewById(R.id.activity_update_software_settings_current_www_page_version_textview);
		newestSoftwareVersionTextView = (TextView) findViewById(R.id.activity_update_software_settings_newest_software_version_textview);
		newestWwwPageVersionTextView = (TextView) findViewById(R.id.activity_update_software_settings_newest_www_page_version_textview);
		firmwareVersionTextView = (TextView) findViewById(R.id.activity_update_software_settings_firmware_version_textview);
		centralSerialNumberTextView = (TextView) findViewById(R.id.activity_update_software_settings_serial_number_textview);
		startUpdateButton = (Button) findViewById(R.id.activity_update_software_settings_update_button);
		okButton = (Button) findViewById(R.id.activity_update_software_settings_ok_button);
		firmwareVersionLayout = (LinearLayout) findViewById(R.id.activity_update_software_settings_firmware_layout);
		centralSerialNumberLayout = (LinearLayout) findViewById(R.id.activity_update_software_settings_serial_number_layout);
		ethMacAddressLayout = (LinearLayout) findViewById(R.id.activity_update_software_settings_eth_mac_address_layout);
		wifiMacAddressLayout = (LinearLayout) findViewById(R.id.activity_update_software_settings_wifi_mac_address_layout);
	}
	
	
	/**
	 * Assign actions to views
	 */
	private void setActions() {
		startUpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(UpdateSoftwareSettingsActivity.this);
				dialog.setTitle(R.string.software_update);
				dialog.setMessage(R.string.do_you_want_to_update_software);
				dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startUpdate();
					}
				});
				dialog.setNegativeButton(R.string.no, null);
				dialog.create().show();
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Display all data about software versions.
	 */
	private void displayData() {
		// get app version
		String appVersionString = null;
		try {
			// versionName of this app's own package. If the name lookup fails, the exception is
			// swallowed, the string stays null and the view keeps its layout text.
			appVersionString = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) { }
		if (appVersionString != null) {
			mobileAppVersionTextView.setText(appVersionString);
		}
		
		// Either result may be null; each display step below is guarded.
		MessageSoftwareInfo centralSoftware = ConfigService.getCentralSoftwareInfo();
		MessageSoftwareInfo updateSoftware = ConfigService.getUpdateSoftwareInfo();
		
		if (centralSoftware != null) {
			displayCurrentVersions(centralSoftware.getSoftwareVersion(), centralSoftware.getWwwPageVersion());
		}
		if (updateSoftware != null) {
			displayNewestVersions(updateSoftware.getSoftwareVersion(), updateSoftware.getWwwPageVersion());
			// The button is shown only when both infos exist, the update's version id is non-zero,
			// and the two ids differ. Example: central 5 and update 6 shows it; update 0, or 6 and
			// 6, leaves it untouched. Nothing here sets it back to hidden.
			if (centralSoftware != null) {
				if (updateSoftware.getVersionId() != 0) {
					if (centralSoftware.getVersionId() != updateSoftware.getVersionId()) {
						startUpdateButton.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		
		// The getter is called twice: once for the null check and once for the value.
		if (ConfigService.getSerialNumber() != null) {
			displayCentralSerialNumber(ConfigService.getSerialNumber());
		}
		
		if (ConfigService.getUcSoftwareVersion() != null) { 
			displayFirmwareVersion(ConfigService.getUcSoftwareVersion());
		}
		
		if (ConfigService.getCentralEthMacAddress() != null) { 
			ethMacAddressLayout.setVisibility(View.VISIBLE);
			// The MAC value is shown through its toString, so its text format is whatever that
			// type produces.
			ethMacAddressTextView.setText(ConfigService.getCentralEthMacAddress().toString());
		}
		
		if (ConfigService.getCentralWifiMacAddress() != null) { 
			wifiMacAddressLayout.setVisibility(View.VISIBLE);
			wifiMacAddressTextView.setText(ConfigService.getCentralWifiMacAddress().toString());
		}
	}
	
	/**
	 * Displays information about current versions of software.
	 * @param centralSoftwareVersion - version of central software
	 * @param wwwPageVersion - version of www page
	 */
	private void displayCurrentVersions(String centralSoftwareVersion, String wwwPageVersion) {
		// Null arguments leave the matching view unchanged, so a partial info object still fills
		// the fields it has.
		if (centralSoftwareVersion != null) {
			currentSoftwareVersionTextView.setText(centralSoftwareVersion);
		}
		if (wwwPageVersion != null) {
			currentWwwPageVersionTextView.setText(wwwPageVersion);
		}
	}
	
	/**
	 * Displays information about newest versions of software.
	 * @param centralSoftwareVersion - version of central software
	 * @param wwwPageVersion - version of www page
	 */
	private void displayNewestVersions(String centralSoftwareVersion, String wwwPageVersion) {
		// Receives the update software's values from displayData, despite the first parameter's
		// name; null arguments leave the views unchanged.
		if (centralSoftwareVersion != null) {
			newestSoftwareVersionTextView.setText(centralSoftwareVersion);
		}
		if (wwwPageVersion != null) {
			newestWwwPageVersionTextView.setText(wwwPageVersion);
		}
	}
	
	/**
	 * Displays firmware version.
	 * @param firmwareVersion - version of firmware
	 */
	private void displayFirmwareVersion(String firmwareVersion) {
		// Callers pass only non-null values; the row is made visible before its text is set.
		firmwareVersionLayout.setVisibility(View.VISIBLE);
		firmwareVersionTextView.setText(firmwareVersion);
	}
	
	/**
	 * Displays central serial number.
	 * @param centralSerialNumber - central serial number
	 */
	private void displayCentralSerialNumber(String centralSerialNumber) {
		// Called only when ConfigService has a serial number; this makes its row visible.
		centralSerialNumberLayout.setVisibility(View.VISIBLE);
		centralSerialNumberTextView.setText(centralSerialNumber);
	}
	
	/**
	 * Broadcast receiver from communication service intent. This is used to receive message from server.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override 
		public void onReceive(Context context, Intent intent) {
			// The broadcast must match the action and carry both the data and code extras;
			// otherwise it is ignored.
			if (intent.getAction().equalsIgnoreCase(CommunicationService.IntentMessages.NEW_DATA_RECEIVED)) {
				if (intent.getExtras() != null && intent.getExtras().containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA)
						&& intent.getExtras().containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE)) {
					Bundle bundle = intent.getExtras();
					ResponseStatus status = (ResponseStatus) bundle.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE);
					// Only OK responses holding a SoftwareUpdateResponseMessage lead to a dialog.
					// Other statuses, null data and other message types are dropped silently.
					if (status == ResponseStatus.OK) {
						ResponseMessage message = (ResponseMessage) bundle.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA);
						if (message instanceof SoftwareUpdateResponseMessage) {
							UpdateSoftwareActionResult result = ((SoftwareUpdateResponseMessage) message).getResult();
							AlertDialog.Builder dialog = new AlertDialog.Builder(UpdateSoftwareSettingsActivity.this);
							dialog.setTitle(R.string.software_update);
							// NEW_SOFTWARE_AVAILABLE is the only result with a yes/no choice, and
							// yes calls startUpdate again. Every other listed result gets an OK
							// button, and a null or unlisted result shows the generic connection
							// error.
							if (result == UpdateSoftwareActionResult.SOFTWARE_IS_UP_TO_DATE) {
								dialog.setMessage(R.string.software_up_to_date);
								dialog.setPositiveButton(R.string.ok, null);
							}
							else if (result == UpdateSoftwareActionResult.UPDATE_IN_PROGRESS) {
								dialog.setMessage(R.string.software_update_in_progress);
								dialog.setPositiveButton(R.string.ok, null);
							}
							else if (result == UpdateSoftwareActionResult.NEW_SOFTWARE_AVAILABLE) {
								dialog.setMessage(R.string.new_software_available);
								dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										startUpdate();
									}
								});
								dialog.setNegativeButton(R.string.no, null);
							}
							else if (result == UpdateSoftwareActionResult.UPDATE_STARTED) {
								dialog.setMessage(R.string.software_update_started_info);
								dialog.setPositiveButton(R.string.ok, null);
							}
							else if (result == UpdateSoftwareActionResult.NO_SERVER_PROBLEM) {
								dialog.setMessage(R.string.no_connection_to_update_server);
								dialog.setPositiveButton(R.string.ok, null);
							}
							else {
								dialog.setMessage(R.string.connection_error_occured);
								dialog.setPositiveButton(R.string.ok, null);
							}
							infoDialog = dialog.create();
							infoDialog.show();
						}
					}
				}
			}
		}
	};
	
	/** 
	 * Send request to central to update software.
	 */
	private void startUpdate() {
		// Uses the binder and intents handler inherited from BaseActivity; the reply arrives later
		// through broadcastReceiver.
		communicationServiceBinder.sendRequest(new SoftwareUpdateRequestMessage());
		intentsHandler.showWaitDialog();
	}
	
	@Override 
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
		// Registration is tied to onStart/onStop, so update responses broadcast while the activity
		// is stopped never reach it.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}
}
