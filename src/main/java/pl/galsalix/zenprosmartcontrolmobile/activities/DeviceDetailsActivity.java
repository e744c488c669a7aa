/*
 * Drives a two-stage screen for adding a shutter device and for viewing, modifying, controlling or
 * removing an existing one, sending requests through the communication service binder. onCreate
 * picks the add layout or the modify layout from the launching intent. The add step validates the
 * form and sends an ADD request, and the local broadcast receiver turns an OK add response into
 * the pairing layout with the new id. In the edit layouts, text, spinner and checkbox listeners
 * set three change flags that setBottomButtons combines. shouldCloseViewOnResponseReceive decides
 * whether a finished request closes the screen or leaves it open.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.activities.controlviews.ControlView;
import pl.galsalix.zenprosmartcontrolmobile.activities.controlviews.IControlViewListener;
import pl.galsalix.zenprosmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ControlAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.RadioSystem;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.AddModifyRemoveDeviceGroupRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.GroupDeviceControlRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.AddModifyRemoveDeviceGroupResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.zenprosmartcontrolmobile.services.settingsservice.SettingsService;
import pl.galsalix.zenprosmartcontrolmobile.services.toastservice.ToastService;

/**
 * Acts as IControlViewListener for the control view placed in the pairing layout, so that view's
 * actions arrive in actionStarted and are sent as control requests for deviceToEdit.
 */
public class DeviceDetailsActivity extends BaseActivity implements IControlViewListener {

    /**
     * Intent extra holding the MessageDevice to edit; when it is present the screen opens in
     * modify mode and the shutter count extra is not read.
     */
    public static final String OBJECT_TO_EDIT = "pl.galsalix.zenprosmartcontrolmobile.activities.DeviceDetailsActivity.objectToEdit";
    /**
     * Intent extra with the number of shutters already in the system, used only in add mode to
     * number the default name; negative values are raised to 0.
     */
    public static final String SHUTTERS_IN_SYSTEM_COUNT = "pl.galsalix.zenprosmartcontrolmobile.activities.DeviceDetailsActivity.shuttersInSystemCount";

    /**
     * Null during the add step; created with the device's current name when an edit layout is set
     * up, and removed again by the add setup.
     */
    private NameTextWatcher nameTextWatcher;

    private LinearLayout firstStepLayout;
    private Spinner typeSpinner;
    private EditText nameEditText;
    private CheckBox impulseModeEnabledCheckbox;
    private Button cancelButton;
    private Button modifyButton;
    private Button nextDeleteButton;
    private LinearLayout manufacturerLayout;
    private Spinner manufacturerSpinner;
    private LinearLayout impulseModeLayout;
    private LinearLayout pairLayout;
    private ControlView controlLayout;
    private Button programButton;

    /**
     * Change flags for the edit layouts: each compares a control's current value to deviceToEdit,
     * and every listener passes their OR to setBottomButtons, so the modify button shows while any
     * of them is set.
     */
    private boolean nameChanged;
    private boolean typeChanged;
    private boolean impulseModeChanged;
    private boolean multiradioSystemsEnabled;
    /**
     * Set by the manufacturer spinner when the chosen radio system has no impulse mode; the type
     * listeners and the add-finish layout read it, so a later type change cannot show the impulse
     * row again.
     */
    private boolean shouldImpulseModeBeHidden;

