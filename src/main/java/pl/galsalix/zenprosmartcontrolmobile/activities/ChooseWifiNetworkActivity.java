/*
 * Lets the user pick a WiFi network from a fresh scan and returns its SSID and encryption mode to
 * the caller as a result. onCreate registers wifiScanReceiver, then either starts a scan behind a
 * non-cancelable progress dialog or, with WiFi off, shows a dialog whose OK finishes the screen.
 * Each scan result broadcast closes the held dialog, and presentWifiNetworks rebuilds the list of
 * WifiNetworkInfoView rows. Each row reports back through onClick, which packs the result and
 * finishes. The back button finishes with RESULT_CANCELED.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.settings.WifiNetworkInfoView;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.WlanEncryptionMode;

public class ChooseWifiNetworkActivity extends Activity implements WifiNetworkInfoView.OnClickListener{

    public static final int WIFI_NETWORK_REQUEST_CODE = 1745;
    /**
     * Result extra keys: the SSID as a String, and the encryption mode as the byte from
     * WlanEncryptionMode.byteValue().
     */
    public static final String WIFI_NETWORK_NAME = "pl.galsalix.zenprosmartcontrolmobile.activities.ChooseWifiNetworkActivity.wifiNetworkName";
    public static final String WIFI_NETWORK_ENCRYPTION = "pl.galsalix.zenprosmartcontrolmobile.activities.ChooseWifiNetworkActivity.wifiNetworkEncryption";

    /** WiFi manager */
    private WifiManager wifiManager;

    private Button backButton;
    private LinearLayout availableNetworksLayout;
    /**
     * Holds whichever dialog is showing, progress or WiFi off. Set to null once the scan receiver
     * has dismissed it, so later scans and onDestroy skip it.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_wifi_network);

        this.availableNetworksLayout = (LinearLayout)this.findViewById(R.id.activity_choose_wifi_networks_available_networks_layout);
        this.backButton = (Button) this.findViewById(R.id.activity_choose_wifi_networks_back_button);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseWifiNetworkActivity.this.setResult(RESULT_CANCELED);
                ChooseWifiNetworkActivity.this.finish();
            }
        });

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        IntentFilter wifiScanFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Registered before startScan, so the results broadcast of this scan is not missed.
        // Unregistered in onDestroy.
        registerReceiver(wifiScanReceiver, wifiScanFilter);

        if(wifiManager.isWifiEnabled()) {
            AlertDialog.Builder scanInProgressDialog = new AlertDialog.Builder(this);
            scanInProgressDialog.setTitle(R.string.wifi_networks);
            scanInProgressDialog.setMessage(R.string.wifi_scan_in_progress);
            scanInProgressDialog.setCancelable(false);
            this.alertDialog = scanInProgressDialog.create();
            this.alertDialog.show();

            // The results are not returned here. They arrive through SCAN_RESULTS_AVAILABLE_ACTION
            // to wifiScanReceiver, and more than one such broadcast may come while the screen is
            // open.
            wifiManager.startScan();
        } else {
            AlertDialog.Builder wifiTurnedOffDialog = new AlertDialog.Builder(this);
            wifiTurnedOffDialog.setTitle(R.string.wifi_networks);
            wifiTurnedOffDialog.setMessage(R.string.wifi_disabled);
            wifiTurnedOffDialog.setCancelable(false);
            wifiTurnedOffDialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            this.alertDialog = wifiTurnedOffDialog.create();
            this.alertDialog.show();
        }

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(wifiScanReceiver);
        if(this.alertDialog != null) {
            this.alertDialog.dismiss();
        }
        super.onDestroy();
    }

    private final BroadcastReceiver wifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                // Results are read from WifiManager, not from the intent, so each broadcast shows
                // the list the manager holds at that moment.
                List<ScanResult> wifiNetworks = wifiManager.getScanResults();
                // Kolejne wyniki skanowania mogą przyjść po zamknięciu okna dialogowego
                if (ChooseWifiNetworkActivity.this.alertDialog != null) {
                    ChooseWifiNetworkActivity.this.alertDialog.dismiss();
                    ChooseWifiNetworkActivity.this.alertDialog = null;
                }
                presentWifiNetworks(wifiNetworks);

            }
        }
    };

    private void presentWifiNetworks(List<ScanResult> wifiNetworks){
        // A null or empty result leaves the rows from an earlier scan in place. Otherwise all rows
        // are removed and rebuilt in scan order.
        if( (wifiNetworks != null) && (wifiNetworks.size() > 0) ){
            availableNetworksLayout.removeAllViews();
            for(int i=0; i<wifiNetworks.size(); ++i){
                ScanResult wifiScanResult = wifiNetworks.get(i);
                String name = wifiScanResult.SSID;
                String macAddress = wifiScanResult.BSSID;

                WlanEncryptionMode wlanEncryption = WlanEncryptionMode.WLAN_NO_ENCRYPTION;
                final String WPA2 = "WPA2";
                final String WPA = "WPA";
                final String WEP = "WEP";

                String capabilities = wifiScanResult.capabilities;
                // WPA2 is tested before WPA because the shorter tag is contained in the longer
                // one: a capabilities string containing WPA2-PSK also contains WPA and would
                // otherwise be reported as WPA. Anything matching none of the three stays
                // WLAN_NO_ENCRYPTION.
                if(capabilities.contains(WPA2)) {
                    wlanEncryption = WlanEncryptionMode.WLAN_ENCRYPTION_WPA2_PSK;
                } else if(capabilities.contains(WPA)) {
                    wlanEncryption = WlanEncryptionMode.WLAN_ENCRYPTION_WPA_PSK;
                } else if(capabilities.contains(WEP)) {
                    wlanEncryption = WlanEncryptionMode.WLAN_ENCRYPTION_WEP;
                }

                // True for indexes 0, 2, 4 and so on, false for the rest. Passed to each row
                // together with this activity as its click listener.
                boolean isEven = (i % 2 == 0);

                WifiNetworkInfoView wifiNetworkInfoView = new WifiNetworkInfoView(this, isEven, name, wlanEncryption, macAddress, this);
                this.availableNetworksLayout.addView(wifiNetworkInfoView);
            }
        }
    }

    @Override
    public void onClick(String ssid, WlanEncryptionMode encryptionMode) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(WIFI_NETWORK_NAME, ssid);
        resultIntent.putExtra(WIFI_NETWORK_ENCRYPTION, encryptionMode.byteValue());
        this.setResult(Activity.RESULT_OK, resultIntent);
        this.finish();
    }
}
