/*
 * Turns each local broadcast that the communication layer sends when a response arrives into user
 * feedback for one activity. The constructor registers a receiver on the activity's local
 * broadcast manager. When a broadcast arrives, the receiver closes the tracked wait dialog, then
 * maps the ResponseStatus to a toast and, for some statuses, a redirect to another screen. Last,
 * it reports success or failure to the listener. The waitDialog field is shared by the receiver
 * and the dialog methods, and destroy undoes the registration.
 */
package pl.galsalix.zenprosmartcontrolmobile.activities.universalintentshandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import pl.galsalix.zenprosmartcontrolmobile.R;
import pl.galsalix.zenprosmartcontrolmobile.activities.BaseActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.SetAccessPasswordActivity;
import pl.galsalix.zenprosmartcontrolmobile.activities.StartNetworkSettingsActivity;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.zenprosmartcontrolmobile.services.toastservice.ToastService;

/**
 * The Class UniversalIntentsHandler.
 */
public class UniversalIntentsHandler {

	/** The listener. */
	private IUniversalIntentsHandlerListener listener;

	/** The wait dialog. */
	private AlertDialog waitDialog;


	/** The activity. */
	private Activity activity;


	/**
	 * Instantiates a new universal intents handler.
	 * 
	 * @param activity
	 *            the activity
	 * @param listener
	 *            the listener
	 */
	public UniversalIntentsHandler(Activity activity, IUniversalIntentsHandlerListener listener) {
		this.activity = activity;
		this.listener = listener;
		// Registration happens in the constructor, so responses are handled as soon as the handler
		// exists. They keep being handled until destroy unregisters the receiver through the same
		// activity.
		IntentFilter intentFilter = new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
		LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, intentFilter);
	}

	/** The broadcast receiver. */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast with no extras, or without the response-code key, is ignored entirely:
			// no dialog is closed and the listener is not called.
			Bundle extras = intent.getExtras();
			if (extras != null
					&& extras.containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE)) {
				// The dialog is closed before any status is handled, so a status that leaves the
				// screen still leaves no dialog open. Setting the field to null lets
				// showWaitDialog build a fresh dialog next time.
				if (waitDialog != null) {
					waitDialog.cancel();
					waitDialog = null;
				}
				ResponseStatus responseStatus = (ResponseStatus) extras
						.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE);
				switch (responseStatus) {
				// This case opens the password screen, which finishes this activity, before it
				// shows the toast.
				case ERROR_NOT_AUTHORIZED:
					showSetAccessPasswordActivity();
					if (activity != null)
					    ToastService.showToast(R.string.wrong_access_password, Toast.LENGTH_LONG);
					break;
				// This is the only status that calls updateConfiguration. Below, it is still
				// reported to communicationFinished as false.
				case ERROR_CONFIGURATION_CHANGED:
					if (activity != null)
					    ToastService.showToast(R.string.data_update_in_progress,
							Toast.LENGTH_LONG);
					if (listener != null)
						listener.updateConfiguration();
					break;
				case ERROR_UNKNOWN:
					if (activity != null)
					    ToastService.showToast(R.string.unknown_error_occurred,
							Toast.LENGTH_LONG);
					break;
				// UNKNOWN_HOST, SERVER_NOT_LISTENING, SERVER_TIMEOUT and CONNECTION_ERROR each
				// show a toast and then move to network settings. WRONG_MESSAGE_VERSION shows the
				// same toast as a timeout but stays on the current screen.
				case UNKNOWN_HOST:
					if (activity != null)
					    ToastService.showToast(R.string.unknown_host, Toast.LENGTH_LONG);
					showStartNetworkSettingsActivity(true);
					break;
				case TOO_MANY_DATA:
					if (activity != null)
					    ToastService.showToast(R.string.too_much_data_in_system,
							Toast.LENGTH_LONG);
					break;
				case SERVER_NOT_LISTENING:
					if (activity != null)
					    ToastService.showToast(R.string.wrong_host, Toast.LENGTH_LONG);
					showStartNetworkSettingsActivity(true);
					break;
				case SERVER_TIMEOUT:
					if (activity != null)
					    ToastService.showToast(R.string.central_not_responding, Toast.LENGTH_LONG);
					showStartNetworkSettingsActivity(true);
					break;
				case WRONG_MESSAGE_VERSION:
				    if (activity != null)
				        ToastService.showToast(R.string.central_not_responding, Toast.LENGTH_LONG);
				    break;
				case CONNECTION_ERROR:
				    if (activity != null)
				        ToastService.showToast(R.string.central_not_responding, Toast.LENGTH_LONG);
                    showStartNetworkSettingsActivity(true);
                    break;
				// OK, and any status not listed above, shows no toast and starts no redirect.
				default:
					break;
				}
				// Each handled broadcast ends in one communicationFinished call, and only OK gives
				// true. For example, TOO_MANY_DATA shows its toast and then gives false.
				if (listener != null)
					if (responseStatus == ResponseStatus.OK)
						listener.communicationFinished(true);
					else
						listener.communicationFinished(false);
			}
		}
	};

	/**
	 * Show wait dialog.
	 */
	public void showWaitDialog() {
		// A dialog is built only when none is tracked, so repeated calls before a response arrives
		// still show a single dialog.
		if (waitDialog == null) {
			waitDialog = new ProgressDialog(activity, 0);
			waitDialog.setTitle(R.string.operation_in_progress);
			if (activity != null) {
			    waitDialog.setMessage(activity.getResources().getString(
					R.string.operation_in_progress_wait));
			}
			waitDialog.show();
		}

	}
	
    /**
     * Show custom wait dialog.
     * 
     * @param dialogToShow
     *            the dialog to show
     */
    public void showCustomWaitDialog(AlertDialog dialogToShow) {
        // The given dialog replaces the tracked one and becomes the dialog that the next response
        // or destroy will close.
        if (waitDialog != null)
            waitDialog.dismiss();
        waitDialog = dialogToShow;
        waitDialog.show();
    }

	/**
	 * Destroy.
	 */
	public void destroy() {
		// Nulling activity makes the guarded branches no-ops afterwards. It also makes a second
		// call, for example from finalize, skip unregistering.
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
		if (activity != null) {
			LocalBroadcastManager.getInstance(activity)
					.unregisterReceiver(broadcastReceiver);
			activity = null;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		destroy();
		super.finalize();
	}

	/**
	 * Show start network settings activity.
	 * 
	 * @param allowRemoteAccess
	 *            the allow remote access
	 */
	private void showStartNetworkSettingsActivity(boolean allowRemoteAccess) {
		if (activity != null) {
			Intent intent = new Intent(activity,
					StartNetworkSettingsActivity.class);
			// With CLEAR_TOP, an existing instance of the target screen in the task is brought
			// forward and the activities above it are cleared.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (allowRemoteAccess)
				intent.putExtra(
						StartNetworkSettingsActivity.ALLOW_CONNECTION_THROUGH_SERVER,
						true);
			activity.startActivity(intent);
			// After the target screen starts, every view listening for CLOSE_ALL_VIEWS is asked to
			// close, and this activity finishes, so only the target remains.
			Intent closeAllViewsIntent = new Intent(
					BaseActivity.CLOSE_ALL_VIEWS);
			LocalBroadcastManager.getInstance(activity).sendBroadcast(closeAllViewsIntent);
			activity.finish();
		}
	}

	/**
	 * Show set access password activity.
	 */
	private void showSetAccessPasswordActivity() {
		if (activity != null) {
			Intent intent = new Intent(activity,
					SetAccessPasswordActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			Intent closeAllViewsIntent = new Intent(
					BaseActivity.CLOSE_ALL_VIEWS);
			LocalBroadcastManager.getInstance(activity).sendBroadcast(closeAllViewsIntent);
			activity.finish();
		}
	}
}
