/*
 * Shows the central's current software and web page versions next to those of an available update,
 * both taken from intent extras, and lets the user ask the central to update after a confirmation
 * dialog. startUpdate sends a SoftwareUpdateRequestMessage through the binder inherited from
 * BaseActivity and shows a wait dialog. The reply comes back later as a local broadcast, which the
 * receiver turns into one result dialog. The receiver is registered only between onStart and
 * onStop, so replies broadcast while the activity is stopped are not seen here.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.UpdateSoftwareActionResult;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageSoftwareInfo;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.SoftwareUpdateRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.SoftwareUpdateResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService;

public class UpdateSoftwareActivity extends BaseActivity {
	/**
	 * Extra keys the starting intent must use; each value is cast to MessageSoftwareInfo in
	 * onCreate, so a value of another type throws ClassCastException there.
	 */
	public static final String NEWEST_SOFTWARE_INFO = "pl.galsalix.zenprosmartcontrolmobile.activities.UpdateSoftwareActivity.newestCentralSoftware";
	public static final String CURRENT_SOFTWARE_INFO = "pl.galsalix.zenprosmartcontrolmobile.activities.UpdateSoftwareActivity.currentCentralSoftware";
	
	private TextView updateSoftwareVersionTextView;
	private TextView updateWwwPageVersionTextView;
	private TextView centralSoftwareVersionTextView;
	private TextView centralWwwPageVersionTextView;
	private Button startUpdateButton;
	private Button closeButton;
	
	/**
	 * Holds the most recent result dialog; each new update response replaces the reference.
	 */
	private AlertDialog infoDialog;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_software); 
		// Must run before displaySoftwareInfo and setActions, which both use the fields it
		// assigns.
		setViews();
		

		Bundle bundle = getIntent().getExtras();
		// With no extras, none of the four version text views is set in onCreate, so they keep
		// whatever text the layout gives them.
		if (bundle != null) { 
			// A missing key gives null, which displaySoftwareInfo skips.
			MessageSoftwareInfo newestSoftwareInfo = (MessageSoftwareInfo) bundle.get(NEWEST_SOFTWARE_INFO);
			MessageSoftwareInfo centralSoftwareInfo = (MessageSoftwareInfo) bundle.get(CURRENT_SOFTWARE_INFO);
			displaySoftwareInfo(newestSoftwareInfo, centralSoftwareInfo);
		}
		
		setActions();
	}
	
	@Override 
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
		// Paired with the unregister in onStop, so the receiver is registered at most once while
		// the activity is visible.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}
	
	/**
	 * Set views for pointed id's.
	 */
	private void setViews() {
		updateSoftwareVersionTextView = (TextView) findViewById(R.id.activity_update_software_update_software_version_textview);
		updateWwwPageVersionTextView = (TextView) findViewById(R.id.activity_update_software_update_www_page_version_textview);
		centralSoftwareVersionTextView = (TextView) findViewById(R.id.activity_update_software_central_software_version_textview);
		centralWwwPageVersionTextView = (TextView) findViewById(R.id.activity_update_software_central_www_page_version_textview);
		startUpdateButton = (Button) findViewById(R.id.activity_update_software_update_button);
		closeButton = (Button) findViewById(R.id.activity_update_software_close_button);
	}
	
	
	/**
	 * Assign actions to views
	 */
	private void setActions() {
		startUpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A confirmation step comes before startUpdate; choosing "no" (null listener) only
				// dismisses the dialog.
				AlertDialog.Builder dialog = new AlertDialog.Builder(UpdateSoftwareActivity.this);
				dialog.setTitle(R.string.software_update);
				dialog.setMessage(R.string.do_you_want_to_update_software);
				dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startUpdate();
					}
				});
				dialog.setNegativeButton(R.string.no, null);
				dialog.create().show();
			}
		});
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Displays software update info.
	 * @param softwareInfo - info about update software.
	 * @param currentCentralSoftwareInfo - info about current central software.
	 */
	private void displaySoftwareInfo(MessageSoftwareInfo softwareInfo, MessageSoftwareInfo currentCentralSoftwareInfo) {
		// Each of the four values is written only when both its info object and the value itself
		// are non-null; otherwise that view keeps its current text.
		if (softwareInfo != null) {
			if (softwareInfo.getSoftwareVersion() != null) {
				updateSoftwareVersionTextView.setText(softwareInfo.getSoftwareVersion());
			}
			if (softwareInfo.getWwwPageVersion() != null) {
				updateWwwPageVersionTextView.setText(softwareInfo.getWwwPageVersion());
			}
		}
		if (currentCentralSoftwareInfo != null) {
			if (currentCentralSoftwareInfo.getSoftwareVersion() != null) {
				centralSoftwareVersionTextView.setText(currentCentralSoftwareInfo.getSoftwareVersion());
			}
			if (currentCentralSoftwareInfo.getWwwPageVersion() != null) {
				centralWwwPageVersionTextView.setText(currentCentralSoftwareInfo.getWwwPageVersion());
			}
		}
	}
	
	/**
	 * Broadcast receiver from communication service intent. This is used to receive message from server.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override 
		public void onReceive(Context context, Intent intent) {
			// Besides the action, the broadcast must carry both the data and code extras, or it is
			// ignored.
			if (intent.getAction().equalsIgnoreCase(CommunicationService.IntentMessages.NEW_DATA_RECEIVED)) {
				if (intent.getExtras() != null && intent.getExtras().containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA)
						&& intent.getExtras().containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE)) {
					Bundle bundle = intent.getExtras();
					ResponseStatus status = (ResponseStatus) bundle.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE);
					// Responses with any status other than OK produce no dialog.
					if (status == ResponseStatus.OK) {
						ResponseMessage message = (ResponseMessage) bundle.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA);
						// instanceof is false for null and for other response types, so only
						// software update responses reach this dialog.
						if (message instanceof SoftwareUpdateResponseMessage) {
							UpdateSoftwareActionResult result = ((SoftwareUpdateResponseMessage) message).getResult();
							AlertDialog.Builder dialog = new AlertDialog.Builder(UpdateSoftwareActivity.this);
							dialog.setTitle(R.string.software_update);
							// Every result gives an OK-only dialog, except NEW_SOFTWARE_AVAILABLE,
							// which offers yes/no and calls startUpdate on yes. A null or unlisted
							// result falls through to the generic connection error message.
							if (result == UpdateSoftwareActionResult.SOFTWARE_IS_UP_TO_DATE) {
								dialog.setMessage(R.string.software_up_to_date);
								dialog.setPositiveButton(R.string.ok, null);
							}
							else if (result == UpdateSoftwareActionResult.UPDATE_IN_PROGRESS) {
								dialog.setMessage(R.string.software_update_in_progress);
								dialog.setPositiveButton(R.string.ok, null);
							}
							else if (result == UpdateSoftwareActionResult.NEW_SOFTWARE_AVAILABLE) {
								dialog.setMessage(R.string.new_software_available);
								dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										startUpdate();
									}
								});
								dialog.setNegativeButton(R.string.no, null);
							}
							else if (result == UpdateSoftwareActionResult.UPDATE_STARTED) {
								dialog.setMessage(R.string.software_update_started_info);
								dialog.setPositiveButton(R.string.ok, null);
							}
							else if (result == UpdateSoftwareActionResult.NO_SERVER_PROBLEM) {
								dialog.setMessage(R.string.no_connection_to_update_server);
								dialog.setPositiveButton(R.string.ok, null);
							}
							else {
								dialog.setMessage(R.string.connection_error_occured);
								dialog.setPositiveButton(R.string.ok, null);
							}
							infoDialog = dialog.create();
							infoDialog.show();
						}
					}
				}
			}
		}
	};

	/** 
	 * Send request to central to update software.
	 */
	private void startUpdate() {
		// The request goes out here; the outcome comes back asynchronously to the broadcast
		// receiver as a SoftwareUpdateResponseMessage.
		communicationServiceBinder.sendRequest(new SoftwareUpdateRequestMessage());
		intentsHandler.showWaitDialog();
	}
}
