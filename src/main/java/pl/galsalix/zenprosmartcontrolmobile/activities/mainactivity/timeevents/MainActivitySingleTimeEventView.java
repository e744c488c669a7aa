/*
 * Renders one time event as a row showing its name and either its fire time or an inactive label,
 * and wires taps to one of two behaviours. The run button always asks for confirmation and, on
 * yes, sends a run request with the event id through the hosting context. Tapping the row body
 * does the same when remote access is enabled; otherwise it opens the event editor for a result.
 * The event is stored before inflation so that the click handlers and the run request can reach
 * it.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.timeevents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.activities.AddModifyDeleteTimeEventActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.devicesgroups.IGroupDeviceTimeEventActionPerformListener;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageTimeEvent;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.RunTimeEventRequestMessage;

/**
 * Time event component view
 */
public class MainActivitySingleTimeEventView extends LinearLayout {
    /**
     * Set only by the data constructor; the attribute constructor leaves it null and fills in no
     * data.
     */
    private MessageTimeEvent timeEvent;

    public MainActivitySingleTimeEventView(Context context, MessageTimeEvent timeEvent, boolean isRemoteAccessEnabled) {
        super(context);
        this.timeEvent = timeEvent;
        inflateView(context);
        fillViewWithData(timeEvent);
        setEvents(isRemoteAccessEnabled);
    }

    public MainActivitySingleTimeEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
        // Views built from XML get the edit behaviour on the row body, because remote access is
        // passed as false.
        setEvents(false);
    }

    private void inflateView(Context context){
        inflate(context, R.layout.single_timeevent_device_group_view, this);
    }

    private void setEvents(boolean isRemoteAccessEnabled){
        // One listener instance is shared by the run button and, when remote access is enabled, by
        // the row body, so both show the same confirmation dialog.
        OnClickListener runTimeEventListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder runEventDialog = new AlertDialog.Builder(getContext());
                runEventDialog.setTitle(R.string.run_actions);
                runEventDialog.setMessage(R.string.run_actions_defined_in_timeevent);
                // A null listener on the negative button just dismisses the dialog.
                runEventDialog.setNegativeButton(R.string.no, null);
                runEventDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        runActionsFromTimeEvent();
                    }
                });
                runEventDialog.create().show();
            }
        };

        findViewById(R.id.single_timeevent_device_group_view_run_imagebutton).setOnClickListener(runTimeEventListener);
        LinearLayout mainLayout = (LinearLayout)findViewById(R.id.single_timeevent_device_group_view_main_layout);

        if(isRemoteAccessEnabled)
            mainLayout.setOnClickListener(runTimeEventListener);
        else {
            mainLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be an Activity or the cast throws. The request code is the
                    // same one the add button uses in MainActivityTimeEventsView.
                    Intent modifyTimeEventIntent = new Intent(getContext(), AddModifyDeleteTimeEventActivity.class);
                    modifyTimeEventIntent.putExtra(AddModifyDeleteTimeEventActivity.TIME_EVENT_TO_MODIFY, timeEvent);
                    ((Activity)getContext()).startActivityForResult(modifyTimeEventIntent, AddModifyDeleteTimeEventActivity.REQUEST_CODE);
                }
            });
        }
    }

    private void fillViewWithData(MessageTimeEvent timeEvent){
        TextView primaryTextView = (TextView)findViewById(R.id.single_timeevent_device_group_view_event_primary_textview);
        primaryTextView.setText(timeEvent.getName());

        TextView secondaryTextView = (TextView)findViewById(R.id.single_timeevent_device_group_view_event_secondary_textview);
        // Disabled events show the inactive string instead of a time; enabled ones format their
        // fire time using the view's context.
        if(timeEvent.isEnabled()) {
            secondaryTextView.setText(timeEvent.getFireTime().toString(getContext()));
        }
        else {
            secondaryTextView.setText(R.string.inactive);
        }
    }

    /**
     * The hosting context must implement IGroupDeviceTimeEventActionPerformListener, otherwise
     * this cast throws ClassCastException when the user confirms.
     */
    private void runActionsFromTimeEvent(){
        ((IGroupDeviceTimeEventActionPerformListener)getContext()).sendMessage(new RunTimeEventRequestMessage(this.timeEvent.getId()), null, 0);
    }
}
