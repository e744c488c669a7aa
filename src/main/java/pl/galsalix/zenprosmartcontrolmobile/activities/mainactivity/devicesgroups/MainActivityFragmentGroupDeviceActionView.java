/*
 * Shows one control row for a device, or for a whole group of shutters, and turns control-view
 * gestures into control requests sent through the hosting context. For impulse-mode devices under
 * local access, a started action is sent again 250 ms after each confirmed send. This repeats
 * until the gesture stops, which clears the pending resend and sends a cancel unless the last
 * action was STOP. The handler, randomGenerator and sentAction fields carry this state between
 * actionStarted, messageSentProperly and actionStopped.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.devicesgroups;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.activities.controlviews.ControlView;
import pl.galsalix.zenprosmartcontrolmobile.activities.controlviews.IControlViewListener;
import pl.galsalix.zenprosmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageGroup;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageObject;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.GroupDeviceControlRequestMessage;

public class MainActivityFragmentGroupDeviceActionView extends LinearLayout implements IControlViewListener, IMainActivityMessageSentListener {

    /**
     * Pause after a confirmed send before the same action is sent again in impulse mode.
     */
    private static final int IMPULSE_MODE_RESEND_MESSAGE_DELAY_MS = 250;

    private LinearLayout mainLayout;
    private TextView titleTextView;
    private ControlView controlView;
    private Handler handler;
    private Random randomGenerator;

    /**
     * Last action passed to actionStarted; the delayed resend replays it, and actionStopped checks
     * it to decide whether to send a cancel.
     */
    private GroupDeviceAction sentAction;

    private int controlMessageVersion;

    private MessageObject presentedObject;

    MainActivityFragmentGroupDeviceActionView(Context context) {
        super(context);
        inflateView(context);
        presentedObject = null;
        handler = null;
        // Version 2 of the control message is used on radio multisystem devices, 1 otherwise.
        controlMessageVersion = ApplicationConfig.isRadioMultisystemDevice() ? 2 : 1;
        setActions(false);
    }

    MainActivityFragmentGroupDeviceActionView(Context context, boolean remoteAccessEnabled, MessageObject presentedObject) {
        super(context);
        inflateView(context);
        this.presentedObject = presentedObject;
        boolean isDevice = presentedObject instanceof MessageDevice;
        // Resending is set up only for impulse-mode devices without remote access; a null handler
        // turns off the resend and cancel logic in actionStarted and actionStopped.
        if (isDevice && ((MessageDevice) presentedObject).isImpulseModeEnabled() && !remoteAccessEnabled) {
            handler = new Handler();
            randomGenerator = new Random();
        } else {
            handler = null;
            randomGenerator = null;
        }
        controlMessageVersion = ApplicationConfig.isRadioMultisystemDevice() ? 2 : 1;
        fillViewWithData(context, remoteAccessEnabled, presentedObject);
        setActions(isDevice);

    }

    MainActivityFragmentGroupDeviceActionView(Context context, AttributeSet attrs, boolean remoteAccessEnabled, MessageObject presentedObject) {
        super(context, attrs);
        inflateView(context);
        this.presentedObject = presentedObject;
        boolean isDevice = presentedObject instanceof MessageDevice;
        if (isDevice && ((MessageDevice) presentedObject).isImpulseModeEnabled() && !remoteAccessEnabled) {
            handler = new Handler();
            randomGenerator = new Random();
        } else {
            handler = null;
            randomGenerator = null;
        }
        controlMessageVersion = ApplicationConfig.isRadioMultisystemDevice() ? 2 : 1;
        fillViewWithData(context, remoteAccessEnabled, presentedObject);
        setActions(isDevice);
    }

    @SuppressWarnings("unused")
    MainActivityFragmentGroupDeviceActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    protected void inflateView(Context context) {
        inflate(context, R.layout.main_list_row_device_view, this);
        mainLayout = (LinearLayout) findViewById(R.id.main_list_row_device_view_main_layout);
        titleTextView = (TextView) findViewById(R.id.main_list_row_device_view_title_textview);
    }

    @SuppressLint("DefaultLocale")
    private void fillViewWithData(Context context, boolean remoteAccessEnabled, MessageObject presentedObject) {
        GroupDeviceType type = GroupDeviceType.UNKNOWN;
        if (presentedObject instanceof MessageGroup) {
            type = GroupDeviceType.GROUP;
            StringBuilder allDevicesText = new StringBuilder();
            // Group rows are titled with the localized all text followed by the lowercased
            // shutters text, in bold.
            allDevicesText.append(getResources().getString(R.string.all)).append(" ").append(getResources().getString(R.string.shutters).toLowerCase());
            titleTextView.setText(allDevicesText.toString());
            titleTextView.setTypeface(null, Typeface.BOLD);
        } else {
            // Anything that is not a group is treated as a device, so another MessageObject
            // subtype would fail this cast.
            titleTextView.setText(presentedObject.getName());
            type = ((MessageDevice) presentedObject).getDeviceType();
        }

        boolean userActionsFilterEnabled = true;
        if(presentedObject instanceof MessageDevice){
            userActionsFilterEnabled = !((MessageDevice) presentedObject).isImpulseModeEnabled();
        }

        controlView = type.getControlView(context, remoteAccessEnabled, userActionsFilterEnabled, false);
        // The device type may provide no control view, in which case the row shows only its title
        // and never receives actions.
        if (controlView != null) {
            mainLayout.addView(controlView);
            controlView.setListener(this);
        }
    }

    private void setActions(boolean isDevicePresented) {
        // Setting a click listener makes the layout clickable, so taps on it are handled here,
        // where nothing is done.
        mainLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // nothing happens...
            }
        });

    }

    @Override
    public void actionStarted(GroupDeviceAction action) {
        // The view's context must implement IGroupDeviceTimeEventActionPerformListener or the cast
        // below throws; without impulse mode the request goes out once with no listener and id 0.
        RequestMessage controlGroupDeviceMessage = new GroupDeviceControlRequestMessage(presentedObject, action, controlMessageVersion);
        IMainActivityMessageSentListener listener = null;
        int messageRandomId = 0;
        if (handler != null) {
            // STOP cancels any pending resend and is sent without a listener, so it is not
            // repeated. Other actions register this view and a random id, so a confirmed send
            // calls messageSentProperly and schedules the next resend.
            if (action == GroupDeviceAction.STOP) {
                handler.removeCallbacksAndMessages(null);
            } else {
                listener = this;
                messageRandomId = randomGenerator.nextInt();
            }
        }
        ((IGroupDeviceTimeEventActionPerformListener) getContext()).sendMessage(controlGroupDeviceMessage, listener, messageRandomId);
        sentAction = action;
    }

    @Override
    public void actionStopped(GroupDeviceAction action) {
        // Only impulse-mode rows react to the end of a gesture; for others it does nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Clearing pending callbacks halts the resend loop, and a CANCEL is then sent unless
            // the last action was already STOP.
            if (sentAction != GroupDeviceAction.STOP){
                RequestMessage controlGroupDeviceMessage = new GroupDeviceControlRequestMessage(presentedObject, GroupDeviceAction.CANCEL, controlMessageVersion);
                ((IGroupDeviceTimeEventActionPerformListener) getContext()).sendMessage(controlGroupDeviceMessage, this, 0);
            }
        }
    }

    @Override
    public void messageSentProperly() {
        // This view is passed as listener only while handler is non-null; any earlier scheduled
        // resend is dropped, so at most one is pending.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Resending through actionStarted registers this view again, so the loop continues
                // every 250 ms plus send time until removeCallbacksAndMessages clears it.
                if (sentAction != null) {
                    actionStarted(sentAction);
                }

            }
        }, IMPULSE_MODE_RESEND_MESSAGE_DELAY_MS);
    }
}
