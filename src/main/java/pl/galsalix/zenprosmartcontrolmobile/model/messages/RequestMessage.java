package pl.galsalix.zenprosmartcontrolmobile.model.messages;

import java.io.Serializable;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;

/**
 * The Class RequestMessage. Abstract class for request messages. Every message
 * carries the protocol version it assumes in the version field.
 */
public abstract class RequestMessage implements Serializable {

	/** The serial version uid. */
	private static final long serialVersionUID = -4742067285909607071L;

	/** The protocol version. */
	protected int version;

	/**
	 * Instantiates a new request message.
	 * 
	 * @param version
	 *            the protocol version
	 */
	public RequestMessage(int version) {
		// The version is stored as given and sent as the protocol version the message assumes.
		// getVersion() is final, so subclasses cannot report a different value.
		this.version = version;
	}

	/**
	 * Gets the protocol version.
	 * 
	 * @return the version
	 */
	public final int getVersion() {
		return version;
	}

	/**
	 * Gets the bytes.
	 * 
	 * @return the bytes
	 */
	public abstract byte[] getBytes();
	
	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	public abstract MessageType getType();
}
