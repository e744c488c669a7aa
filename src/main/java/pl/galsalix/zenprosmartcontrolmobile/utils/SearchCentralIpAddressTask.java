/*
 * Scans the phone's Wi-Fi /24 for the central on a background thread, trying hosts 0 to 255 in
 * order with a short TCP connect to CommunicationService.SERVER_PORT. The first address that
 * accepts ends the search. Each host number is published as progress, and the result goes to the
 * listener on the main thread. The result is the found address, or null when the phone has no
 * address, nothing answers or the task was cancelled.
 */
package pl.galsalix.zenprosmartcontrolmobile.utils;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService;

/**
 * Searches the phone's /24 network for the first address that accepts a connection on the
 * central's port. The search starts as soon as the task is made.
 */
public class SearchCentralIpAddressTask extends AsyncTask<Void, Integer, String> {

    public interface IProgressInterface {
        void searchCentralIpAddressProgress(int progress);

        void searchCentralIpAddressFinished(String ipAddress);
    }

    /**
     * Per-address connect timeout in milliseconds, so 256 silent hosts cost about 51 s.
     */
    private static final int CONNECT_TIMEOUT = 200;
    private final IProgressInterface progressInterface;

    public SearchCentralIpAddressTask(IProgressInterface progressInterface) {
        this.progressInterface = progressInterface;
        execute();
    }

    @Override
    protected String doInBackground(Void... params) {
        String deviceIpAddress = NetworkUtils.getDeviceIpAddress();
        if (deviceIpAddress == null) {
            return null;
        }
        String networkPrefix = deviceIpAddress.substring(0, deviceIpAddress.lastIndexOf('.') + 1);
        // isCancelled is checked before each host, so cancel() stops the scan and doInBackground
        // returns null.
        for (int host = 0; host <= 255 && !isCancelled(); host++) {
            publishProgress(host);
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(networkPrefix + host, CommunicationService.SERVER_PORT), CONNECT_TIMEOUT);
                return networkPrefix + host;
            } catch (IOException e) {
                // Nothing answers at this address.
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        progressInterface.searchCentralIpAddressProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String ipAddress) {
        progressInterface.searchCentralIpAddressFinished(ipAddress);
    }
}
