/*
 * Base for touch panels that control a device: subclasses inflate a layout, attach touch handlers
 * and report each press and release through actionStarted and actionStopped, which pass them to
 * one registered IControlViewListener. When filtering is on, a repeated start of the same action
 * within DONT_PERFORM_ACTION_TIMESTAMP milliseconds is dropped.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Calendar;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceType;

public abstract class ControlView extends RelativeLayout {

    /**
     * Repeat window in milliseconds; the test is a strict greater-than, so a gap of exactly 500 is
     * still dropped.
     */
    protected int DONT_PERFORM_ACTION_TIMESTAMP = 500;

    private IControlViewListener listener;

    protected ImageView deviceTypeImageView;

    private GroupDeviceAction lastAction = GroupDeviceAction.UNKNOWN;
    private long lastActionTimestamp = 0;
    private boolean filterEvents;

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        filterEvents = true;
    }

    public ControlView(Context context, boolean filterEventsEnabled) {
        super(context);

        filterEvents = filterEventsEnabled;
    }

    public void setListener(IControlViewListener listener) {
        this.listener = listener;
    }

    /**
     * Needs deviceTypeImageView to be set, so subclasses call this only after inflating their
     * layout.
     */
    protected void setDeviceTypeImage(GroupDeviceType deviceType) {
        deviceTypeImageView.setImageResource(deviceType.getImageResource());
    }

    protected void actionStarted(GroupDeviceAction actionToPerform) {
        if (filterEvents) {
            long currentTimestamp = Calendar.getInstance().getTimeInMillis();

            // Example: UP at 1000 ms is sent; UP at 1400 (gap 400) is dropped; DOWN at 1450 is
            // sent because the action differs.
            if((lastAction != actionToPerform) || (currentTimestamp - lastActionTimestamp > DONT_PERFORM_ACTION_TIMESTAMP)) {
                lastAction = actionToPerform;
                lastActionTimestamp = currentTimestamp;

                if (listener != null) {
                    listener.actionStarted(actionToPerform);
                }
            }
        } else {
            lastAction = actionToPerform;

            if (listener != null) {
                listener.actionStarted(actionToPerform);
            }
        }
    }

    /**
     * Stops are never filtered, so a stop is reported even when its start was dropped.
     */
    protected void actionStopped(GroupDeviceAction actionStopped) {
        if (listener != null) {
            listener.actionStopped(actionStopped);
        }
    }
}
