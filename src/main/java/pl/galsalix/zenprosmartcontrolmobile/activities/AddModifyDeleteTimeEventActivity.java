/*
 * Drives one screen that creates a new time event or edits or deletes an existing one, chosen by
 * whether the launching intent carries an event. onCreate decides the mode, and in edit mode
 * dataSourceServiceConnected later fills the screen because it needs the service's device list.
 * The name dialog, the enabled toggle and the two child activities update the fields.
 * onActivityResult also rebuilds the per-device action rows. The add and delete buttons send an
 * AddModifyRemoveTimeEventRequestMessage, and the screen closes only when communicationFinished
 * reports success.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.timeevents.TimeEventDeviceActionView;
import pl.galsalix.zenprosmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ControlAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDeviceIdActionSystem;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageTimeEvent;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageWeekTime;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.AddModifyRemoveTimeEventRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.services.toastservice.ToastService;

public class AddModifyDeleteTimeEventActivity extends BaseActivity {

	public static final short REQUEST_CODE = 0x4a;
	/**
	 * Intent extra key whose presence switches the screen into edit mode; its value is read back
	 * as a MessageTimeEvent.
	 */
	public static final String TIME_EVENT_TO_MODIFY = "pl.galsalix.zenprosmartcontrolmobile.activities.AddModifyDeleteTimeEventActivity.timeEventToModify";
	private LinearLayout timeEventNameLayout;
	
	private LinearLayout timeEventTimeLinearLayout;
	private RelativeLayout timeEventActiveLayout;
	private LinearLayout devicesLayout;
	private Button addButton;
	private Button cancelButton;
	private Button deleteButton;
	private Button addRemoveDevicesButton;
	private ImageView timeEventActiveImageView;
	private EditText newTimeEventNameEditText;
	private TextView timeEventNameTextView;
	private TextView timeEventTimeTextView;
	/**
	 * Name, enabled flag and fire time hold the edited state, which is sent on save; in edit mode
	 * they start from the passed event.
	 */
	private String timeEventName;
	private boolean timeEventIsEnabled;
	private MessageWeekTime timeEventFireTime;
	/**
	 * Null means add mode. In edit mode it supplies the id for MODIFY and is sent unchanged for
	 * REMOVE.
	 */
	private MessageTimeEvent modifiedTimeEvent;

	/**
	 * Version number passed into every request built here, fixed once in onCreate.
	 */
	private int messageVersion;
	
	/**
	 * Selected devices mapped to their actions. Null until the data service connects in edit mode
	 * or the first device selection returns. Validation only checks that it is non-empty, while
	 * saving reads the actions from the rows instead.
	 */
	private HashMap<MessageDevice, MessageDeviceIdActionSystem> timeEventActionsToPerform;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_add_modify_delete_time_event);
		
		setViews();
		
		// Multisystem radio configurations use version 2 of the request message; all others use 1.
		messageVersion = ApplicationConfig.isRadioMultisystemDevice() ? 2 : 1;
		
		Bundle intentBundle = getIntent().getExtras();
		
		if (intentBundle != null
				&& intentBundle.containsKey(TIME_EVENT_TO_MODIFY))
		{			
			modifiedTimeEvent = (MessageTimeEvent)intentBundle.get(TIME_EVENT_TO_MODIFY);
			timeEventName = modifiedTimeEvent.getName();
			timeEventIsEnabled = modifiedTimeEvent.isEnabled();
			timeEventFireTime = modifiedTimeEvent.getFireTime();
		}
		else
		{
			// Add mode: there is nothing to delete yet, so the delete button is hidden and the
			// confirm button is relabelled.
			deleteButton.setVisibility(View.GONE);
			
			addButton.setText(R.string.add);
			cancelButton.setBackgroundResource(R.color.red);
		}
		
		
		setEvents();
	}
	
	@Override
	protected void dataSourceServiceConnected()
	{
		// The device list is only available once the data service is bound, so edit-mode rows are
		// built here rather than in onCreate. Add mode needs nothing from the service.
		if (modifiedTimeEvent != null)
		{
			ArrayList<MessageDeviceIdActionSystem> actionsToPerform = modifiedTimeEvent.getActionsToPerform();
			
			ArrayList<MessageDevice> devices = dataSourceServiceBinder.getDevices();
			
			timeEventActionsToPerform = createTimeEventActionsMap(actionsToPerform, devices);
			
			fillViewWithData(modifiedTimeEvent);
		}
	}
	
	/**
	 * Pairs each known device with the first action whose device id matches. Actions for ids
	 * missing from the device list are dropped, and devices without an action are left out.
	 * Returns null if either list is null. For example, devices 3 and 5 with actions for 5 and 9
	 * give a map holding only device 5.
	 */
	private HashMap<MessageDevice, MessageDeviceIdActionSystem> createTimeEventActionsMap(ArrayList<MessageDeviceIdActionSystem> actionsToPerform, ArrayList<MessageDevice> devices)
	{
		HashMap<MessageDevice, MessageDeviceIdActionSystem> result = null;
		
		if (actionsToPerform != null
				&& devices != null)
		{			
			result = new HashMap<MessageDevice, MessageDeviceIdActionSystem>();
			
			for (MessageDevice device : devices) 
			{			
				for (MessageDeviceIdActionSystem action : actionsToPerform) 
				{
					if (device.getId() == action.getDeviceId())
					{
						result.put(device, action);
						break;
					}
				}
			}
		}
		
		return result;
	}

	private void setViews()
	{
		timeEventNameLayout = (LinearLayout)findViewById(R.id.activity_add_modify_delete_time_event_event_name_layout);
		timeEventNameTextView = (TextView)findViewById(R.id.activity_add_modify_delete_time_event_event_name_textview);
		timeEventTimeTextView = (TextView)findViewById(R.id.activity_add_modify_delete_time_event_event_time_textview);
		devicesLayout = (LinearLayout)findViewById(R.id.activity_add_modify_delete_time_event_devices_layout);
		timeEventTimeLinearLayout = (LinearLayout)findViewById(R.id.activity_add_modify_delete_time_event_event_time_layout);
		timeEventActiveLayout = (RelativeLayout)findViewById(R.id.activity_add_modify_delete_time_event_event_enabled_layout);
		timeEventActiveImageView = (ImageView)findViewById(R.id.activity_add_modify_delete_time_event_event_enabled_layout_image);
		addRemoveDevicesButton = (Button)findViewById(R.id.activity_add_modify_delete_time_event_add_device_button);
		addButton = (Button)findViewById(R.id.activity_add_modify_delete_time_event_add_button);
		deleteButton = (Button)findViewById(R.id.activity_add_modify_delete_time_event_delete_button);
		cancelButton = (Button)findViewById(R.id.activity_add_modify_delete_time_event_cancel_button);
	}

	/**
	 * Only the enabled case touches the checkbox and the time row. A disabled event leaves them as
	 * the layout defines them. One row is added per action, in the actions' order, and an action
	 * whose device id is not in the service's list gets no row.
	 */
	private void fillViewWithData(MessageTimeEvent modifiedTimeEvent)
	{
		timeEventNameTextView.setText(modifiedTimeEvent.getName());
		timeEventTimeTextView.setText(modifiedTimeEvent.getFireTime().toString(this));
		
		if (modifiedTimeEvent.isEnabled())
		{
			timeEventActiveImageView.setBackgroundResource(R.drawable.checkbox_checked);
			
			timeEventTimeLinearLayout.setVisibility(View.VISIBLE);
		}
		
		ArrayList<MessageDeviceIdActionSystem> actionsToPerform = modifiedTimeEvent.getActionsToPerform();
		
		if (actionsToPerform != null 
				&& actionsToPerform.size() > 0)
		{			
			ArrayList<MessageDevice> devices = dataSourceServiceBinder.getDevices();
			
			for (MessageDeviceIdActionSystem actionToPerform : actionsToPerform) 
			{
				MessageDevice actionDevice = null;
				
				for (MessageDevice device : devices) 
				{
					if (device.getId() == actionToPerform.getDeviceId())
					{
						actionDevice = device;
						break;
					}
				}
				
				if (actionDevice != null)
				{
					GroupDeviceAction action = actionToPerform.getActionToPerform();
					
					View newView = new TimeEventDeviceActionView(this, actionDevice, action);
					
					devicesLayout.addView(newView);
				}
			}
		}
	}
	
	private void setEvents() 
	{
		// A fresh EditText is made for each dialog and kept in a field so the button callbacks can
		// reach it. Both buttons clear it afterwards.
		timeEventNameLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder nameAlertDialogBuilder = new AlertDialog.Builder(AddModifyDeleteTimeEventActivity.this);
				
				nameAlertDialogBuilder.setTitle(R.string.timeevent_name);
				
				newTimeEventNameEditText = new EditText(AddModifyDeleteTimeEventActivity.this);
				
				newTimeEventNameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				
				nameAlertDialogBuilder.setView(newTimeEventNameEditText);
				
				nameAlertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						String newName = newTimeEventNameEditText.getText().toString();
						
						newTimeEventNameEditText = null;
						
						// An empty entry shows an error and keeps the previous name, so
						// timeEventName is never set to an empty string here.
						if (newName.length() <= 0)
						{
							ToastService.showToast(R.string.empty_name_error, Toast.LENGTH_LONG);
						}
						else
						{
							timeEventNameTextView.setText(newName);
							
							timeEventName = newName;
						}
					}
				});
				
				nameAlertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						newTimeEventNameEditText = null;
					}
				});
				
				nameAlertDialogBuilder.create().show();
			}
		});
		
		timeEventTimeLinearLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				Intent setFireTimeIntent = new Intent(AddModifyDeleteTimeEventActivity.this, SetTimeEventFireTimeActivity.class);
				
				// The current fire time is passed only if one exists, so the picker can start from
				// it.
				if (timeEventFireTime != null)
				{
					setFireTimeIntent.putExtra(SetTimeEventFireTimeActivity.DATE_TIME, timeEventFireTime);
				}
				
				// The request code must match the fire-time branch in onActivityResult.
				startActivityForResult(setFireTimeIntent, SetTimeEventFireTimeActivity.REQUEST_CODE);
			}
		});
		
		timeEventActiveLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Turning the event off only hides the time row. timeEventFireTime is kept and is
				// still sent on save.
				timeEventIsEnabled = !timeEventIsEnabled;
				
				if (timeEventIsEnabled)
				{
					timeEventTimeLinearLayout.setVisibility(View.VISIBLE);
					
					timeEventActiveImageView.setBackgroundResource(R.drawable.checkbox_checked);
				}
				else
				{
					timeEventTimeLinearLayout.setVisibility(View.GONE);
					
					timeEventActiveImageView.setBackgroundResource(R.drawable.checkbox_unchecked);
				}
			}
		});
		
		addRemoveDevicesButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				Intent modifyDevices = new Intent(AddModifyDeleteTimeEventActivity.this, SelectDevicesActivity.class);
				
				// Passes the currently selected devices so the selection screen can show them, in
				// the map's iteration order.
				if (timeEventActionsToPerform != null)
				{					
					ArrayList<MessageDevice> selectedDevices = new ArrayList<MessageDevice>();
					
					for (Entry<MessageDevice, MessageDeviceIdActionSystem> entry : timeEventActionsToPerform.entrySet()) 
					{
						selectedDevices.add(entry.getKey());
					}
					
					modifyDevices.putExtra(SelectDevicesActivity.SELECTED_DEVICES_LIST, selectedDevices);
				}
				
				// The request code must match the device-selection branch in onActivityResult.
				startActivityForResult(modifyDevices, SelectDevicesActivity.REQUEST_CODE);
			}
		});
		
		cancelButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// NOTHING_CHANGED is 0, which is also Android's RESULT_CANCELED.
				setResult(ResultCodes.NOTHING_CHANGED);
				
				finish();
			}
		});
		
		addButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{				
				// Id 0 is used for a new event; edits keep the original id.
				long newId = modifiedTimeEvent == null ? 0 : modifiedTimeEvent.getId();
				
				if (checkIfAllDataIsSet())
				{
					// Actions come from the rows on screen, so any change made in a row is saved
					// even though the map may still hold the older action.
					ArrayList<MessageDeviceIdActionSystem> actions = getDeviceActionPairs();
					
					ControlAction actionToPerform = ControlAction.ADD;
					
					if (modifiedTimeEvent == null)
					{
						// The result code is set before the request is sent. The activity only
						// finishes in communicationFinished, so on failure the screen stays open
						// with this code already set.
						setResult(ResultCodes.NEW_TIME_EVENT_ADDED);
					}
					else
					{
						actionToPerform = ControlAction.MODIFY;
						
						setResult(ResultCodes.TIME_EVENT_MODIFIED);
					}
					
					RequestMessage request = new AddModifyRemoveTimeEventRequestMessage(
							actionToPerform,
							new MessageTimeEvent(newId, timeEventName, timeEventIsEnabled, timeEventFireTime, actions),
							messageVersion);

					communicationServiceBinder.sendRequest(request);
					
					intentsHandler.showWaitDialog();
				}
			}
		});
		
		// This button is visible only in edit mode, so modifiedTimeEvent is set when it runs.
		deleteButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(AddModifyDeleteTimeEventActivity.this);
				
				dialog.setTitle(R.string.removing_event);
				dialog.setMessage(R.string.do_you_want_to_remove_event);
				dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Removal sends the event as it was passed in, ignoring any unsaved edits
						// to its name, time or devices.
						AddModifyRemoveTimeEventRequestMessage request 
							= new AddModifyRemoveTimeEventRequestMessage(ControlAction.REMOVE, modifiedTimeEvent, messageVersion);

						communicationServiceBinder.sendRequest(request);

						intentsHandler.showWaitDialog();
						
						setResult(ResultCodes.TIME_EVENT_DELETED);
					}
				});
				dialog.setNegativeButton(R.string.no, null);
				
				dialog.create().show();
			}
		});
	}

	/**
	 * Accepts when the name is non-empty, the fire time is present and valid or the event is
	 * disabled, and at least one device is selected. For example, a disabled event with no fire
	 * time and one device passes. Each failing check shows the same warning dialog and returns
	 * false.
	 */
	private boolean checkIfAllDataIsSet()
	{
		boolean result;
		
		if (
				timeEventName != null 
				&& timeEventName.length() > 0)
		{
			if (!timeEventIsEnabled 
					|| (timeEventFireTime != null 
					&& timeEventFireTime.isValid()))
			{
				if (timeEventActionsToPerform != null
						&& timeEventActionsToPerform.size() > 0)
				{							
					result = true;
				}
				else
				{
					AlertDialog.Builder warningDialogBuilder = new AlertDialog.Builder(this);
					
					warningDialogBuilder.setTitle(R.string.timeevent);
					warningDialogBuilder.setMessage(R.string.set_add_necessary_parameters_warning);
					warningDialogBuilder.setPositiveButton(R.string.ok, null);
					
					warningDialogBuilder.create().show();
					
					result = false;
				}
			}
			else
			{
				AlertDialog.Builder warningDialogBuilder = new AlertDialog.Builder(this);
				
				warningDialogBuilder.setTitle(R.string.timeevent);
				warningDialogBuilder.setMessage(R.string.set_add_necessary_parameters_warning);
				warningDialogBuilder.setPositiveButton(R.string.ok, null);
				
				warningDialogBuilder.create().show();
				
				result = false;
			}
		}
		else
		{
			AlertDialog.Builder warningDialogBuilder = new AlertDialog.Builder(this);
			
			warningDialogBuilder.setTitle(R.string.timeevent);
			warningDialogBuilder.setMessage(R.string.set_add_necessary_parameters_warning);
			warningDialogBuilder.setPositiveButton(R.string.ok, null);
			
			warningDialogBuilder.create().show();
			
			result = false;
		}
		
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results without extras are ignored, which includes a child activity that was cancelled
		// without data.
		if (data != null
				&& data.getExtras() != null)
		{
			if (requestCode == SelectDevicesActivity.REQUEST_CODE
					&& resultCode == RESULT_OK
					&& data.getExtras().containsKey(SelectDevicesActivity.SELECTED_DEVICES_LIST))
			{
				@SuppressWarnings("unchecked")
				ArrayList<MessageDevice> selectedDevices 
					= (ArrayList<MessageDevice>)data.getExtras().get(SelectDevicesActivity.SELECTED_DEVICES_LIST);
				
				// In add mode no map exists before the first selection.
				if (timeEventActionsToPerform == null)
				{
					timeEventActionsToPerform = new HashMap<MessageDevice, MessageDeviceIdActionSystem>();
				}
				
				// The rows hold the actions as the user left them, so the map takes them first.
				for (MessageDeviceIdActionSystem rowAction : getDeviceActionPairs())
				{
					// Matches each row to its map entry by device id, so the new map built below
					// starts from the user's current choices.
					for (Entry<MessageDevice, MessageDeviceIdActionSystem> entry : timeEventActionsToPerform.entrySet())
					{
						if (entry.getKey().getId() == rowAction.getDeviceId())
						{
							entry.setValue(rowAction);
						}
					}
				}
				
				// Keeps only the devices just selected. A device already in the map keeps its
				// action, rebuilt with that device's id and radio system. A newly chosen device
				// starts with STOP. For example, if the map held devices 5 and 7 and the selection
				// returns 5 and 9, device 5 keeps its action, 9 gets STOP and 7 is dropped.
				// containsKey relies on MessageDevice's equals and hashCode to match the returned
				// devices.
				HashMap<MessageDevice, MessageDeviceIdActionSystem> timeEventActionsAfterChange = new HashMap<MessageDevice, MessageDeviceIdActionSystem>();
				
				for (MessageDevice selectedDevice : selectedDevices) 
				{
					if (timeEventActionsToPerform.containsKey(selectedDevice))
					{
						timeEventActionsAfterChange.put(selectedDevice, 
								new MessageDeviceIdActionSystem(selectedDevice.getId(), 
										timeEventActionsToPerform.get(selectedDevice).getActionToPerform(), selectedDevice.getRadioSystem()));
					}
					else 
					{
						timeEventActionsAfterChange.put(selectedDevice, new MessageDeviceIdActionSystem(selectedDevice.getId(), GroupDeviceAction.STOP, selectedDevice.getRadioSystem()));
					}
				}
				
				timeEventActionsToPerform = timeEventActionsAfterChange;

				// The rows are rebuilt from scratch, so their order follows the new map's
				// iteration order, not the earlier order on screen.
				devicesLayout.removeAllViews();
				
				for (Entry<MessageDevice, MessageDeviceIdActionSystem> entry : timeEventActionsToPerform.entrySet()) 
				{
					View newView = new TimeEventDeviceActionView(this,
							entry.getKey(),
							entry.getValue().getActionToPerform());
					
					devicesLayout.addView(newView);
				}
			}
			else if (requestCode == SetTimeEventFireTimeActivity.REQUEST_CODE
					&& resultCode == RESULT_OK
					&& data.getExtras().containsKey(SetTimeEventFireTimeActivity.DATE_TIME))
			{
				// The new time is stored and shown, and it is what a later save sends.
				timeEventFireTime = (MessageWeekTime)data.getExtras().get(SetTimeEventFireTimeActivity.DATE_TIME);
				
				timeEventTimeTextView.setText(timeEventFireTime.toString(this));
			}
		}
	}
	
	@Override
	public void communicationFinished(boolean resultSuccessful)
	{
		// On success the data service reloads its configuration so callers see the change, then
		// the screen closes. On failure nothing is done here and the user can retry.
		if (resultSuccessful)
		{
			dataSourceServiceBinder.forceUpdateConfiguration();
			
			finish();
		}
	}

	/**
	 * Reads one device/action pair from each TimeEventDeviceActionView in layout order and skips
	 * any other child views. An empty layout gives an empty list.
	 */
	private ArrayList<MessageDeviceIdActionSystem> getDeviceActionPairs()
	{
		ArrayList<MessageDeviceIdActionSystem> result = new ArrayList<MessageDeviceIdActionSystem>();
		
		for (int index = 0; index < devicesLayout.getChildCount(); index++)
		{
			View view = devicesLayout.getChildAt(index);
			
			if (view instanceof TimeEventDeviceActionView)
			{
				TimeEventDeviceActionView deviceActionView = (TimeEventDeviceActionView)view;
				
				result.add(deviceActionView.getDeviceActionPair());
			}
		}
		
		return result;
	}

	/**
	 * Result codes returned to the caller. None of them equals RESULT_OK (-1), so callers must
	 * compare against these values. NEW_TIME_EVENT_ADDED has the same value as Android's
	 * RESULT_FIRST_USER.
	 */
	public static class ResultCodes
	{
		public static final int NOTHING_CHANGED = 0;
		public static final int NEW_TIME_EVENT_ADDED = 1;
		public static final int TIME_EVENT_MODIFIED = 2;
		public static final int TIME_EVENT_DELETED = 3;
	}
}
