/*
 * Builds the list of time events shown on the main screen, placing one
 * MainActivitySingleTimeEventView per event into an inner container, and offers an add row that
 * opens the event editor for a result. The data constructor inflates the layout, hides the add row
 * when remote access is enabled, fills the list and then wires the add action. The attribute
 * constructor only inflates and wires.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.timeevents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.activities.AddModifyDeleteTimeEventActivity;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageTimeEvent;

/**
 * View to show list of time events
 */
public class MainActivityTimeEventsView extends LinearLayout {
    private RelativeLayout addNewTimeEventLayout;
    private LinearLayout timeEventsLayout;

    public MainActivityTimeEventsView(Context context, List<MessageTimeEvent> timeEvents, boolean isRemoteAccessEnabled) {
        super(context);
        inflateView(context);
        configureView(isRemoteAccessEnabled);
        fillViewWithData(timeEvents, isRemoteAccessEnabled);
        setActions();
    }

    public MainActivityTimeEventsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
        setActions();
    }

    private void inflateView(Context context){
        inflate(context, R.layout.activity_manage_groups_devices_main_timeevents_component_view, this);

        addNewTimeEventLayout = (RelativeLayout)findViewById(R.id.activity_manage_groups_devices_main_timeevents_component_view_add_new_object_button);
        timeEventsLayout = (LinearLayout)findViewById(R.id.activity_manage_groups_devices_main_timeevents_component_view_events_layout);
    }

    /**
     * GONE also removes the row's space from the layout. Its click listener is still attached
     * later, but a hidden row cannot be tapped.
     */
    private void configureView(boolean isRemoteAccessEnabled){
        if(isRemoteAccessEnabled){
            addNewTimeEventLayout.setVisibility(GONE);
        }
    }

    private void setActions(){
        addNewTimeEventLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs an Activity context for the cast. Uses the request code shared with
                // modifying an event.
                Intent addNewTimeEventIntent = new Intent(getContext(), AddModifyDeleteTimeEventActivity.class);
                ((Activity)getContext()).startActivityForResult(addNewTimeEventIntent, AddModifyDeleteTimeEventActivity.REQUEST_CODE);
            }
        });
    }

    private void fillViewWithData(List<MessageTimeEvent> timeEvents, boolean isRemoteAccessEnabled){
        // A null or empty list adds nothing and leaves the container as inflated.
        if(timeEvents != null && timeEvents.size() > 0){
            ArrayList<MessageTimeEvent> scenesList = new ArrayList<MessageTimeEvent>();
            ArrayList<MessageTimeEvent> timeEventsList = new ArrayList<MessageTimeEvent>();

            // Disabled events are treated as scenes and added first, so every disabled entry
            // appears above the enabled ones, and each group keeps its input order. For example,
            // the input [A enabled, B disabled, C enabled] is shown as B, A, C.
            for(MessageTimeEvent timeEvent : timeEvents){
                if(timeEvent.isEnabled()) {
                    timeEventsList.add(timeEvent);
                }
                else{
                    scenesList.add(timeEvent);
                }
            }

            if(scenesList.size() > 0){
                for(MessageTimeEvent scene : scenesList){
                    timeEventsLayout.addView(new MainActivitySingleTimeEventView(getContext(), scene, isRemoteAccessEnabled));
                }
            }

            if(timeEventsList.size() > 0){
                for(MessageTimeEvent timeEvent : timeEventsList){
                    timeEventsLayout.addView(new MainActivitySingleTimeEventView(getContext(), timeEvent, isRemoteAccessEnabled));
                }
            }
        }
    }
}
