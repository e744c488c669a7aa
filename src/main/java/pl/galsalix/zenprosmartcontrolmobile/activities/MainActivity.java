/*
 * MainActivity is the main screen, with a ViewPager whose tab pages are 1 to 3 and whose edge
 * pages 0 and 4 jump to pages 3 and 1. It binds to the communication service and the data source
 * service, using itself as the single ServiceConnection. Pages send requests through sendRequest
 * and sendMessage. A tagged request's listener is kept in requestSentObjectsMap until an OK answer
 * with the same tag arrives as a local broadcast. Each OK answer also drives the status indicator
 * from "sent" to "answer received", and an ExtendTimeout turns it back to "no transmission" once
 * answers stop arriving.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.devicesgroups.IGroupDeviceTimeEventActionPerformListener;
import pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.devicesgroups.IMainActivityMessageSentListener;
import pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.viewpagersupport.ProvideViewsFragmentAdapter;
import pl.galsalix.zenprosmartcontrolmobile.activities.showupdatebroadcast.IShowUpdateBroadcastReceiverListener;
import pl.galsalix.zenprosmartcontrolmobile.activities.showupdatebroadcast.ShowUpdateBroadcastReceiver;
import pl.galsalix.zenprosmartcontrolmobile.activities.universalintentshandler.UniversalIntentsHandler;
import pl.galsalix.zenprosmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageMacAddress;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageSoftwareInfo;
import pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.zenprosmartcontrolmobile.services.datasourceservice.DataSourceService;
import pl.galsalix.zenprosmartcontrolmobile.services.settingsservice.SettingsService;
import pl.galsalix.zenprosmartcontrolmobile.utils.ExtendTimeout;

/**
 * One object serves as the page listener, the timeout listener, the target for page requests, the
 * update listener and the connection for both services, so every callback runs against the same
 * fields.
 */