    /**
     * The device being edited; null in the add step until an OK add response supplies its
     * server-assigned id.
     */
    private MessageDevice deviceToEdit;
    /**
     * True while a modify or remove request is outstanding, so communicationFinished closes the
     * screen and the receiver ignores the response; false for add and control requests, which keep
     * the screen open.
     */
    private boolean shouldCloseViewOnResponseReceive;
    /**
     * Set after a successful add so onDestroy refreshes the configuration even if the user leaves
     * the pairing step without sending another request.
     */
    private boolean shouldUpdateConfigurationOnFinish;
    /**
     * 1 without multiple radio systems, 2 with them; passed into every request this screen builds.
     */
    private int messageVersion;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only reacts while no closing request is outstanding, so the response to a modify or
            // remove does not rebuild the layout.
            if(!shouldCloseViewOnResponseReceive) {
                Bundle extras = intent.getExtras();
                if(extras != null) {
                    // Only an OK status carrying an add/modify/remove response is handled; other
                    // responses, such as replies to control actions, are ignored here.
                    if(extras.containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE)) {
                        ResponseStatus responseStatus = (ResponseStatus)extras.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE);
                        if(responseStatus == ResponseStatus.OK) {
                            if (extras.containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA)) {
                                ResponseMessage responseMessage = (ResponseMessage)extras.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA);
                                if (responseMessage instanceof AddModifyRemoveDeviceGroupResponseMessage) {
                                    AddModifyRemoveDeviceGroupResponseMessage addDeviceResponse = (AddModifyRemoveDeviceGroupResponseMessage) responseMessage;
                                    // The new device is rebuilt from the server-assigned object id
                                    // plus the form values still on screen; the response
                                    // contributes nothing but the id.
                                    deviceToEdit = new MessageDevice(addDeviceResponse.getObjectId(), nameEditText.getText().toString(), getTypeFromSpinner(), getRadioSystemFromSpinner(), impulseModeEnabledCheckbox.isChecked());
                                    configureLayoutForDeviceAddFinish();
                                    shouldUpdateConfigurationOnFinish = true;
                                    hideKeyboard();
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setViews fills the view fields that setActions and the layout setup below dereference,
        // so it has to run first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_details);
        setViews();
        setActions();

        // Example: on a single-system device the manufacturer row is hidden and
        // getRadioSystemFromSpinner yields DOOYA whatever the spinner shows.
        multiradioSystemsEnabled = ApplicationConfig.isRadioMultisystemDevice();
        if(!multiradioSystemsEnabled) {
            messageVersion = 1;
            manufacturerLayout.setVisibility(View.GONE);
        }else{
            messageVersion = 2;
            manufacturerLayout.setVisibility(View.VISIBLE);
        }

        // With no extras the screen opens in add mode counting from 0, so the default name ends in
        // 1.
        if(getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if(extras.containsKey(OBJECT_TO_EDIT)) {
                deviceToEdit = (MessageDevice) extras.get(OBJECT_TO_EDIT);
                configureLayoutForDeviceModify();
            }else if(extras.containsKey(SHUTTERS_IN_SYSTEM_COUNT)) {
                int shuttersCount = extras.getInt(SHUTTERS_IN_SYSTEM_COUNT);
                if (shuttersCount < 0)
                    shuttersCount = 0;
                configureLayoutForDeviceAdd(shuttersCount);
            }
        }else {
            configureLayoutForDeviceAdd(0);
        }

        // Registered only after the layout is configured, and unregistered in onDestroy before the
        // superclass call.
        IntentFilter intentFilter = new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Covers the case where a device was added but the screen is closed without a further
        // request that would refresh the configuration itself.
        if(shouldUpdateConfigurationOnFinish)
            dataSourceServiceBinder.forceUpdateConfiguration();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void setViews() {
        cancelButton = (Button)findViewById(R.id.activity_device_details_cancel_button);
        modifyButton = (Button)findViewById(R.id.activity_device_details_modify_button);
        nextDeleteButton = (Button)findViewById(R.id.activity_device_details_next_or_delete_button);
        programButton = (Button)findViewById(R.id.activity_device_details_program_button);
        typeSpinner = (Spinner)findViewById(R.id.activity_device_details_device_type_spinner);
        manufacturerLayout = (LinearLayout) findViewById(R.id.activity_device_details_device_manufacturer_layout);
        manufacturerSpinner = (Spinner)findViewById(R.id.activity_device_details_device_manufacturer_spinner);
        impulseModeEnabledCheckbox = (CheckBox)findViewById(R.id.activity_device_details_impulse_mode_checkbox);
        nameEditText = (EditText)findViewById(R.id.activity_device_details_device_name_edittext);
        firstStepLayout = (LinearLayout)findViewById(R.id.activity_device_details_first_step_description_layout);
        pairLayout = (LinearLayout)findViewById(R.id.activity_device_details_pair_device_layout);
        impulseModeLayout = (LinearLayout)findViewById(R.id.activity_device_details_impulse_mode_layout);

        // The row order of devices_types must match the offset of 2 used by getTypeFromSpinner and
        // setTypeSpinnerSelection.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.devices_types, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);

        // Only entries 0, 1 and 4 of the resource array are offered, so the positions that
        // getRadioSystemFromSpinner and setRadioSystemSpinnerSelection map are the spinner
        // positions 0, 1 and 2, not the array indices.
        String[] allManufacturers = getResources().getStringArray(R.array.manufacturers_types);
        String[] supportedManufacturers = new String[]{allManufacturers[0], allManufacturers[1], allManufacturers[4]};
        ArrayAdapter<CharSequence> manufacturerAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, supportedManufacturers);
        manufacturerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        manufacturerSpinner.setAdapter(manufacturerAdapter);
    }

    private void setActions() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Modify rejects a name that matches another device's name ignoring case; devices are
        // compared by id, so the edited device may keep its own name. Otherwise it sends MODIFY
        // and marks the screen to close on success.
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deviceName = nameEditText.getText().toString();

                List<MessageDevice> devices = dataSourceServiceBinder.getDevices();
                for(MessageDevice device : devices) {
                    if(deviceToEdit.getId() != device.getId()) {
                        if(device.getName().equalsIgnoreCase(deviceName)) {
                            ToastService.showToast(R.string.device_name_must_be_unique, Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                }

                GroupDeviceType deviceType = getTypeFromSpinner();
                // The manufacturer cannot be changed here, so the device keeps its radio system.
                RadioSystem radioSystem = deviceToEdit.getRadioSystem();
                boolean impulseModeEnabled = impulseModeEnabledCheckbox.isChecked();
                MessageDevice modifiedDevice = new MessageDevice(deviceToEdit.getId(), deviceName, deviceType, radioSystem, impulseModeEnabled);
                RequestMessage request = new AddModifyRemoveDeviceGroupRequestMessage(ControlAction.MODIFY, modifiedDevice, messageVersion);
                communicationServiceBinder.sendRequest(request);
                intentsHandler.showWaitDialog();
                shouldCloseViewOnResponseReceive = true;
            }
        });

        // Sends a PROGRAM control request for deviceToEdit; the flag is cleared so the reply does
        // not close the screen.
        programButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupDeviceControlRequestMessage controlRequest = new GroupDeviceControlRequestMessage(deviceToEdit, GroupDeviceAction.PROGRAM, messageVersion);
                communicationServiceBinder.sendRequest(controlRequest);
                shouldCloseViewOnResponseReceive = false;
            }
        });
    }

    /**
     * Hides the soft keyboard from the window of the currently focused view.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Add step: shows the first-step form, hides pairing and the modify button, and drops any name
     * watcher so typing does not toggle the edit-mode buttons.
     */
    private void configureLayoutForDeviceAdd(int shuttersCount) {
        nextDeleteButton.setText(R.string.next);
        firstStepLayout.setVisibility(View.VISIBLE);
        pairLayout.setVisibility(View.GONE);
        modifyButton.setVisibility(View.GONE);
        cancelButton.setBackgroundResource(R.drawable.red_button);
        manufacturerSpinner.setEnabled(true);
        nameEditText.removeTextChangedListener(nameTextWatcher);
        nameTextWatcher = null;

        // Shows the impulse row only when the selected type supports it and the chosen
        // manufacturer has not hidden it.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                GroupDeviceType selectedType = getTypeFromSpinner();
                if((shouldImpulseModeBeHidden == false) && (selectedType.isImpulseModeAvailable())) {
                    impulseModeLayout.setVisibility(View.VISIBLE);
                }else{
                    impulseModeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Next validates a non-empty name, a known type and a name not used by any device ignoring
        // case, then sends ADD with id 0. The flag stays false so the OK response reaches the
        // receiver, which switches to the pairing layout.
        nextDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deviceName = nameEditText.getText().toString();
                if (deviceName != null && deviceName.length() > 0) {
                    GroupDeviceType deviceType = getTypeFromSpinner();
                    if (deviceType != GroupDeviceType.UNKNOWN) {
                        RadioSystem radioSystem = getRadioSystemFromSpinner();
                        ArrayList<MessageDevice> devices = dataSourceServiceBinder.getDevices();
                        for (MessageDevice device : devices) {
                            if (device.getName().equalsIgnoreCase(deviceName)) {
                                ToastService.showToast(R.string.device_name_unique, Toast.LENGTH_LONG);
                                return;
                            }
                        }

                        // Impulse mode is sent as enabled only when the chosen type and radio
                        // system support it, whatever state the hidden checkbox keeps.
                        boolean impulseModeEnabled = false;
                        if (deviceType.isImpulseModeAvailable() && radioSystem.isImpulseModeAvailable())
                            impulseModeEnabled = impulseModeEnabledCheckbox.isChecked();
                        MessageDevice newDevice = new MessageDevice(0, deviceName, deviceType, radioSystem, impulseModeEnabled);
                        RequestMessage request = new AddModifyRemoveDeviceGroupRequestMessage(ControlAction.ADD, newDevice, messageVersion);
                        communicationServiceBinder.sendRequest(request);
                        intentsHandler.showWaitDialog();
                        shouldCloseViewOnResponseReceive = false;
                    } else {
                        ToastService.showToast(R.string.select_device_type, Toast.LENGTH_LONG);
                    }
                } else {
                    ToastService.showToast(R.string.empty_name_error, Toast.LENGTH_LONG);
                }
            }
        });
        nextDeleteButton.setBackgroundResource(R.drawable.blue_button);

        // Shows or hides the impulse row from the radio system alone and records the answer in
        // shouldImpulseModeBeHidden for the type listeners.
        manufacturerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RadioSystem radioSystem = getRadioSystemFromSpinner();
                if(radioSystem.isImpulseModeAvailable()) {
                    impulseModeLayout.setVisibility(View.VISIBLE);
                    shouldImpulseModeBeHidden = false;
                }else {
                    impulseModeLayout.setVisibility(View.GONE);
                    shouldImpulseModeBeHidden = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only relabels the checkbox; no change flag is kept during the add step.
        impulseModeEnabledCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    impulseModeEnabledCheckbox.setText(R.string.activated);
                else
                    impulseModeEnabledCheckbox.setText(R.string.deactivated);
            }
        });

        // Restores the manufacturer stored by the last successful add. The value is a byte string;
        // if parsing fails, including numbers outside the byte range, DOOYA is selected.
        String lastSelectedString = SettingsService.get(SettingsService.Key.LAST_SELECTED_MANUFACTURER_TYPE);
        if(lastSelectedString != null) {
            RadioSystem lastSelectedManufacturer = RadioSystem.DOOYA;
            try {
                lastSelectedManufacturer = RadioSystem.fromByte(Byte.parseByte(lastSelectedString));
            } catch (NumberFormatException e) {

            }
            setRadioSystemSpinnerSelection(lastSelectedManufacturer);
        }

        //Set default name
        String newShutterName = getResources().getString(R.string.shutter) + " " + String.valueOf(shuttersCount + 1);
        // Example: with shuttersCount 3 the field holds the shutter string followed by " 4"; the
        // user may overwrite it before pressing next.
        nameEditText.setText(newShutterName);
    }

    /**
     * Pairing step after a successful add: the form takes the edit look, the manufacturer is
     * locked, and the name and type listeners compare against the values just added.
     */
    private void configureLayoutForDeviceAddFinish() {
        nextDeleteButton.setText(R.string.cancel);
        firstStepLayout.setVisibility(View.GONE);
        pairLayout.setVisibility(View.VISIBLE);
        cancelButton.setBackgroundResource(R.drawable.blue_button);
        cancelButton.setText(R.string.ok);
        nextDeleteButton.setBackgroundResource(R.drawable.red_button);
        manufacturerSpinner.setEnabled(false);

        // The name is set before the watcher is attached, so this programmatic text does not raise
        // nameChanged.
        nameEditText.setText(deviceToEdit.getName());
        nameTextWatcher = new NameTextWatcher(deviceToEdit.getName());
        nameEditText.addTextChangedListener(nameTextWatcher);
        typeSpinner.setOnItemSelectedListener(new TypeSpinnerItemSelectedListener(deviceToEdit.getDeviceType()));

        // The control view depends on the device type and on whether the radio system is
        // JUWELKRAFT_18BIT; when getControlView returns null no controls are shown, and actions
        // from a shown view arrive in actionStarted.
        controlLayout = deviceToEdit.getDeviceType().getControlView(this, false, true, deviceToEdit.getRadioSystem() == RadioSystem.JUWELKRAFT_18BIT);
        if(controlLayout != null) {
            controlLayout.setListener(this);
            pairLayout.addView(controlLayout);
        }

        // Cancel here removes the device that was just added, with no confirmation, and the screen
        // closes once that request succeeds.
        nextDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestMessage request = new AddModifyRemoveDeviceGroupRequestMessage(ControlAction.REMOVE, deviceToEdit, messageVersion);
                communicationServiceBinder.sendRequest(request);
                intentsHandler.showWaitDialog();
                shouldCloseViewOnResponseReceive = true;
            }
        });

        // Impulse mode shows when both the radio system and the device type allow it, and only
        // then is the checkbox listener replaced. Otherwise the add-step listener stays and impulse
        // changes are not tracked.
        if(shouldImpulseModeBeHidden || !deviceToEdit.getDeviceType().isImpulseModeAvailable()) {
            impulseModeLayout.setVisibility(View.GONE);
        }else {
            impulseModeLayout.setVisibility(View.VISIBLE);
            impulseModeEnabledCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Compares with the impulse state that was sent with the add, held in
                    // deviceToEdit.
                    if(deviceToEdit != null)
                        impulseModeChanged = isChecked != deviceToEdit.isImpulseModeEnabled();
                    if(isChecked)
                        impulseModeEnabledCheckbox.setText(R.string.activated);
                    else
                        impulseModeEnabledCheckbox.setText(R.string.deactivated);

                    setBottomButtons(typeChanged || nameChanged || impulseModeChanged);
                }
            });
        }

        // Remembers this device's radio system as a byte string so the next add step preselects
        // it.
        SettingsService.set(SettingsService.Key.LAST_SELECTED_MANUFACTURER_TYPE, Byte.toString(deviceToEdit.getRadioSystem().byteValue()));
    }

    /**
     * Modify mode: fills the form from deviceToEdit, locks the manufacturer and turns the
     * secondary button into delete behind a confirmation dialog.
     */
    private void configureLayoutForDeviceModify() {
        nextDeleteButton.setText(R.string.delete);
        firstStepLayout.setVisibility(View.GONE);
        pairLayout.setVisibility(View.VISIBLE);
        cancelButton.setBackgroundResource(R.drawable.blue_button);
        cancelButton.setText(R.string.ok);
        nextDeleteButton.setBackgroundResource(R.drawable.red_button);

        GroupDeviceType deviceType = deviceToEdit.getDeviceType();
        // Selections are set before the change listeners below exist; if the spinner later reports
        // this same selection, the type listener sees the original type and leaves typeChanged
        // false.
        setTypeSpinnerSelection(deviceType);
        manufacturerSpinner.setEnabled(false);
        setRadioSystemSpinnerSelection(deviceToEdit.getRadioSystem());

        if(!deviceType.isImpulseModeAvailable()) {
            impulseModeLayout.setVisibility(View.GONE);
        }else{
            impulseModeLayout.setVisibility(View.VISIBLE);
        }

        controlLayout = deviceToEdit.getDeviceType().getControlView(this, false, true, deviceToEdit.getRadioSystem() == RadioSystem.JUWELKRAFT_18BIT);
        if(controlLayout != null) {
            controlLayout.setListener(this);
            pairLayout.addView(controlLayout);
        }

        // Text is set before the watcher is added, so the initial name does not count as a change.
        nameEditText.setText(deviceToEdit.getName());
        nameTextWatcher = new NameTextWatcher(deviceToEdit.getName());
        nameEditText.addTextChangedListener(nameTextWatcher);
        typeSpinner.setOnItemSelectedListener(new TypeSpinnerItemSelectedListener(deviceToEdit.getDeviceType()));

        // The checkbox is checked before its tracking listener is installed, so loading the stored
        // state never sets impulseModeChanged.
        if(deviceToEdit.isImpulseModeEnabled()) {
            impulseModeEnabledCheckbox.setChecked(true);
            impulseModeEnabledCheckbox.setText(R.string.activated);
        }

        nextDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal asks for confirmation; only the positive button sends REMOVE, after
                // which the screen closes on success and the negative button just dismisses.
                AlertDialog.Builder dialog = new AlertDialog.Builder(DeviceDetailsActivity.this);
                dialog.setTitle(R.string.removing_device);
                dialog.setMessage(R.string.do_you_want_to_remove_device);
                dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestMessage request = new AddModifyRemoveDeviceGroupRequestMessage(ControlAction.REMOVE, deviceToEdit, messageVersion);
                        communicationServiceBinder.sendRequest(request);
                        intentsHandler.showWaitDialog();
                        shouldCloseViewOnResponseReceive = true;
                    }
                });
                dialog.setNegativeButton(R.string.no,null);
                dialog.create().show();
            }
        });

        impulseModeEnabledCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(deviceToEdit != null)
                    impulseModeChanged = isChecked != deviceToEdit.isImpulseModeEnabled();
                if(isChecked)
                    impulseModeEnabledCheckbox.setText(R.string.activated);
                else
                    impulseModeEnabledCheckbox.setText(R.string.deactivated);

                setBottomButtons(typeChanged || nameChanged || impulseModeChanged);
            }
        });
    }

    /**
     * Maps spinner position to device type by adding 2 and looking up that byte; for example
     * position 0 gives fromByte(2). No selection yields UNKNOWN.
     */
    private GroupDeviceType getTypeFromSpinner() {
        GroupDeviceType type;
        int selection = typeSpinner.getSelectedItemPosition();
        if(selection == AdapterView.INVALID_POSITION) {
            type = GroupDeviceType.UNKNOWN;
        }else{
            byte normalizedSelection = (byte)(selection + 2);
            type = GroupDeviceType.fromByte(normalizedSelection);
        }
        return type;
    }

    /**
     * Inverse of getTypeFromSpinner: the byte value minus 2 is the position. Null, UNKNOWN and
     * GROUP have no row and leave the spinner unchanged.
     */
    private void setTypeSpinnerSelection(GroupDeviceType typeToSelect) {
        if(typeToSelect != null && typeToSelect != GroupDeviceType.UNKNOWN && typeToSelect != GroupDeviceType.GROUP) {
            int selection = typeToSelect.byteValue() - 2;
            typeSpinner.setSelection(selection);
        }
    }

    /**
     * Positions 1 and 2 give SOMFY_RTS and CONRAD; position 0, no selection and single-system mode
     * all give DOOYA.
     */
    private RadioSystem getRadioSystemFromSpinner() {
        RadioSystem system;
        if(multiradioSystemsEnabled == true) {
            int selection = manufacturerSpinner.getSelectedItemPosition();
            if (selection == AdapterView.INVALID_POSITION) {
                system = RadioSystem.DOOYA;
            } else {
                if (selection == 1)
                    system = RadioSystem.SOMFY_RTS;
                else if (selection == 2)
                    system = RadioSystem.CONRAD;
                else
                    system = RadioSystem.DOOYA;
            }
        }else {
            system = RadioSystem.DOOYA;
        }
        return system;
    }

    /**
     * Inverse of getRadioSystemFromSpinner; null and UNKNOWN leave the spinner as it is, and
     * systems without a row here fall to position 0.
     */
    private void setRadioSystemSpinnerSelection(RadioSystem radioSystemToSelect) {
        if(radioSystemToSelect != null && radioSystemToSelect != RadioSystem.UNKNOWN) {
            int selection;
            switch(radioSystemToSelect) {
                case SOMFY_RTS:
                    selection = 1;
                    break;
                case CONRAD:
                    selection = 2;
                    break;
                case DOOYA:
                default:
                    selection = 0;
                    break;
            }
            manufacturerSpinner.setSelection(selection);
        }
    }

    /**
     * With any pending change the cancel button reads back, modify appears and the secondary
     * button turns blue; with none the screen returns to the OK label, hidden modify and red
     * secondary button.
     */
    private void setBottomButtons(boolean isChanged) {
        if(isChanged) {
            cancelButton.setText(R.string.back);
            modifyButton.setVisibility(View.VISIBLE);
            nextDeleteButton.setBackgroundResource(R.drawable.blue_button);
        }else{
            cancelButton.setText(R.string.ok);
            modifyButton.setVisibility(View.GONE);
            nextDeleteButton.setBackgroundResource(R.drawable.red_button);
        }
    }

    /**
     * Closes only when the request succeeded and was a modify or remove; hides the keyboard and
     * refreshes the configuration before finishing.
     */
    @Override
    public void communicationFinished(boolean resultSuccessful) {
        if(resultSuccessful && shouldCloseViewOnResponseReceive) {
            hideKeyboard();
            dataSourceServiceBinder.forceUpdateConfiguration();
            finish();
        }
    }

    /**
     * Forwards a control view action for deviceToEdit at the current message version; the flag is
     * cleared so the response does not close the screen.
     */
    @Override
    public void actionStarted(GroupDeviceAction action) {
        GroupDeviceControlRequestMessage controlRequest = new GroupDeviceControlRequestMessage(deviceToEdit, action, messageVersion);
        communicationServiceBinder.sendRequest(controlRequest);
        shouldCloseViewOnResponseReceive = false;
    }

    @Override
    public void actionStopped(GroupDeviceAction action) {

    }

    /**
     * Sets nameChanged when the text differs from the original ignoring case; for example renaming
     * Kitchen to kitchen counts as unchanged and hides the modify button if nothing else changed.
     */
    private class NameTextWatcher implements TextWatcher {

        private String stringToCompare;

        public NameTextWatcher(String stringToCompare) {
            this.stringToCompare = stringToCompare;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            nameChanged = !(s.toString().equalsIgnoreCase(stringToCompare));
            setBottomButtons(nameChanged || typeChanged || impulseModeChanged);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Sets typeChanged when a known type other than the original is chosen, with UNKNOWN counting
     * as no change, and reapplies the same impulse row rule as the add step.
     */
    private class TypeSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
        private GroupDeviceType typeToCompare;

        public TypeSpinnerItemSelectedListener(GroupDeviceType typeToCompare) {
            this.typeToCompare = typeToCompare;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            GroupDeviceType newType = getTypeFromSpinner();
            if((newType != GroupDeviceType.UNKNOWN) && (newType != typeToCompare)) {
                typeChanged = true;
            }else{
                typeChanged = false;
            }
            setBottomButtons(typeChanged || nameChanged || impulseModeChanged);

            if((shouldImpulseModeBeHidden == false) && (newType.isImpulseModeAvailable())) {
                impulseModeLayout.setVisibility(View.VISIBLE);
            }else{
                impulseModeLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Losing the selection clears typeChanged but keeps the other two flags.
            typeChanged = false;
            setBottomButtons(typeChanged || nameChanged || impulseModeChanged);
        }
    }
}
