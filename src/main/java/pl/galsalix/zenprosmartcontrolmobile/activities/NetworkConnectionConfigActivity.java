/*
 * Shows the central unit's current LAN and Wi-Fi network settings and opens the screens that edit
 * them. When communicationServiceConnected is called, it sends one request for LAN settings and
 * one for WLAN settings. The replies arrive as local broadcasts, which the receiver (registered
 * between onStart and onStop) stores in fields and then renders into the views. Clicking the LAN
 * or WLAN panel forwards the stored settings to the matching edit activity, but only once a reply
 * has filled them. setViews runs in onCreate before setActions, because the listeners and the
 * display methods use the view fields it assigns.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageIpSettings;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageWlanSettings;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.GetServerLanSettingsRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.GetServerWlanSettingsRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.GetServerLanSettingsResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.GetServerWlanSettingsResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.zenprosmartcontrolmobile.services.toastservice.ToastService;

/**
 * Ekran konfiguracji ustawień połączenia sieciowego centrali. Główny ekran konfiguracji lan i wlan
 */
public class NetworkConnectionConfigActivity extends BaseActivity {
	
	private Button cancelButton;
	
	//
	// LAN
	//
	
    //ustawienia lan otrzymane z serwera
    private MessageIpSettings lanSettings;
	
    //Główne okno dot. ustawień konfiguracji LAN'u
    private LinearLayout lanLayout;
	
	//informacja czy ip jest automatycznie pobierane z dhcp, czy jest ustawione ręcznie
	private TextView lanDhcpStatusTextView;
	
	//Wiersze z nr ip i maską
	private TableLayout lanInfoLayout;
	//nr ip
	private TextView lanIpAddress;
	
	//maska
	private TextView lanMaskAddress;
	
	//
	// WLAN
	//
	
	//ustawienia sieciowe wi-fi
	private MessageWlanSettings wlanRadioSettings;
	
	//ustawienia ip dla wi-fi
	private MessageIpSettings wlanIpLayerSettings;
	
	//Główne okno dot. ustawień konfiguracji wlan'u
	private LinearLayout wlanLayout;
	
	//Wiersze z danymi radiowymi
	private TableLayout wlanInfoLayout;
	//Status trybu pracy
	private TextView wlanRadioStatusTextView;
	//Nazwa sieci
	private TextView wlanRadioNetNameTextView;
	//wiersz z nr kanału
	private TableRow wlanRadioNetChannelTableRow;
	//nr kanału
	private TextView wlanRadioNetChannelTextView;
	//Rodzaj szyfrowania
	private TextView wlanRadioEncryptionTextView;
	
	//informacja czy ip jest automatycznie pobierane z dhcp, czy jest ustawione ręcznie
	private TextView wlanDhcpStatusTextView;
	
	//Wiersze z nr ip i maską
	private TableLayout wlanIpInfoLayout;
	//nr ip
	private TextView wlanIpAddress;
	
	//maska
	private TextView wlanMaskAddress;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The layout must be inflated before setViews, because findViewById only finds controls in
		// the inflated layout.
		setContentView(R.layout.activity_network_connection_config);
		
