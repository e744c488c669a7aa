/*
 * Edits the LAN configuration of the central: either DHCP or a manual address and net mask, each
 * entered as four dot-separated parts in separate fields. onCreate binds views and listeners, then
 * fills the form from a MessageIpSettings passed in the launching intent. The OK button builds new
 * settings and sends a SetServerLanSettingsRequestMessage through the inherited communication
 * binder while a wait dialog is shown; communicationFinished then, on success, requests the
 * refreshed settings and closes. The visibility of the manual configuration layout is the state
 * that the radio group listener, displaySettings and the OK handler all share.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageIpAddress;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageIpSettings;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.GetServerLanSettingsRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.SetServerLanSettingsRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.services.toastservice.ToastService;

public class SetCentralLanSettingsActivity extends BaseActivity {
	/**
	 * Intent extra key holding the MessageIpSettings to show; when it is absent the form keeps its
	 * layout defaults.
	 */
	public static final String SETTINGS_TO_DISPLAY = "pl.galsalix.zenprosmartcontrolmobile.activities.SetCentralLanSettingsActivity.settingsToDisplay";

	private RadioGroup radioGroup;
	private RadioButton dhcpRadioButton;
	private RadioButton manualRadioButton;
	private LinearLayout configurationLayout;
	private EditText ipAddress1Edittext;
	private EditText ipAddress2Edittext;
	private EditText ipAddress3Edittext;
	private EditText ipAddress4Edittext;
	private EditText maskIpAddress1EditText;
	private EditText maskIpAddress2EditText;
	private EditText maskIpAddress3EditText;
	private EditText maskIpAddress4EditText;
	private Button cancelButton;
	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_central_lan_settings);

		setViews();
		setActions();

		Intent intent = getIntent();
		// The intent and its extras are both checked before the key is read, so launching without
		// extras just skips pre-filling.
		if (intent != null
				&& intent.getExtras() != null
				&& intent.getExtras().containsKey(SETTINGS_TO_DISPLAY)) {
			// The stored object is cast directly, so the caller must put a MessageIpSettings under
			// this key.
			MessageIpSettings presentedIpSettings = (MessageIpSettings) intent
					.getExtras().get(SETTINGS_TO_DISPLAY);
			displaySettings(presentedIpSettings);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void setViews() {
		configurationLayout = (LinearLayout) findViewById(R.id.activity_set_central_lan_settings_configuration_layout);
		ipAddress1Edittext = (EditText) findViewById(R.id.activity_set_central_lan_settings_ip_address1_edittext);
		ipAddress2Edittext = (EditText) findViewById(R.id.activity_set_central_lan_settings_ip_address2_edittext);
		ipAddress3Edittext = (EditText) findViewById(R.id.activity_set_central_lan_settings_ip_address3_edittext);
		ipAddress4Edittext = (EditText) findViewById(R.id.activity_set_central_lan_settings_ip_address4_edittext);
		maskIpAddress1EditText = (EditText) findViewById(R.id.activity_set_central_lan_settings_mask_ip_address1_edittext);
		maskIpAddress2EditText = (EditText) findViewById(R.id.activity_set_central_lan_settings_mask_ip_address2_edittext);
		maskIpAddress3EditText = (EditText) findViewById(R.id.activity_set_central_lan_settings_mask_ip_address3_edittext);
		maskIpAddress4EditText = (EditText) findViewById(R.id.activity_set_central_lan_settings_mask_ip_address4_edittext);
		cancelButton = (Button) findViewById(R.id.activity_set_central_lan_settings_cancel_button);
		okButton = (Button) findViewById(R.id.activity_set_central_lan_settings_ok_button);
		radioGroup = (RadioGroup) findViewById(R.id.activity_set_central_lan_settings_lan_config_radiogroup);
		dhcpRadioButton = (RadioButton) findViewById(R.id.activity_set_central_lan_settings_use_dhcp_radiobutton);
		manualRadioButton = (RadioButton) findViewById(R.id.activity_set_central_lan_settings_manual_config_radiobutton);
	}

	private void setActions() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				// The mode is chosen by child position rather than by id: index 0, the first child
				// in the layout, is treated as DHCP and hides the manual fields, and any other
				// index shows them.
				int radioButtonIndex = group.indexOfChild(group
						.findViewById(radioButtonId));
				if (radioButtonIndex == 0) {
					configurationLayout.setVisibility(View.GONE);
				} else {
					configurationLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageIpSettings newSettings = null;
				// The mode is read from the layout's visibility, not from the radio buttons, so
				// the two must be kept in step by the listener and displaySettings.
				if (configurationLayout.getVisibility() == View.VISIBLE) {
					// get address...
					MessageIpAddress ip = MessageIpAddress
							.createFromString(getIpAddress());
					// When createFromString yields null, a toast is shown and the handler returns
					// before anything is sent, leaving the form open for correction.
					if (ip == null) {
						ToastService.showToast(R.string.wrong_ip,
								Toast.LENGTH_LONG);
						return;
					}

					// and mask...
					MessageIpAddress mask = MessageIpAddress
							.createFromString(getMask());
					// The mask gets the same treatment as the address, with its own message.
					if (mask == null) {
						ToastService.showToast(R.string.wrong_net_mask,
								Toast.LENGTH_LONG);
						return;
					}

					// false marks manual configuration, paired with the parsed address and mask.
					newSettings = new MessageIpSettings(false, ip, mask);
				} else {
					// to use dhcp we have to send just one flag with no further
					// data
					newSettings = new MessageIpSettings(true, null, null);
				}

				// send it to server...
				communicationServiceBinder
						.sendRequest(new SetServerLanSettingsRequestMessage(
								newSettings));
				// The dialog is shown after the request is handed to the binder; the activity
				// stays open until communicationFinished reports the outcome.
				intentsHandler.showWaitDialog();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes without sending anything and without setting a result.
				finish();
			}
		});
	}

	/**
	 * Responsible for displaying data from message in appropriate view elements
	 * 
	 * @param settings
	 *            settings to display
	 */
	private void displaySettings(MessageIpSettings settings) {
		// For manual settings the address and mask are expected to be non-null, since toString is
		// called on both.
		if (settings.isDhcp()) {
			dhcpRadioButton.setChecked(true);
			configurationLayout.setVisibility(View.GONE);
		} else {
			manualRadioButton.setChecked(true);
			configurationLayout.setVisibility(View.VISIBLE);
			setIpAddress(settings.getIpAddress().toString());
			setMask(settings.getMask().toString());
		}
	}

	/**
	 * Responsible for obtaining ip of central from appropriate views
	 * 
	 * @return String representing central's ip address
	 */
	private String getIpAddress() {
		String ipAddress = null;

		StringBuilder ipAddressBuilder = new StringBuilder();
		String ipAddressPart = ipAddress1Edittext.getText().toString();
		if (ipAddressPart != null && ipAddressPart.length() > 0) {
			ipAddressBuilder.append(ipAddressPart).append(".");
			ipAddressPart = ipAddress2Edittext.getText().toString();
			if (ipAddressPart != null && ipAddressPart.length() > 0) {
				ipAddressBuilder.append(ipAddressPart).append(".");
				ipAddressPart = ipAddress3Edittext.getText().toString();
				if (ipAddressPart != null && ipAddressPart.length() > 0) {
					ipAddressBuilder.append(ipAddressPart).append(".");
					ipAddressPart = ipAddress4Edittext.getText().toString();
					if (ipAddressPart != null && ipAddressPart.length() > 0) {
						ipAddressBuilder.append(ipAddressPart);

						ipAddress = ipAddressBuilder.toString();
					}
				}
			}
		}

		return ipAddress;
	}

	/**
	 * Responsible for setting ip address of central in appropriate view
	 * elements
	 * 
	 * @param ipAddress
	 *            String representing ip address of central
	 */
	private void setIpAddress(String ipAddress) {
		if (ipAddress != null) {
			// The dot is escaped because split takes a regular expression; an input without
			// exactly four parts, such as "10.0.1", leaves the fields unchanged.
			String[] ipAddressParts = ipAddress.split("\\.");
			if (ipAddressParts.length == 4) {
				ipAddress1Edittext.setText(ipAddressParts[0]);
				ipAddress2Edittext.setText(ipAddressParts[1]);
				ipAddress3Edittext.setText(ipAddressParts[2]);
				ipAddress4Edittext.setText(ipAddressParts[3]);
			}
		}
	}

	/**
	 * Responsible for obtaining net mask from GUI elements
	 * 
	 * @return String representing central's net mask address
	 */
	private String getMask() {
		String mask = null;

		StringBuilder maskBuilder = new StringBuilder();
		String maskPart = maskIpAddress1EditText.getText().toString();
		if (maskPart != null && maskPart.length() > 0) {
			maskBuilder.append(maskPart).append(".");
			maskPart = maskIpAddress2EditText.getText().toString();
			if (maskPart != null && maskPart.length() > 0) {
				maskBuilder.append(maskPart).append(".");
				maskPart = maskIpAddress3EditText.getText().toString();
				if (maskPart != null && maskPart.length() > 0) {
					maskBuilder.append(maskPart).append(".");
					maskPart = maskIpAddress4EditText.getText().toString();
					if (maskPart != null && maskPart.length() > 0) {
						maskBuilder.append(maskPart);
						mask = maskBuilder.toString();
					}
				}
			}
		}

		return mask;
	}

	/**
	 * Responsible for displaying net mask in appropriate GUI elements
	 * 
	 * @param mask
	 *            net mask to display
	 */
	private void setMask(String mask) {
		if (mask != null) {
			// Uses the same split rule as setIpAddress, so only a four-part mask is shown.
			String[] maskParts = mask.split("\\.");
			if (maskParts.length == 4) {
				maskIpAddress1EditText.setText(maskParts[0]);
				maskIpAddress2EditText.setText(maskParts[1]);
				maskIpAddress3EditText.setText(maskParts[2]);
				maskIpAddress4EditText.setText(maskParts[3]);
			}
		}
	}

	@Override
	public void communicationFinished(boolean resultSuccessful) {
		// On failure the activity stays open with the entered values, so the user can retry or
		// cancel.
		if (resultSuccessful) {
			// request the updated settings from server
			communicationServiceBinder
					.sendRequest(new GetServerLanSettingsRequestMessage());
			// finish follows the request immediately, so the refreshed settings are not awaited by
			// this activity.
			finish();
		}
	}
}
