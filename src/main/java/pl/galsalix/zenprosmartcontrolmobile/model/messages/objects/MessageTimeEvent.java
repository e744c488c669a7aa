package pl.galsalix.zenprosmartcontrolmobile.model.messages.objects;

import java.io.Serializable;
import java.util.ArrayList;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.help.MessageConversions;

/**
 * Class containing detailed information about the time event.
 */
public class MessageTimeEvent implements Serializable {

	private static final long serialVersionUID = 7814130691247506537L;

	/**
	 * The id of the event.
	 */
	private long id;
	
	/**
	 * The name of the time event.
	 */
	private MessageString name;
	
	/**
	 * Flag indicating that the time event is enabled.
	 */
	private boolean enabled;
	
	/**
	 * The time when the time event must be executed.
	 */
	private MessageWeekTime fireTime;
	
	/**
	 * The actions performed when the time event occurs.
	 */
	private ArrayList<MessageDeviceIdActionSystem> actionsToPerform;
	
	/**
	 * Creates the object without a list of actions. The contructor does not check whether the values are correct.
	 * @param id id of the object
	 * @param name name of the object
	 * @param isEnabled {@code true} if the time event is enabled, otherwise {@code false}
	 * @param fireTime the time when the event must be fired
	 */
	public MessageTimeEvent(long id, String name, boolean isEnabled, MessageWeekTime fireTime) {
		// The action list starts empty; addActionToPerform adds to it.
		this.id = id;
		this.name = new MessageString(name);
		this.enabled = isEnabled;
		this.fireTime = fireTime;
		this.actionsToPerform = new ArrayList<MessageDeviceIdActionSystem>();
	}
	
	/**
	 * Creates the object. The contructor does not check whether the values are correct.
	 * @param id id of the object
	 * @param name name of the object
	 * @param isEnabled {@code true} if the time event is enabled, otherwise {@code false}
	 * @param fireTime the time when the event must be fired
	 * @param actionsToPerform the actions performed when the time event occurs
	 */
	public MessageTimeEvent(long id, String name, boolean isEnabled, MessageWeekTime fireTime, ArrayList<MessageDeviceIdActionSystem> actionsToPerform) {
		this.id = id;
		this.name = new MessageString(name);
		this.enabled = isEnabled;
		this.fireTime = fireTime;
		this.actionsToPerform = actionsToPerform;
	}
	
	/**
	 * Creates the time event representing the given array of bytes.
	 * @param timeeventBytes the array of bytes that must be deserialized into the object
	 * @param containsRadioSystemInfo flag indicating if the object contains a radio system info
	 */
	public MessageTimeEvent(byte[] timeeventBytes, boolean containsRadioSystemInfo) {		
		// Input under 9 bytes leaves every field at its empty value.
		if (timeeventBytes == null || timeeventBytes.length < 9) {
			this.id = 0;
			this.name = null;
			this.enabled = false;
			this.fireTime = null;
			this.actionsToPerform = null;
		} else {
			try {
				// Layout: a 4-byte id, a length-prefixed name, an enabled byte, a week time, an
				// action count byte, then that many fixed-size action records.
				this.id = MessageConversions.getLongFromArray(timeeventBytes, 0, 4);
				
				byte[] array = new byte[timeeventBytes.length - 4];
				System.arraycopy(timeeventBytes, 4, array, 0, array.length);
				this.name = new MessageString(array);
				
				// The name's encoded size moves the cursor. E.g. "Lamp" takes 5 bytes, so the
				// enabled byte is at index 9.
				int index = 4 + name.getBytes().length;
				this.enabled = (timeeventBytes[index] != (byte) 0);
				index += 1;
				
				array = new byte[MessageWeekTime.getBytesLength()];
				System.arraycopy(timeeventBytes, index, array, 0, array.length);
				this.fireTime = new MessageWeekTime(array);
				index += MessageWeekTime.getBytesLength();
				
				// The count is unsigned, 0..255.
				int deviceActionPairsSize = timeeventBytes[index] & 0xFF;
				index += 1;
				
				ArrayList<MessageDeviceIdActionSystem> deviceActionPair = new ArrayList<MessageDeviceIdActionSystem>();
				
				for (int i = 0; i < deviceActionPairsSize; i++) {
					// The record size depends on containsRadioSystemInfo, which must match the
					// flag used when the bytes were written.
					array = new byte[MessageDeviceIdActionSystem.getBytesLength(containsRadioSystemInfo)];
					System.arraycopy(timeeventBytes, index, array, 0, array.length);
					deviceActionPair.add(new MessageDeviceIdActionSystem(array, containsRadioSystemInfo));
					index += MessageDeviceIdActionSystem.getBytesLength(containsRadioSystemInfo);
				}
				
				// The list is stored only after every record parses. Input that ends early leaves
				// the fields read so far set and the list null.
				this.actionsToPerform = deviceActionPair;
			} catch (Exception e) {
				// Malformed data leaves the remaining fields unset
			}
		}
	}
	
