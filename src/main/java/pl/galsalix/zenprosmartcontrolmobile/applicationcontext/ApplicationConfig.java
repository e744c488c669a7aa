package pl.galsalix.zenprosmartcontrolmobile.applicationcontext;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The Class ApplicationConfig. Configuration class for SmartControl, holding
 * data obtained from the central.
 */
public class ApplicationConfig {

    /** The default central ip address. */
    public static final String DEFAULT_CENTRAL_IP_ADDRESS = "192.168.1.1";
    
    /** The default smartcontrol wifi net name. */
    public static final String DEFAULT_SMARTCONTROL_WIFI_NET_NAME = "SmartControl";

    /** The is remote mode active. */
    private static boolean isRemoteModeActive;
    
    /** The Constant DEVICE_CONFIG_RECEIVED. */
    public static final String DEVICE_CONFIG_RECEIVED = "pl.galsalix.zenprosmartcontrolmobile.applicationcontext.ApplicationConfig.deviceConfigReceived";

    /** The Constant RADIO_MULTISYSTEM_SUPPORT_MINIMAL_VERSION. */
    private static final int RADIO_MULTISYSTEM_SUPPORT_MINIMAL_VERSION = 1000;
    
    /** The is radio multisystem device. */
    private static boolean isRadioMultisystemDevice;
    
    /** The data received. */
    private static boolean dataReceived;

    /**
     * Checks if is radio multisystem device.
     * 
     * @return true, if is radio multisystem device
     */
    public static boolean isRadioMultisystemDevice() {
        return isRadioMultisystemDevice;
    }

    /**
     * Checks if is data received.
     * 
     * @return true, if is data received
     */
    public static boolean isDataReceived() {
        return dataReceived;
    }
    
    /**
     * Checks if is radio multisystem device.
     * 
     * @param centralSoftwareVersion
     *            the central software version
     * @return true, if is radio multisystem device
     */
    public static boolean isRadioMultisystemDevice(long centralSoftwareVersion) {
        // The threshold is inclusive: 999 gives false and 1000 gives true.
        if (centralSoftwareVersion >= RADIO_MULTISYSTEM_SUPPORT_MINIMAL_VERSION)
            return true;
        else return false;
    }

    /**
     * Gets the checks if is remote mode active.
     * 
     * @return the checks if is remote mode active
     */
    public static boolean isRemoteModeActive() {
        return isRemoteModeActive;
    }

    /**
     * Sets the remote mode active.
     * 
     * @param isRemoteModeActive
     *            the new remote mode active
     */
    public static void setRemoteModeActive(boolean isRemoteModeActive) {
        // This is process-wide static state with no synchronization, and it resets to false when
        // the process restarts.
        ApplicationConfig.isRemoteModeActive = isRemoteModeActive;
    }

    /**
     * Software version (needed for check what devices are supported) obtained
     * from central.
     * 
     * @param context
     *            the context
     * @param softwareVersion
     *            the software version
     */
    public static void softwareVersionReceived(Context context,
            long softwareVersion) {
        // This uses the same inclusive threshold as isRadioMultisystemDevice(long), so both must
        // change together.
        if (softwareVersion >= RADIO_MULTISYSTEM_SUPPORT_MINIMAL_VERSION)
            isRadioMultisystemDevice = true;
        else isRadioMultisystemDevice = false;
        // Both flags are set before the broadcast, so receivers of DEVICE_CONFIG_RECEIVED read the
        // values from this version.
        dataReceived = true;
        Intent intent = new Intent(ApplicationConfig.DEVICE_CONFIG_RECEIVED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
