/*
 * Holds one process-wide snapshot of the central unit's identity and software data: its serial
 * number, Ethernet and Wi-Fi MAC addresses, a software version string and two software-info
 * records. setConfig builds a fresh instance that replaces the previous one as a whole. The static
 * getters read from whichever instance is current.
 */
package pl.galsalix.zenprosmartcontrolmobile.services.config;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageMacAddress;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.objects.MessageSoftwareInfo;

public class ConfigService {
    private String serialNumber;
    private MessageMacAddress centralEthMacAddress;
    private MessageMacAddress centralWifiMacAddress;
    private String ucSoftwareVersion;
    private MessageSoftwareInfo centralSoftwareInfo;
    private MessageSoftwareInfo updateSoftwareInfo;

    /**
     * Null until setConfig is first called. Each call swaps in a new object rather than editing
     * fields, so one instance never mixes values from different calls.
     */
    private static ConfigService instance;

    /**
     * Every argument is stored as given, nulls included. A single value cannot be changed without
     * passing all six again.
     */
    public static void setConfig(String serialNumber, MessageMacAddress centralEthMacAddress, MessageMacAddress centralWifiMacAddress, String ucSoftwareVersion, MessageSoftwareInfo centralSoftwareInfo, MessageSoftwareInfo updateSoftwareInfo) {
        instance = new ConfigService(serialNumber, centralEthMacAddress, centralWifiMacAddress, ucSoftwareVersion, centralSoftwareInfo, updateSoftwareInfo);
    }

    private ConfigService(String serialNumber, MessageMacAddress centralEthMacAddress, MessageMacAddress centralWifiMacAddress, String ucSoftwareVersion, MessageSoftwareInfo centralSoftwareInfo, MessageSoftwareInfo updateSoftwareInfo) {
        this.serialNumber = serialNumber;
        this.centralEthMacAddress = centralEthMacAddress;
        this.centralWifiMacAddress = centralWifiMacAddress;
        this.ucSoftwareVersion = ucSoftwareVersion;
        this.centralSoftwareInfo = centralSoftwareInfo;
        this.updateSoftwareInfo = updateSoftwareInfo;
    }

    /**
     * Like each getter below, returns null before any setConfig call. Callers cannot tell this
     * apart from a stored null value.
     */
    public static String getSerialNumber() {
        return instance != null ? instance.serialNumber : null;
    }

    public static MessageMacAddress getCentralEthMacAddress() {
        return instance != null ? instance.centralEthMacAddress : null;
    }

    public static MessageMacAddress getCentralWifiMacAddress() {
        return instance != null ? instance.centralWifiMacAddress : null;
    }

    public static String getUcSoftwareVersion() {
        return instance != null ? instance.ucSoftwareVersion : null;
    }

    public static MessageSoftwareInfo getCentralSoftwareInfo() {
        return instance != null ? instance.centralSoftwareInfo : null;
    }

    public static MessageSoftwareInfo getUpdateSoftwareInfo() {
        return instance != null ? instance.updateSoftwareInfo : null;
    }
}
