/*
 * Presents one device as a selectable row with its name, a type icon and a checkbox image, and
 * flips its own selection flag on each tap. Callers read the outcome back through getDevice and
 * isDeviceSelected. The two data constructors differ only in whether the name shown comes from the
 * device or is passed in. The attribute constructor leaves the device null and the flag false.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.timeevents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;

/**
 * Component used on list of devices to show user that device was selected
 */
public class SelectDeviceRowView extends LinearLayout {
    private TextView nameTextView;
    private ImageView checkImageView;
    private ImageView deviceTypeImageView;
    /**
     * Owned by this view: set at construction and flipped by each tap, with the checkbox image
     * updated to match.
     */
    private boolean isDeviceSelected;
    private MessageDevice device;

    public MessageDevice getDevice() {
        return device;
    }

    public boolean isDeviceSelected() {
        return isDeviceSelected;
    }

    /**
     * Should be used from time event class to show data from object
     *
     * @param context context
     * @param device device object from system map
     * @param isDeviceSelected if is device selected
     */
    public SelectDeviceRowView(Context context, MessageDevice device, boolean isDeviceSelected) {
        super(context);
        this.device = device;
        this.isDeviceSelected = isDeviceSelected;
        inflateView(context);
        setActions();
        fillViewWithData(device.getName(), device.getDeviceType(), isDeviceSelected);
    }

    /**
     * Shows deviceName instead of device.getName(), while the device still supplies the type icon
     * and is what getDevice returns.
     */
    public SelectDeviceRowView(Context context, MessageDevice device, String deviceName, boolean isDeviceSelected) {
        super(context);
        this.device = device;
        this.isDeviceSelected = isDeviceSelected;
        inflateView(context);
        setActions();
        fillViewWithData(deviceName, device.getDeviceType(), isDeviceSelected);
    }

    public SelectDeviceRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
        setActions();
    }

    private void inflateView(Context context){
        // The child views are looked up right after inflating into this layout, so inflateView
        // must run before setActions and fillViewWithData.
        inflate(context, R.layout.select_device_row_view, this);

        nameTextView = (TextView)findViewById(R.id.select_device_row_view_name_textview);
        checkImageView = (ImageView)findViewById(R.id.select_device_row_view_checked_imageview);
        deviceTypeImageView = (ImageView)findViewById(R.id.select_device_row_view_device_type_imageview);
    }

    private void setActions(){
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the image is chosen, so the picture follows the new
                // value. A row built as selected shows unchecked after one tap and checked after
                // two.
                isDeviceSelected = !isDeviceSelected;
                if(isDeviceSelected)
                    checkImageView.setBackgroundResource(R.drawable.checkbox_checked);
                else
                    checkImageView.setBackgroundResource(R.drawable.checkbox_unchecked);
            }
        });
    }

    private void fillViewWithData(String deviceName, GroupDeviceType deviceType, boolean isDeviceSelected){
        nameTextView.setText(deviceName);
        deviceTypeImageView.setImageResource(deviceType.getImageResource());

        if(isDeviceSelected)
            checkImageView.setBackgroundResource(R.drawable.checkbox_checked);
        else
            checkImageView.setBackgroundResource(R.drawable.checkbox_unchecked);
    }
}
