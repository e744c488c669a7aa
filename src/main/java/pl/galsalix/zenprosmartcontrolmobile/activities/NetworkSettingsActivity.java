/*
 * Lets the user edit the IP address and password the app uses to reach the central unit. On
 * creation, the saved address is split into four fields and the saved password is filled in. OK
 * joins the four fields into a dotted string, writes both values through SettingsService, asks the
 * communication service to reload its configuration, and finishes with RESULT_OK. Cancel finishes
 * with RESULT_CANCELED and saves nothing.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.services.settingsservice.SettingsService;
import pl.galsalix.zenprosmartcontrolmobile.services.toastservice.ToastService;

/**
 * Activity pozwalająca ustawić połączeniowe ustawienia klienta
 */
public class NetworkSettingsActivity extends BaseActivity {
	public static final int REQUEST_CODE = 831; 

	private EditText ipAddressPart1EditText;
	private EditText ipAddressPart2EditText;
	private EditText ipAddressPart3EditText;
	private EditText ipAddressPart4EditText;
	private EditText passwordEditText;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_network_settings);
		
		setViews();
		setActions();
		
		// If the stored value does not split into exactly four dot-separated parts, setIpAddress
		// leaves all four fields empty.
		setIpAddress(SettingsService.get(SettingsService.Key.IP_ADDRESS));
		passwordEditText.setText(SettingsService.get(SettingsService.Key.PASSWORD));
	}
	
	/**
	 * Pobiera referencje do kontrolek
	 */
	private void setViews() {
		ipAddressPart1EditText = (EditText) findViewById(R.id.activity_network_settings_ip_address_part1_edittext);
		ipAddressPart2EditText = (EditText) findViewById(R.id.activity_network_settings_ip_address_part2_edittext);
		ipAddressPart3EditText = (EditText) findViewById(R.id.activity_network_settings_ip_address_part3_edittext);
		ipAddressPart4EditText = (EditText) findViewById(R.id.activity_network_settings_ip_address_part4_edittext);
		passwordEditText = (EditText) findViewById(R.id.activity_network_settings_password_edittext);
	}
	
	/**
	 * Ustawia reakcje na zmiany kontrolek i kliknięcie przycisków.
	 */
	private void setActions() {
		//pokazywanie / ukrywanie hasła
		((CheckBox) findViewById(R.id.activity_network_settings_password_checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// When checked, the field shows plain text; when unchecked, it restores the
					// password variation that masks the characters.
					passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
				}
				else {
					passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}});
		
		//przycisk ok
		findViewById(R.id.activity_network_select_ok_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String ipAddress = getIpString();
				
				// null means at least one of the four fields is empty. Nothing is saved and the
				// screen stays open.
				if (ipAddress == null) {
					ToastService.showToast(R.string.incorrect_ip_address, Toast.LENGTH_LONG);
				}
				else {
					String password = passwordEditText.getText().toString();
					if (password == null || password.length() <= 0) {
						
						password = "";
					}
					
					// Both values are written before reloadConfiguration, so a reload that reads
					// SettingsService sees the new address and password.
					SettingsService.set(SettingsService.Key.IP_ADDRESS, ipAddress);
					SettingsService.set(SettingsService.Key.PASSWORD, password);
					
					communicationServiceBinder.reloadConfiguration();
					
					//ustawienia zostały zapisane
					setResult(Activity.RESULT_OK);
					finish();
				}
			}});
		
		//przycisk anuluj
		findViewById(R.id.activity_network_select_cancel_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				//ustawienia nie zostały zapisane
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}
	
	/**
	 * Zwraca ciąg ascii adresu ip zebrany z pól EditBox'a.
	 * @return adres ip lub null, gdy któreś z pól jest puste
	 */
	private String getIpString() {
		StringBuilder ipAddressBuilder = new StringBuilder();
		
		String ipPart = ipAddressPart1EditText.getText().toString();
		if (ipPart == null || ipPart.length() <= 0) {
			return null;
		}
		ipAddressBuilder.append(ipPart);
		ipAddressBuilder.append(".");
		
		ipPart = ipAddressPart2EditText.getText().toString();
		if (ipPart == null || ipPart.length() <= 0) {
			return null;
		}
		ipAddressBuilder.append(ipPart);
		ipAddressBuilder.append(".");

		ipPart = ipAddressPart3EditText.getText().toString();
		if (ipPart == null || ipPart.length() <= 0) {
			return null;
		}
		ipAddressBuilder.append(ipPart);
		ipAddressBuilder.append(".");

		ipPart = ipAddressPart4EditText.getText().toString();
		if (ipPart == null || ipPart.length() <= 0) {
			return null;
		}
		ipAddressBuilder.append(ipPart);
		
		return ipAddressBuilder.toString();
	}
	
	/**
	 * Ustawia w polach adres ip
	 * @param ipAddress adres ip w postaci a.b.c.d
	 */
	private void setIpAddress(String ipAddress) {
		String ipAddressParts[] = ipAddress.split("\\.");
		
		if (ipAddressParts.length == 4) {
			ipAddressPart1EditText.setText(ipAddressParts[0]);
			ipAddressPart2EditText.setText(ipAddressParts[1]);
			ipAddressPart3EditText.setText(ipAddressParts[2]);
			ipAddressPart4EditText.setText(ipAddressParts[3]);
		}
	}
}
