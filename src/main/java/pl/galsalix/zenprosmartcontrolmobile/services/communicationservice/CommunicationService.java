/*
 * Android service that queues requests from bound clients and sends them one at a time on a worker
 * thread through the current connection client. Binder calls add request/tag pairs to
 * messagesToSend and notify the worker. run() takes the oldest pair, sends it while holding
 * connectionClientSync, and broadcasts a NEW_DATA_RECEIVED intent carrying the status, the
 * response and the tag. useRemoteServer and reloadConfiguration swap between a local client built
 * from the stored IP address and a remote client keyed by two MAC addresses. onCreate starts on
 * the local client and the thread; onDestroy stops the thread and closes the client.
 */
package pl.galsalix.zenprosmartcontrolmobile.services.communicationservice;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import java.util.ArrayList;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageMacAddress;
import pl.galsalix.zenprosmartcontrolmobile.services.settingsservice.SettingsService;

public class CommunicationService extends Service implements Runnable {
    public static final int SERVER_PORT = 11220;
    /**
     * Lock for connectionClient, so that a send in run() never overlaps with closing or replacing
     * the client.
     */
    private final Object connectionClientSync = new Object();
    /**
     * Replaced only while holding connectionClientSync, and the old client is closed first.
     */
    private ICentralConnectionClient connectionClient;
    /**
     * When both addresses are non-null, the remote client is chosen; if either is null, the local
     * client is used.
     */
    private MessageMacAddress deviceMacAddress;
    private MessageMacAddress androidMacAddress;
    private Thread processMessagesThread;
    /**
     * Exit flag for the worker loop, set by onDestroy or when wait() is interrupted.
     */
    private boolean interrupted;
    private Binder binder = new CommunicationServiceBinder();
    /**
     * FIFO of pending requests with their tags, where 0 means untagged. The list is also the
     * monitor for wait/notify between the binder calls and run().
     */
    private final ArrayList<Pair<RequestMessage, Integer>> messagesToSend = new ArrayList<>();
    /**
     * Intent extra key under which a request's nonzero tag is returned with its response.
     */
    public static final String TAG = "pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.tag";

    public static class IntentMessages {
        public static final String NEW_DATA_RECEIVED = "pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService.newDataReceived";
        public static final String NEW_DATA_RECEIVED_DATA = "pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService.newDataReceivedData";
        public static final String NEW_DATA_RECEIVED_CODE = "pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService.newDataReceivedCode";
    }

    /**
     * Returned from onBind; each method forwards to the matching private method of the service.
     */
    public class CommunicationServiceBinder extends Binder {
        public boolean sendRequest(RequestMessage requestMessage) {
            return CommunicationService.this.sendRequest(requestMessage);
        }

        public boolean sendRequest(RequestMessage requestMessage, int tag) {
            return CommunicationService.this.sendRequest(requestMessage, tag);
        }

        public void useRemoteServer(MessageMacAddress deviceMacAddress, MessageMacAddress androidMacAddress) {
            CommunicationService.this.useRemoteServer(deviceMacAddress, androidMacAddress);
        }

        public boolean isUsingRemoteServer() {
            return CommunicationService.this.isUsingRemoteServer();
        }

        public void reloadConfiguration() {
            CommunicationService.this.reloadConfiguration();
        }
    }

    /**
     * Queues the request with tag 0, so its broadcast carries no TAG extra. Returns false only for
     * a null request.
     */
    private boolean sendRequest(RequestMessage requestMessage) {
        boolean sent = false;
        if (requestMessage != null) {
            synchronized (messagesToSend) {
                messagesToSend.add(new Pair<>(requestMessage, 0));
                // Wakes the worker thread if it is blocked in wait() on this list.
                messagesToSend.notify();
                sent = true;
            }
        }

        return sent;
    }

    private boolean sendRequest(RequestMessage requestMessage, int tag) {
        boolean sent = false;

        // Tag 0 is rejected because the worker treats 0 as "no tag". For example, sendRequest(msg,
        // 0) returns false and queues nothing.
        if (requestMessage != null && tag != 0) {
            synchronized (messagesToSend) {
                messagesToSend.add(new Pair<>(requestMessage, tag));
                messagesToSend.notify();
                sent = true;
            }
        }

        return sent;
    }

