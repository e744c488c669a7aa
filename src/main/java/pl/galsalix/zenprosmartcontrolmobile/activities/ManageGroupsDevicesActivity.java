/*
 * ManageGroupsDevicesActivity lists either groups or devices as rows taken from the data source
 * binder. The list is filled when BaseActivity reports the service connected, and again on each
 * data source broadcast. The add button opens GroupDetailsActivity for groups, or
 * DeviceDetailsActivity with the number of shutters counted in the last fill.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.activities.managegroupsdevicesactivity.GroupDeviceRowLayout;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageObject;
import pl.galsalix.zenprosmartcontrolmobile.services.datasourceservice.DataSourceService;

/**
 * Use this activity to display list of devices or groups and allow user to enter {@link pl.galsalix.zenprosmartcontrolmobile.activities.GroupDetailsActivity} and {@link pl.galsalix.zenprosmartcontrolmobile.activities.DeviceDetailsActivity}.
 * You can define which data will be shown by passing the <b>pl.galsalix.zenprosmartcontrolmobile.activities.ManageGroupsDevicesActivity.presentedDataType</b> extra with type of objects that shall be presented.
 *
 * @see pl.galsalix.zenprosmartcontrolmobile.R.layout#activity_manage_groups_devices_main_timeevents_component_view Layout file for this activity.
 */
public class ManageGroupsDevicesActivity extends BaseActivity {
    /**
     * Extras key whose value is a GroupDeviceType; only GROUP shows groups, and any other value,
     * including a missing key, shows devices.
     */
    public static final String PRESENTED_DATA_TYPE = "pl.galsalix.zenprosmartcontrolmobile.activities.ManageGroupsDevicesActivity.presentedDataType";
    private LinearLayout eventsLayout;
    private RelativeLayout addNewDeviceLayout;
    private Button closeButton;
    private TextView titleTextView;
    private GroupDeviceType presentedObjectsType;
    /**
     * Recomputed on every fill: 0 for groups, the number of SHUTTER devices otherwise.
     */
    private int shuttersCount;
    /**
     * Refills the list whenever the data source announces new data.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(DataSourceService.DATA_SOURCE_SERVICE)) {
                fillViewWithData(ManageGroupsDevicesActivity.this, presentedObjectsType);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_groups_devices_main_timeevents_component_view);
        setViews();
        if (getIntent().getExtras() != null) {
            presentedObjectsType = (GroupDeviceType) getIntent().getExtras().get(PRESENTED_DATA_TYPE);
        } else {
            // Without extras the activity shows devices.
            presentedObjectsType = GroupDeviceType.SHUTTER;
        }
        if (presentedObjectsType == GroupDeviceType.GROUP) {
            titleTextView.setText(R.string.add_group);
        } else {
            titleTextView.setText(R.string.add_device);
        }
        setActions();
        IntentFilter intentFilter = new IntentFilter(DataSourceService.DATA_SOURCE_SERVICE);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * The first fill waits for this callback, because fillViewWithData reads
     * dataSourceServiceBinder.
     */
    @Override
    protected void dataSourceServiceConnected() {
        fillViewWithData(this, presentedObjectsType);
    }

    private void setViews() {
        addNewDeviceLayout = (RelativeLayout) findViewById(R.id.activity_manage_groups_devices_main_timeevents_component_view_add_new_object_button);
        titleTextView = (TextView) findViewById(R.id.activity_manage_groups_devices_main_timeevents_component_view_add_new_object_button_text);
        eventsLayout = (LinearLayout) findViewById(R.id.activity_manage_groups_devices_main_timeevents_component_view_events_layout);
        closeButton = (Button) findViewById(R.id.activity_manage_groups_devices_main_timeevents_component_view_close_button);

        // A default caption that onCreate overwrites once the presented type is known.
        titleTextView.setText(R.string.add_device);
        closeButton.setVisibility(Button.VISIBLE);
    }

    private void setActions() {
        if (presentedObjectsType == GroupDeviceType.GROUP) {
            addNewDeviceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent createNewObjectIntent = new Intent(ManageGroupsDevicesActivity.this, GroupDetailsActivity.class);
                    startActivity(createNewObjectIntent);
                }
            });

        } else {
            addNewDeviceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent createNewObjectIntent = new Intent(ManageGroupsDevicesActivity.this, DeviceDetailsActivity.class);
                    // The count is read when the button is clicked, so it reflects the latest
                    // fill.
                    createNewObjectIntent.putExtra(DeviceDetailsActivity.SHUTTERS_IN_SYSTEM_COUNT, shuttersCount);
                    startActivity(createNewObjectIntent);
                }
            });
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Rebuilds all rows from the binder and updates the shutter count and the add-button
     * visibility for devices.
     */
    private void fillViewWithData(Context context, GroupDeviceType dataTypeToPresent) {
        List<? extends MessageObject> objectsToPresent;

        if (dataTypeToPresent == GroupDeviceType.GROUP) {
            objectsToPresent = dataSourceServiceBinder.getGroups();
            shuttersCount = 0;
        } else {
            objectsToPresent = dataSourceServiceBinder.getDevices();
            shuttersCount = 0;
            // Every entry of the device list is cast to MessageDevice to read its type.
            for (MessageObject device : objectsToPresent) {
                if (((MessageDevice) device).getDeviceType() == GroupDeviceType.SHUTTER) {
                    shuttersCount++;
                }
            }
        }

        // Old rows are removed first, so an empty list leaves no rows and keeps the add button's
        // previous visibility.
        eventsLayout.removeAllViews();
        if (objectsToPresent != null && objectsToPresent.size() > 0) {
            for (MessageObject object : objectsToPresent) {
                eventsLayout.addView(new GroupDeviceRowLayout(context, object));
            }
            // No more devices can be added once the limit of 255 is reached.
            if (dataTypeToPresent != GroupDeviceType.GROUP) {
                // Shown again once devices are deleted below the limit.
                addNewDeviceLayout.setVisibility(objectsToPresent.size() >= 255 ? View.GONE : View.VISIBLE);
            }
        }
    }
}
