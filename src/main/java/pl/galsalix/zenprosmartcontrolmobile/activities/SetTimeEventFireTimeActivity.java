/*
 * Lets the user choose a time of day and a set of weekdays, then returns them to the calling
 * activity as a MessageWeekTime under the DATE_TIME extra. An incoming MessageWeekTime under the
 * same key fills the screen through presentTime. Tapping the time row hands the current hour,
 * minute and second to TimePickerActivity and takes back its answer in onActivityResult. The seven
 * day flags and their checkbox images are kept in step by setImageViewState, and OK will not
 * finish until at least one flag is set. The time held on screen is local; it is converted to UTC
 * only when OK builds the result.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.activities.timepickeractivity.TimePickerActivity;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageWeekTime;

public class SetTimeEventFireTimeActivity extends BaseActivity {

  private LinearLayout timeLayout;
  private TextView timeTextView;

  private LinearLayout mondayLayout;
  private LinearLayout tuesdayLayout;
  private LinearLayout wednesdayLayout;
  private LinearLayout thursdayLayout;
  private LinearLayout fridayLayout;
  private LinearLayout saturdayLayout;
  private LinearLayout sundayLayout;

  private ImageView mondayImageView;
  private ImageView tuesdayImageView;
  private ImageView wednesdayImageView;
  private ImageView thursdayImageView;
  private ImageView fridayImageView;
  private ImageView saturdayImageView;
  private ImageView sundayImageView;

  private Button allDaysButton;
  private Button cancelButton;
  private Button okButton;

  /**
   * Day flags start false, so a fresh screen with no incoming extra has no day chosen, and OK only
   * shows a toast until one is tapped.
   */
  private boolean mondaySelected;
  private boolean tuesdaySelected;
  private boolean wednesdaySelected;
  private boolean thursdaySelected;
  private boolean fridaySelected;
  private boolean saturdaySelected;
  private boolean sundaySelected;

  /**
   * Local time of day shown in timeTextView; each starts at 0 and is replaced by presentTime or by
   * a picker result, and only the OK handler converts it to UTC.
   */
  private int localHour;
  private int minute;
  private int second;

  /**
   * Extra key used both for the MessageWeekTime passed in and for the one returned with RESULT_OK.
   */
  public static final String DATE_TIME = "pl.galsalix.zenprosmartcontrolmobile.activities.SetTimeEventFireTimeActivity.dateTime";
  public static final int REQUEST_CODE = 0x355;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set_time_event_fire_time);
    // setViews must run first, because setActions attaches listeners to the fields it fills and
    // presentTime writes into the same views.
    setViews();
    setActions();
    if (getIntent() != null && getIntent().getExtras() != null) {
      // A missing DATE_TIME extra yields null, which presentTime ignores, leaving 00:00:00 and no
      // days selected.
      presentTime((MessageWeekTime) getIntent().getExtras().get(DATE_TIME));
    }
  }

  private void setViews() {
    timeLayout = (LinearLayout) findViewById(R.id.activity_set_time_event_fire_time_time_layout);
    timeTextView = (TextView) findViewById(R.id.activity_set_time_event_fire_time_time_textview);
    mondayLayout = (LinearLayout) findViewById(R.id.set_time_event_fire_time_monday_checkbox_layout);
    tuesdayLayout = (LinearLayout) findViewById(R.id.set_time_event_fire_time_tuesday_checkbox_layout);
    wednesdayLayout = (LinearLayout) findViewById(R.id.set_time_event_fire_time_wednesday_checkbox_layout);
    thursdayLayout = (LinearLayout) findViewById(R.id.set_time_event_fire_time_thursday_checkbox_layout);
    fridayLayout = (LinearLayout) findViewById(R.id.set_time_event_fire_time_friday_checkbox_layout);
    saturdayLayout = (LinearLayout) findViewById(R.id.set_time_event_fire_time_saturday_checkbox_layout);
    sundayLayout = (LinearLayout) findViewById(R.id.set_time_event_fire_time_sunday_checkbox_layout);

    mondayImageView = (ImageView) findViewById(R.id.set_time_event_fire_time_monday_checkbox_image);
    tuesdayImageView = (ImageView) findViewById(R.id.set_time_event_fire_time_tuesday_checkbox_image);
    wednesdayImageView = (ImageView) findViewById(R.id.set_time_event_fire_time_wednesday_image);
    thursdayImageView = (ImageView) findViewById(R.id.set_time_event_fire_time_thursday_checkbox_image);
    fridayImageView = (ImageView) findViewById(R.id.set_time_event_fire_time_friday_checkbox_image);
    saturdayImageView = (ImageView) findViewById(R.id.set_time_event_fire_time_saturday_checkbox_image);
    sundayImageView = (ImageView) findViewById(R.id.set_time_event_fire_time_sunday_checkbox_image);

    allDaysButton = (Button) findViewById(R.id.set_time_event_fire_time_all_days_button);
    cancelButton = (Button) findViewById(R.id.activity_set_date_time_cancel_button);
    okButton = (Button) findViewById(R.id.activity_set_date_time_ok_button);
  }

  private void setActions() {
    timeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The picker is seeded with the current local values so it opens at what is on screen; its
        // answer comes back in onActivityResult under TimePickerActivity.REQUEST_CODE.
        Intent timeIntent = new Intent(SetTimeEventFireTimeActivity.this, TimePickerActivity.class);
        timeIntent.putExtra(TimePickerActivity.TimeUnits.HOUR_OF_DAY, localHour);
        timeIntent.putExtra(TimePickerActivity.TimeUnits.MINUTE, minute);
        timeIntent.putExtra(TimePickerActivity.TimeUnits.SECOND, second);
        startActivityForResult(timeIntent, TimePickerActivity.REQUEST_CODE);
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // No intent is attached, so the caller gets RESULT_CANCELED with no DATE_TIME data.
        setResult(RESULT_CANCELED);
        finish();
      }
    });

    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With no day set the screen stays open and only a toast is shown.
        if (nothingSelected()) {
          Toast.makeText(SetTimeEventFireTimeActivity.this, R.string.select_at_least_one_day, Toast.LENGTH_SHORT).show();
        } else {
          Intent result = new Intent();
          // convert the local time to UTC; the offset's minutes may borrow from the hour
          int utcMinute = minute - MessageWeekTime.getUtcDifferenceMinutes() + 60;
          // Dividing utcMinute by 60 restores the hour, and the trailing -1 cancels the 60 added
          // above. Example: at 01:00 local with an offset of 2 hours and 0 minutes, utcMinute is
          // 60 and hour is 1 - 2 + 1 - 1 = -1, which wraps to 23 below, with minute 60 % 60 = 0.
          // With minute 50 and offset minutes 30, utcMinute is 80, so the hour is just localHour
          // minus the offset hours and the minute is 20.
          int hour = localHour - MessageWeekTime.getUtcDifferenceHours() + utcMinute / 60 - 1;
          // A single addition or subtraction of 24 brings the hour back into the 0..23 range.
          if (hour < 0) {
            hour += 24;
          } else if (hour > 23) {
            hour -= 24;
          }
          // Seconds are passed as picked, with no offset applied, followed by the seven day flags
          // from Monday to Sunday.
          MessageWeekTime messageWeekTime = new MessageWeekTime(hour, utcMinute % 60, second, mondaySelected, tuesdaySelected, wednesdaySelected,
              thursdaySelected, fridaySelected, saturdaySelected, sundaySelected);
          result.putExtra(DATE_TIME, messageWeekTime);
          setResult(RESULT_OK, result);
          finish();
        }
      }
    });

    mondayLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each day row toggles its flag and then redraws its checkbox from the new value, keeping
        // flag and image in step; the six rows below follow the same pattern.
        mondaySelected = !mondaySelected;
        setImageViewState(mondayImageView, mondaySelected);
      }
    });

    tuesdayLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        tuesdaySelected = !tuesdaySelected;
        setImageViewState(tuesdayImageView, tuesdaySelected);
      }
    });

    wednesdayLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        wednesdaySelected = !wednesdaySelected;
        setImageViewState(wednesdayImageView, wednesdaySelected);
      }
    });

    thursdayLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        thursdaySelected = !thursdaySelected;
        setImageViewState(thursdayImageView, thursdaySelected);
      }
    });

    fridayLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fridaySelected = !fridaySelected;
        setImageViewState(fridayImageView, fridaySelected);
      }
    });

    saturdayLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        saturdaySelected = !saturdaySelected;
        setImageViewState(saturdayImageView, saturdaySelected);
      }
    });

    sundayLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sundaySelected = !sundaySelected;
        setImageViewState(sundayImageView, sundaySelected);
      }
    });

    allDaysButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Sets every day rather than toggling, so a second tap changes nothing; single days can
        // still be cleared through their own rows.
        mondaySelected = true;
        setImageViewState(mondayImageView, mondaySelected);

        tuesdaySelected = true;
        setImageViewState(tuesdayImageView, tuesdaySelected);

        wednesdaySelected = true;
        setImageViewState(wednesdayImageView, wednesdaySelected);

        thursdaySelected = true;
        setImageViewState(thursdayImageView, thursdaySelected);

        fridaySelected = true;
        setImageViewState(fridayImageView, fridaySelected);

        saturdaySelected = true;
        setImageViewState(saturdayImageView, saturdaySelected);

        sundaySelected = true;
        setImageViewState(sundayImageView, sundaySelected);
      }
    });
  }

  /**
   * A null argument leaves the defaults in place. The hour and minute are read as local time, so
   * the screen shows what the user set, not the UTC value stored in the message.
   */
  private void presentTime(MessageWeekTime timeToPresent) {
    if (timeToPresent != null) {
      localHour = timeToPresent.getLocalHour();
      minute = timeToPresent.getLocalMinute();
      second = timeToPresent.getSecond();
      timeTextView.setText(String.format("%02d:%02d:%02d", localHour, minute, second));

      // Flags are looked up by java.util.Calendar day constants, and the images are redrawn
      // afterwards so the checkboxes match the loaded flags.
      mondaySelected = timeToPresent.isDaySelected(Calendar.MONDAY);
      tuesdaySelected = timeToPresent.isDaySelected(Calendar.TUESDAY);
      wednesdaySelected = timeToPresent.isDaySelected(Calendar.WEDNESDAY);
      thursdaySelected = timeToPresent.isDaySelected(Calendar.THURSDAY);
      fridaySelected = timeToPresent.isDaySelected(Calendar.FRIDAY);
      saturdaySelected = timeToPresent.isDaySelected(Calendar.SATURDAY);
      sundaySelected = timeToPresent.isDaySelected(Calendar.SUNDAY);

      setImageViewState(mondayImageView, mondaySelected);
      setImageViewState(tuesdayImageView, tuesdaySelected);
      setImageViewState(wednesdayImageView, wednesdaySelected);
      setImageViewState(thursdayImageView, thursdaySelected);
      setImageViewState(fridayImageView, fridaySelected);
      setImageViewState(saturdayImageView, saturdaySelected);
      setImageViewState(sundayImageView, sundaySelected);
    }
  }

  /**
   * The state is shown through the view's background drawable, so the checked or unchecked look
   * depends only on the flag passed in.
   */
  private void setImageViewState(ImageView imageViewToChange, boolean isSelected) {
    if (isSelected) {
      imageViewToChange.setBackgroundResource(R.drawable.checkbox_checked);
    } else {
      imageViewToChange.setBackgroundResource(R.drawable.checkbox_unchecked);
    }
  }

  private boolean nothingSelected() {
    // True only when all seven flags are false; the OK handler uses it to block an empty
    // selection.
    return !mondaySelected && !tuesdaySelected && !wednesdaySelected && !thursdaySelected && !fridaySelected && !saturdaySelected && !sundaySelected;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any other request code, or a cancelled picker, leaves the current time and its text
    // unchanged.
    if (requestCode == TimePickerActivity.REQUEST_CODE && resultCode == RESULT_OK) {
      // A missing extra falls back to 0 for that unit.
      localHour = data.getIntExtra(TimePickerActivity.TimeUnits.HOUR_OF_DAY, 0);
      minute = data.getIntExtra(TimePickerActivity.TimeUnits.MINUTE, 0);
      second = data.getIntExtra(TimePickerActivity.TimeUnits.SECOND, 0);
      // Same zero-padded format as presentTime, so hour 7, minute 5 and second 9 show as 07:05:09.
      timeTextView.setText(String.format("%02d:%02d:%02d", localHour, minute, second));
    }
  }
}
