/*
 * Panel for shutters, curtains or a group of them: up, stop and down areas, plus optional turn-on
 * and turn-off buttons, each report an action to the base class on press and the same action on
 * release, while the pressed control changes to its pressed look. The device-type constructor
 * picks drawables from the device type and its two flags and decides whether the base filters; the
 * touch handlers read the drawable fields and eventsShouldBeFiltered only when a touch arrives, so
 * those fields may be set after setActions. Up and down send long variants whenever
 * eventsShouldBeFiltered is false.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceType;

public class ShutterCurtainsControlView extends ControlView {

    /**
     * Holds the turn-on and turn-off buttons; the constructor makes it visible only when those
     * commands are allowed.
     */
    private LinearLayout turnOnOffLayout;

    private Button turnOnButton;
    private Button turnOffButton;

    private LinearLayout upButtonLayout;
    private LinearLayout stopButtonLayout;
    private LinearLayout downButtonLayout;

    private ImageView upImageView;
    private ImageView stopImageView;
    private ImageView downImageView;

    /**
     * Drawable resource ids for each button's normal and pressed look, set by the constructors and
     * read by the touch handlers.
     */
    private int upBackground;
    private int upPressedBackground;

    private int downBackground;
    private int downPressedBackground;

    private int stopBackground;
    private int stopPressedBackground;

    /**
     * Chooses between UP and UP_LONG, and between DOWN and DOWN_LONG. It differs from the base
     * flag: with remote access on and filtering off, the base still drops repeats while the long
     * variants are sent.
     */
    private boolean eventsShouldBeFiltered;

    /**
     * allowTurnOnOffCommands only reveals the on/off row; remoteAccessEnabled changes base
     * filtering and the drawables but not the long-variant choice.
     */
    public ShutterCurtainsControlView(Context context, GroupDeviceType deviceType, boolean remoteAccessEnabled, boolean filterEventsEnabled, boolean allowTurnOnOffCommands) {
        // Base filtering is on if either flag is true; for example remote access true and
        // filtering false still gives a filtering base.
        super(context, remoteAccessEnabled || filterEventsEnabled);

        inflateView(context);

        // The device icon is set after inflation because it needs deviceTypeImageView.
        setDeviceTypeImage(deviceType);

        setActions();

        // Set after setActions; the handlers read it only when a touch arrives, once construction
        // has ended.
        eventsShouldBeFiltered = filterEventsEnabled;

        // GROUP uses the group drawables for all three buttons whatever the flags; other types
        // choose by type, then by whether the base filters.
        if (deviceType == GroupDeviceType.GROUP) {
            upBackground = R.drawable.group_up;
            upPressedBackground = R.drawable.group_up_pressed;

            downBackground = R.drawable.group_down;
            downPressedBackground = R.drawable.group_down_pressed;

            stopBackground = R.drawable.group_stop;
            stopPressedBackground = R.drawable.group_stop_pressed;
        } else {
            if (deviceType == GroupDeviceType.CURTAINS) {
                // With any filtering the plain open and close drawables are used; with none, the
                // impulse ones.
                if (remoteAccessEnabled || filterEventsEnabled) {
                    upBackground = R.drawable.device_open;
                    upPressedBackground = R.drawable.device_open_pressed;

                    downBackground = R.drawable.device_close;
                    downPressedBackground = R.drawable.device_close_pressed;
                } else {
                    upBackground = R.drawable.device_open_impulse;
                    upPressedBackground = R.drawable.device_open_impulse_pressed;

                    downBackground = R.drawable.device_close_impulse;
                    downPressedBackground = R.drawable.device_close_impulse_pressed;
                }
            } else {
                // Same choice for non-curtain devices using up and down drawables; for example
                // both flags false gives device_up_impulse.
                if (remoteAccessEnabled || filterEventsEnabled) {
                    upBackground = R.drawable.device_up;
                    upPressedBackground = R.drawable.device_up_pressed;

                    downBackground = R.drawable.device_down;
                    downPressedBackground = R.drawable.device_down_pressed;
                } else {
                    upBackground = R.drawable.device_up_impulse;
                    upPressedBackground = R.drawable.device_up_impulse_pressed;

                    downBackground = R.drawable.device_down_impulse;
                    downPressedBackground = R.drawable.device_down_impulse_pressed;
                }
            }

            // Stop drawables do not depend on the flags.
            stopBackground = R.drawable.device_stop;
            stopPressedBackground = R.drawable.device_stop_pressed;
        }

        // Applies the chosen normal drawables now; the handlers switch them on touch.
        upImageView.setBackgroundResource(upBackground);
        downImageView.setBackgroundResource(downBackground);
        stopImageView.setBackgroundResource(stopBackground);

        // When false, the row keeps whatever visibility the layout gives it.
        if (allowTurnOnOffCommands) {
            turnOnOffLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Views built from XML keep eventsShouldBeFiltered false, so up and down send the long
     * variants while the base still filters repeats. As the base filters, the plain drawables
     * that the layout shows are restored on release.
     */
    public ShutterCurtainsControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateView(context);

        setActions();

        upBackground = R.drawable.device_up;
        upPressedBackground = R.drawable.device_up_pressed;
        downBackground = R.drawable.device_down;
        downPressedBackground = R.drawable.device_down_pressed;
        stopBackground = R.drawable.device_stop;
        stopPressedBackground = R.drawable.device_stop_pressed;
    }

    /**
     * Looks up every child the handlers use; setActions dereferences these fields, so it must run
     * after this.
     */
    private void inflateView(Context context) {
        View.inflate(context, R.layout.view_control_shutter_curtains, this);

        deviceTypeImageView = (ImageView)findViewById(R.id.view_control_shutter_curtains_device_type_image);

        turnOnOffLayout = (LinearLayout)findViewById(R.id.view_control_shutter_curtains_turn_on_off_layout);

        turnOnButton = (Button)findViewById(R.id.view_control_shutter_curtains_turn_on_button);
        turnOffButton = (Button)findViewById(R.id.view_control_shutter_curtains_turn_off_button);

        upButtonLayout = (LinearLayout)findViewById(R.id.view_control_shutter_curtains_up_layout);
        stopButtonLayout = (LinearLayout)findViewById(R.id.view_control_shutter_curtains_stop_layout);
        downButtonLayout = (LinearLayout)findViewById(R.id.view_control_shutter_curtains_down_layout);

        upImageView = (ImageView)findViewById(R.id.view_control_shutter_curtains_up_button);
        stopImageView = (ImageView)findViewById(R.id.view_control_shutter_curtains_stop_button);
        downImageView = (ImageView)findViewById(R.id.view_control_shutter_curtains_down_button);
    }

    private void setActions() {
        // The on/off buttons are not focusable; each reports its command on press and on release
        // and shows a darker colour while held.
        turnOnButton.setFocusable(false);
        turnOnButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean onTouchEventEaten = true;

                int eventAction = event.getAction();

                if (eventAction == MotionEvent.ACTION_DOWN) {
                    // The pressed look is a darker colour resource, replaced by the plain colour
                    // on release.
                    turnOnButton.setBackgroundResource(R.color.blue_slight_dark);
                    actionStarted(GroupDeviceAction.TURN_ON);
                } else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_OUTSIDE || eventAction == MotionEvent.ACTION_CANCEL) {
                    // For support of blind users
                    v.performClick();

                    turnOnButton.setBackgroundResource(R.color.blue);
                    actionStopped(GroupDeviceAction.TURN_ON);
                } else {
                    onTouchEventEaten = false;
                }

                return onTouchEventEaten;
            }
        });

        turnOffButton.setFocusable(false);
        turnOffButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean onTouchEventEaten = true;

                int eventAction = event.getAction();

                // Mirror of the turn-on handler for TURN_OFF.
                if (eventAction == MotionEvent.ACTION_DOWN) {
                    turnOffButton.setBackgroundResource(R.color.blue_slight_dark);
                    actionStarted(GroupDeviceAction.TURN_OFF);
                } else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_OUTSIDE || eventAction == MotionEvent.ACTION_CANCEL) {
                    // For support of blind users
                    v.performClick();

                    // Release restores the plain colour and reports TURN_OFF stopped.
                    turnOffButton.setBackgroundResource(R.color.blue);
                    actionStopped(GroupDeviceAction.TURN_OFF);
                } else {
                    onTouchEventEaten = false;
                }

                return onTouchEventEaten;
            }
        });

        upButtonLayout.setFocusable(false);
        upButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean onTouchEventEaten = true;

                int eventAction = event.getAction();

                // Press shows the pressed up drawable and starts UP_LONG when
                // eventsShouldBeFiltered is false, else UP; the XML constructor leaves it false,
                // so UP_LONG is sent there.
                if (eventAction == MotionEvent.ACTION_DOWN) {
                    upImageView.setBackgroundResource(upPressedBackground);

                    if (!eventsShouldBeFiltered) { // Without event filtering the long variant of the action is sent
                        actionStarted(GroupDeviceAction.UP_LONG);
                    } else {
                        actionStarted(GroupDeviceAction.UP);
                    }
                } else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_OUTSIDE || eventAction == MotionEvent.ACTION_CANCEL) {
                    // Release, outside or cancel restores the normal drawable before the click and
                    // the stop are reported.
                    upImageView.setBackgroundResource(upBackground);

                    // For support of blind users
                    v.performClick();

                    // The stop uses the same variant choice as the start, so the listener gets a
                    // matching pair, such as an UP_LONG start then an UP_LONG stop.
                    if (!eventsShouldBeFiltered) { // Without event filtering the long variant of the action is sent
                        actionStopped(GroupDeviceAction.UP_LONG);
                    } else {
                        actionStopped(GroupDeviceAction.UP);
                    }
                } else {
                    // Other actions, such as ACTION_MOVE, are not consumed.
                    onTouchEventEaten = false;
                }

                return onTouchEventEaten;
            }
        });

        stopButtonLayout.setFocusable(false);
        stopButtonLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean onTouchEventEaten = true;

                int eventAction = event.getAction();

                if (eventAction == MotionEvent.ACTION_DOWN) {
                    // Stop sends STOP on press and on release with no long variant, whatever
                    // either flag says.
                    stopImageView.setBackgroundResource(stopPressedBackground);
                    actionStarted(GroupDeviceAction.STOP);
                } else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_OUTSIDE || eventAction == MotionEvent.ACTION_CANCEL) {
                    stopImageView.setBackgroundResource(stopBackground);

                    // For support of blind users
                    v.performClick();

                    actionStopped(GroupDeviceAction.STOP);
                } else {
                    onTouchEventEaten = false;
                }

                return onTouchEventEaten;
            }
        });

        downButtonLayout.setFocusable(false);
        downButtonLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean onTouchEventEaten = true;

                int eventAction = event.getAction();

                // Mirror of the up handler with DOWN, DOWN_LONG and the down drawables.
                if (eventAction == MotionEvent.ACTION_DOWN) {
                    downImageView.setBackgroundResource(downPressedBackground);
                    if (!eventsShouldBeFiltered) { // Without event filtering the long variant of the action is sent
                        actionStarted(GroupDeviceAction.DOWN_LONG);
                    } else {
                        actionStarted(GroupDeviceAction.DOWN);
                    }
                } else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_OUTSIDE || eventAction == MotionEvent.ACTION_CANCEL) {
                    // Release restores the down drawable before the click and the stop, as in the
                    // up handler.
                    downImageView.setBackgroundResource(downBackground);

                    // For support of blind users
                    v.performClick();

                    if (!eventsShouldBeFiltered) { // Without event filtering the long variant of the action is sent
                        actionStopped(GroupDeviceAction.DOWN_LONG);
                    } else {
                        actionStopped(GroupDeviceAction.DOWN);
                    }
                } else {
                    onTouchEventEaten = false;
                }

                return onTouchEventEaten;
            }
        });
    }
}
