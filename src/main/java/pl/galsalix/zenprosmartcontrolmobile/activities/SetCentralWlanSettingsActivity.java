/*
 * Edits the central unit's wireless settings (work mode, channel, network name, encryption,
 * password, and DHCP or a manual address and mask) and sends them as one
 * SetServerWlanSettingsRequestMessage. onCreate finds the views, attaches the listeners, builds
 * the spinner lists and then fills the form from settings passed in the intent extras. The
 * work-mode listener shows or hides sections and swaps the encryption list between a client and a
 * server variant, so an encryption position means a different mode depending on the work mode. The
 * OK handler checks the input, sends the request through communicationServiceBinder, opens the
 * next screen and finishes. A network picker can fill the name and encryption from its result.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ServerWlanMode;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.WlanEncryptionMode;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageIpAddress;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageIpSettings;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageWlanSettings;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.GetServerWlanSettingsRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.SetServerWlanSettingsRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.services.toastservice.ToastService;

public class SetCentralWlanSettingsActivity extends BaseActivity
{
    /**
     * Intent extra key whose value onCreate casts to MessageIpSettings; a value of another type
     * would fail that cast.
     */
    public static final String IP_LAYER_SETTINGS_TO_DISPLAY = "pl.galsalix.zenprosmartcontrolmobile.activities.SetCentralWlanSettingsActivity.ip:LayerSettingsToDisplay";
    /**
     * Intent extra key whose value onCreate casts to MessageWlanSettings; its work mode also
     * decides which encryption list is built first.
     */
    public static final String WLAN_SETTINGS_TO_DISPLAY = "pl.galsalix.zenprosmartcontrolmobile.activities.SetCentralWlanSettingsActivity.wlanSettingsToDisplay";

    private Button cancelButton;
    private Button okButton;
    private Button chooseWifiButton;

    private Spinner wlanWorkModeSpinner;
    private Spinner wlanChannelNumberSpinner;
    private Spinner wlanEncryptionModeSpinner;

    private LinearLayout wlanAllSettingsLayout;
    private LinearLayout wlanChannelNumberLayout;
    private LinearLayout netPasswordLayout;
    private LinearLayout ipSettingsLayout;

    private EditText wlanNetNameEditText;
    private EditText wlanNetPasswordEditText;

    private RadioGroup ipConfigRadioGroup;
    private RadioButton dhcpRadioButton;
    private RadioButton manualIpRadioButton;
    private EditText ipAddress1EditText;
    private EditText ipAddress2EditText;
    private EditText ipAddress3EditText;
    private EditText ipAddress4EditText;
    private EditText maskAddress1EditText;
    private EditText maskAddress2EditText;
    private EditText maskAddress3EditText;
    private EditText maskAddress4EditText;

    private CheckBox showPasswordCheckbox;

    /** The work-mode position whose settings the form shows; a mode's defaults apply only when another is picked. */
    private int shownWlanModePosition = -1;

    /**
     * Order matters here: the views must be found before listeners are attached, and the spinner
     * lists must exist before displaySettings selects positions in them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_central_wlan_settings);

        setViews();
        setActions();
        // With no extras, the server encryption list is built and nothing is displayed, so the
        // form starts at whatever position the work-mode spinner selects first.
        if (getIntent()!=null && getIntent().getExtras()!=null)
        {
            Bundle extras = getIntent().getExtras();
            MessageWlanSettings wlanRadioSettingsToDisplay = null;
            MessageIpSettings wlanIpLayerSettingsToDisplay = null;

            //noinspection ConstantConditions
            if (extras.containsKey(WLAN_SETTINGS_TO_DISPLAY))
            {
                // A missing key leaves the value null, and displaySettings then shows the
                // turned-off mode.
                wlanRadioSettingsToDisplay = (MessageWlanSettings) extras.get(WLAN_SETTINGS_TO_DISPLAY);
            }
            //noinspection ConstantConditions
            if (extras.containsKey(IP_LAYER_SETTINGS_TO_DISPLAY))
            {
                wlanIpLayerSettingsToDisplay = (MessageIpSettings) extras.get(IP_LAYER_SETTINGS_TO_DISPLAY);
            }

            // The first encryption list must match the incoming mode, because displaySettings
            // selects encryption positions by client or server numbering. For example, WPA2 is
            // position 3 in client mode but position 2 in server mode.
            setSpinners(wlanRadioSettingsToDisplay != null
                    && wlanRadioSettingsToDisplay.getWlanMode() == ServerWlanMode.WLAN_IN_CLIENT_MODE);
            displaySettings(wlanRadioSettingsToDisplay, wlanIpLayerSettingsToDisplay);
        }
        else{
            setSpinners(false);
        }

    }

    /**
     * Set all activity views
     */
    private void setViews()
    {
        // Every view field is filled here before setActions and setSpinners use it, so this call
        // must come first in onCreate.
        cancelButton = (Button) findViewById(R.id.activity_set_central_wlan_settings_cancel_button);
        okButton = (Button) findViewById(R.id.activity_set_central_wlan_settings_ok_button);
        chooseWifiButton = (Button) findViewById(R.id.activity_set_central_wlan_settings_choose_wifi_button);

        wlanWorkModeSpinner = (Spinner) findViewById(R.id.activity_set_central_wlan_settings_wlan_work_config_spinner);
        wlanChannelNumberSpinner = (Spinner) findViewById(R.id.activity_set_central_wlan_settings_channel_number_spinner);
        wlanEncryptionModeSpinner = (Spinner) findViewById(R.id.activity_set_central_wlan_settings_encryption_type_spinner);

        wlanAllSettingsLayout = (LinearLayout) findViewById(R.id.activity_set_central_wlan_settings_all_options_layout);
        wlanChannelNumberLayout = (LinearLayout) findViewById(R.id.activity_set_central_wlan_settings_channel_number_layout);
        netPasswordLayout = (LinearLayout) findViewById(R.id.activity_set_central_wlan_settings_net_passwd_layout);
        ipSettingsLayout = (LinearLayout) findViewById(R.id.activity_set_central_wlan_settings_configuration_layout);

        wlanNetNameEditText = (EditText) findViewById(R.id.activity_set_central_wlan_settings_net_name_edittext);
        wlanNetPasswordEditText = (EditText) findViewById(R.id.activity_set_central_wlan_settings_net_passwd_edittext);
        ipAddress1EditText = (EditText) findViewById(R.id.activity_set_central_wlan_settings_ip_address1_edittext);
        ipAddress2EditText = (EditText) findViewById(R.id.activity_set_central_wlan_settings_ip_address2_edittext);
        ipAddress3EditText = (EditText) findViewById(R.id.activity_set_central_wlan_settings_ip_address3_edittext);
        ipAddress4EditText = (EditText) findViewById(R.id.activity_set_central_wlan_settings_ip_address4_edittext);
        maskAddress1EditText = (EditText) findViewById(R.id.activity_set_central_wlan_settings_mask_ip_address1_edittext);
        maskAddress2EditText = (EditText) findViewById(R.id.activity_set_central_wlan_settings_mask_ip_address2_edittext);
        maskAddress3EditText = (EditText) findViewById(R.id.activity_set_central_wlan_settings_mask_ip_address3_edittext);
        maskAddress4EditText = (EditText) findViewById(R.id.activity_set_central_wlan_settings_mask_ip_address4_edittext);

        showPasswordCheckbox = (CheckBox) findViewById(R.id.activity_set_central_wlan_settings_net_passwd_checkbox);
        ipConfigRadioGroup = (RadioGroup) findViewById(R.id.activity_set_central_wlan_settings_lan_config_radiogroup);
        dhcpRadioButton = (RadioButton) findViewById(R.id.activity_set_central_wlan_settings_use_dhcp_radiobutton);
        manualIpRadioButton = (RadioButton) findViewById(R.id.activity_set_central_wlan_settings_manual_config_radiobutton);
    }

    /**
     * Prepare all drop down lists
     */
    private void setSpinners(boolean isInClientMode)
    {
        // The listener and the OK handler read positions in this list as 0 for turned off, 1 for
        // client and 2 for server.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.wlan_mode, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        wlanWorkModeSpinner.setAdapter(adapter);

        // On this first call the spinner has no adapter yet, so its selected position is invalid
        // and no earlier selection is carried over.
        setEncryptionSpinnerData(isInClientMode);

        // Position p stands for channel p + 1. The OK handler adds 1 and displaySettings subtracts
        // 1, so channel 6 is position 5.
        String channelsArray[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
        ArrayAdapter<String> stringAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, channelsArray);
        stringAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        wlanChannelNumberSpinner.setAdapter(stringAdapter);
    }

    /**
     * Set all activities actions
     */
    private void setActions()
    {
        // The spinner also reports its initial selection. displaySettings has already recorded
        // that position, so the mode defaults below do not overwrite the values it displayed.
        wlanWorkModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // modePicked is true only when the position differs from the one last shown. On
                // the first callback with no extras, -1 differs from 0, but position 0 only hides
                // the settings.
                boolean modePicked = pos != shownWlanModePosition;
                shownWlanModePosition = pos;
                // Positions 1 and 2 are client and server; any other position hides every wireless
                // setting.
                if (pos == 1 || pos == 2) {
                    wlanAllSettingsLayout.setVisibility(View.VISIBLE);
                    if (pos == 2) {
                        // Server mode needs no IP configuration and offers no network picker, but
                        // it does need a channel.
                        ipConfigRadioGroup.setVisibility(View.GONE);
                        ipSettingsLayout.setVisibility(View.GONE);
                        wlanChannelNumberLayout.setVisibility(View.VISIBLE);
                        chooseWifiButton.setVisibility(View.GONE);

                        // set encryption spinner value
                        setEncryptionSpinnerData(false);
                        // Picking server mode replaces whatever network name is in the field.
                        if (modePicked) {
                            wlanNetNameEditText.setText(ApplicationConfig.DEFAULT_SMARTCONTROL_WIFI_NET_NAME);
                        }
                    }
                    else{
                        ipConfigRadioGroup.setVisibility(View.VISIBLE);
                        findViewById(R.id.activity_set_central_wlan_settings_configuration_layout).setVisibility(View.VISIBLE);

                        ipSettingsLayout.setVisibility(View.GONE);
                        chooseWifiButton.setVisibility(View.VISIBLE);
                        wlanChannelNumberLayout.setVisibility(View.GONE);
                        // Client mode starts from DHCP with the manual address fields hidden, each
                        // time it is picked.
                        if (modePicked) {
                            dhcpRadioButton.setChecked(true);
                        }
                        // When the mode was not freshly picked, a manual address already displayed
                        // by displaySettings stays visible.
                        ipSettingsLayout.setVisibility(dhcpRadioButton.isChecked() ? View.GONE : View.VISIBLE);

                        // set encryption spinner value
                        setEncryptionSpinnerData(true);
                    }
                }
                else {
                    wlanAllSettingsLayout.setVisibility(View.GONE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

        wlanEncryptionModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 means no encryption in both lists, so no password field is needed.
                if (pos == 0) {
                    netPasswordLayout.setVisibility(View.GONE);
                }
                else{
                    netPasswordLayout.setVisibility(View.VISIBLE);

                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

        showPasswordCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Dropping the password variation shows the typed characters, and restoring it
                    // masks them again.
                    wlanNetPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                else{
                    wlanNetPasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        ipConfigRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // The decision uses the child index instead of the id: child 0 is the DHCP button
                // and any other index shows the manual address fields. The OK handler applies the
                // same rule.
                int radioButtonId = group.getCheckedRadioButtonId();
                int radioButtonIndex = group.indexOfChild(group.findViewById(radioButtonId));

                if (radioButtonIndex==0)
                {
                    ipSettingsLayout.setVisibility(View.GONE);
                }
                else{
                    ipSettingsLayout.setVisibility(View.VISIBLE);
                }

            }
        });


        // Leaves without sending anything.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any position other than 1 or 2 is sent as turned off.
                int selectConfigurationValue = wlanWorkModeSpinner.getSelectedItemPosition();
                ServerWlanMode wlanMode = ServerWlanMode.WLAN_TURNED_OFF;
                if(selectConfigurationValue==1){
                    wlanMode = ServerWlanMode.WLAN_IN_CLIENT_MODE;
                }
                if(selectConfigurationValue==2){
                    wlanMode = ServerWlanMode.WLAN_IN_SERVER_MODE;
                }

                MessageWlanSettings wlanSettings;
                MessageIpSettings ipLayerSettings;

                if (wlanMode != ServerWlanMode.WLAN_TURNED_OFF) {

                    // Client mode always sends channel 1. Server mode sends the spinner position
                    // plus 1.
                    int wifiChannel = 1;
                    if (wlanMode == ServerWlanMode.WLAN_IN_SERVER_MODE) {
                        wifiChannel = wlanChannelNumberSpinner.getSelectedItemPosition() + 1;
                    }
                    String netName = wlanNetNameEditText.getText().toString();
                    // An empty network name stops the send with a message and leaves the screen
                    // open.
                    if (netName == null || netName.length() <= 0) {
                        ToastService.showToast(R.string.network_name_cannot_be_empty, Toast.LENGTH_LONG);
                        return;
                    }

                    String netPassword = wlanNetPasswordEditText.getText().toString();

                    int encryptionModeSelection = wlanEncryptionModeSpinner.getSelectedItemPosition();
                    WlanEncryptionMode encryptionMode = WlanEncryptionMode.WLAN_NO_ENCRYPTION;

                    // The two lists number encryption differently. In client mode 1, 2 and 3 are
                    // WEP, WPA-PSK and WPA2-PSK. In server mode 1 and 2 are WPA-PSK and WPA2-PSK.
                    // Any other position stays no encryption.
                    if (wlanMode == ServerWlanMode.WLAN_IN_CLIENT_MODE)
                    {
                        if (encryptionModeSelection == 1)
                        {
                            encryptionMode = WlanEncryptionMode.WLAN_ENCRYPTION_WEP;
                        }
                        else if (encryptionModeSelection == 2)
                        {
                            encryptionMode = WlanEncryptionMode.WLAN_ENCRYPTION_WPA_PSK;
                        }
                        else if (encryptionModeSelection == 3)
                        {
                            encryptionMode = WlanEncryptionMode.WLAN_ENCRYPTION_WPA2_PSK;
                        }
                    }
                    else {
                        if (encryptionModeSelection == 1)
                        {
                            encryptionMode = WlanEncryptionMode.WLAN_ENCRYPTION_WPA_PSK;
                        }
                        else if (encryptionModeSelection == 2)
                        {
                            encryptionMode = WlanEncryptionMode.WLAN_ENCRYPTION_WPA2_PSK;
                        }
                    }

                    // An encrypted network needs a password of at least 8 characters, so a
                    // 7-character password is rejected before anything is sent.
                    if(encryptionMode!=WlanEncryptionMode.WLAN_NO_ENCRYPTION &&
                            (netPassword == null || netPassword.length() < 8))
                    {
                        ToastService.showToast(R.string.enter_wifi_password, Toast.LENGTH_LONG);
                        return;
                    }

                    // An unencrypted network always sends an empty password, even if the hidden
                    // field still has text.
                    if (netPassword == null || encryptionMode == WlanEncryptionMode.WLAN_NO_ENCRYPTION) {
                        netPassword = "";
                    }

                    wlanSettings = new MessageWlanSettings(wlanMode, wifiChannel, netName, encryptionMode, netPassword);

                    // Only client mode takes IP settings from the form; server mode always reports
                    // DHCP with no address or mask.
                    if (wlanMode == ServerWlanMode.WLAN_IN_CLIENT_MODE)
                    {
                        int radioButtonId = ipConfigRadioGroup.getCheckedRadioButtonId();
                        int radioButtonIndex = ipConfigRadioGroup.indexOfChild(ipConfigRadioGroup.findViewById(radioButtonId));

                       // Index 1 is the manual button. getIpAddress and getMaskAddress return null
                       // when any field is empty, and a null parse result is treated as invalid
                       // input that stops the send.
                       if(radioButtonIndex==1)
                       {
                           MessageIpAddress ipAddress = MessageIpAddress.createFromString(getIpAddress());
                           if(ipAddress==null)
                           {
                               ToastService.showToast(R.string.incorrect_network_address, Toast.LENGTH_LONG);
                               return;
                           }
                           MessageIpAddress mask = MessageIpAddress.createFromString(getMaskAddress());
                           if(mask==null)
                           {
                               ToastService.showToast(R.string.incorrect_network_mask, Toast.LENGTH_LONG);
                               return;
                           }
                           ipLayerSettings = new MessageIpSettings(false, ipAddress, mask);
                       }
                       else
                       {
                           // DHCP is sent as true with no address and no mask.
                           ipLayerSettings = new MessageIpSettings(true, null, null);
                       }
                   }
                   else{
                       // server mode - ip settings not needed
                       ipLayerSettings = new MessageIpSettings(true, null, null);
                   }

                }
                else{
                    // Turned-off mode sends the default wireless settings together with DHCP IP
                    // settings.
                    wlanSettings = new MessageWlanSettings();
                    ipLayerSettings = new MessageIpSettings(true, null, null);
               }

                // The request is sent and the screen moves on without waiting for
                // communicationFinished. Turning wireless off opens StartNetworkSettingsActivity,
                // and any other mode opens NetChangeInfoActivity.
                communicationServiceBinder.sendRequest(new SetServerWlanSettingsRequestMessage(wlanSettings, ipLayerSettings));
                Intent intent;
                if(wlanMode == ServerWlanMode.WLAN_TURNED_OFF){
                    intent = new Intent(SetCentralWlanSettingsActivity.this, StartNetworkSettingsActivity.class);
                }
                else{
                    intent = new Intent(SetCentralWlanSettingsActivity.this, NetChangeInfoActivity.class);
                }
                startActivity(intent);
                // The CLOSE_ALL_VIEWS broadcast goes only through the local broadcast manager, so
                // only receivers registered with it in this app get it.
                Intent closeAllViewsIntent = new Intent(BaseActivity.CLOSE_ALL_VIEWS);
                LocalBroadcastManager.getInstance(SetCentralWlanSettingsActivity.this).sendBroadcast(closeAllViewsIntent);
                finish();
            }
        });

        chooseWifiButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picker opens only while Wi-Fi is enabled; otherwise a short message is shown
                // and nothing changes.
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // check if wifi is enabled
                if(wifiManager.isWifiEnabled()) {

                    Intent chooseWifiNetworkIntent = new Intent(SetCentralWlanSettingsActivity.this,ChooseWifiNetworkActivity.class);

                    // onActivityResult accepts a result only when this same code comes back.
                    startActivityForResult(chooseWifiNetworkIntent, ChooseWifiNetworkActivity.WIFI_NETWORK_REQUEST_CODE);
                } else {
                    ToastService.showToast(R.string.wifi_disabled, Toast.LENGTH_SHORT);
                }
            }
        });



    }

    /**
     * Get IP address from views.
     *
     * @return IP address.
     */
    private String getIpAddress()
    {
        // Builds "a.b.c.d." with a trailing dot from the four fields, so 192, 168, 1 and 10 give
        // "192.168.1.10.". It returns null at the first empty field and does not check the numeric
        // range.
        String address = null;

        StringBuilder response = new StringBuilder();

        // get first part
        String ipAddressPart = ipAddress1EditText.getText().toString();
        if (ipAddressPart == null || ipAddressPart.length() <= 0)
        {
            return address;
        }
        response.append(ipAddressPart).append(".");

        // get second part
        ipAddressPart = ipAddress2EditText.getText().toString();
        if (ipAddressPart == null || ipAddressPart.length() <= 0)
        {
            return address;
        }
        response.append(ipAddressPart).append(".");

        // get third part
        ipAddressPart = ipAddress3EditText.getText().toString();
        if (ipAddressPart == null || ipAddressPart.length() <= 0)
        {
            return address;
        }
        response.append(ipAddressPart).append(".");

        // get fourth part
        ipAddressPart = ipAddress4EditText.getText().toString();
        if (ipAddressPart == null || ipAddressPart.length() <= 0)
        {
            return address;
        }
        response.append(ipAddressPart).append(".");

        address = response.toString();

        return address;
    }

    /**
     * Parse IP address string and set it to views.
     *
     * @param ipAddress IP address string.
     */
    private void setIpAddress(String ipAddress)
    {
        // Splits on a literal dot, because the pattern is escaped. The fields are set only when
        // there are exactly four parts; String.split drops trailing empty parts, so "10.0.0.1."
        // also fills them, while "10.0.0" leaves them unchanged.
        if (ipAddress != null) {

            String[] ipAddressParts = ipAddress.split("\\.");
            if (ipAddressParts.length == 4) {
                ipAddress1EditText.setText(ipAddressParts[0]);
                ipAddress2EditText.setText(ipAddressParts[1]);
                ipAddress3EditText.setText(ipAddressParts[2]);
                ipAddress4EditText.setText(ipAddressParts[3]);
            }
        }
    }

    /**
     * Get IP mask from views.
     *
     * @return IP mask.
     */
    private String getMaskAddress() {
        // Same construction as getIpAddress, for the mask fields: 255, 255, 255 and 0 give
        // "255.255.255.0.", and any empty field gives null.
        String address = null;
        StringBuilder response = new StringBuilder();

        // get first part
        String maskPart = maskAddress1EditText.getText().toString();
        if (maskPart == null || maskPart.length() <= 0)
        {
            return address;
        }
        response.append(maskPart).append(".");

        // get second part
        maskPart = maskAddress2EditText.getText().toString();
        if (maskPart == null || maskPart.length() <= 0)
        {
            return address;
        }
        response.append(maskPart).append(".");

        // get third part
        maskPart = maskAddress3EditText.getText().toString();
        if (maskPart == null || maskPart.length() <= 0)
        {
            return address;
        }
        response.append(maskPart).append(".");

        // get fourth part
        maskPart = maskAddress4EditText.getText().toString();
        if (maskPart == null || maskPart.length() <= 0)
        {
            return address;
        }
        response.append(maskPart).append(".");

        address = response.toString();

        return address;
    }

    /**
     * Parse IP mask string and set it to views.
     *
     * @param maskAddress IP mask string.
     */
    private void setMask(String maskAddress)
    {
        // Same parsing rule as setIpAddress: only a four-part value fills the mask fields.
        if (maskAddress != null) {

            String[] maskAddressParts = maskAddress.split("\\.");
            if (maskAddressParts.length == 4) {
                maskAddress1EditText.setText(maskAddressParts[0]);
                maskAddress2EditText.setText(maskAddressParts[1]);
                maskAddress3EditText.setText(maskAddressParts[2]);
                maskAddress4EditText.setText(maskAddressParts[3]);
            }
        }

    }

    /**
     * Display settings on activity.
     *
     * @param wlanSettings Wlan settings.
     * @param ipLayerSettings IP layer settings.
     */
    private void displaySettings(MessageWlanSettings wlanSettings, MessageIpSettings ipLayerSettings)
    {
        // With no wireless settings, the screen shows the turned-off mode and ignores the IP
        // settings.
        if (wlanSettings == null)
        {
            wlanWorkModeSpinner.setSelection(0);
            wlanAllSettingsLayout.setVisibility(View.GONE);
            return;
        }

        // Client maps to position 1 and server to position 2. Any other mode selects 0, hides the
        // settings and returns before the rest is filled.
        switch (wlanSettings.getWlanMode())
        {
            case WLAN_IN_CLIENT_MODE:
            {
                wlanWorkModeSpinner.setSelection(1);
                break;
            }
            case WLAN_IN_SERVER_MODE:
            {
                wlanWorkModeSpinner.setSelection(2);
                break;
            }
            default:
            {
                wlanWorkModeSpinner.setSelection(0);
                wlanAllSettingsLayout.setVisibility(View.GONE);
                return;
            }
        }

        // Recording the displayed position makes modePicked false when the listener reports this
        // same selection, so the default network name and DHCP choice do not replace the displayed
        // values.
        shownWlanModePosition = wlanWorkModeSpinner.getSelectedItemPosition();
        if(wlanSettings.getWlanMode()!= ServerWlanMode.WLAN_TURNED_OFF) {
            wlanAllSettingsLayout.setVisibility(View.VISIBLE);
        }

        if (wlanSettings.getWlanMode() == ServerWlanMode.WLAN_IN_CLIENT_MODE)
        {
            wlanChannelNumberLayout.setVisibility(View.GONE);
        }
        else{
            wlanChannelNumberLayout.setVisibility(View.VISIBLE);
        }

        // Converts the channel back to a position, so channel 11 selects position 10.
        wlanChannelNumberSpinner.setSelection(wlanSettings.getChannel() - 1);

        wlanNetNameEditText.setText(wlanSettings.getName().toString());
        // WPA-PSK and WPA2-PSK use client numbering when the mode is client and server numbering
        // otherwise, matching the list built in onCreate. WEP always selects position 1.
        switch (wlanSettings.getEncryptionMode())
        {
            case WLAN_ENCRYPTION_WEP:
            {
                wlanEncryptionModeSpinner.setSelection(1);
                break;
            }
            case WLAN_ENCRYPTION_WPA_PSK:
            {
                if (wlanSettings.getWlanMode() == ServerWlanMode.WLAN_IN_CLIENT_MODE)
                {
                    wlanEncryptionModeSpinner.setSelection(2);
                }
                else
                {
                    wlanEncryptionModeSpinner.setSelection(1);
                }
                break;
            }
            case WLAN_ENCRYPTION_WPA2_PSK:
            {
                if (wlanSettings.getWlanMode() == ServerWlanMode.WLAN_IN_CLIENT_MODE)
                {
                    wlanEncryptionModeSpinner.setSelection(3);
                }
                else
                {
                    wlanEncryptionModeSpinner.setSelection(2);
                }
                break;
            }
            default:
            {
                wlanEncryptionModeSpinner.setSelection(0);
                break;
            }
        }

        // The password is filled only for an encrypted network.
        if (wlanSettings.getEncryptionMode() != WlanEncryptionMode.WLAN_NO_ENCRYPTION )
        {
            wlanNetPasswordEditText.setText(wlanSettings.getPassword().toString());
        }

        // Missing IP settings are shown the same way as DHCP.
        if (ipLayerSettings == null)
        {
            dhcpRadioButton.setChecked(true);
            ipSettingsLayout.setVisibility(View.GONE);
        }
        else if(ipLayerSettings.isDhcp())
        {
            dhcpRadioButton.setChecked(true);
            ipSettingsLayout.setVisibility(View.GONE);
        }
        else
        {
            manualIpRadioButton.setChecked(true);
            ipSettingsLayout.setVisibility(View.VISIBLE) ;
            // The manual address and mask are filled from their string forms, so they appear only
            // if those forms split into four dotted parts.
            setIpAddress(ipLayerSettings.getIpAddress().toString());
            setMask(ipLayerSettings.getMask().toString());
        }
    }


    /**
     * After a successful exchange, fresh wireless settings are requested and this screen closes. A
     * failed exchange leaves the screen open.
     */
    @Override
    public void communicationFinished(boolean resultSuccessful)
    {
        if (resultSuccessful)
        {
            communicationServiceBinder.sendRequest(new GetServerWlanSettingsRequestMessage());
            finish();
        }
    }

    /**
     * Replaces the encryption list while keeping the current position where the new list has one.
     * For example, client position 3 is kept after switching to the server list only if that list
     * has more than 3 entries.
     */
    private void setEncryptionSpinnerData(boolean isInClientMode){

        ArrayAdapter<CharSequence> adapter;
        if(isInClientMode){
            adapter = ArrayAdapter.createFromResource(this,
                    R.array.client_wlan_encryption, android.R.layout.simple_spinner_item);
        }
        else{
            adapter = ArrayAdapter.createFromResource(this,
                    R.array.server_wlan_encryption, android.R.layout.simple_spinner_item);
        }

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The position and count are read before setAdapter, so the position still refers to the
        // old list.
        int currentSelection = wlanEncryptionModeSpinner.getSelectedItemPosition();
        int adapterCount = adapter.getCount();
        wlanEncryptionModeSpinner.setAdapter(adapter);

        if(currentSelection>=0 && currentSelection<adapterCount)
        {
            wlanEncryptionModeSpinner.setSelection(currentSelection);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The result is used only for this screen's request code, an OK result and present extras.
        // The encryption arrives as a byte and is converted back with WlanEncryptionMode.fromByte.
        if(requestCode==ChooseWifiNetworkActivity.WIFI_NETWORK_REQUEST_CODE &&
                resultCode==Activity.RESULT_OK && data.getExtras()!=null){
            String networkName = data.getExtras().getString(ChooseWifiNetworkActivity.WIFI_NETWORK_NAME);
            WlanEncryptionMode encryptionMode = WlanEncryptionMode.fromByte(data.getExtras().getByte(ChooseWifiNetworkActivity.WIFI_NETWORK_ENCRYPTION));

            // set values on views
            wlanNetNameEditText.setText(networkName);
            // The old password is cleared so it is not sent for the newly chosen network.
            wlanNetPasswordEditText.setText("");
            // These indexes follow the client numbering, which matches the list shown while the
            // picker button is visible. No encryption and any other mode select position 0.
            int encryptionModeSelectionIndex = 0;
            switch (encryptionMode)
            {
                case WLAN_ENCRYPTION_WEP:
                {
                    encryptionModeSelectionIndex = 1;
                    break;
                }
                case WLAN_ENCRYPTION_WPA_PSK:
                {
                    encryptionModeSelectionIndex = 2;
                    break;
                }
                case WLAN_ENCRYPTION_WPA2_PSK:
                {
                    encryptionModeSelectionIndex = 3;
                    break;
                }
            }
            wlanEncryptionModeSpinner.setSelection(encryptionModeSelectionIndex);
        }
    }


}
