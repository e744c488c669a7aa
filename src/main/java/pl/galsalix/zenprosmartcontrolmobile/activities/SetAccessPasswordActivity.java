/*
 * Lets the user enter an access password, saves it through SettingsService and then opens
 * MainActivity. onCreate binds the views and listeners first, then pre-fills the field from stored
 * settings only when SettingsService reports that data is set. The checkbox switches the field
 * between plain and masked text. The continue button stores the text, starts the main screen and
 * finishes this activity so it is removed from the back stack.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.services.settingsservice.SettingsService;

public class SetAccessPasswordActivity extends Activity {
	private EditText passwordEditText;
	private CheckBox showPasswordCheckbox;
	private Button continueButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_access_password);

		setViews();
		setActions();

		// if settings are already stored, display the previously saved
		// password, if any
		if (SettingsService.isDataSet()) {
			String password = SettingsService.get(SettingsService.Key.PASSWORD);
			if (password != null) {
				passwordEditText.setText(password);
			}
		}
	}

	private void setViews() {
		passwordEditText = (EditText) findViewById(R.id.activity_set_access_password_password_edittext);
		showPasswordCheckbox = (CheckBox) findViewById(R.id.activity_set_access_password_password_checkbox);
		continueButton = (Button) findViewById(R.id.activity_set_access_password_continue_button);
	}

	private void setActions() {
		showPasswordCheckbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Plain TYPE_CLASS_TEXT shows the characters; adding
						// TYPE_TEXT_VARIATION_PASSWORD masks them again when the box is unchecked.
						if (isChecked) {
							passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
						} else {
							passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
					}
				});

		continueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// save password and continue on main window
				String password = passwordEditText.getText().toString();
				// An empty field is still stored, as an empty string, so it replaces any
				// previously saved password rather than being skipped.
				if (password == null || password.length() <= 0) {
					password = "";
				}
				SettingsService.set(SettingsService.Key.PASSWORD, password);

				Intent mainWindowIntent = new Intent(
						SetAccessPasswordActivity.this, MainActivity.class);
				startActivity(mainWindowIntent);
				finish();
			}
		});
	}
}
