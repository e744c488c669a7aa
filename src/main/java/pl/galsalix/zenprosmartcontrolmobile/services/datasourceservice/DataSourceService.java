/*
 * Keeps the app's copy of the central unit's devices, groups and time events, and refreshes it by
 * asking the communication service for configuration. It binds to that service on creation and
 * listens on local broadcasts for responses relayed by it and for a device-config signal. Reads
 * through the binder start a refresh when data is missing or five minutes old. A refresh sends a
 * configuration request stamped with the last known configuration timestamp, throttled to one per
 * ten seconds. When a configuration response carries a different timestamp, the lists are replaced
 * and a DATA_SOURCE_SERVICE broadcast tells listeners to reread.
 */
package pl.galsalix.zenprosmartcontrolmobile.services.datasourceservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import pl.galsalix.zenprosmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageGroup;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageTimeEvent;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.requests.ConfigurationRequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.ConfigurationResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.responses.GroupDeviceControlResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService;

public class DataSourceService extends Service implements ServiceConnection {
    private ArrayList<MessageDevice> devices;
    private ArrayList<MessageGroup> groups;
    private ArrayList<MessageTimeEvent> timeEvents;

    /**
     * Minutes; askForDataIfNeeded compares whole elapsed minutes against this.
     */
    private static final int UPDATE_TIME_INTERVAL = 5;
    /**
     * Seconds; forceUpdateConfiguration sends no new request until more than this has passed since
     * the last one, unless a fresh configuration has reset the clock.
     */
    private static final int WAIT_FOR_RESPONSE_TIME_INTERVAL = 10;

    /**
     * Wall-clock milliseconds of the last request sent. 0 means the next request is not throttled.
     */
    private long lastConfigurationUpdateTimestamp;
    /**
     * Configuration timestamp of the data now held, as reported by the central unit. It stays 0
     * until a response with a different value is applied, and it is sent back in each request.
     */
    private long configurationTimestamp;
    /**
     * Time of the last configuration response of any kind, changed or not. It is null until the
     * first one arrives, which makes every read ask for data.
     */
    private Calendar updateDataCalendar;

    public static final String DATA_SOURCE_SERVICE = "pl.galsalix.zenprosmartcontrolmobile.services.datasourceservice.DataSourceService.dataSourceService";

    private IBinder binder = new DataSourceServiceBinder();
    private CommunicationService.CommunicationServiceBinder communicationServiceBinder;