public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, ExtendTimeout.IListener, IGroupDeviceTimeEventActionPerformListener, IShowUpdateBroadcastReceiverListener, ServiceConnection {
    /**
     * Timeout passed to {@link ExtendTimeout} after which the connection status is reset to "no transmission".
     */
    private static final int CHANGE_CONNECTION_STATUS_TIME = 1;

    private UniversalIntentsHandler intentsHandler;
    private ViewPager viewPager;
    /**
     * Holds the three tab labels, where index 0 to 2 stand for pages 1 to 3.
     */
    private TextView[] selectedTextViews;
    private ImageView connectionStatusImage;
    private TextView connectionStatusText;
    private ProvideViewsFragmentAdapter fragmentsAdapter;
    private CommunicationService.CommunicationServiceBinder communicationServiceBinder;
    /**
     * This field stores reference to {@link pl.galsalix.zenprosmartcontrolmobile.activities.showupdatebroadcast.ShowUpdateBroadcastReceiver} object that is responsible for informing
     * activity about new software version.
     */
    private ShowUpdateBroadcastReceiver updateBroadcastReceiver;
    /**
     * Non-null only while "answer received" is shown; a null value makes the next OK answer create
     * a new timeout and switch the status.
     */
    private ExtendTimeout timeout;

    private DataSourceService.DataSourceServiceBinder dataSourceServiceBinder;
    /**
     * Maps a request tag to the listener waiting for its answer; an entry leaves when its OK
     * answer arrives or when the same listener sends an untagged message.
     */
    private SparseArray<IMainActivityMessageSentListener> requestSentObjectsMap;
    /**
     * Reacts to data source updates by either jumping to the settings page or rebuilding the
     * pages.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DataSourceService.DATA_SOURCE_SERVICE)) {
                // With no devices and local mode, page 3 (the settings tab) is shown without
                // animation.
                if (dataSourceServiceBinder.getDevices().size() <= 0 && !ApplicationConfig.isRemoteModeActive()) {
                    viewPager.setCurrentItem(3, false);
                } else {
                    int currentItem = viewPager.getCurrentItem();
                    // Setting the same adapter again rebuilds the pages, and the position read
                    // just before is put back so the user stays on the same tab.
                    viewPager.setAdapter(fragmentsAdapter);
                    viewPager.setCurrentItem(currentItem);
                }
            }
        }
    };

    /**
     * Handles both the close-all request and the answers from the communication service.
     */
    private BroadcastReceiver closeActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BaseActivity.CLOSE_ALL_VIEWS)) {
                finish();
            } else if (intent.getAction().equals(CommunicationService.IntentMessages.NEW_DATA_RECEIVED)) {

                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE)) {
                    ResponseStatus responseStatus = (ResponseStatus) extras.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE);

                    // Only OK answers count; other statuses leave both the indicator and the
                    // waiting listeners untouched.
                    if (responseStatus == ResponseStatus.OK) {
                        // Answers that arrive while a timeout is running only extend it, so the
                        // status is switched once per burst of answers.
                        if (timeout != null) {
                            timeout.extend();
                        } else {
                            timeout = new ExtendTimeout(CHANGE_CONNECTION_STATUS_TIME, MainActivity.this);
                            changeConnectionStatus(ConnectionStatus.ANSWER_RECEIVED);
                        }

                        // Bundle.getInt returns 0 when the key is missing, so 0 means an untagged
                        // answer and no listener lookup.
                        int requestTag = extras.getInt(CommunicationService.TAG);
                        if (requestTag != 0) {
                            IMainActivityMessageSentListener listener = requestSentObjectsMap.get(requestTag);
                            // The entry is removed before the call, so each tag notifies its
                            // listener at most once.
                            requestSentObjectsMap.remove(requestTag);
                            if (listener != null) {
                                listener.messageSentProperly();
                            }
                        }
                    }
                }

            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // switchToStartNetworkSettingsActivity calls finish(), yet the rest of onCreate still
        // runs, so the receivers and bindings below exist and are undone in onDestroy.
        boolean isDataSet = SettingsService.isDataSet();
        if (!isDataSet) {
            switchToStartNetworkSettingsActivity();
        }
        setContentView(R.layout.activity_main);
        setViews();
        setEvents();
        fragmentsAdapter = new ProvideViewsFragmentAdapter(getSupportFragmentManager(), ApplicationConfig.isRemoteModeActive());
        viewPager.setAdapter(fragmentsAdapter);
        // Starts on page 1, the first tab, and highlights the matching label.
        viewPager.setCurrentItem(1);
        viewPager.setOnPageChangeListener(this);
        markSelectedTextView(1);

        IntentFilter intentFilter = new IntentFilter(BaseActivity.CLOSE_ALL_VIEWS);
        intentFilter.addAction(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
        LocalBroadcastManager.getInstance(this).registerReceiver(closeActivityReceiver, intentFilter);

        IntentFilter dataSourceIntentFilter = new IntentFilter(DataSourceService.DATA_SOURCE_SERVICE);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, dataSourceIntentFilter);

        intentsHandler = new UniversalIntentsHandler(this, null);
        requestSentObjectsMap = new SparseArray<>();

        // The idle caption names the mode (net for remote, lan for local), and
        // changeConnectionStatus restores the same caption.
        if (ApplicationConfig.isRemoteModeActive()) {
            connectionStatusText.setText(R.string.net);
        } else {
            connectionStatusText.setText(R.string.lan);
        }

        updateBroadcastReceiver = new ShowUpdateBroadcastReceiver(this);
        // Registered before the bindings because onServiceConnected calls
        // updateBroadcastReceiver.sendRequest.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateBroadcastReceiver, updateBroadcastReceiver.getIntentFilter());

        Intent connectionServiceIntent = new Intent(this, CommunicationService.class);
        // Both services use this same connection object, and onServiceConnected tells them apart
        // by binder type.
        bindService(connectionServiceIntent, this, Context.BIND_AUTO_CREATE);

        Intent dataSourceServiceIntent = new Intent(this, DataSourceService.class);
        bindService(dataSourceServiceIntent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any listeners still waiting, so answers that arrive late notify none of them.
        requestSentObjectsMap.clear();
        requestSentObjectsMap = null;

        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeActivityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

        intentsHandler.destroy();

        unbindService(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Example: swiping left from page 1 selects page 0, which is replaced by page 3 without
     * animation, and the third tab is highlighted.
     */
    @Override
    public void onPageSelected(int pageIndex) {
        boolean viewNeedsToBeChanged = false;

        // Pages 0 and 4 wrap around to the last and first real page.
        if (pageIndex == 0) {
            pageIndex = 3;
            viewNeedsToBeChanged = true;
        } else if (pageIndex == 4) {
            pageIndex = 1;
            viewNeedsToBeChanged = true;
        }

        if (viewNeedsToBeChanged) {
            // Without animation the pager lands at once on the real page, so page 0 or 4 never
            // stays visible.
            viewPager.setCurrentItem(pageIndex, false);
        }
        markSelectedTextView(pageIndex);
    }

    @Override
    public void onPageScrollStateChanged(int scrollState) {
    
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Both services report here, so the binder type decides which field is set.
        if (iBinder instanceof CommunicationService.CommunicationServiceBinder) {
            communicationServiceBinder = (CommunicationService.CommunicationServiceBinder) iBinder;
            // Once communication is available, the update receiver is asked to send its request.
            updateBroadcastReceiver.sendRequest();
        } else {
            // Any binder that is not the communication binder is taken as the data source binder
            // and asked to refresh its configuration.
            dataSourceServiceBinder = (DataSourceService.DataSourceServiceBinder) iBinder;
            dataSourceServiceBinder.forceUpdateConfiguration();

        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Only the communication binder is cleared; sendRequest and sendMessage then drop messages
        // until it reconnects.
        if (CommunicationService.class.getName().equals(componentName.getClassName())) {
            communicationServiceBinder = null;
        }
    }

    /**
     * Null until the data source service has connected.
     */
    public DataSourceService.DataSourceServiceBinder getDataSourceServiceBinder() {
        return dataSourceServiceBinder;
    }

    private void setViews() {
        viewPager = (ViewPager) findViewById(R.id.main_activity_view_pager);
        selectedTextViews = new TextView[3];
        selectedTextViews[0] = (TextView) findViewById(R.id.main_activity_devices_selected_textview);
        selectedTextViews[1] = (TextView) findViewById(R.id.main_activity_timeevents_selected_textview);
        selectedTextViews[2] = (TextView) findViewById(R.id.main_activity_settings_selected_textview);
        connectionStatusImage = (ImageView) findViewById(R.id.main_activity_status_icon);
        connectionStatusText = (TextView) findViewById(R.id.main_activity_status_text);
    }

    /**
     * Takes a page number from 1 to 3, so onPageSelected must map pages 0 and 4 first, since 0
     * would index -1. Example: page 3 gives index 2 yellow, index 0 light blue and index 1 blue.
     */
    private void markSelectedTextView(int textViewIndex) {
        textViewIndex--;
        selectedTextViews[textViewIndex].setBackgroundResource(R.color.yellow);
        textViewIndex = (textViewIndex + 1) % 3;
        selectedTextViews[textViewIndex].setBackgroundResource(R.color.blue_light);
        textViewIndex = (textViewIndex + 1) % 3;
        selectedTextViews[textViewIndex].setBackgroundResource(R.color.blue);
    }

    /**
     * Tab label i leads to page i + 1, the range markSelectedTextView accepts.
     */
    private void setEvents() {
        selectedTextViews[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        selectedTextViews[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2);
            }
        });
        selectedTextViews[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(3);
            }
        });
    }

    /**
     * {@inheritDoc}
     * <br>
     * Resets the connection status indicator to "no transmission".
     */
    @Override
    public void timeoutOccurred() {
        // The field is cleared on the UI thread, where answers read and set it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the field makes the next OK answer start a fresh timeout and show
                // "answer received" again.
                changeConnectionStatus(ConnectionStatus.NO_TRANSMISSION);
                timeout = null;
            }
        });
    }

    /**
     * An error in the timeout is handled the same way as its expiry.
     */
    @Override
    public void errorOccurred() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeConnectionStatus(ConnectionStatus.NO_TRANSMISSION);
                timeout = null;
            }
        });
    }

    /**
     * Changes the connection status icon and caption.
     *
     * @param connectionStatus Represents status that will be presented to user.
     */
    private void changeConnectionStatus(ConnectionStatus connectionStatus) {
        switch (connectionStatus) {
            case MESSAGE_SENT: {
                connectionStatusText.setText(R.string.work);
                connectionStatusImage.setImageResource(R.drawable.wait_white);
                break;
            }
            case ANSWER_RECEIVED: {
                connectionStatusText.setText(R.string.ok);
                connectionStatusImage.setImageResource(R.drawable.checkbox_unchecked_white);
                break;
            }
            // Covers NO_TRANSMISSION and gives back the same mode caption as set in onCreate.
            default: {
                if (ApplicationConfig.isRemoteModeActive()) {
                    connectionStatusText.setText(R.string.net);
                } else {
                    connectionStatusText.setText(R.string.lan);
                }
                connectionStatusImage.setImageResource(R.drawable.checkbox_unchecked);
                break;
            }
        }
    }

    /**
     * Switches to {@link pl.galsalix.zenprosmartcontrolmobile.activities.StartNetworkSettingsActivity}.
     */
    private void switchToStartNetworkSettingsActivity() {
        // The new screen is started first, then the close-all broadcast ends the other activities,
        // including this one through closeActivityReceiver.
        Intent startScreenIntent = new Intent(this, StartNetworkSettingsActivity.class);
        startScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startScreenIntent);

        Intent closeAllActivities = new Intent(BaseActivity.CLOSE_ALL_VIEWS);
        LocalBroadcastManager.getInstance(this).sendBroadcast(closeAllActivities);
        finish();
    }

    /**
     * Shows activity that allow user to update the software. This method is invoked by
     * {@link pl.galsalix.zenprosmartcontrolmobile.activities.showupdatebroadcast.ShowUpdateBroadcastReceiver}.
     *
     * @param updateSoftwareInfo      Object that stores information about version of new software. Can be <b>null</b>.
     * @param currentCentralSoftwareVersion Object that stores information about software version of the central. Can be <b>null</b>.
     */
    @Override
    public void showUpdateActivity(MessageSoftwareInfo updateSoftwareInfo, MessageSoftwareInfo currentCentralSoftwareVersion) {
        Intent updateSoftwareIntent = new Intent(this, UpdateSoftwareActivity.class);
        // Extras are added only for non-null values, so the update screen sees a missing key
        // instead of null.
        if (updateSoftwareInfo != null) {
            updateSoftwareIntent.putExtra(UpdateSoftwareActivity.NEWEST_SOFTWARE_INFO, updateSoftwareInfo);
        }
        if (currentCentralSoftwareVersion != null) {
            updateSoftwareIntent.putExtra(UpdateSoftwareActivity.CURRENT_SOFTWARE_INFO, currentCentralSoftwareVersion);
        }
        startActivity(updateSoftwareIntent);
    }

    /**
     * This activity takes no action on data updates.
     */
    @Override
    public void dataUpdated(String centralUniqueNumber, MessageMacAddress centralEthMacAddress, MessageMacAddress centralWifiMacAddress, String ucSoftwareVersion, MessageSoftwareInfo centralSoftwareInfo, MessageSoftwareInfo updateSoftwareInfo) {

    }

    @Override
    public void sendRequest(RequestMessage requestMessage) {
        // Without a bound communication service the request is dropped and the status indicator is
        // not changed.
        if (communicationServiceBinder != null) {
            communicationServiceBinder.sendRequest(requestMessage);
        }
    }

    @Override
    public void sendMessage(RequestMessage requestMessage, IMainActivityMessageSentListener messageSentProperlyListener, int requestTag) {
        // As in sendRequest, without a bound communication service the message is dropped.
        if (communicationServiceBinder == null) {
            return;
        }
        // Holds the result of the binder's sendRequest; only true shows "message sent".
        boolean changeConnectionStatus;
        if (messageSentProperlyListener != null) {
            // Example: a listener first sent with tag 5 and then sent untagged loses its entry for
            // tag 5, so the later answer with tag 5 does not call it.
            if (requestTag != 0) {
                // A reused tag replaces the earlier listener for that tag.
                requestSentObjectsMap.put(requestTag, messageSentProperlyListener);
            } else {
                int index = requestSentObjectsMap.indexOfValue(messageSentProperlyListener);
                if (index >= 0) {
                    int key = requestSentObjectsMap.keyAt(index);
                    requestSentObjectsMap.delete(key);
                }
            }
            // A tagged request comes back with its tag, which calls the listener.
            changeConnectionStatus = requestTag != 0 ? communicationServiceBinder.sendRequest(requestMessage, requestTag)
                    : communicationServiceBinder.sendRequest(requestMessage);
        } else {
            changeConnectionStatus = communicationServiceBinder.sendRequest(requestMessage);
        }

        if (changeConnectionStatus) {
            changeConnectionStatus(ConnectionStatus.MESSAGE_SENT);
        }
    }

    @Override
    public void updateConfiguration() {
        // Ignored until the data source service has connected.
        if (dataSourceServiceBinder != null) {
            dataSourceServiceBinder.forceUpdateConfiguration();
        }
    }

    /**
     * Represents possible connection statuses that can be presented to user.
     */
    private enum ConnectionStatus {
        /**
         * NO_TRANSMISSION is idle, MESSAGE_SENT follows a send accepted by the service, and
         * ANSWER_RECEIVED follows the first OK answer of a burst.
         */
        NO_TRANSMISSION,
        MESSAGE_SENT,
        ANSWER_RECEIVED
    }
}
