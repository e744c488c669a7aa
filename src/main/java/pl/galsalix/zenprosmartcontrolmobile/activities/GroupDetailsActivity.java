/*
 * Shows a form for creating, editing or removing one device group. onCreate reads an optional
 * MessageGroup extra. With it the form opens in edit mode; without it the form opens in add mode
 * with the HOUSE icon. Devices and the icon are picked in SelectDevicesActivity and
 * SelectIconActivity, and onActivityResult writes their results into the shared devices and image
 * fields. The add, modify and remove buttons build an AddModifyRemoveDeviceGroupRequestMessage and
 * send it through communicationServiceBinder. The screen closes only when communicationFinished
 * reports success.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.zenprosmartcontrolmobile.converters.Converters;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ControlAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.SymbolImage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageGroup;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.AddModifyRemoveDeviceGroupRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.services.toastservice.ToastService;

public class GroupDetailsActivity extends BaseActivity {

	/**
	 * Intent extra key for the group to edit. onCreate casts its value to MessageGroup, so callers
	 * must put a MessageGroup under it.
	 */
	public static final String OBJECT_TO_ADD_OR_MODIFY = "pl.galsalix.zenprosmartcontrolmobile.activities.GroupDetailsActivity.objectToAddOrModify";
	
	/**
	 * Icon to save with the group. It starts as the edited group's icon or HOUSE, and each icon
	 * selection replaces it.
	 */
	private SymbolImage image;
	private Button cancelButton, deleteButton, addOrModifyButton, devicesAddRemoveButton;
	private EditText groupNameEditText;
	private LinearLayout objectImageLayout;
	private TableLayout devicesLayout;
	private ImageView objectImageView;
	/**
	 * Protocol version passed to every request. It is 2 when ApplicationConfig reports a radio
	 * multisystem device, otherwise 1.
	 */
	private int messageVersion;
	
	/**
	 * Stays null in add mode. When it is non-null, saving sends MODIFY with this group's id, and
	 * it is the group sent by REMOVE.
	 */
	private MessageGroup groupToModifyOrRemove;
	/**
	 * In add mode this stays null until a device selection returns. It is also the list handed to
	 * SelectDevicesActivity as the current selection.
	 */
	private ArrayList<MessageDevice> devices;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_details);	
		
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey(OBJECT_TO_ADD_OR_MODIFY)
			)  {
			
			groupToModifyOrRemove = (MessageGroup) extras.get(OBJECT_TO_ADD_OR_MODIFY);
			image = groupToModifyOrRemove.getImage();
			devices = groupToModifyOrRemove.getDevices();
		} else {
			image = SymbolImage.HOUSE;
		}
				
		messageVersion = (ApplicationConfig.isRadioMultisystemDevice() ? 2 : 1);
		
		// setViews must run before setActions, because the listeners are attached to view fields
		// that setViews assigns.
		setViews(groupToModifyOrRemove);
		setActions();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setViews (Object object){
		cancelButton = (Button) findViewById(R.id.activity_group_details_cancel_button);
		deleteButton = (Button) findViewById(R.id.activity_group_details_delete_button);
		addOrModifyButton = (Button) findViewById(R.id.activity_group_details_object_add_modify_button);
		groupNameEditText = (EditText) findViewById(R.id.activity_group_details_object_name_edittext);
		objectImageLayout = (LinearLayout) findViewById(R.id.activity_group_details_image_layout);
		objectImageView = (ImageView) findViewById(R.id.activity_group_details_image_imageview);
		devicesAddRemoveButton = (Button) findViewById(R.id.activity_group_details_add_device_button);
		devicesLayout = (TableLayout) findViewById(R.id.activity_group_details_devices_tablelayout);
	
		// A null argument fails this instanceof test, so a missing extra leads to the add-mode
		// branch.
		if(object instanceof MessageGroup) {
			MessageGroup group = (MessageGroup) object;
			groupNameEditText.setText(group.getName());
			objectImageView.setImageResource(group.getImage().getImageResourceId());
			// Besides drawing the rows, this points the devices field at the group's own list.
			this.fillDevicesTableLayoutWithData(group.getDevices());
		} else {
			// Add mode shows a red cancel button, hides delete and labels the save button "add",
			// since there is nothing to remove yet.
			cancelButton.setBackgroundResource(R.drawable.red_button);
			deleteButton.setVisibility(View.GONE);
			addOrModifyButton.setText(R.string.add);
			objectImageView.setImageResource(image.getImageResourceId());
		}	
	}
	
	private void setActions (){
		devicesAddRemoveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// show activity with all available devices
				Intent addDevicesIntent = new Intent(GroupDetailsActivity.this, SelectDevicesActivity.class);
				addDevicesIntent.putExtra(SelectDevicesActivity.SELECTED_DEVICES_LIST, devices);
				
				// The request code must match the devices branch in onActivityResult. The current
				// list is sent under the same key the result is read back from.
				startActivityForResult(addDevicesIntent, SelectDevicesActivity.REQUEST_CODE);
			}
		});
		
		objectImageLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent selectImageIntent = new Intent(GroupDetailsActivity.this, SelectIconActivity.class);
				// The request code must match the icon branch in onActivityResult.
				startActivityForResult(selectImageIntent, SelectIconActivity.REQUEST_CODE);
				
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {					
				finish();
			}
		});
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(GroupDetailsActivity.this);
				dialog.setTitle(R.string.removing_group);
				dialog.setMessage(R.string.do_you_want_to_remove_group);
				dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removal sends the group as it was received, so unsaved edits to name,
						// icon or devices are not included.
						RequestMessage request = new AddModifyRemoveDeviceGroupRequestMessage(ControlAction.REMOVE, groupToModifyOrRemove, messageVersion);
						communicationServiceBinder.sendRequest(request);	
						// The wait dialog stays up while the request is pending; the activity
						// finishes only through communicationFinished.
						intentsHandler.showWaitDialog();	
					}
				});
				dialog.setNegativeButton(R.string.no, null);
				
				dialog.create().show();
			}
		});
		
		addOrModifyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String groupName = groupNameEditText.getText().toString();

				// getText().toString() returns a string, so the length check is what rejects an
				// empty name. A name of only spaces passes this check.
				if(groupName != null && groupName.length() > 0){					
					// A group needs at least one device; both the null list of a fresh add and an
					// empty selection are rejected.
					if(devices != null && devices.size() > 0){
						RequestMessage request = null;
						MessageGroup group;
						
						// modify existing
						if(groupToModifyOrRemove != null){
							
							// Modify keeps the existing id and takes the name, icon and devices
							// from the current screen state.
							group = new MessageGroup(groupToModifyOrRemove.getId(), 
									groupName,
									image,
									devices);

							request = new AddModifyRemoveDeviceGroupRequestMessage(ControlAction.MODIFY, 
									group, 
									messageVersion);
							
						} else {

							// check name uniqueness 
							ArrayList<MessageGroup> currentGroups = dataSourceServiceBinder.getGroups();
							
							// The uniqueness check runs only when adding and ignores case. For
							// example, "Kitchen" is rejected if "kitchen" already exists. The
							// toast is shown and the click handler returns without sending
							// anything.
							for (MessageGroup mg : currentGroups) {
								if(groupName.equalsIgnoreCase(mg.getName())){
									ToastService.showToast(R.string.group_name_unique, Toast.LENGTH_LONG);
									return;
								}
							}
							
							// add new .. 
							group = new MessageGroup(0L,  
									groupName,
									image,
									devices);	
						
							request = new AddModifyRemoveDeviceGroupRequestMessage(ControlAction.ADD, 
									group, 
									messageVersion);
						}
						
						// At this point request is non-null, because both branches above assign
						// it.
						communicationServiceBinder.sendRequest(request);	
						intentsHandler.showWaitDialog();
						
					} else {
						ToastService.showToast(R.string.group_must_have_devices, Toast.LENGTH_LONG);
					}				
				} else {
					ToastService.showToast(R.string.group_name_empty, Toast.LENGTH_LONG);		
				}			
			}
		});
	}
		
	/**
	 * Called only after a successful request, just before the activity finishes.
	 */
	private void hideKeyboard() {
		InputMethodManager inputManager = 
				(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private TableRow createTableRow(Context context, MessageDevice device){
		TextView nameTextView = new TextView(context);
		nameTextView.setTextColor(this.getResources().getColor(R.color.blue));
		
		int paddingInPixels;
		// Extra-large screens get 8 dp text and padding, and other screens get 10 dp. Both values
		// are converted to pixels, so the text size is given in pixels.
		if(Converters.isScreenXLarge()){
			nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Converters.convertDipToPx(8));
			paddingInPixels = (int) (Converters.convertDipToPx(8));
		} else {
			nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Converters.convertDipToPx(10));
			paddingInPixels = (int) (Converters.convertDipToPx(10));
		} 
		
		nameTextView.setPadding(0, paddingInPixels, 0, paddingInPixels);
		
		nameTextView.setText(device.getName());
	
		TableRow newTableRow = new TableRow(context);
		newTableRow.addView(nameTextView);
		
		// The tag ties each row to the MessageDevice it shows.
		newTableRow.setTag(device);
		return newTableRow;
	}
	
	private void fillDevicesTableLayoutWithData(ArrayList<MessageDevice> devices){
		// Updating the field here keeps the rows on screen and the list sent in requests the same.
		this.devices = devices;
		// Old rows are cleared first, so a new selection replaces the table instead of adding to
		// it.
		devicesLayout.removeAllViews();		
		for (MessageDevice device : devices) {
			TableRow deviceTableRow = createTableRow(this, device);
			devicesLayout.addView(deviceTableRow);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled picker or a result without extras leaves devices and image unchanged.
		if(resultCode == RESULT_OK && data.getExtras() != null ) {
			// selecting devices
			if(requestCode == SelectDevicesActivity.REQUEST_CODE){	
				ArrayList<MessageDevice> selectedDevices = (ArrayList<MessageDevice>) data.getExtras().get(SelectDevicesActivity.SELECTED_DEVICES_LIST);
				// A null list is ignored, so the previous selection stays in place.
				if(selectedDevices != null ){
					fillDevicesTableLayoutWithData(selectedDevices);
				}
			// selecting icon
			} else if (requestCode == SelectIconActivity.REQUEST_CODE){
				// The picker returns the icon as a byte, which SymbolImage.fromByte maps back to
				// an enum value. The new value is then used by the next add or modify.
				image = SymbolImage.fromByte(data.getExtras().getByte(SelectIconActivity.SELECTED_ICON));
				objectImageView.setImageDrawable(getResources().getDrawable(image.getImageResourceId()));
			}		
		}
	}

	@Override
	public void communicationFinished(boolean resultSuccessful) {
		// On failure the form stays open with its current values, so the user can try again.
		if(resultSuccessful) {
			hideKeyboard();
			// The configuration is refreshed before finishing, so screens listing groups can pick
			// up the added, changed or removed group.
			dataSourceServiceBinder.forceUpdateConfiguration();
			finish();
		}		
	}
}
