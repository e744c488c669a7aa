/*
 * Sets the server clock with a 5-byte payload at protocol version 1: a synchronization flag byte
 * followed by the new time in 4 bytes, counted in whole seconds since the epoch.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.requests;

import java.util.Arrays;
import java.util.Calendar;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.help.MessageConversions;

public class SetServerTimeRequestMessage extends RequestMessage {

	private static final long serialVersionUID = 3450187223641884291L;

	//fields 
	private boolean timeSynchronizationEnabled;
	private Calendar newServerTime;
	
	public SetServerTimeRequestMessage(boolean timeSynchronizationEnabled
										, Calendar newServerTime) 
	{
		super(1);
		
		this.timeSynchronizationEnabled = timeSynchronizationEnabled;
		this.newServerTime = newServerTime;
		
	}
	
	@Override
	public byte[] getBytes() {
		
		//prepare byte array
		byte[] result = new byte[ getBytesLength() ];
		Arrays.fill( result, (byte)0x00 );

		//enabled
		result[0] = (byte)(timeSynchronizationEnabled?0x01:0x00);
		
		//new server time
		byte[] newServerTimeArray = MessageConversions.getBytesForValue( newServerTime.getTimeInMillis()/1000, 4 );
		// getTimeInMillis is divided by 1000 to get whole seconds and the fraction is dropped, so
		// 1500 ms becomes 1. The 4 resulting bytes are copied to offsets 1 to 4.
		System.arraycopy( newServerTimeArray,
						 0,
						 result,
						 1,
						 newServerTimeArray.length );
		
		return result;
		
	}

	@Override
	public MessageType getType() {
		return MessageType.SET_SERVER_TIME_REQUEST;
	}
	

	/**
	 * Returns length of the object in bytes
	 * @return
	 */
	public static int getBytesLength()
	{
		return 5;
	}

}