		setViews();
		// setActions attaches listeners to lanLayout, wlanLayout and cancelButton, so it relies on
		// setViews having assigned them first.
		setActions();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		IntentFilter intentFilter = new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
	    // The receiver is registered in onStart and removed in onStop, so replies that arrive
	    // while the screen is stopped are not received and the views keep their last shown values.
	    LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Unregistering here pairs with the registration in onStart, so a stopped screen holds no
		// registration with LocalBroadcastManager.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void communicationServiceConnected() {
    	// Both requests are sent together, and the order of the replies does not matter: the
    	// receiver tells them apart by payload type and handles each one on its own.
    	communicationServiceBinder.sendRequest(new GetServerLanSettingsRequestMessage());
    	communicationServiceBinder.sendRequest(new GetServerWlanSettingsRequestMessage());
	}
	
	/**
	 * Przypisuje referencje do odpowiednich kontrolek.
	 */
	private void setViews() {
		cancelButton = (Button) findViewById(R.id.activity_network_connection_config_cancel_button);
		
		//lan
		lanLayout = (LinearLayout) findViewById(R.id.activity_network_connection_config_lan_layout);
		lanDhcpStatusTextView = (TextView) findViewById(R.id.activity_network_connection_config_lan_status_textview);
		lanInfoLayout = (TableLayout) findViewById(R.id.activity_network_connection_config_lan_info_layout);
		lanIpAddress = (TextView) findViewById(R.id.activity_network_connection_config_lan_ip_textview);
		lanMaskAddress = (TextView) findViewById(R.id.activity_network_connection_config_lan_mask_textview);
		
		//wlan
		wlanLayout = (LinearLayout) findViewById(R.id.activity_network_connection_config_wlan_layout);
		wlanInfoLayout = (TableLayout) findViewById(R.id.activity_network_connection_config_wlan_info_layout);
		wlanRadioStatusTextView = (TextView) findViewById(R.id.activity_network_connection_config_wlan_status_textview);
		wlanRadioNetNameTextView = (TextView) findViewById(R.id.activity_network_connection_config_wlan_net_name_textview);
		wlanRadioNetChannelTableRow = (TableRow) findViewById(R.id.activity_network_connection_config_wlan_channel_row);
		wlanRadioNetChannelTextView = (TextView) findViewById(R.id.activity_network_connection_config_wlan_channel_textview);
		wlanRadioEncryptionTextView = (TextView) findViewById(R.id.activity_network_connection_config_wlan_encryption_textview);
        
		//informacja czy ip jest automatycznie pobierane z dhcp, czy jest ustawione ręcznie
		wlanDhcpStatusTextView = (TextView) findViewById(R.id.activity_network_connection_config_wlan_ip_status_textview);
		
		//Wiersze z nr ip i maską
		wlanIpInfoLayout = (TableLayout) findViewById(R.id.activity_network_connection_config_wlan_ip_info_layout);
		//nr ip
		wlanIpAddress = (TextView) findViewById(R.id.activity_network_connection_config_wlan_ip_textview);
		
		//maska
		wlanMaskAddress = (TextView) findViewById(R.id.activity_network_connection_config_wlan_mask_textview);
	}
	
	/**
	 * Ustawia reakcje na kliknięcie przycisków.
	 */
	private void setActions() {
		//kliknięto na podgląd szczegółów, lan
		lanLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// lanSettings stays null until a LAN reply has arrived, or if that reply carried
				// no settings. In that case a toast asks the user to wait instead of opening the
				// editor with nothing.
				if (lanSettings == null) {
					ToastService.showToast(R.string.wait_for_data_to_be_downloaded, Toast.LENGTH_LONG);
				}
				else {
					Intent changeLanConfigIntent = new Intent(NetworkConnectionConfigActivity.this, SetCentralLanSettingsActivity.class);
					// The settings object travels as an Intent extra, so MessageIpSettings has to
					// be a type that Intent.putExtra accepts (Serializable or Parcelable).
					changeLanConfigIntent.putExtra(SetCentralLanSettingsActivity.SETTINGS_TO_DISPLAY, lanSettings);
					
					startActivity(changeLanConfigIntent);
				}
			}
		});
		
		//kliknięto na podgląd szczegółów, wlan
		wlanLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Both WLAN fields are filled from the same reply, so either one being null means
				// no usable WLAN reply has been handled yet.
				if (wlanRadioSettings == null || wlanIpLayerSettings == null) {
					ToastService.showToast(R.string.wait_for_data_to_be_downloaded, Toast.LENGTH_LONG);
				}
				else {
					Intent changeWlanConfigIntent = new Intent(NetworkConnectionConfigActivity.this, SetCentralWlanSettingsActivity.class);
					changeWlanConfigIntent.putExtra(SetCentralWlanSettingsActivity.WLAN_SETTINGS_TO_DISPLAY, wlanRadioSettings);
					changeWlanConfigIntent.putExtra(SetCentralWlanSettingsActivity.IP_LAYER_SETTINGS_TO_DISPLAY, wlanIpLayerSettings);
					
					startActivity(changeWlanConfigIntent);
				}
			}
		});
		
		//kliknięto na przycisk anuluj
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Closes the screen without sending anything to the central unit.
				NetworkConnectionConfigActivity.this.finish();
			}
		});
	}
	
	/**
	 * Metoda uaktualnia na ekranie informacje dotyczące ustawień lan
	 */
	private void displayLanSettings(final GetServerLanSettingsResponseMessage message) {
		// A reply without LAN settings leaves the LAN views exactly as they were.
		if(message.getLanSettings() != null) {
			MessageIpSettings lanSettings = message.getLanSettings();
			
			boolean isDhcp = lanSettings.isDhcp();
			// With DHCP the address and mask rows are hidden, because the network assigns them.
			// With manual settings the rows are shown and filled from the reply.
			if(isDhcp) {
				lanDhcpStatusTextView.setText(R.string.get_automatically_from_net_dhcp);
				lanInfoLayout.setVisibility(View.GONE);
			} else {
				lanDhcpStatusTextView.setText(R.string.set_manually);
				lanInfoLayout.setVisibility(View.VISIBLE);
				
				//IP
				lanIpAddress.setText(lanSettings.getIpAddress().toString());
				
				//maska
				lanMaskAddress.setText(lanSettings.getMask().toString());
			}
		}
	}
	
	/**
	 * Metoda uaktualnia na ekranie informacje dotyczące ustawień wlan
	 */
	private void displayWlanSettings(GetServerWlanSettingsResponseMessage message) {
		MessageWlanSettings wlanSettings = message.getWlanSettings();
		MessageIpSettings wlanIpLayerSettings = message.getIpLayerSettings();
		
		// The WLAN mode picks which entry of the wlan_mode string array is shown: index 2 for
		// server mode, 1 for client mode and 0 for any other value. Only server mode shows the
		// channel row.
		switch(wlanSettings.getWlanMode()) {
			case WLAN_IN_SERVER_MODE:
				wlanInfoLayout.setVisibility(View.VISIBLE);
				wlanIpInfoLayout.setVisibility(View.VISIBLE);
				wlanDhcpStatusTextView.setVisibility(View.VISIBLE);
				
				wlanRadioStatusTextView.setText(getResources().getStringArray(R.array.wlan_mode)[2]);
				wlanRadioNetChannelTableRow.setVisibility(View.VISIBLE);
				wlanRadioNetChannelTextView.setText(Integer.toString(wlanSettings.getChannel()));
				break;
			case WLAN_IN_CLIENT_MODE:
				wlanInfoLayout.setVisibility(View.VISIBLE);
				wlanIpInfoLayout.setVisibility(View.VISIBLE);
				wlanDhcpStatusTextView.setVisibility(View.VISIBLE);
				
				wlanRadioStatusTextView.setText(getResources().getStringArray(R.array.wlan_mode)[1]);
				wlanRadioNetChannelTableRow.setVisibility(View.GONE);
				break;
			default:
				// For any other mode every WLAN detail section is hidden and the method returns
				// early, so the name, encryption and IP views keep whatever text they held before.
				wlanRadioStatusTextView.setText(getResources().getStringArray(R.array.wlan_mode)[0]);
				wlanRadioNetChannelTableRow.setVisibility(View.GONE);
				wlanInfoLayout.setVisibility(View.GONE);
				wlanIpInfoLayout.setVisibility(View.GONE);
				wlanDhcpStatusTextView.setVisibility(View.GONE);
				return;
		}
		
        // Reached only in server or client mode.
        wlanRadioNetNameTextView.setText(wlanSettings.getName().toString());
        
        // The three known encryption modes show fixed labels; any other value shows the
        // not-encrypted string resource.
        switch(wlanSettings.getEncryptionMode()) {
        	case WLAN_ENCRYPTION_WEP:
        		wlanRadioEncryptionTextView.setText("WEP");
        		break;
        	case WLAN_ENCRYPTION_WPA_PSK:
        		wlanRadioEncryptionTextView.setText("WPA-PSK");
        		break;
        	case WLAN_ENCRYPTION_WPA2_PSK:
        		wlanRadioEncryptionTextView.setText("WPA2-PSK");
        		break;
        	default:
        		wlanRadioEncryptionTextView.setText(getResources().getString(R.string.net_not_encrypted));
        }
        
        //ustawienia IP z warstwy 3 modelu OSI
        if(wlanIpLayerSettings.isDhcp()) {
        	wlanDhcpStatusTextView.setText(getResources().getString(R.string.get_automatically_from_net_dhcp));
        	wlanIpInfoLayout.setVisibility(View.GONE);
        }
        else {
        	wlanDhcpStatusTextView.setText(getResources().getString(R.string.set_manually));
        	wlanIpInfoLayout.setVisibility(View.VISIBLE);
        	
        	/*** Ip ***/
        	wlanIpAddress.setText(wlanIpLayerSettings.getIpAddress().toString());
        	
        	/*** Maska ***/
        	wlanMaskAddress.setText(wlanIpLayerSettings.getMask().toString());
        }
	}
	
    /**
     *  Reaguje na przychodzące wiadomości
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
			// The extras are checked for null first because containsKey and get are called on them
			// next. The action check repeats the filter used at registration.
			if (intent.getAction().equals(CommunicationService.IntentMessages.NEW_DATA_RECEIVED) && intent.getExtras() != null) {
				if (intent.getExtras().containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA)) {
					Object data = intent.getExtras().get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA);
					
					// The payload's runtime type decides which handler runs; payloads of any other
					// type are ignored.
					if (data instanceof GetServerLanSettingsResponseMessage) {
						//odpowiedź na żądanie ustawień lan
						GetServerLanSettingsResponseMessage message = (GetServerLanSettingsResponseMessage)data;

						//zapamiętanie otrzymanych ustawień lan
						lanSettings = message.getLanSettings();
						
						// The settings are stored before display, so the LAN click handler can
						// pass them on even though displayLanSettings only updates the views.
						displayLanSettings(message);
					} else if (data instanceof GetServerWlanSettingsResponseMessage) {
						//odpowiedź na żądanie ustawień radiowych wi-fi
						GetServerWlanSettingsResponseMessage message = (GetServerWlanSettingsResponseMessage)data;
						
						wlanRadioSettings = message.getWlanSettings();
						wlanIpLayerSettings = message.getIpLayerSettings();

						// Both WLAN fields are stored from this one reply before the views are
						// updated, which keeps them consistent with each other for the WLAN click
						// handler.
						displayWlanSettings(message);
					}
				}
			}
    		
    	}
    };
}
