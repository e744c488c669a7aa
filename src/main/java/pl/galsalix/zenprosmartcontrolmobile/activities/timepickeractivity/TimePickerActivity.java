/*
 * Lets the user pick an hour, minute and second with plus and minus buttons or by typing, and
 * returns the choice to the caller. onCreate binds the views, attaches the click handlers and
 * clamping text watchers, then fills the fields from optional TimeUnits extras. OK returns the
 * three values under the same TimeUnits keys with RESULT_OK; Cancel returns RESULT_CANCELED
 * without data.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.timepickeractivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import pl.galsalix.zenprosmartcontrolmobile.R;

public class TimePickerActivity extends Activity
{
	public static final int REQUEST_CODE = 6423;

	private ImageButton hourIncreaseButton;
	private ImageButton minuteIncreaseButton;
	private ImageButton secondIncreaseButton;
	private TextView hourText;
	private TextView minuteText;
	private TextView secondText;
	private ImageButton hourDecreaseButton;
	private ImageButton minuteDecreaseButton;
	private ImageButton secondDecreaseButton;
	private Button cancelButton;
	private Button okButton;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_picker);

		// Views must be bound before handlers attach, and watchers must be attached before
		// setStartTime so that a start value above the maximum is capped; for example, an hour
		// extra of 30 shows as 23.
		setViews();
		setActions();
		setStartTime(getIntent().getExtras());
	}

	private void setViews()
	{
		hourIncreaseButton = findViewById(R.id.time_picker_hour_increase_button);
		minuteIncreaseButton = findViewById(R.id.time_picker_minute_increase_button);
		secondIncreaseButton = findViewById(R.id.time_picker_second_increase_button);
		hourText = findViewById(R.id.time_picker_hour_text);
		minuteText = findViewById(R.id.time_picker_minute_text);
		secondText = findViewById(R.id.time_picker_second_text);
		hourDecreaseButton = findViewById(R.id.time_picker_hour_decrease_button);
		minuteDecreaseButton = findViewById(R.id.time_picker_minute_decrease_button);
		secondDecreaseButton = findViewById(R.id.time_picker_second_decrease_button);
		cancelButton = findViewById(R.id.time_picker_cancel_button);
		okButton = findViewById(R.id.time_picker_ok_button);
	}

	private void setActions()
	{
		hourIncreaseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A non-numeric field reads as -1, so one press turns it into 0; at 23 the value
				// stays 23.
				int value = getValueFromTextView(hourText);
				if (value < 23) value += 1;
				else value = 23;
				hourText.setText(Integer.toString(value));
			}
		});

		minuteIncreaseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int value = getValueFromTextView(minuteText);
				if (value < 59) value += 1;
				else value = 59;
				minuteText.setText(Integer.toString(value));
			}
		});

		secondIncreaseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int value = getValueFromTextView(secondText);
				if (value < 59) value += 1;
				else value = 59;
				secondText.setText(Integer.toString(value));
			}
		});

		// Only the upper bound is enforced while typing; a lower value such as a typed -3 is kept.
		hourText.addTextChangedListener(new TimePickerTextWatcher(23));
		minuteText.addTextChangedListener(new TimePickerTextWatcher(59));
		secondText.addTextChangedListener(new TimePickerTextWatcher(59));

		hourDecreaseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int value = getValueFromTextView(hourText);
				// Any value of 0 or below, including the -1 for non-numeric text, becomes 0.
				if (value > 0) value -= 1;
				else value = 0;
				hourText.setText(Integer.toString(value));
			}
		});

		minuteDecreaseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int value = getValueFromTextView(minuteText);
				if (value > 0) value -= 1;
				else value = 0;
				minuteText.setText(Integer.toString(value));
			}
		});

		secondDecreaseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int value = getValueFromTextView(secondText);
				if (value > 0) value -= 1;
				else value = 0;
				secondText.setText(Integer.toString(value));
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A field that is not a number is returned as -1, since getValueFromTextView gives
				// -1 for it.
				int hour = getValueFromTextView(hourText);
				int minute = getValueFromTextView(minuteText);
				int second = getValueFromTextView(secondText);

				Intent resultIntent = new Intent();
				// These are the same keys setStartTime reads, so one set of keys serves both input
				// and output.
				resultIntent.putExtra(TimeUnits.HOUR_OF_DAY, hour);
				resultIntent.putExtra(TimeUnits.MINUTE, minute);
				resultIntent.putExtra(TimeUnits.SECOND, second);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});
	}

	private void setStartTime(Bundle extras)
	{
		if(extras != null)
		{
			// Each field is set only if its key is present; absent keys leave the layout's initial
			// text.
			if(extras.containsKey(TimeUnits.HOUR_OF_DAY)) hourText.setText(Integer.toString(extras.getInt(TimeUnits.HOUR_OF_DAY)));
			if(extras.containsKey(TimeUnits.MINUTE)) minuteText.setText(Integer.toString(extras.getInt(TimeUnits.MINUTE)));
			if(extras.containsKey(TimeUnits.SECOND)) secondText.setText(Integer.toString(extras.getInt(TimeUnits.SECOND)));
		}
	}

	// Returns -1 when the text is not a number
	private int getValueFromTextView(TextView textView)
	{
		int result = -1;
		try {result = Integer.parseInt(textView.getText().toString());}
		catch (NumberFormatException e) {}
		return result;
	}

	// Clamps typed values to maxValue
	private static class TimePickerTextWatcher implements TextWatcher
	{
		private int maxValue;

		private TimePickerTextWatcher(int maxValue)
		{
			this.maxValue = maxValue;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after){}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Empty or non-numeric text fails to parse and leaves 0 here, so it is never replaced.
			int value = 0;
			try {value = Integer.parseInt(s.toString());}
			catch (NumberFormatException e) {}
			// Replacing the text calls this watcher again, but the new value equals maxValue and
			// is not greater, so the recursion stops after one pass. Example with maxValue 59:
			// typing 75 becomes 59.
			if(value > maxValue) s.replace(0, s.length(), Integer.toString(maxValue));
		}
	}

	/**
	 * Intent extra keys shared by the caller's input and this activity's result.
	 */
	public static class TimeUnits
	{
		public static final String HOUR_OF_DAY = "pl.galsalix.zenprosmartcontrolmobile.activities.timepickeractivity.TimePickerActivity.TimeUnits.hourOfDay";
		public static final String MINUTE = "pl.galsalix.zenprosmartcontrolmobile.activities.timepickeractivity.TimePickerActivity.TimeUnits.minute";
		public static final String SECOND = "pl.galsalix.zenprosmartcontrolmobile.activities.timepickeractivity.TimePickerActivity.TimeUnits.second";
	}
}
