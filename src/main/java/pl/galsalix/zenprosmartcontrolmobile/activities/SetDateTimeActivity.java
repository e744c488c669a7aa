/*
 * Shows the server's date, time and time-synchronization flag and lets the user edit and send them
 * back. Once the communication service connects, the activity asks for the server time. The reply
 * arrives as a broadcast while the activity is started and is passed to presentTime, which fills
 * the shared year to minute fields and the labels. The two pickers and the phone-time button
 * rewrite those same fields, and OK turns them into a SetServerTimeRequestMessage. setRequestSent
 * links that send to communicationFinished, so the screen closes only after a successful set.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.GetServerTimeRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.SetServerTimeRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.GetServerTimeResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService;

public class SetDateTimeActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener,
                                                                TimePickerDialog.OnTimeSetListener
{
    // Variables
    private TableRow dateTableRow;
    private TextView dateTextView;
    private TableRow timeTableRow;
    private TextView timeTextView;
    private Button setPhoneTimeButton;
    private Button cancelButton;
    private Button okButton;
    private RelativeLayout synchronizeLayout;
    private ImageView synchronizeCheckImageView;

    /**
     * Holds the flag that will be sent on OK; the server's reply, the synchronize row and
     * presentTime all overwrite it.
     */
    private boolean timeSynchronizationEnabled;
    /**
     * These fields hold the value that OK sends. month is zero-based as Calendar.MONTH returns it
     * and DatePickerDialog expects it, so 11 means December and is shown as 12.
     */
    private int year, month, day, hour, minute;
    /**
     * True only between pressing OK and the next communicationFinished call, so results of other
     * requests (such as the time read) never close the screen.
     */
    private boolean setRequestSent;

    // Callbacks
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only broadcasts that carry a data extra are handled, and any message type other than
            // GetServerTimeResponseMessage is ignored.
            if (intent.getAction().equals(CommunicationService.IntentMessages.NEW_DATA_RECEIVED) && intent.getExtras() != null &&
                intent.getExtras().containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA))
            {
                Object message = intent.getExtras().get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA);

                if (message instanceof GetServerTimeResponseMessage)
                {
                    GetServerTimeResponseMessage responseMessage = (GetServerTimeResponseMessage) message;
                    // If getServerTime returns null, presentTime updates only the checkbox and
                    // keeps the date and time already shown.
                    presentTime(responseMessage.isTimeSynchronizationEnabled(), responseMessage.getServerTime());
                }
            }
        }
    };

    // Activity's life cycle management
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_date_time);

        setViews();

        setActions();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // The receiver is registered from onStart to onStop, so a time reply that arrives while
        // the activity is stopped is not shown.
        IntentFilter intentFilter = new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onStop()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

        super.onStop();
    }

    @Override
    protected void communicationServiceConnected()
    {
        // Fills the screen with server data; the reply comes back through broadcastReceiver rather
        // than as a return value.
        communicationServiceBinder.sendRequest(new GetServerTimeRequestMessage());
    }

    // Methods
    private void setViews()
    {
        dateTableRow = (TableRow)findViewById(R.id.activity_set_date_time_date_row);
        dateTextView = (TextView)findViewById(R.id.activity_set_date_time_date_textview);
        timeTableRow = (TableRow)findViewById(R.id.activity_set_date_time_time_row);
        timeTextView = (TextView)findViewById(R.id.activity_set_date_time_time_textview);
        setPhoneTimeButton = (Button)findViewById(R.id.activity_set_date_time_set_phone_time_button);
        cancelButton = (Button)findViewById(R.id.activity_set_date_time_cancel_button);
        okButton = (Button)findViewById(R.id.activity_set_date_time_ok_button);
        synchronizeLayout = (RelativeLayout)findViewById(R.id.activity_set_date_time_synchronize_layout);
        synchronizeCheckImageView = (ImageView)findViewById(R.id.activity_set_date_time_synchronize_image);
    }

    private void setActions()
    {
        dateTableRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens on the stored fields, which are zero until presentTime has run; the chosen
                // date returns through onDateSet.
                DatePickerDialog dialog = new DatePickerDialog(SetDateTimeActivity.this, SetDateTimeActivity.this,
                                                               year, month, day);
                dialog.show();
            }
        });

        timeTableRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The last argument selects 24-hour mode, matching the "HH:mm" style labels set
                // elsewhere.
                TimePickerDialog dialog = new TimePickerDialog(SetDateTimeActivity.this, SetDateTimeActivity.this,
                                                               hour, minute, true);
                dialog.show();
            }
        });

        setPhoneTimeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Copies the phone's current clock into the fields and labels without sending
                // anything and keeps the current synchronization flag.
                presentTime(timeSynchronizationEnabled, Calendar.getInstance());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Starts from the phone's current instant and then overwrites every field down to
                // seconds. For example, fields 9 and 5 for hour and minute give 09:05:00 on the
                // chosen day.
                Calendar setTime = Calendar.getInstance();

                setTime.set(Calendar.YEAR, year);
                setTime.set(Calendar.MONTH, month);
                setTime.set(Calendar.DAY_OF_MONTH, day);
                setTime.set(Calendar.HOUR_OF_DAY, hour);
                setTime.set(Calendar.MINUTE, minute);
                setTime.set(Calendar.SECOND, 0);

                communicationServiceBinder.sendRequest(new SetServerTimeRequestMessage(timeSynchronizationEnabled,
                                                                                       setTime));
                // The flag is set after the request is sent so that communicationFinished can tell
                // this set apart from the earlier time read.
                intentsHandler.showWaitDialog();
                setRequestSent = true;
            }
        });

        synchronizeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Swap synchronization state
                timeSynchronizationEnabled = !timeSynchronizationEnabled;

                // Change button image
                if (timeSynchronizationEnabled)
                    synchronizeCheckImageView.setImageResource(R.drawable.checkbox_checked);
                else
                    synchronizeCheckImageView.setImageResource(R.drawable.checkbox_unchecked);
            }
        });
    }

    /**
     * Shared by the server-reply path and the phone-time button. It stores the flag and, when a
     * calendar is given, the five fields, then formats them. For example, month 0, day 7, hour 9
     * and minute 5 appear as "-01-07" and "09:05", and %04d pads the year to four digits.
     */
    private void presentTime(boolean timeSynchronizationState, Calendar dateTimeCalendar)
    {
        // Display time synchronization state
        timeSynchronizationEnabled = timeSynchronizationState;
        if (timeSynchronizationEnabled)
            synchronizeCheckImageView.setImageResource(R.drawable.checkbox_checked);
        else
            synchronizeCheckImageView.setImageResource(R.drawable.checkbox_unchecked);

        // Display time and date
        if (dateTimeCalendar != null)
        {
            year = dateTimeCalendar.get(Calendar.YEAR);
            month = dateTimeCalendar.get(Calendar.MONTH);
            day = dateTimeCalendar.get(Calendar.DAY_OF_MONTH);
            hour = dateTimeCalendar.get(Calendar.HOUR_OF_DAY);
            minute = dateTimeCalendar.get(Calendar.MINUTE);

            // Display date and time
            dateTextView.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
            timeTextView.setText(String.format("%02d:%02d", hour, minute));
        }
    }

    // Callbacks from its children
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        // Save hour and minute
        hour = hourOfDay;
        // The parameter hides the field, so this. is needed here; hour can be assigned directly
        // because its parameter has a different name.
        this.minute = minute;

        // Display time in correct format
        timeTextView.setText(String.format("%02d:%02d", hourOfDay, minute));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        // Save year, month and day
        this.year = year;
        // monthOfYear is zero-based like the field, so it is stored as it is and only the label
        // adds one.
        this.month = monthOfYear;
        this.day = dayOfMonth;

        // Display date in correct format
        dateTextView.setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
    }

    /**
     * The base class reports here whether a request succeeded. The result matters only for the
     * OK-button set request.
     */
    @Override
    public void communicationFinished(boolean resultSuccessful)
    {
        if (setRequestSent == true)
        {
            // If the set fails, the screen stays open with the user's values, and the flag is
            // still cleared so that OK can be pressed again.
            if (resultSuccessful == true)
                finish();

            setRequestSent = false;
        }
    }
}
