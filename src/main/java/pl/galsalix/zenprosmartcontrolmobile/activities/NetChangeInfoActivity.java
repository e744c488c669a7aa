/*
 * NetChangeInfoActivity tells the user about a network change and offers two buttons. One opens
 * the system Wi-Fi settings. The other, made visible after a delay, opens
 * StartNetworkSettingsActivity with connection through the server allowed and closes this screen.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import pl.galsalix.zenprosmartcontrolmobile.R;

/**
 * Informs user about a network change and lets them open Wi-Fi settings or continue to
 * {@link pl.galsalix.zenprosmartcontrolmobile.activities.StartNetworkSettingsActivity}.
 *
 * @see pl.galsalix.zenprosmartcontrolmobile.R.layout#activity_net_change_info Layout file for this activity.
 */
public class NetChangeInfoActivity extends Activity {
    /**
     * After {@value} miliseconds << Continue >> button will be shown to user.
     */
    private static final int SHOW_CONTINUE_BUTTON_DELAY_MILIS = 2000;

    private Button wifiButton;
    private Button continueButton;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_change_info);

        wifiButton = (Button) findViewById(R.id.activity_net_change_info_wifi_button);
        wifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
        });

        continueButton = (Button) findViewById(R.id.activity_net_change_info_continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent netSettingsIntent = new Intent(NetChangeInfoActivity.this, StartNetworkSettingsActivity.class);
                // CLEAR_TOP removes activities above an existing StartNetworkSettingsActivity in
                // the task instead of stacking another one.
                netSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                netSettingsIntent.putExtra(StartNetworkSettingsActivity.ALLOW_CONNECTION_THROUGH_SERVER, true);
                startActivity(netSettingsIntent);
                finish();
            }
        });

        handler = new Handler();
        // postDelayed returns false when the task cannot be queued; the button is then shown at
        // once, so the user is never left without a way forward.
        if (!handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                continueButton.setVisibility(Button.VISIBLE);
            }
        }, SHOW_CONTINUE_BUTTON_DELAY_MILIS)) {
            continueButton.setVisibility(Button.VISIBLE);
        }
    }
}