    @Override
    public void onCreate() {
        super.onCreate();

        lastConfigurationUpdateTimestamp = 0;
        configurationTimestamp = 0;

        devices = new ArrayList<>();
        groups = new ArrayList<>();
        timeEvents = new ArrayList<>();

        // Both actions arrive through LocalBroadcastManager, so only broadcasts sent within this
        // app process reach the receiver.
        IntentFilter filter = new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
        filter.addAction(ApplicationConfig.DEVICE_CONFIG_RECEIVED);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        Intent intent = new Intent(this, CommunicationService.class);
        // Binding is asynchronous; the binder is only set later in onServiceConnected.
        bindService(intent, this, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        unbindService(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        communicationServiceBinder = (CommunicationService.CommunicationServiceBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        communicationServiceBinder = null;
    }

    /**
     * Handed to clients from onBind. Each method forwards to the service, so reads through it can
     * also start a refresh.
     */
    public class DataSourceServiceBinder extends Binder {
        public ArrayList<MessageDevice> getDevices() {
            return DataSourceService.this.getDevices();
        }

        public ArrayList<MessageGroup> getGroups() {
            return DataSourceService.this.getGroups();
        }

        public ArrayList<MessageTimeEvent> getTimeEvents() {
            return DataSourceService.this.getTimeEvents();
        }

        public void newConfigurationTimestampReceived(long timestamp) {
            DataSourceService.this.newConfigurationTimestampReceived(timestamp);
        }

        public void forceUpdateConfiguration() {
            DataSourceService.this.forceUpdateConfiguration();
        }
    }

    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Returns the live list held by the service, not a copy. When new configuration arrives, the
     * field is pointed at a new list, so a list fetched earlier keeps the old contents; callers
     * should fetch again on the DATA_SOURCE_SERVICE broadcast.
     */
    public ArrayList<MessageDevice> getDevices() {
        askForDataIfNeeded();
        return devices;
    }

    public ArrayList<MessageGroup> getGroups() {
        askForDataIfNeeded();
        return groups;
    }

    public ArrayList<MessageTimeEvent> getTimeEvents() {
        askForDataIfNeeded();
        return timeEvents;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle receivedData;
            if (CommunicationService.IntentMessages.NEW_DATA_RECEIVED.equals(intent.getAction()) && (intent.getExtras() != null)) {
                receivedData = intent.getExtras();
                if (receivedData.containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE)) {
                    ResponseStatus status = (ResponseStatus) receivedData.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE);
                    if (status == ResponseStatus.OK) {
                        if (receivedData.containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA)) {
                            ResponseMessage message = (ResponseMessage) receivedData.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA);
                            if (message instanceof ConfigurationResponseMessage) {
                                ConfigurationResponseMessage configurationResponseMessage = (ConfigurationResponseMessage) message;
                                long configurationTimestamp = configurationResponseMessage.getChangeConfigurationTimestamp();
                                // Equal timestamps, including 0 against the initial 0, mean the
                                // configuration has not changed, so the lists are kept and no
                                // broadcast is sent.
                                if (configurationTimestamp != DataSourceService.this.configurationTimestamp) {
                                    DataSourceService.this.groups = configurationResponseMessage.getGroups();
                                    DataSourceService.this.devices = configurationResponseMessage.getDevices();
                                    DataSourceService.this.timeEvents = configurationResponseMessage.getTimeEvents();

                                    DataSourceService.this.configurationTimestamp = configurationTimestamp;
                                    Intent newDataReceivedIntent = new Intent(DATA_SOURCE_SERVICE);
                                    LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(newDataReceivedIntent);
                                    // Clears the throttle so that a change noticed soon after, for
                                    // example through a control response, can be requested at
                                    // once.
                                    lastConfigurationUpdateTimestamp = 0;
                                }
                                // Set even when nothing changed, so any configuration reply
                                // restarts the five-minute window of askForDataIfNeeded.
                                updateDataCalendar = Calendar.getInstance();
                            }
                            else if (message instanceof GroupDeviceControlResponseMessage) {
                                long configurationTimestamp = ((GroupDeviceControlResponseMessage) message).getChangeConfigurationTimestamp();
                                // A zero timestamp in a control reply is treated as carrying no
                                // configuration information and is ignored.
                                if (configurationTimestamp != 0) {
                                    newConfigurationTimestampReceived(configurationTimestamp);
                                }
                            }
                        }
                    }
                }
            }
            else if (ApplicationConfig.DEVICE_CONFIG_RECEIVED.equals(intent.getAction())) {
                // The device-config signal forces a request, still subject to the binder, throttle
                // and isDataReceived checks in forceUpdateConfiguration.
                forceUpdateConfiguration();
            }
        }
    };

    public void forceUpdateConfiguration() {
        long timestamp = new Date().getTime();
        // Until the bind to the communication service has come through, nothing is sent; a later ask sends it.
        if (communicationServiceBinder != null && timestamp - lastConfigurationUpdateTimestamp > WAIT_FOR_RESPONSE_TIME_INTERVAL * 1000 && ApplicationConfig.isDataReceived()) {
            // Recorded before sending, so calls within the next ten seconds are dropped whether or
            // not a reply comes. With the strict comparison, a call exactly 10000 ms later is also
            // dropped, while one at 10001 ms goes through.
            lastConfigurationUpdateTimestamp = timestamp;
            // Protocol version 2 is requested for radio multisystem devices, 1 otherwise.
            int messageVersion = ApplicationConfig.isRadioMultisystemDevice() ? 2 : 1;
            ConfigurationRequestMessage message = new ConfigurationRequestMessage(configurationTimestamp, messageVersion);
            communicationServiceBinder.sendRequest(message);
        }
    }

    private void askForDataIfNeeded() {
        // Elapsed time is counted in whole minutes by integer division. After 299000 ms the value
        // is 4 and nothing is sent; after 300000 ms it is 5 and a request goes out.
        if (updateDataCalendar == null || ((Calendar.getInstance().getTimeInMillis() - updateDataCalendar.getTimeInMillis()) / (60 * 1000) >= UPDATE_TIME_INTERVAL)) {
            forceUpdateConfiguration();
        }
    }

    private void newConfigurationTimestampReceived(long timestamp) {
        // Only a timestamp different from the one held leads to a request, so repeated replies
        // reporting the current configuration send nothing.
        if (configurationTimestamp != timestamp) {
            forceUpdateConfiguration();
        }
    }
}
