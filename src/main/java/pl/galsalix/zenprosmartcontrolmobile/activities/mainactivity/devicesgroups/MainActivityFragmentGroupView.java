/*
 * Builds one list row for a group: its icon, name, device count and a stack of control rows. The
 * background alternates grey and white by the parity flag from the adapter. When the group holds
 * more than two shutters, a group-wide control row is added above the per-device rows.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.devicesgroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageGroup;

public class MainActivityFragmentGroupView extends LinearLayout {

    private LinearLayout mainLayout;
    private ImageView iconImageView;
    private TextView titleTextView;
    private TextView countTextView;
    private LinearLayout devicesLayout;

    MainActivityFragmentGroupView(Context context, boolean remoteAccessEnabled, boolean isEvenItem, MessageGroup presentedGroup, List<MessageDevice> presentedDevices) {
        super(context);
        inflateView(context);
        setBackgroundColor(isEvenItem);
        fillViewWithData(context, remoteAccessEnabled, presentedGroup, presentedDevices);
    }

    MainActivityFragmentGroupView(Context context, AttributeSet attrs, boolean remoteAccessEnabled, boolean isEvenItem, MessageGroup presentedGroup, List<MessageDevice> presentedDevices) {
        super(context, attrs);
        inflateView(context);
        setBackgroundColor(isEvenItem);
        fillViewWithData(context, remoteAccessEnabled, presentedGroup, presentedDevices);
    }

    /**
     * This constructor only inflates the layout; no background or data is set.
     */
    @SuppressWarnings("unused")
    MainActivityFragmentGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    private void inflateView(Context context) {
        inflate(context, R.layout.main_list_row_view, this);
        mainLayout = (LinearLayout) findViewById(R.id.main_list_row_view_main_layout);
        iconImageView = (ImageView) findViewById(R.id.main_list_row_view_symbol_imageview);
        titleTextView = (TextView) findViewById(R.id.main_list_row_view_title_textview);
        countTextView = (TextView) findViewById(R.id.main_list_row_view_devices_count_textview);
        devicesLayout = (LinearLayout) findViewById(R.id.main_list_row_view_devices_linear_layout);
    }

    private void setBackgroundColor(boolean isEvenItem) {
        if (isEvenItem) {
            mainLayout.setBackgroundColor(getResources().getColor(R.color.grey));
        } else {
            mainLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
        }
    }

    private void fillViewWithData(Context context, boolean remoteAccessEnabled, MessageGroup group, List<MessageDevice> devices) {
        iconImageView.setImageResource(group.getImage().getImageResourceId());
        titleTextView.setText(group.getName());
        // A null device list is shown as a count of 0 and yields no control rows.
        countTextView.setText(Integer.toString(devices != null ? devices.size() : 0));

        if (devices != null && devices.size() > 0) {
            // Counting stops at three shutters, which is enough to decide the threshold: a group
            // with 2 shutters gets no group row, while one with 3 or 40 does.
            int shuttersCount = 0;
            for (MessageDevice device : devices) {
                if(device.getDeviceType() == GroupDeviceType.SHUTTER){
                    shuttersCount++;
                    if(shuttersCount > 2) break;
                }
            }

            if (shuttersCount > 2) {
                // The group row receives the whole MessageGroup, so its control requests address
                // the group rather than a single device.
                View view = new MainActivityFragmentGroupDeviceActionView(context, remoteAccessEnabled, group);
                devicesLayout.addView(view);
            }

            // One control row per device follows, in list order and whatever its type, so 3
            // shutters plus 1 other device give 5 control rows in total.
            for (MessageDevice device : devices) {
                View view = new MainActivityFragmentGroupDeviceActionView(context, remoteAccessEnabled, device);
                devicesLayout.addView(view);
            }
        }
    }
}
