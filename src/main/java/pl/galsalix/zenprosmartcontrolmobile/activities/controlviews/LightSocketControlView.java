/*
 * Two-button panel for a light or socket: the on area reports UP and the off area reports STOP to
 * the base class on press and on release, switching each button image to its pressed drawable
 * while it is held. Both constructors inflate the layout and attach the handlers; the device-type
 * constructor also sets the type icon and turns filtering on, and the XML constructor relies on
 * the base default, which also filters.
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

public class LightSocketControlView extends ControlView {

    private LinearLayout onButtonLayout;
    private LinearLayout offButtonLayout;

    private ImageView onImageView;
    private ImageView offImageView;

    public LightSocketControlView(Context context, GroupDeviceType deviceType) {
        // Filtering on: a second UP or STOP press within the base window is not sent to the
        // listener.
        super(context, true);

        inflateView(context);

        setDeviceTypeImage(deviceType);

        setActions();
    }

    public LightSocketControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateView(context);

        setActions();
    }

    /**
     * Fills the base deviceTypeImageView, which setDeviceTypeImage needs, so this runs before that
     * call.
     */
    private void inflateView(Context context) {
        View.inflate(context, R.layout.view_control_single_light_socket, this);

        deviceTypeImageView = (ImageView)findViewById(R.id.view_control_single_light_device_type_image);

        onButtonLayout = (LinearLayout)findViewById(R.id.view_control_single_light_socket_on_layout);
        offButtonLayout = (LinearLayout)findViewById(R.id.view_control_single_light_socket_off_layout);

        onImageView = (ImageView)findViewById(R.id.view_control_single_light_socket_on_button);
        offImageView = (ImageView)findViewById(R.id.view_control_single_light_socket_off_button);
    }

    private void setActions() {
        // Keeps the layout out of key focus; presses arrive only through the touch handler.
        onButtonLayout.setFocusable(false);
        onButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean onTouchEventEaten = true;

                int eventAction = event.getAction();

                // On press the pressed drawable shows and UP starts; on release, outside or cancel
                // the normal drawable returns and UP stops.
                if (eventAction == MotionEvent.ACTION_DOWN) {
                    onImageView.setBackgroundResource(R.drawable.device_on_pressed);
                    actionStarted(GroupDeviceAction.UP);
                } else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_OUTSIDE || eventAction == MotionEvent.ACTION_CANCEL) {
                    onImageView.setBackgroundResource(R.drawable.device_on);
                    actionStopped(GroupDeviceAction.UP);
                } else {
                    // Other actions, such as ACTION_MOVE, are returned unhandled.
                    onTouchEventEaten = false;
                }

                return onTouchEventEaten;
            }
        });

        offButtonLayout.setFocusable(false);
        offButtonLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean onTouchEventEaten = true;

                int eventAction = event.getAction();

                // Same pattern as the on button, but it reports STOP and uses the stop drawables.
                if (eventAction == MotionEvent.ACTION_DOWN) {
                    offImageView.setBackgroundResource(R.drawable.device_stop_pressed);
                    actionStarted(GroupDeviceAction.STOP);
                } else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_OUTSIDE || eventAction == MotionEvent.ACTION_CANCEL) {
                    offImageView.setBackgroundResource(R.drawable.device_stop);
                    actionStopped(GroupDeviceAction.STOP);
                } else {
                    onTouchEventEaten = false;
                }

                return onTouchEventEaten;
            }
        });
    }
}
