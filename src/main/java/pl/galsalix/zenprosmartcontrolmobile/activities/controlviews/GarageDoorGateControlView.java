/*
 * Single-button panel for a garage door or gate: pressing the toggle area reports a STOP start to
 * the base class and releasing it reports a STOP stop, while the toggle image switches between its
 * normal and pressed drawables. Both constructors inflate the layout and attach the touch handler
 * before the drawable fields are set; the handler reads those fields only when a touch arrives,
 * after construction has finished.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceType;

public class GarageDoorGateControlView extends ControlView {

    private LinearLayout toggleButtonLayout;

    private ImageView toggleImageView;

    /**
     * Drawable resource ids chosen in the constructor and read by the touch handler on every press
     * and release.
     */
    private int toggleBackground;
    private int togglePressedBackground;

    public GarageDoorGateControlView(Context context, GroupDeviceType deviceType) {
        // Filtering is on for this constructor, so a second press within the base window does not
        // reach the listener.
        super(context, true);

        inflateView(context);

        setDeviceTypeImage(deviceType);

        setActions();

        // GARAGE_DOOR gets its own drawables; any other type, such as a gate, gets the generic
        // ones.
        if (deviceType == GroupDeviceType.GARAGE_DOOR) {
            toggleBackground = R.drawable.garage_door_toggle;
            togglePressedBackground = R.drawable.garage_door_toggle_pressed;
        } else {
            toggleBackground = R.drawable.device_toggle;
            togglePressedBackground = R.drawable.device_toggle_pressed;
        }

        toggleImageView.setBackgroundResource(toggleBackground);
    }

    public GarageDoorGateControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateView(context);

        setActions();

        // The generic toggle drawables, as the layout shows.
        toggleBackground = R.drawable.device_toggle;
        togglePressedBackground = R.drawable.device_toggle_pressed;
    }

    private void inflateView(Context context) {
        View.inflate(context, R.layout.view_control_garage_door_gate, this);

        deviceTypeImageView = (ImageView)findViewById(R.id.view_control_garage_door_gate_device_type_image);

        toggleButtonLayout = (LinearLayout)findViewById(R.id.view_control_garage_door_gate_toggle_layout);

        toggleImageView = (ImageView)findViewById(R.id.view_control_garage_door_gate_toggle_button);
    }

    private void setActions() {
        toggleButtonLayout.setFocusable(false);
        toggleButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean onTouchEventEaten = true;

                int eventAction = event.getAction();

                // Press shows the pressed drawable and starts STOP; release, outside or cancel
                // restores the normal drawable and stops STOP. Any other action, such as
                // ACTION_MOVE, returns false and is not consumed.
                if (eventAction == MotionEvent.ACTION_DOWN) {
                    toggleImageView.setBackgroundResource(togglePressedBackground);
                    actionStarted(GroupDeviceAction.STOP);
                } else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_OUTSIDE || eventAction == MotionEvent.ACTION_CANCEL) {
                    toggleImageView.setBackgroundResource(toggleBackground);
                    actionStopped(GroupDeviceAction.STOP);
                } else {
                    onTouchEventEaten = false;
                }

                return onTouchEventEaten;
            }
        });
    }
}
