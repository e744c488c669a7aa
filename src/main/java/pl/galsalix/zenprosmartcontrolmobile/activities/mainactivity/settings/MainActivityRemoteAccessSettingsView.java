/*
 * Lays out a single button which, when tapped, opens the network start screen with connection
 * through the server allowed, then broadcasts a local request asking open screens to close. Each
 * constructor inflates the layout before attaching the click handler, because the handler is set
 * on the button found during inflation.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.settings;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.activities.BaseActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.StartNetworkSettingsActivity;

/**
 * View with the remote access button shown on main activity
 */
public class MainActivityRemoteAccessSettingsView extends LinearLayout {
    /**
     * Found in the inflated layout; setActions relies on it already being set.
     */
    private Button remoteAccessButton;

    public MainActivityRemoteAccessSettingsView(Context context) {
        super(context);
        inflateView(context);
        setActions();
    }

    public MainActivityRemoteAccessSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
        setActions();
    }

    private void inflateView(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.main_activity_remote_access_settings_view, this);

        remoteAccessButton = (Button) findViewById(R.id.main_activity_remote_access_settings_view_remote_access_button);
    }

    private void setActions(){
        remoteAccessButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startScreenIntent = new Intent(getContext(), StartNetworkSettingsActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP means that if this screen is already in the back stack,
                // the activities above it are removed instead of a new copy being stacked on top.
                startScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startScreenIntent.putExtra(StartNetworkSettingsActivity.ALLOW_CONNECTION_THROUGH_SERVER, true);
                getContext().startActivity(startScreenIntent);

                // The close broadcast is sent after startActivity, so the new screen is requested
                // before other screens are asked to close. It stays inside the app's process and
                // reaches only receivers registered for BaseActivity.CLOSE_ALL_VIEWS.
                Intent closeAllActivities = new Intent(BaseActivity.CLOSE_ALL_VIEWS);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(closeAllActivities);
            }
        });
    }
}
