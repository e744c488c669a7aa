/*
 * Shows and edits advanced settings of the central unit (its IP address, remote access state,
 * software versions and access password), plus this app's own version. onCreate fills the screen
 * from values already held by ConfigService and SettingsService. Once BaseActivity reports the
 * communication service bound, a remote access state request goes out, and the answer comes back
 * through the local NEW_DATA_RECEIVED broadcast handled by broadcastReceiver. A password change
 * runs in two steps that share newPasswordString: the dialog sends the request and keeps the new
 * value, and only the response handler stores it in settings and reloads the service
 * configuration. Row clicks start the network, remote access and software screens.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageSoftwareInfo;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.ChangeServerAccessPasswordRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.GetRemoteAccessStateRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.GetServerTimeRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.ChangeServerAccessPasswordResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.GetRemoteAccessStateResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.SetServerTimeResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.zenprosmartcontrolmobile.services.config.ConfigService;
import pl.galsalix.zenprosmartcontrolmobile.services.settingsservice.SettingsService;
import pl.galsalix.zenprosmartcontrolmobile.services.toastservice.ToastService;

public class AdvancedConfigActivity extends BaseActivity {

    private Button closeButton;
    private Button changePasswordButton;

    private LinearLayout networkSettingsLayout;
    private TextView networkSettingsTextView;

    private LinearLayout remoteAccessLayout;
    private TextView remoteAccessTextView;

    private LinearLayout softwareLayout;
    private TextView centralSoftwareTextView;
    private TextView newestSoftwareTextView;
    private TextView mobileAppVersion;

    /**
     * Null until the first GetRemoteAccessStateResponseMessage arrives. The remote access and
     * software rows treat null as data not yet downloaded and show a wait toast instead of opening
     * their screens.
     */
    private Boolean remoteAccessState;

    /**
     * Set only when the password dialog sends its request, and read when
     * ChangeServerAccessPasswordResponseMessage arrives. If that response never comes, the stored
     * password stays as it was.
     */
    private String newPasswordString;   // Hasło, które chcemy przypisać do centrali

    /**
     * Handles the messages the communication service broadcasts locally. Each message type is
     * matched with instanceof, and any other type falls through with no effect.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){
            if (intent.getAction().equals(CommunicationService.IntentMessages.NEW_DATA_RECEIVED)) {
                if (intent.getExtras() != null) {
                    if (intent.getExtras().containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA)) {
                        Object message = intent.getExtras().get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA);
                        if (message instanceof GetRemoteAccessStateResponseMessage) {
                            GetRemoteAccessStateResponseMessage responseMessage = (GetRemoteAccessStateResponseMessage)message;
                            remoteAccessState = responseMessage.getRemoteAccessState();
                            displayRemoteAccessState(remoteAccessState);

                            // The MAC address reported by the central is written to settings only
                            // when none is stored or the stored one differs ignoring case.
                            // Lowercase and uppercase forms of the same address therefore count as
                            // equal and cause no write.
                            String currentMacAddress = SettingsService.get(SettingsService.Key.CENTRAL_MAC_ADDRESS);
                            if( (currentMacAddress == null) || (!currentMacAddress.equalsIgnoreCase(responseMessage.getDeviceMacAddress().toString())) ) {
                                SettingsService.set(SettingsService.Key.CENTRAL_MAC_ADDRESS, responseMessage.getDeviceMacAddress().toString());
                            }

                        } else if(message instanceof SetServerTimeResponseMessage) {
                            // A confirmation that the server time was set is followed by a fresh
                            // server time request, so the time is read back from the central.
                            communicationServiceBinder.sendRequest(new GetServerTimeRequestMessage());
                        } else if(message instanceof ChangeServerAccessPasswordResponseMessage) {
                            // Zapisz przypisane hasło
                            SettingsService.set(SettingsService.Key.PASSWORD, newPasswordString);
                            // The client takes the key when it is made, so it is made anew.
                            communicationServiceBinder.reloadConfiguration();
                            // Komunikat dla użytkownika
                            ToastService.showToast(R.string.password_changed, Toast.LENGTH_LONG);
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_config);
        // setViews must run before setActions, because setActions attaches listeners to the fields
        // setViews fills; in the other order those fields would still be null.
        setViews();
        setActions();

        // The receiver is registered after the views exist, since a reply it handles writes to
        // remoteAccessTextView.
        IntentFilter intentFilter = new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

        // Software info is shown only when ConfigService already holds it; otherwise the text
        // views keep what the layout gives them.
        if (ConfigService.getCentralSoftwareInfo() != null) {
            displayCentralSoftwareInfo(ConfigService.getCentralSoftwareInfo());
        }
        if (ConfigService.getUpdateSoftwareInfo() != null) {
            displayNewestCentralSoftwareInfo(ConfigService.getUpdateSoftwareInfo());
        }
        displayMobileAppSoftwareVersion();

        // The IP comes from stored settings, not from the central. displayCentralIp ignores null,
        // so an unset address leaves the layout text.
        String ipString = SettingsService.get(SettingsService.Key.IP_ADDRESS);
        displayCentralIp(ipString);
    }

    @Override
    protected void onDestroy() {
        // Unregisters this class's receiver before super.onDestroy, which unregisters the base
        // class receiver and unbinds the services.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * BaseActivity calls this once the communication binder is set, the earliest point a request
     * can be sent. The reply is handled in broadcastReceiver.
     */
    @Override
    protected void communicationServiceConnected() {
        communicationServiceBinder.sendRequest(new GetRemoteAccessStateRequestMessage());
    }

    private void setViews(){
        this.closeButton = (Button) this.findViewById(R.id.activity_advanced_config_close_button);
        this.changePasswordButton = (Button) this.findViewById(R.id.activity_advanced_config_change_password_button);

        this.networkSettingsLayout = (LinearLayout) this.findViewById(R.id.activity_advanced_config_network_layout);
        this.networkSettingsTextView = (TextView) this.findViewById(R.id.activity_advanced_config_network_textview);

        this.remoteAccessLayout = (LinearLayout) this.findViewById(R.id.activity_advanced_config_remote_access_layout);
        this.remoteAccessTextView = (TextView) this.findViewById(R.id.activity_advanced_config_remote_access_textview);

        this.softwareLayout = (LinearLayout) this.findViewById(R.id.activity_advanced_config_software_layout);
        this.centralSoftwareTextView = (TextView) this.findViewById(R.id.activity_advanced_config_central_software_textview);
        this.newestSoftwareTextView = (TextView)this.findViewById(R.id.activity_advanced_config_newest_software_textview);
        this.mobileAppVersion = (TextView) this.findViewById(R.id.activity_advanced_config_mobile_app_textview);
    }

    private void setActions(){

        // Zmiana hasła
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog layout is inflated with no parent and handed to the builder. Its
                // fields are looked up later from the dialog itself in the OK handler.
                LayoutInflater layoutInflater = (LayoutInflater) AdvancedConfigActivity.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View contentView = layoutInflater.inflate(R.layout.change_password_dialog_layout, null);

                AlertDialog.Builder changePasswordDialogBuilder = new AlertDialog.Builder(AdvancedConfigActivity.this);
                changePasswordDialogBuilder.setTitle(R.string.central_password_change);
                changePasswordDialogBuilder.setView(contentView);

                changePasswordDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Checks run in order. First the two new entries must match, then the old
                        // entry must equal the stored password. Either failure shows a toast and
                        // sends nothing, and the dialog closes on OK in every case.
                        AlertDialog alertDialog = (AlertDialog) dialogInterface;

                        EditText oldPasswordEditText = (EditText) alertDialog.findViewById(R.id.change_password_dialog_layout_old_password_edittext);
                        String oldPassword = oldPasswordEditText.getText().toString();

                        EditText newPasswordEditText = (EditText) alertDialog.findViewById(R.id.change_password_dialog_layout_new_password_edittext);
                        String newPassword =  newPasswordEditText.getText().toString();

                        EditText newRepeatedPasswordEditText = (EditText) alertDialog.findViewById(R.id.change_password_dialog_layout_new_password_repeated_edittext);
                        String newRepeatedPassword = newRepeatedPasswordEditText.getText().toString();

                        // Sprawdź czy obie nowe wartości są takie same
                        if(!newPassword.equals(newRepeatedPassword)) {
                            ToastService.showToast( R.string.new_passwords_not_equal, Toast.LENGTH_LONG);
                        } else {

                            // A missing stored password is treated as an empty one, so the old
                            // password field must be left blank for the check to pass.
                            String currentPassword = SettingsService.get(SettingsService.Key.PASSWORD);
                            if (currentPassword == null){
                                currentPassword = "";
                            }
                            // Sprawdź czy stare hasło się zgadza (o ile występuje)
                            if(!oldPassword.equals(currentPassword)){
                                ToastService.showToast(R.string.wrong_password, Toast.LENGTH_LONG);
                            } else {
                                // Przekaż nowe hasło do centrali
                                communicationServiceBinder.sendRequest(new ChangeServerAccessPasswordRequestMessage(newPassword));
                                // Zapamiętaj nowe hasło do zapisania na zakończenie operacji
                                newPasswordString = newPassword;
                            }

                        }

                    }
                });

                // Cancel has no listener, so it only closes the dialog and leaves
                // newPasswordString untouched.
                changePasswordDialogBuilder.setNegativeButton(R.string.cancel, null);
                changePasswordDialogBuilder.create().show();
            }
        });

        // Konfiguracja sieciowa
        this.networkSettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other rows, this screen is started for a result, so the IP text can
                // be refreshed when it returns OK.
                Intent changeCentralIpIntent = new Intent(AdvancedConfigActivity.this, NetworkSettingsActivity.class);
                // The request code must equal the one checked in onActivityResult.
                startActivityForResult(changeCentralIpIntent, NetworkSettingsActivity.REQUEST_CODE);
            }
        });

        // Zdalny dostęp
        this.remoteAccessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is passed to the next screen as an extra, so that screen cannot open
                // before the first reply has set it.
                if (remoteAccessState == null){
                    ToastService.showToast( R.string.wait_for_data_to_be_downloaded, Toast.LENGTH_LONG);
                } else {
                    Intent changeRemoteAccessIntent = new Intent(AdvancedConfigActivity.this, SetRemoteAccessSettingsActivity.class);
                    changeRemoteAccessIntent.putExtra(SetRemoteAccessSettingsActivity.CURRENT_REMOTE_ACCESS_STATE, remoteAccessState);
                    startActivity(changeRemoteAccessIntent);
                }
            }
        });

        // Oprogramowanie
        this.softwareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row uses the same remote access gate, although the software screen is
                // opened without extras.
                if (remoteAccessState == null){
                    ToastService.showToast( R.string.wait_for_data_to_be_downloaded, Toast.LENGTH_LONG);
                } else {
                    Intent updateSoftwareSettingsIntent = new Intent(AdvancedConfigActivity.this, UpdateSoftwareSettingsActivity.class);
                    startActivity(updateSoftwareSettingsIntent);
                }
            }
        });

        // Powrót
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Null is ignored rather than shown, so the previous text stays. Used both at start and after
     * the network screen returns.
     */
    private void displayCentralIp(String ipAddress) {
        if (ipAddress != null) {
            this.networkSettingsTextView.setText(ipAddress);
        }
    }

    /**
     * Picks between the turned on and turned off strings. This parameter shadows the field of the
     * same name.
     */
    private void displayRemoteAccessState(boolean remoteAccessState) {
        if (remoteAccessState) {
            this.remoteAccessTextView.setText(getResources().getString(R.string.turned_on));
        } else {
            this.remoteAccessTextView.setText(getResources().getString(R.string.turned_off));
        }
    }

    /**
     * Joins the software version and the web page version with " / ", skipping any null part. For
     * example, "1.2" and "3.4" give "1.2 / 3.4", only "3.4" gives "3.4", and both null give an
     * empty text.
     */
    private void displayCentralSoftwareInfo(MessageSoftwareInfo centralSoftwareInfo) {
        StringBuilder text = new StringBuilder();
        boolean softwareVersionAdded = false;
        if (centralSoftwareInfo.getSoftwareVersion() != null) {
            text.append(centralSoftwareInfo.getSoftwareVersion());
            softwareVersionAdded = true;
        }
        if (centralSoftwareInfo.getWwwPageVersion() != null) {
            if (softwareVersionAdded) {
                text.append(" / ");
            }
            text.append(centralSoftwareInfo.getWwwPageVersion());
        }

        this.centralSoftwareTextView.setText(text.toString());
    }

    /**
     * Same joining rules as displayCentralSoftwareInfo, applied to the update info and written to
     * the newest software field.
     */
    private void displayNewestCentralSoftwareInfo(MessageSoftwareInfo newestSoftwareInfo) {
        StringBuilder text = new StringBuilder();
        boolean softwareVersionAdded = false;
        if (newestSoftwareInfo.getSoftwareVersion() != null) {
            text.append(newestSoftwareInfo.getSoftwareVersion());
            softwareVersionAdded = true;
        }
        if (newestSoftwareInfo.getWwwPageVersion() != null) {
            if (softwareVersionAdded) {
                text.append(" / ");
            }
            text.append(newestSoftwareInfo.getWwwPageVersion());
        }

        this.newestSoftwareTextView.setText(text.toString());
    }

    /**
     * Reads versionName for this app's own package. If the lookup throws NameNotFoundException or
     * the name is null, the text view is left as it is.
     */
    private void displayMobileAppSoftwareVersion() {
        String appVersion = null;
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (appVersion != null) {
            this.mobileAppVersion.setText(appVersion);
        }

    }

    /**
     * Only an OK result from the network screen triggers a refresh. The IP is then reread from
     * SettingsService; the result intent's data is not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if ((requestCode == NetworkSettingsActivity.REQUEST_CODE) && (resultCode == Activity.RESULT_OK)){
            String centralIpString = SettingsService.get(SettingsService.Key.IP_ADDRESS);
            displayCentralIp(centralIpString);
        }
    }

}
