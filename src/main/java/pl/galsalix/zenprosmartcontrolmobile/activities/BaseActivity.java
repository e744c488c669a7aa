/*
 * Base for the app's screens. It binds the communication and data source services, gives their
 * binders to subclasses, and finishes the screen on a CLOSE_ALL_VIEWS local broadcast. Both
 * bindings use this object as the connection, and onServiceConnected tells them apart by binder
 * type before calling the matching hook. The binders stay null until those callbacks run, so
 * subclasses send requests from the hooks rather than from onCreate.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import pl.galsalix.zenprosmartcontrolmobile.activities.universalintentshandler.IUniversalIntentsHandlerListener;
import pl.galsalix.zenprosmartcontrolmobile.activities.universalintentshandler.UniversalIntentsHandler;
import pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.zenprosmartcontrolmobile.services.datasourceservice.DataSourceService;

public abstract class BaseActivity extends Activity implements IUniversalIntentsHandlerListener, ServiceConnection {

    /**
     * Action of the local broadcast that finishes every live subclass instance, since each one
     * registers for it in onCreate.
     */
    public static final String CLOSE_ALL_VIEWS = "pl.galsalix.zenprosmartcontrolmobile.activities.BaseActivity.closeAllViews";

    protected UniversalIntentsHandler intentsHandler;
    protected CommunicationService.CommunicationServiceBinder communicationServiceBinder;
    protected DataSourceService.DataSourceServiceBinder dataSourceServiceBinder;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CLOSE_ALL_VIEWS)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(CLOSE_ALL_VIEWS);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

        // The handler gets this activity both as context and as its
        // IUniversalIntentsHandlerListener. It is destroyed in onDestroy.
        intentsHandler = new UniversalIntentsHandler(this, this);

        Intent communicationServiceIntent = new Intent(this, CommunicationService.class);
        // BIND_AUTO_CREATE starts the service if needed. The connection callbacks arrive later,
        // not during this call.
        bindService(communicationServiceIntent, this, Context.BIND_AUTO_CREATE);

        Intent dataSourceServiceIntent = new Intent(this, DataSourceService.class);
        bindService(dataSourceServiceIntent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        intentsHandler.destroy();
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public void communicationFinished(boolean resultSuccessful) {
        // Dummy – domyślnie nic nie robi
    }

    /**
     * Both services report here. instanceof on the binder decides which field is set and which
     * hook runs, and a binder of any other type is ignored.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if (iBinder instanceof CommunicationService.CommunicationServiceBinder) {
            communicationServiceBinder = (CommunicationService.CommunicationServiceBinder)iBinder;
            communicationServiceConnected();
        } else if (iBinder instanceof DataSourceService.DataSourceServiceBinder) {
            dataSourceServiceBinder = (DataSourceService.DataSourceServiceBinder)iBinder;
            dataSourceServiceConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        communicationServiceBinder = null;
    }

    protected void communicationServiceConnected() {
        // Dummy – metoda zawiera kod wywoływany po połączeniu się usługi CommunicationService
    }

    protected void dataSourceServiceConnected() {
        // Dummy – metoda zawiera kod wywoływany po połączeniu się usługi DataSourceService
    }

    /**
     * Forwards a configuration update to the data source service, and does nothing while that
     * service is not yet bound.
     */
    @Override
    public void updateConfiguration() {
        if (dataSourceServiceBinder != null) {
            dataSourceServiceBinder.forceUpdateConfiguration();
        }
    }

}
