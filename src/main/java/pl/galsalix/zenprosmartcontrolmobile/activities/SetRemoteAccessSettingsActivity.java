/*
 * Lets the user switch the server's remote access on or off and test it. The caller passes the
 * current state as a boolean extra. Spinner position 0 means off and any other position means on,
 * and displayNewRemoteAccessState keeps the spinner, the info text and the OK button in line with
 * the chosen state. The test button sends a test request, and the broadcast receiver shows its
 * result in a dialog. OK sends the chosen state, and when the receiver gets a set response it asks
 * for the state again and closes the screen.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.GetRemoteAccessStateRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.SetRemoteAccessStateRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.TestRemoteAccessRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.SetRemoteAccessStateResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.TestRemoteAccessResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService;

public class SetRemoteAccessSettingsActivity extends BaseActivity
{
    // Intent's additional values keys
    public static final String CURRENT_REMOTE_ACCESS_STATE =
            "pl.galsalix.zenprosmartcontrolmobile.activities.SetRemoteAccessSettingsActivity.currentRemoteAccessState";

    // Variables
    private Spinner remoteAccessSpinner;
    private TextView infoTextView;
    private Button testButton;
    private Button okButton;
    private Button cancelButton;

    /**
     * State applied on the server when the screen opened. OK is shown only while
     * newRemoteAccessState differs from it.
     */
    private boolean currentRemoteAccessState;
    /**
     * State chosen in the spinner and sent by OK.
     */
    private boolean newRemoteAccessState;

    /**
     * Test-result dialog that is open. It is replaced when a new result arrives, cleared by its OK
     * button and cancelled in onDestroy.
     */
    private AlertDialog alertDialog;

    // Callbacks
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Bundle extras;

            extras = intent.getExtras();
            // Only broadcasts whose status extra equals ResponseStatus.OK are handled; any other
            // status is ignored here, so neither the dialog nor finish happens.
            if (extras != null &&
                extras.containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE) &&
                (ResponseStatus)extras.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE) == ResponseStatus.OK)
            {
                // The data extra is cast to ResponseMessage. A null value skips all handling, and
                // other response types fall through both branches.
                ResponseMessage response = (ResponseMessage)extras.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA);

                if (response != null)
                {
                    if (response instanceof TestRemoteAccessResponseMessage)
                    {
                        TestRemoteAccessResponseMessage testResponse;
                        AlertDialog.Builder dialogBuilder;

                        testResponse = (TestRemoteAccessResponseMessage)response;

                        // Cancel existing dialog
                        if (alertDialog != null)
                            alertDialog.cancel();
                        
                        // Create dialog with test result
                        dialogBuilder = new AlertDialog.Builder(SetRemoteAccessSettingsActivity.this);
                        dialogBuilder.setTitle(R.string.remote_access_service_test_title);
                        // Any test result other than OK, ERROR or TURNED_OFF falls to the default
                        // and shows the unknown-error text.
                        switch (testResponse.getTestResult())
                        {
                            case OK:
                                dialogBuilder.setMessage(R.string.remote_access_service_test_ok);
                                break;
                                
                            case ERROR:
                                dialogBuilder.setMessage(R.string.remote_access_service_test_error);
                                break;
                                
                            case TURNED_OFF:
                                dialogBuilder.setMessage(R.string.remote_access_service_test_turned_off);
                                break;
                                
                            default:
                                dialogBuilder.setMessage(R.string.remote_access_service_test_unknown_error);
                                break;
                        }
                        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Clearing the reference means a later result or onDestroy will
                                // not try to cancel a dialog the user has already closed with OK.
                                SetRemoteAccessSettingsActivity.this.alertDialog = null;
                            }
                        });
                        alertDialog = dialogBuilder.create();
                        alertDialog.show();
                    }
                    else if (response instanceof SetRemoteAccessStateResponseMessage)
                    {
                        // Get new remote access state
                        communicationServiceBinder.sendRequest(new GetRemoteAccessStateRequestMessage());
                        
                        // Close this view
                        finish();
                    }
                }
            }
        }
    };

    // Activity's life cycle management
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_remote_access_settings);

        setViews();

        setActions();

        // Without the extra, both states stay false, the spinner keeps its initial item and the
        // test button keeps its layout visibility.
        if (getIntent().hasExtra(CURRENT_REMOTE_ACCESS_STATE))
        {
            currentRemoteAccessState = getIntent().getExtras().getBoolean(CURRENT_REMOTE_ACCESS_STATE);
            // Because the passed state equals currentRemoteAccessState, this call also hides OK
            // until the user picks a different option.
            displayNewRemoteAccessState(currentRemoteAccessState);
            // Testing is offered only when remote access is already on at the server, not for a
            // choice that has not been applied yet.
            if (currentRemoteAccessState == true)
                testButton.setVisibility(View.VISIBLE);
            else
                testButton.setVisibility(View.GONE);
        }

        // The receiver stays registered from onCreate to onDestroy, so replies are handled even
        // while the activity is stopped.
        IntentFilter intentsFilter = new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentsFilter);
    }

    @Override
    protected void onDestroy()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

        if (alertDialog != null)
            alertDialog.cancel();

        super.onDestroy();
    }

    // Methods
    private void setViews()
    {
        ArrayAdapter<String> stringAdapter;
        String[] modesArray;

        // Remote access states spinner
        remoteAccessSpinner = (Spinner)findViewById(R.id.activity_set_remote_access_settings_mode_spinner);
        // The order of remote_access_modes matters: the listener and displayNewRemoteAccessState
        // treat index 0 as off and index 1 as on.
        modesArray = getResources().getStringArray(R.array.remote_access_modes);
        stringAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, modesArray);
        stringAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        remoteAccessSpinner.setAdapter(stringAdapter);

        // Other views
        infoTextView = (TextView)findViewById(R.id.activity_set_remote_access_settings_info_text);
        testButton = (Button)findViewById(R.id.activity_set_remote_access_settings_test_button);
        okButton = (Button)findViewById(R.id.activity_set_remote_access_settings_ok_button);
        cancelButton = (Button)findViewById(R.id.activity_set_remote_access_settings_cancel_button);
    }

    private void setActions()
    {
        remoteAccessSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Any position other than 0 counts as on; for example, position 1 sets
                // newRemoteAccessState to true.
                if (position == 0)
                    newRemoteAccessState = false;
                else
                    newRemoteAccessState = true;

                // Make necessary UI changes
                displayNewRemoteAccessState(newRemoteAccessState);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                // Nothing to do
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancelling sends nothing, so the server keeps currentRemoteAccessState.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        testButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                communicationServiceBinder.sendRequest(new TestRemoteAccessRequestMessage());
                // The receiver answers with a result dialog that replaces any test dialog already
                // open.
                intentsHandler.showWaitDialog();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // OK is visible only when the chosen state differs from the current one, so this
                // request asks for a change of state.
                communicationServiceBinder.sendRequest(new SetRemoteAccessStateRequestMessage(newRemoteAccessState));
                intentsHandler.showWaitDialog();
            }
        });
    }

    /**
     * For example, with currentRemoteAccessState true and state false, the spinner moves to
     * position 0, the info text hides and OK appears. Passing true again hides OK.
     */
    private void displayNewRemoteAccessState(boolean state)
    {
        if (state == false)
        {
            remoteAccessSpinner.setSelection(0);
            infoTextView.setVisibility(View.GONE);
        }
        else
        {
            remoteAccessSpinner.setSelection(1);
            infoTextView.setVisibility(View.VISIBLE);
        }

        if (state == currentRemoteAccessState)
            okButton.setVisibility(View.GONE);
        else
            okButton.setVisibility(View.VISIBLE);
    }
}
