/*
 * Shows every device returned by the data source service as a selectable row and returns the ones
 * the user ticked. The caller may pass an earlier selection under SELECTED_DEVICES_LIST. When
 * dataSourceServiceConnected runs, each device is drawn with its tick preset if that list holds a
 * device with the same id. OK gathers the ticked rows into a new list and returns it under the
 * same key with RESULT_OK; cancel returns RESULT_CANCELED with no data.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.timeevents.SelectDeviceRowView;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;

/**
 * Activity wyświetlająca ekran wyboru urządzeń.
 */
public class SelectDevicesActivity extends BaseActivity {
	//kod requestu SelectDevicesActivity
	public static final short REQUEST_CODE = 152; 
	
	//klucz listy zaznaczonych urządzeń
	public static final String SELECTED_DEVICES_LIST = "pl.galsalix.zenprosmartcontrolmobile.activities.SelectDevicesActivity.selectedDevicesList";

	//layout z listą urządzeń
	private LinearLayout devicesLayout;
	
	//przycisk ok
	private Button okButton;
	
	//przycisk anuluj
	private Button cancelButton;
	
    /** 
     * Metoda wywoływana przy tworzeniu activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
        setContentView(R.layout.activity_select_devices);
        setViews();
        setEvents();
    }
    
    /**
     * Metoda wywoływana po połączeniu z serwisem źródła danych.
     */
    @Override
    protected void dataSourceServiceConnected() {
    	List<MessageDevice> devices = dataSourceServiceBinder.getDevices();
    	List<MessageDevice> markedDevices = null;
    	
    	Intent intent = getIntent();
    	if (intent.getExtras() != null) {
    		// The same key serves as both the input selection and the result, so a caller can pass
    		// back the list it received earlier.
    		markedDevices = (List<MessageDevice>) intent.getExtras().get(SELECTED_DEVICES_LIST);
    	}
    	
    	fillViewWithData(this, devices, markedDevices);
    }
    
    /**
     * Przypisuje referencje do odpowiednich kontrolek.
     */
    private void setViews() {
    	devicesLayout = (LinearLayout) findViewById(R.id.activity_select_devices_devices_layout);
    	
    	//przycisk anuluj
    	cancelButton = (Button) findViewById(R.id.activity_select_devices_cancel_button);
    	
    	//przycisk ok
    	okButton = (Button) findViewById(R.id.activity_select_devices_ok_button);
    }
    
    /**
     * Wypełnia listę urządzeń.
     */
	private void fillViewWithData(Context context, List<MessageDevice> devices, List<MessageDevice> markedDevices) {
		// With a null or empty device list no rows are added, and OK then returns an empty list.
		if (devices == null || devices.size() <= 0 ) {
			return;
		}
		
		int devicesSize = devices.size();
		for (int deviceIndex = 0; deviceIndex < devicesSize; ++deviceIndex) {
			MessageDevice device = devices.get(deviceIndex);
			
			boolean deviceSelected = false;
			
			if (markedDevices != null) {
				for (MessageDevice markedDevice : markedDevices) {
	    			// Matching compares ids rather than references, so a passed device only needs
	    			// the same id as one from the service to be preselected.
	    			if (markedDevice.getId() == device.getId()) {
	    				deviceSelected = true;
	    				break;
	    			}
	    		}
			}
			
			// Rows are appended in the order the service returned the devices, and each row keeps
			// its device together with its tick state.
			devicesLayout.addView(new SelectDeviceRowView(context, device, deviceSelected));
		}
	}
	
	/**
	 * Ustawia reakcje na kliknięcie przycisków.
	 */
	private void setEvents() {
		//klikniecie na anuluj
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//ustawienia nie zostały zapisane
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		
		//klikniecie na ok
    	okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ArrayList<MessageDevice> selectedDevices = getSelectedDevices();
				Intent resultIntent = new Intent();
				// The result list follows the row order and holds only the devices whose rows are
				// ticked; it is empty if none are.
				resultIntent.putExtra(SELECTED_DEVICES_LIST, selectedDevices);
				
				//ustawienia zostały zapisane
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}
		});
	}
	
	/**
	 * Pobiera listę wybranych urządzeń z view.
	 */
	private ArrayList<MessageDevice> getSelectedDevices() {
		ArrayList<MessageDevice> resultList = new ArrayList<MessageDevice>();
		
		for (int viewIndex = 0; viewIndex < devicesLayout.getChildCount(); ++ viewIndex) {
			View view = devicesLayout.getChildAt(viewIndex);
			
			// Only SelectDeviceRowView children are examined; any other child of the layout is
			// skipped.
			if (view instanceof SelectDeviceRowView) {
				SelectDeviceRowView selectDeviceRowView = (SelectDeviceRowView) view;
				
				if (selectDeviceRowView.isDeviceSelected()) {
					resultList.add(selectDeviceRowView.getDevice());
				}
			}
		}
		
		return resultList;
	}
}