    /**
     * Passing null for either address switches back to the local client at the IP address stored
     * in settings.
     */
    private void useRemoteServer(MessageMacAddress deviceMacAddress, MessageMacAddress androidMacAddress) {
        this.deviceMacAddress = deviceMacAddress;
        this.androidMacAddress = androidMacAddress;
        synchronized (connectionClientSync) {
            if (connectionClient != null) {
                connectionClient.close();
            }

            if (deviceMacAddress == null || androidMacAddress == null) {
                String ipAddress = SettingsService.get(SettingsService.Key.IP_ADDRESS);
                connectionClient = new LocalCentralConnectionClient(ipAddress, SettingsService.getAuthorizationKey());
            } else {
                connectionClient = new RemoteCentralConnectionClient(this, deviceMacAddress, SettingsService.getAuthorizationKey(), androidMacAddress);
            }
        }
    }

    /**
     * Uses the same test that decides which client is built.
     */
    private boolean isUsingRemoteServer() {
        return deviceMacAddress != null && androidMacAddress != null;
    }

    /**
     * Rebuilds the current kind of client so that it picks up the stored IP address and
     * authorization key again.
     */
    private void reloadConfiguration() {
        synchronized (connectionClientSync) {
            if (connectionClient != null) {
                connectionClient.close();
            }

            if (deviceMacAddress == null || androidMacAddress == null) {
                String ipAddress = SettingsService.get(SettingsService.Key.IP_ADDRESS);
                connectionClient = new LocalCentralConnectionClient(ipAddress, SettingsService.getAuthorizationKey());
            } else {
                connectionClient = new RemoteCentralConnectionClient(this, deviceMacAddress, SettingsService.getAuthorizationKey(), androidMacAddress);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Starts on the local client; a remote client is used only after useRemoteServer.
        String ipAddress = SettingsService.get(SettingsService.Key.IP_ADDRESS);
        connectionClient = new LocalCentralConnectionClient(ipAddress, SettingsService.getAuthorizationKey());

        this.processMessagesThread = new Thread(this);
        this.interrupted = false;
        this.processMessagesThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.interrupted = true;
        // Wakes the worker from wait(); the flag set above makes its loops exit.
        this.processMessagesThread.interrupt();
        synchronized (connectionClientSync) {
            if (connectionClient != null) {
                connectionClient.close();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void run() {
        RequestMessage requestMessage;
        Intent serverResponseIntent;
        ResponseMessage serverResponse;
        int tag = 0;
        Pair<RequestMessage, Integer> messageToSendTag;
        ResponseStatus responseStatus;

        while (!interrupted) {
            messageToSendTag = null;
            synchronized (messagesToSend) {
                // Stop waiting once the thread has been interrupted so it can exit
                while (messagesToSend.isEmpty() && !interrupted) {
                    try {
                        messagesToSend.wait();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }

                // Checked again because an interrupt can end the wait with an empty list. In that
                // case messageToSendTag stays null and the loop re-tests the flag.
                if (!messagesToSend.isEmpty()) {
                    // remove(0) takes the oldest entry, so requests are sent in the order they
                    // were queued.
                    messageToSendTag = messagesToSend.remove(0);
                }
            }

            if (messageToSendTag != null) {
                requestMessage = messageToSendTag.first;
                tag = messageToSendTag.second;
            } else {
                continue;
            }

            if (requestMessage != null) {
                // send and getResponseStatus run under one lock, so the status read belongs to
                // this send and the client cannot be replaced between the two calls.
                synchronized (connectionClientSync) {
                    serverResponse = connectionClient.send(requestMessage);
                    responseStatus = connectionClient.getResponseStatus();
                }

                serverResponseIntent = new Intent(IntentMessages.NEW_DATA_RECEIVED);
                // The status is always attached. The response is attached only when it is
                // non-null, so receivers must check for the data extra.
                serverResponseIntent.putExtra(IntentMessages.NEW_DATA_RECEIVED_CODE, responseStatus);
                if (serverResponse != null) {
                    serverResponseIntent.putExtra(IntentMessages.NEW_DATA_RECEIVED_DATA, serverResponse);
                }

                if (tag != 0) {
                    serverResponseIntent.putExtra(TAG, tag);
                }

                // Delivered only to receivers registered with LocalBroadcastManager in this app.
                LocalBroadcastManager.getInstance(this).sendBroadcast(serverResponseIntent);
            } else {
                // A null request is reported as ERROR_UNKNOWN, and the break then ends the worker
                // thread.
                serverResponseIntent = new Intent(IntentMessages.NEW_DATA_RECEIVED);
                serverResponseIntent.putExtra(IntentMessages.NEW_DATA_RECEIVED_CODE, ResponseStatus.ERROR_UNKNOWN.byteValue());
                if (tag != 0) {
                    serverResponseIntent.putExtra(TAG, tag);
                }

                LocalBroadcastManager.getInstance(this).sendBroadcast(serverResponseIntent);
                break;
            }
        }
    }
}
