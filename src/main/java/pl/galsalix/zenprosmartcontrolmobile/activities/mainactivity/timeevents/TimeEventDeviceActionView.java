/*
 * Shows one device together with the action a time event will apply to it, and lets the user cycle
 * that action by tapping its text or icon. The chosen action lives in actionToPerform, which
 * changeAction rewrites according to the device type before redrawing. getDeviceActionPair packs
 * the device id, the current action and the radio system into a new message object for the caller.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.timeevents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDeviceIdActionSystem;

/**
 * Time event row
 */
public class TimeEventDeviceActionView extends LinearLayout {
    private TextView nameTextView;
    private TextView actionTextView;
    private ImageView actionImageView;
    private MessageDevice device;
    private GroupDeviceAction actionToPerform;

    /**
     * Builds a fresh object from the current action on each call. It reads device, so it works
     * only on views made with the data constructor.
     */
    public MessageDeviceIdActionSystem getDeviceActionPair() {
        return new MessageDeviceIdActionSystem(device.getId(), actionToPerform, device.getRadioSystem());
    }

    public TimeEventDeviceActionView(Context context, MessageDevice device, GroupDeviceAction actionToPerform) {
        super(context);
        this.device = device;
        this.actionToPerform = actionToPerform;
        inflateView(context);
        fillViewWithData(device, actionToPerform);
        setActions();
    }

    public TimeEventDeviceActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
        setActions();
    }

    private void inflateView(Context context){
        inflate(context, R.layout.time_event_device_action_view, this);

        nameTextView = (TextView)findViewById(R.id.time_event_device_action_view_name_textview);
        actionTextView = (TextView)findViewById(R.id.time_event_device_action_view_action_textview);
        actionImageView = (ImageView)findViewById(R.id.time_event_device_action_view_action_imageview);
    }

    private void setActions(){
        // The text and the icon share the same handler, so a tap on either advances the action
        // once.
        actionTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAction();
            }
        });

        actionImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAction();
            }
        });
    }

    private void fillViewWithData(MessageDevice device, GroupDeviceAction actionToPerform){
        nameTextView.setText(device.getName());
        actionTextView.setText(actionToPerform.toString(getResources(), device.getDeviceType()));
        actionImageView.setBackgroundResource(actionToPerform.getImageResource(device.getDeviceType()));
    }

    private void changeAction(){
        // With no device the type stays UNKNOWN, which falls through to the final branch of the
        // cycle.
        GroupDeviceType deviceType = GroupDeviceType.UNKNOWN;
        if(device != null)
            deviceType = device.getDeviceType();
        // Light, socket and DEVICE_2 types alternate between UP and STOP; any other starting
        // action, such as DOWN, moves to STOP.
        if(deviceType == GroupDeviceType.LIGHT || deviceType == GroupDeviceType.SOCKET || deviceType == GroupDeviceType.DEVICE_2) {
            if(actionToPerform == GroupDeviceAction.UP)
                actionToPerform = GroupDeviceAction.STOP;
            else if(actionToPerform == GroupDeviceAction.STOP)
                actionToPerform = GroupDeviceAction.UP;
            else
                actionToPerform = GroupDeviceAction.STOP;
        }
        else if(deviceType == GroupDeviceType.GARAGE_DOOR || deviceType == GroupDeviceType.GATE || deviceType == GroupDeviceType.DEVICE_1) {
            // Garage door, gate and DEVICE_1 types only ever get STOP, so taps after the first
            // leave the action unchanged.
            actionToPerform = GroupDeviceAction.STOP;
        }
        else {
            // All other types cycle from UP to STOP to DOWN, and any other action goes to UP. For
            // example, a shutter starting at DOWN goes to UP, then STOP, then DOWN over three
            // taps.
            if(actionToPerform == GroupDeviceAction.UP)
                actionToPerform = GroupDeviceAction.STOP;
            else if(actionToPerform == GroupDeviceAction.STOP)
                actionToPerform = GroupDeviceAction.DOWN;
            else
                actionToPerform = GroupDeviceAction.UP;
        }

        // The icon and label are redrawn using deviceType, so both show the new action in the form
        // used for this device's type.
        actionImageView.setBackgroundResource(actionToPerform.getImageResource(deviceType));
        actionTextView.setText(actionToPerform.toString(getResources(), deviceType));
    }
}
