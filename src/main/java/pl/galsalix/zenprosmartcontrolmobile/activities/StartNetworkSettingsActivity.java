/*
 * Lets the user choose how to reach the SmartControl central: locally, by an IP address typed into
 * four fields, found by a background search, or preset when the phone's Wi-Fi SSID contains the
 * default network name; or remotely, through a server using a stored central MAC address and
 * device ID. Both connect buttons send a GetRemoteAccessStateRequestMessage through the bound
 * CommunicationService and show a wait dialog that the user cannot cancel. The reply comes back as
 * a local broadcast handled by receiver, which closes that dialog and then opens MainActivity,
 * opens SetAccessPasswordActivity, or reports an error. The connect buttons do nothing until
 * onServiceConnected has stored the communication binder. A one-shot Wi-Fi scan receiver offers to
 * open the system Wi-Fi settings when a SmartControl network is in range, and onDestroy undoes the
 * registrations, bindings and any search still held.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageMacAddress;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.GetRemoteAccessStateRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.GetRemoteAccessStateResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.zenprosmartcontrolmobile.services.datasourceservice.DataSourceService;
import pl.galsalix.zenprosmartcontrolmobile.services.settingsservice.SettingsService;
import pl.galsalix.zenprosmartcontrolmobile.services.toastservice.ToastService;
import pl.galsalix.zenprosmartcontrolmobile.utils.NetworkUtils;
import pl.galsalix.zenprosmartcontrolmobile.utils.SearchCentralIpAddressTask;

/**
 * Acts as its own listener for search progress and as the single ServiceConnection for both bound
 * services, which is why onServiceConnected tells the two apart by binder type.
 */
public class StartNetworkSettingsActivity extends Activity implements SearchCentralIpAddressTask.IProgressInterface , ServiceConnection
{
	/**
	 * Intent extra key read in onCreate with getBoolean, so a missing key counts as false; the
	 * remote access layout stays hidden unless the flag is true and a central MAC address is
	 * already stored.
	 */
	public static final String ALLOW_CONNECTION_THROUGH_SERVER = "pl.galsalix.zenprosmartcontrolmobile.activities.StartNetworkSettingsActivity.allowConnectionThroughServer";
	
	private Button searchCentralButton;
	private LinearLayout ipAddressLayout;
	private LinearLayout remoteAccessLayout;
	private EditText ipAddressPart1EditText;
	private EditText ipAddressPart2EditText;
	private EditText ipAddressPart3EditText;
	private EditText ipAddressPart4EditText;
	private Button connectLocalButton;
	private Button remoteAccessButton;
	
	/**
	 * Non-null only while a search is running; the search button ignores clicks while it is set,
	 * and both completion and the cancel button reset it to null.
	 */
	private SearchCentralIpAddressTask searchCentralIpTask;
	private ProgressDialog searchCentralProgressDialog;
	/**
	 * Non-null while the wait dialog is showing; since the user cannot cancel it, only the
	 * communication receiver closes it, and showChangeWifiDialog does nothing while it is set.
	 */
	private AlertDialog waitForConnectionDialog;
	