	/**
	 * Gets the id of the time event.
	 * @return the id of the time event
	 */
	public long getId() {
		return id;
	}
	
	/**
	 * Gets the name of the time event.
	 * @return the name of the time event
	 */
	public String getName() {
		return name.toString();
	}
	
	/**
	 * Gets the flag indicating that the time event is enabled.
	 * @return the flag indicating that the time event is enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Gets the time when the time event must be executed.
	 * @return the time when the time event must be executed
	 */
	public MessageWeekTime getFireTime() {
		return fireTime;
	}

	/**
	 * Gets the actions performed when the time event occurs.
	 * @return the actions performed when the time event occurs
	 */
	public ArrayList<MessageDeviceIdActionSystem> getActionsToPerform() {
		return actionsToPerform;
	}
	
	/**
	 * Adds the action to perform to the time event.
	 * @param device the device to set the action for
	 * @param action the action to be performed on the device
	 */
	public void addActionToPerform(MessageDevice device, GroupDeviceAction action) {
		// The list is null when the bytes ended before the actions.
		if (actionsToPerform == null) {
			actionsToPerform = new ArrayList<MessageDeviceIdActionSystem>();
		}
		
		// Stores only the device's id and radio system, not the device itself.
		actionsToPerform.add(new MessageDeviceIdActionSystem(device.getId(), action, device.getRadioSystem()));
	}

	@Override
	public String toString() {
		return "MessageTimeEvent [id=" + id + ", name=" + name + ", enabled=" + enabled + ", fireTime=" + fireTime + ", actionsToPerform=" + actionsToPerform + "]";
	}
	
	/**
	 * Serializes the object into an array of bytes.
	 * @param containsRadioSystemInfo flag indicating if the object contains a radio system info
	 * @return the array of bytes that represent the object
	 */
	public byte[] getBytes(boolean containsRadioSystemInfo) {
		byte[] idBytes = MessageConversions.getBytesForValue(id, 4);
		byte[] nameBytes = name.getBytes();
		
		// A null fire time is written as an empty week time so the layout keeps its size.
		byte[] fireTimeBytes = ((fireTime != null) ? fireTime.getBytes() : MessageWeekTime.getEmptyWeekTime());
		
		// The count is written as a single byte.
		byte actionsToPerformSizeByte = (byte) actionsToPerform.size();
		
		byte[] actionsToPerformBytes = new byte[MessageDeviceIdActionSystem.getBytesLength(containsRadioSystemInfo) * actionsToPerform.size()];
		for (int i = 0; i < actionsToPerform.size(); i++) {
			byte[] actionsBytes = actionsToPerform.get(i).getBytes(containsRadioSystemInfo);
			// Record i starts at i times the record length; every record must have the length
			// returned by getBytesLength.
			System.arraycopy(actionsBytes, 0, actionsToPerformBytes, i * actionsBytes.length, actionsBytes.length);
		}
		
		// The 2 extra bytes are the enabled flag and the action count.
		byte[] result = new byte[idBytes.length + 2 + nameBytes.length + fireTimeBytes.length + actionsToPerformBytes.length];
		System.arraycopy(idBytes, 0, result, 0, idBytes.length);
		System.arraycopy(nameBytes, 0, result, idBytes.length, nameBytes.length);
		// This order must match the byte constructor: id, name, flag, fire time, count, records.
		result[idBytes.length + nameBytes.length + 0] = (enabled ? (byte) 1 : (byte) 0);
		System.arraycopy(fireTimeBytes, 0, result, idBytes.length + nameBytes.length + 1, fireTimeBytes.length);
		result[idBytes.length + nameBytes.length + 1 + fireTimeBytes.length + 0] = actionsToPerformSizeByte;
		System.arraycopy(actionsToPerformBytes, 0, result, idBytes.length + nameBytes.length + 1 + fireTimeBytes.length + 1, actionsToPerformBytes.length);
		
		return result;		
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((actionsToPerform == null) ? 0 : actionsToPerform.hashCode());
		result = prime * result + (enabled ? 1231 : 1237);
		result = prime * result + ((fireTime == null) ? 0 : fireTime.hashCode());
		result = prime * result + (int) (id ^ (id >>> 32));
		result = prime * result + ((name != null) ? name.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MessageTimeEvent other = (MessageTimeEvent) obj;
		if (actionsToPerform == null) {
			if (other.actionsToPerform != null)
				return false;
		} else if (!actionsToPerform.equals(other.actionsToPerform))
			return false;
		if (enabled != other.enabled)
			return false;
		if (fireTime == null) {
			if (other.fireTime != null)
				return false;
		} else if (!fireTime.equals(other.fireTime))
			return false;
		if (id != other.id)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}
	
}
