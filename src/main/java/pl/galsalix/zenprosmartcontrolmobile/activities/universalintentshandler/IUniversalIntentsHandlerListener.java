package pl.galsalix.zenprosmartcontrolmobile.activities.universalintentshandler;

/**
 * The listener interface for receiving UniversalIntentsHandler events.
 * When a UniversalIntentsHandler event occurs, the listener's appropriate
 * method is invoked.
 */
public interface IUniversalIntentsHandlerListener {
    
    /**
     * Communication finished.
     * 
     * @param success
     *            the success
     */
    void communicationFinished(boolean success);

    /**
     * Update configuration.
     */
    void updateConfiguration();
}