	private WifiManager wifiManager;
	/**
	 * Set only when startScan returned true, and reset to null once the first scan results arrive,
	 * so onDestroy unregisters it only if no results came; Context.unregisterReceiver throws for a
	 * receiver that is not registered.
	 */
	private BroadcastReceiver wifiScanReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_start_network_settings);

		setViews();

		setActions();
		
		// Generates a new Mac Address only if necessary
		SettingsService.generateAndroidMacIfNecessary();
		
		// May be null, in which case the SSID check and the scan below are both skipped.
		wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiScanReceiver = null;
		
		// If cannot obtain even the app IP, we don't have a network connection at all
		String phoneIpAddress = NetworkUtils.getDeviceIpAddress();
		if (phoneIpAddress == null)
		{
			ToastService.showToast(R.string.no_network_connection, Toast.LENGTH_SHORT);			
		}
		else
		{
			// Show previously set IP address in the edit boxes, if set before
			if (SettingsService.isDataSet())
			{
				// A stored address is shown first; if the SSID check below matches, it overwrites
				// the fields with the default central address.
				String ipAddress = SettingsService.get(SettingsService.Key.IP_ADDRESS);
				if (ipAddress != null)
				{
					showIpAddressLayout();
					setIpAddress(ipAddress);
				}
			}
			
			// Test if the phone is already connected to the SmartControl network
			if (wifiManager != null)
			{
				WifiInfo wifiNetworkInfo = wifiManager.getConnectionInfo();
				
				// The SSID test is a case-sensitive substring match, unlike the lower-cased
				// comparison in the scan receiver; because it uses contains, an SSID that getSSID
				// returns wrapped in quotes still matches.
				if (wifiNetworkInfo != null && wifiNetworkInfo.getSSID() != null && wifiNetworkInfo.getSSID().contains(ApplicationConfig.DEFAULT_SMARTCONTROL_WIFI_NET_NAME))
				{
					showIpAddressLayout();
					setIpAddress(ApplicationConfig.DEFAULT_CENTRAL_IP_ADDRESS);
				}
				else if (wifiNetworkInfo == null || wifiNetworkInfo.getSSID() == null || !wifiNetworkInfo.getSSID().contains(ApplicationConfig.DEFAULT_SMARTCONTROL_WIFI_NET_NAME))
				{
					// Scan for a SmartControl Wi-Fi network in range
					if(wifiManager.startScan())
					{
						IntentFilter wifiScanFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
						wifiScanReceiver = new WiFiScanResultsBroadcastReceiver();
						// Registered only after the scan was accepted; results arrive later
						// through WiFiScanResultsBroadcastReceiver, which unregisters itself.
						registerReceiver(wifiScanReceiver, wifiScanFilter);
					}
				}
			}
		}

		// Show the remote access options if allowed by the caller and the central MAC address is known
		if (getIntent().getExtras() != null)
		{
			boolean canConnectThroughServer = getIntent().getExtras().getBoolean(ALLOW_CONNECTION_THROUGH_SERVER);
			if (canConnectThroughServer && SettingsService.get(SettingsService.Key.CENTRAL_MAC_ADDRESS) != null)
			{
				remoteAccessLayout.setVisibility(View.VISIBLE);
			}
		}
		
		// Register broadcast receiver
		IntentFilter intentFilter = new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
		// The receiver field is initialised when the activity is constructed, before onCreate
		// runs, so it is non-null here; it handles every reply to the requests sent by the connect
		// buttons.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
		
		// Establish connection to service
		Intent intent = new Intent(this, CommunicationService.class);
		// Both services are bound with this same connection object, and their binders arrive later
		// in onServiceConnected, so the connect buttons can be pressed before
		// communicationServiceBinder is set.
		bindService(intent, this, Context.BIND_AUTO_CREATE);
		
		// Establish connection to service
		intent = new Intent(this, DataSourceService.class);
		bindService(intent, this, Context.BIND_AUTO_CREATE);
		
	}

	private CommunicationService.CommunicationServiceBinder communicationServiceBinder;
	private DataSourceService.DataSourceServiceBinder dataSourceServiceBinder;
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(CommunicationService.IntentMessages.NEW_DATA_RECEIVED) && intent.getExtras() != null)
			{
				Bundle extras = intent.getExtras();
				
				// Any NEW_DATA_RECEIVED broadcast closes the wait dialog, whatever its status,
				// since the user has no way to close it.
				if (waitForConnectionDialog != null)
				{
					waitForConnectionDialog.cancel();
					waitForConnectionDialog = null;
				}
				
				ResponseStatus responseStatus = (ResponseStatus)extras.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE);
				// If the code extra is missing, the cast yields null, which falls through to the
				// generic error dialog.
				if (responseStatus == ResponseStatus.OK)
				{
					// Save the MAC address of the server before switching the window
					ResponseMessage replyMessage = (ResponseMessage) extras.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA);
					// Storing the central MAC here is what later lets onCreate show the remote
					// access layout and lets the remote button pass its validity check.
					if (replyMessage != null && replyMessage instanceof GetRemoteAccessStateResponseMessage)
					{
						GetRemoteAccessStateResponseMessage remoteAccessResponse = (GetRemoteAccessStateResponseMessage)replyMessage;
						MessageMacAddress deviceMacAddress = remoteAccessResponse.getDeviceMacAddress();
						if (deviceMacAddress != null)
						{
							SettingsService.set(SettingsService.Key.CENTRAL_MAC_ADDRESS, deviceMacAddress.toString());
						}
					}
					
					Intent mainWindowIntent = new Intent(StartNetworkSettingsActivity.this, MainActivity.class);
					StartNetworkSettingsActivity.this.startActivity(mainWindowIntent);
					// Unregistered and nulled before finish, so onDestroy sees null and does not
					// unregister it again, and later broadcasts no longer reach this closing
					// screen.
					LocalBroadcastManager.getInstance(StartNetworkSettingsActivity.this).unregisterReceiver(receiver);
					receiver = null;
					finish();
				}
				else if (responseStatus == ResponseStatus.ERROR_NOT_AUTHORIZED)
				{
					// A not-authorized reply sends the user to set the access password instead of
					// to the main window.
					Intent wrongPasswordIntent = new Intent(StartNetworkSettingsActivity.this, SetAccessPasswordActivity.class);
					StartNetworkSettingsActivity.this.startActivity(wrongPasswordIntent);
					LocalBroadcastManager.getInstance(StartNetworkSettingsActivity.this).unregisterReceiver(receiver);
					receiver = null;
					finish();
				}
				else
				{
					// Any other status keeps the user on this screen with an error dialog; the
					// receiver stays registered, so a retry is handled the same way.
					AlertDialog.Builder errorsDialogBuilder = new AlertDialog.Builder(StartNetworkSettingsActivity.this);
					errorsDialogBuilder.setTitle(R.string.app_name);
					errorsDialogBuilder.setMessage(R.string.connection_error_occured);
					errorsDialogBuilder.setPositiveButton(R.string.ok, null);

					errorsDialogBuilder.create().show();
				}
				
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		// Unregister the broadcast for the WiFi scan results
		if (wifiScanReceiver != null)
		{
			unregisterReceiver(wifiScanReceiver);
		}
		
		// Unregister communication broadcast
		if (receiver != null)
		{
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		}
		
		// A search still running would report to this closed screen
		if (searchCentralIpTask != null)
		{
			searchCentralIpTask.cancel(true);
		}
		
		// Called without a check because onCreate always binds both services with this connection.
		unbindService(this);
		
		super.onDestroy();
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		// Any binder that is not the communication binder is treated as the data source binder;
		// the cast would throw for any other kind.
		if (service instanceof CommunicationService.CommunicationServiceBinder)
		{
			communicationServiceBinder = (CommunicationService.CommunicationServiceBinder) service;
		}
		else
		{
			dataSourceServiceBinder = (DataSourceService.DataSourceServiceBinder) service;
		}
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		// Only the communication binder is cleared, matched by class name, so the connect buttons
		// go back to ignoring clicks until the service reconnects.
		if (CommunicationService.class.getName().equals(name.getClassName()))
		{
			communicationServiceBinder = null;
		}
	}

	private void setViews()
	{
		ipAddressLayout = (LinearLayout)findViewById(R.id.activity_start_network_settings_ip_layout);
		remoteAccessLayout = (LinearLayout)findViewById(R.id.activity_start_network_settings_remote_access_layout);
		ipAddressPart1EditText = (EditText)findViewById(R.id.activity_start_network_settings_ip_address_part1_edittext);		
		ipAddressPart2EditText = (EditText)findViewById(R.id.activity_start_network_settings_ip_address_part2_edittext);		
		ipAddressPart3EditText = (EditText)findViewById(R.id.activity_start_network_settings_ip_address_part3_edittext);		
		ipAddressPart4EditText = (EditText)findViewById(R.id.activity_start_network_settings_ip_address_part4_edittext);		
		connectLocalButton = (Button)findViewById(R.id.activity_start_network_settings_continue_button);
		searchCentralButton = (Button)findViewById(R.id.activity_start_network_settings_search_central_button);
		remoteAccessButton = (Button)findViewById(R.id.activity_start_network_settings_access_remotely_button);

	}

	private void setActions()
	{
		connectLocalButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String ipAddress = getIpString();
				// Until the service is bound there is nothing to send through
				if (communicationServiceBinder == null)
				{
					// Returns without any message, so a click made before binding is silently
					// lost.
					return;
				}
				// Null means at least one of the four fields is empty; the values themselves are
				// not range-checked here.
				if (ipAddress == null)
				{
					ToastService.showToast(R.string.incorrect_ip_address, Toast.LENGTH_LONG);
				}
				else if (!NetworkUtils.isWifiOn(StartNetworkSettingsActivity.this))
				{
					ToastService.showToast(R.string.wifi_interface_turned_off, Toast.LENGTH_LONG);
				}
				else
				{
					// Set in the settings the IP address of the SmartControl central device
					SettingsService.set(SettingsService.Key.IP_ADDRESS, ipAddress);					
					
					// Send get remote access status request
					communicationServiceBinder.useRemoteServer(null, null);
					// The service is switched to local mode with null identifiers and the global
					// remote flag is cleared before the request is sent; the reply is handled by
					// receiver.
					ApplicationConfig.setRemoteModeActive(false);
					showWaitDialog();
					communicationServiceBinder.sendRequest(new GetRemoteAccessStateRequestMessage());						
				}
				
			}
		});
		
		remoteAccessButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (communicationServiceBinder == null)
				{
					return;
				}
				// Both the central MAC and the device ID are wrapped in MessageMacAddress and
				// checked with isValid before any mode change, so an invalid value leaves the
				// service settings as they were.
				MessageMacAddress deviceMacAddress = new MessageMacAddress(SettingsService.get(SettingsService.Key.CENTRAL_MAC_ADDRESS));
				if (!deviceMacAddress.isValid())
				{
					ToastService.showToast(R.string.some_central_info_lack_please_test, Toast.LENGTH_LONG);				
				}
				else
				{
					MessageMacAddress deviceId = new MessageMacAddress(SettingsService.get(SettingsService.Key.DEVICE_ID));
					if (!deviceId.isValid())
					{
						ToastService.showToast(R.string.app_not_ready_to_connect, Toast.LENGTH_LONG);									
					}
					else
					{
						
						// Send get remote access status request
						communicationServiceBinder.useRemoteServer(deviceMacAddress, deviceId);
						// Remote mode hands both identifiers to the service and sets the global
						// flag to true, matching the local button's setup before the same request.
						ApplicationConfig.setRemoteModeActive(true);
						showWaitDialog();
						communicationServiceBinder.sendRequest(new GetRemoteAccessStateRequestMessage());
					}					
				}
			}
		});
		
		searchCentralButton.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// Show a progress dialog
				if (searchCentralIpTask == null)
				{
					// Cancels a leftover progress dialog before a new one replaces the field.
					if (searchCentralProgressDialog != null)
					{
						searchCentralProgressDialog.cancel();
					}
					displaySearchCentralProgressDialog();
					// Start searching for the first occurrence of a valid IP address
					searchCentralIpTask = new SearchCentralIpAddressTask(StartNetworkSettingsActivity.this);
				}				
			}
		});
		
	}
	
	private String getIpString()
	{
		StringBuilder ipAddressBuilder = new StringBuilder();
		
		String ipPart = ipAddressPart1EditText.getText().toString();
		if (ipPart == null || ipPart.length() <= 0)
		{
			return null;
		}
		ipAddressBuilder.append(ipPart).append(".");
		ipPart = ipAddressPart2EditText.getText().toString();
		if (ipPart == null || ipPart.length() <= 0)
		{
			return null;
		}
		ipAddressBuilder.append(ipPart).append(".");
		ipPart = ipAddressPart3EditText.getText().toString();
		if (ipPart == null || ipPart.length() <= 0)
		{
			return null;
		}
		ipAddressBuilder.append(ipPart).append(".");
		ipPart = ipAddressPart4EditText.getText().toString();
		if (ipPart == null || ipPart.length() <= 0)
		{
			return null;
		}
		ipAddressBuilder.append(ipPart);
		
		return ipAddressBuilder.toString();
	}
	
	private void setIpAddress(String ipAddress)
	{
		// split takes a regex, so the dot is escaped. Only exactly four parts fill the fields:
		// 10.0.0 gives three parts and leaves them unchanged, and 1.2.3. also gives three, because
		// trailing empty strings are dropped.
		String[] ipAddressParts = ipAddress.split("\\.");
		if (ipAddressParts.length == 4)
		{
			ipAddressPart1EditText.setText(ipAddressParts[0]);
			ipAddressPart2EditText.setText(ipAddressParts[1]);
			ipAddressPart3EditText.setText(ipAddressParts[2]);
			ipAddressPart4EditText.setText(ipAddressParts[3]);
		}
	}
	
	private void displaySearchCentralProgressDialog()
	{
		searchCentralProgressDialog = new ProgressDialog(this);
		searchCentralProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		searchCentralProgressDialog.setTitle(R.string.searching_smartcontrol_central);
		// Not cancelable by the back key, so the Cancel button is the only way to stop the search
		// from this dialog.
		searchCentralProgressDialog.setCancelable(false);
		// Progress reports from the task are drawn against this maximum of 255.
		searchCentralProgressDialog.setMax(255);
		searchCentralProgressDialog.setProgress(0);
		searchCentralProgressDialog.setButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener()
				{					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Cancel button clicked						
						if (searchCentralIpTask != null)
						{
							// Cancelling and nulling the task lets the search button start a new
							// search, and revealing the IP fields lets the user type an address by
							// hand.
							searchCentralIpTask.cancel(true);
							searchCentralIpTask = null;
							
							// Show the linear layout with the IP address
							showIpAddressLayout();
						}
						searchCentralProgressDialog = null;
					}
				});
		searchCentralProgressDialog.show();
	}
	
	/**
	 * Called to publish a progress of the scanning for the SmartControl Central IP address
	 * @param progress
	 */
	@Override
	public void searchCentralIpAddressProgress(int progress)
	{
		// The dialog is null after the user cancelled, so late progress reports are ignored.
		if (searchCentralProgressDialog != null)
		{
			searchCentralProgressDialog.setProgress(progress);
		}
	}	
	
	/**
	 * Called after finishing searching for SmartControl Central IP address
	 * @param ipAddress
	 */
	@Override
	public void searchCentralIpAddressFinished(String ipAddress)
	{
		if (searchCentralProgressDialog != null)
		{
			searchCentralProgressDialog.cancel();
			searchCentralProgressDialog = null;
		}
		
		// Cleared so that the search button accepts a new search.
		searchCentralIpTask = null;

		showIpAddressLayout();
		
		// Display a dialog on the result of the scan to set an IP address
		AlertDialog.Builder searchResultDialog = new AlertDialog.Builder(this);
		searchResultDialog.setTitle(R.string.searching_smartcontrol_central);
		
		if (ipAddress != null)
		{
			// The fields change only when the found address has four parts; a null result leaves
			// any earlier entry in place.
			setIpAddress(ipAddress);
			searchResultDialog.setMessage(R.string.smartcontrol_found);
		}
		else
		{
			searchResultDialog.setMessage(R.string.automatic_searching_failed);
		}
		
		searchResultDialog.setNegativeButton(R.string.ok, null);
		searchResultDialog.create().show();
	}
	
	/**
	 * Displays a dialog to inform the user he is waiting for connection to be made
	 */
	private void showWaitDialog()
	{
		// Keeps a single wait dialog; a second call while one is open does nothing.
		if (waitForConnectionDialog == null)
		{			
			AlertDialog.Builder waitDialogBuilder = new AlertDialog.Builder(this);
			waitDialogBuilder.setTitle(R.string.app_name);
			waitDialogBuilder.setMessage(R.string.waiting_for_connection);
			waitDialogBuilder.setCancelable(false);

			waitForConnectionDialog = waitDialogBuilder.create();
			waitForConnectionDialog.show();
		}
	}

	/**
	 * Displays a dialog to ask the user whether to switch to another WiFi network
	 */
	private void showChangeWifiDialog()
	{
		// Skipped while the wait dialog is open, so scan results that arrive during a connection
		// attempt are dropped instead of stacked on top of it.
		if (waitForConnectionDialog == null)
		{			
			AlertDialog.Builder centralWifiAvailableDialog = new AlertDialog.Builder(this);
			centralWifiAvailableDialog.setTitle(R.string.app_name);
			centralWifiAvailableDialog.setMessage(R.string.smartcontrol_network_in_range);
			centralWifiAvailableDialog.setNegativeButton(R.string.no, null);
			centralWifiAvailableDialog.setPositiveButton(
					R.string.yes,
					new DialogInterface.OnClickListener()
					{						
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Opens the system Wi-Fi settings so the user can join the
							// SmartControl network; this screen itself stays unchanged.
							startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));							
						}
					});

			centralWifiAvailableDialog.create().show();
		}
	}
	
	/**
	 * Displays the linear layout with the IP address 
	 */
	private void showIpAddressLayout()
	{
		// Also gives the search button the blue background; it is called from onCreate, from the
		// search's cancel button and from search completion.
		searchCentralButton.setBackgroundResource(R.drawable.blue_button);
		ipAddressLayout.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * One-shot receiver: it handles the first batch of scan results, offers the Wi-Fi switch at
	 * most once, then unregisters itself.
	 */
	private class WiFiScanResultsBroadcastReceiver extends BroadcastReceiver
	{
		@SuppressLint("DefaultLocale")
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equalsIgnoreCase(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
			{
				List<ScanResult> scanResults = wifiManager.getScanResults();
				String smartcontrolNetName = ApplicationConfig.DEFAULT_SMARTCONTROL_WIFI_NET_NAME.toLowerCase();
				
				if (scanResults != null && scanResults.size() > 0)
				{
					for (ScanResult result : scanResults)
					{
						// Case-insensitive substring match; the first matching SSID stops the
						// loop, so the dialog is shown only once.
						if (result.SSID.toLowerCase().contains(smartcontrolNetName))
						{
							showChangeWifiDialog();
							break;
						}
					}
				}
				
				// Unregisters even when nothing matched, and nulls the field so onDestroy does not
				// unregister it a second time.
				unregisterReceiver(wifiScanReceiver);
				wifiScanReceiver = null;
			}
		}
	}
}
