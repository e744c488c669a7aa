/*
 * Shows the settings table and turns five inflated row layouts into navigation entries, each of
 * which starts its own screen when tapped. Both constructors run inflateView before setActions,
 * since the listeners attach to rows found during inflation. The devices and groups rows open the
 * same management screen and differ only in the type they pass as an extra. The network, date/time
 * and advanced rows start their screens with no extras. No state is kept beyond the row
 * references.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.settings;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.activities.AdvancedConfigActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.ManageGroupsDevicesActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.NetworkConnectionConfigActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.SetDateTimeActivity;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceType;

/**
 * View with settings
 */
public class MainActivitySettingsView extends TableLayout {
    /**
     * Clickable row containers filled by inflateView and used only to attach listeners.
     */
    private RelativeLayout devicesLayout;
    private RelativeLayout groupsLayout;
    private RelativeLayout netLayout;
    private RelativeLayout dateTimeLayout;
    private RelativeLayout advancedLayout;

    public MainActivitySettingsView(Context context) {
        super(context);
        inflateView(context);
        setActions();
    }

    public MainActivitySettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
        setActions();
    }

    private void inflateView(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root adds the layout's contents directly to the table, so
        // the findViewById calls below search the rows just added.
        inflater.inflate(R.layout.main_activity_settings_view, this);

        devicesLayout = (RelativeLayout)findViewById(R.id.main_activity_settings_view_devices_layout);
        groupsLayout = (RelativeLayout)findViewById(R.id.main_activity_settings_view_groups_layout);
        netLayout = (RelativeLayout)findViewById(R.id.main_activity_settings_view_net_layout);
        dateTimeLayout = (RelativeLayout)findViewById(R.id.main_activity_settings_view_date_time_layout);
        advancedLayout = (RelativeLayout)findViewById(R.id.main_activity_settings_view_advanced_layout);
    }

    private void setActions(){
        devicesLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent showDevicesIntent = new Intent(getContext(), ManageGroupsDevicesActivity.class);
                // The devices row passes SHUTTER as the presented data type, while the groups row
                // below passes GROUP to the same activity. That extra is the only difference
                // between the two entries.
                showDevicesIntent.putExtra(ManageGroupsDevicesActivity.PRESENTED_DATA_TYPE, GroupDeviceType.SHUTTER);
                getContext().startActivity(showDevicesIntent);
            }
        });

        groupsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent showGroupsIntent = new Intent(getContext(), ManageGroupsDevicesActivity.class);
                showGroupsIntent.putExtra(ManageGroupsDevicesActivity.PRESENTED_DATA_TYPE, GroupDeviceType.GROUP);
                getContext().startActivity(showGroupsIntent);
            }
        });

        netLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain navigation with no extras or flags. Since startActivity is used, no result
                // comes back to this view.
                Intent showNetSettingsIntent = new Intent(getContext(), NetworkConnectionConfigActivity.class);
                getContext().startActivity(showNetSettingsIntent);
            }
        });

        dateTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent showDateTimeSettingsIntent = new Intent(getContext(), SetDateTimeActivity.class);
                getContext().startActivity(showDateTimeSettingsIntent);
            }
        });

        advancedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent advancedConfigIntent = new Intent(getContext(), AdvancedConfigActivity.class);
                getContext().startActivity(advancedConfigIntent);
            }
        });
    }
}
