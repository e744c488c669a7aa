/*
 * Shows one group or device as a tappable row, reusing the single time-event layout with its run
 * button hidden. The object-taking constructor inflates the layout and fills in the name and icon,
 * plus a devices-count line for a group. It then wires a tap that opens GroupDetailsActivity or
 * DeviceDetailsActivity with the object as an extra. The XML constructor only inflates, so such a
 * row has no data, no click action and a null presentedObject.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.managegroupsdevicesactivity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.activities.DeviceDetailsActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.GroupDetailsActivity;
import pl.galsalix.zenprosmartcontrolmobile.converters.Converters;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageGroup;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageObject;

public class GroupDeviceRowLayout extends LinearLayout {
    private MessageObject presentedObject;

    public GroupDeviceRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }


    public GroupDeviceRowLayout(Context context, MessageObject objectToDisplay) {
        super(context);
        // Must be set before setActions, because setActions branches on this field and its
        // listeners read it at tap time.
        this.presentedObject = objectToDisplay;
        inflateView(context);
        fillViewWithData(objectToDisplay);
        setActions();
    }

    private void inflateView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated views as children of this row, so the
        // findViewById calls below find them.
        mInflater.inflate(R.layout.single_timeevent_device_group_view, this);

        final View button = findViewById(R.id.single_timeevent_device_group_view_run_imagebutton);
        button.setVisibility(View.GONE);
    }

    private void fillViewWithData(MessageObject objectToPresent) {
        ((TextView) findViewById(R.id.single_timeevent_device_group_view_event_primary_textview)).setText(objectToPresent.getName());
        ImageView iconImageView = (ImageView) findViewById(R.id.single_timeevent_device_group_view_icon_imageview);
        iconImageView.setVisibility(VISIBLE);

        // Anything that is not a MessageGroup is cast to MessageDevice, so any other MessageObject
        // subtype would throw ClassCastException here.
        if (objectToPresent instanceof MessageGroup) {
            ((TextView) findViewById(R.id.single_timeevent_device_group_view_event_secondary_textview)).setText(getStringForDevicesCount(((MessageGroup) objectToPresent).getDevices().size()));

            iconImageView.setImageResource(((MessageGroup) objectToPresent).getImage().getImageResourceId());
        } else {
            ((TextView) findViewById(R.id.single_timeevent_device_group_view_event_secondary_textview)).setVisibility(GONE);
            // With the secondary line gone, the name gets 20dip padding on each side and 10dip top
            // and bottom, converted to pixels and truncated to int.
            findViewById(R.id.single_timeevent_device_group_view_event_primary_textview).setPadding((int) Converters.convertDipToPx(20.0F), (int) Converters.convertDipToPx(10.0F), (int) Converters.convertDipToPx(20.0F), (int) Converters.convertDipToPx(10.0F));

            iconImageView.setImageResource(((MessageDevice) objectToPresent).getDeviceType().getImageResource());
        }
    }

    private void setActions() {
        // Groups open GroupDetailsActivity under OBJECT_TO_ADD_OR_MODIFY and devices open
        // DeviceDetailsActivity under OBJECT_TO_EDIT, and each is started from the view's context.
        if (this.presentedObject instanceof MessageGroup) {
            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.single_timeevent_device_group_view_main_layout);
            mainLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent modifyObjectIntent = new Intent(getContext(), GroupDetailsActivity.class);
                    modifyObjectIntent.putExtra(GroupDetailsActivity.OBJECT_TO_ADD_OR_MODIFY, presentedObject);
                    getContext().startActivity(modifyObjectIntent);
                }
            });
        } else {
            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.single_timeevent_device_group_view_main_layout);
            mainLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent modifyObjectIntent = new Intent(getContext(), DeviceDetailsActivity.class);
                    modifyObjectIntent.putExtra(DeviceDetailsActivity.OBJECT_TO_EDIT, presentedObject);
                    getContext().startActivity(modifyObjectIntent);
                }
            });
        }
    }

    private String getStringForDevicesCount(int devicesCount) {
        StringBuilder devicesStringBuilder = new StringBuilder();
        // Any count that is not positive prints as 0, so a negative count reads 0 but still takes
        // form 2.
        devicesStringBuilder.append(devicesCount > 0 ? Integer.toString(devicesCount) : "0").append(" ");

        // The array must hold at least three forms, since indexes 0 to 2 are read below.
        String[] devicesForms = getResources().getStringArray(R.array.devices_forms);

        // Form 0 is used only for exactly 1. Form 1 is used when the last digit is 2 to 4 but the
        // count is no teen, e.g. 3 or 22. Form 2 covers the rest, e.g. 0, 5, 11, 12 or 21. A
        // negative count falls to form 2.
        if (devicesCount == 1) {
            devicesStringBuilder.append(devicesForms[0]);
        } else if (devicesCount % 10 >= 2 && devicesCount % 10 <= 4 && (devicesCount % 100 < 12 || devicesCount % 100 > 14)) {
            devicesStringBuilder.append(devicesForms[1]);
        } else {
            devicesStringBuilder.append(devicesForms[2]);
        }

        return devicesStringBuilder.toString();
    }
}
