package pl.galsalix.zenprosmartcontrolmobile.model.messages.requests;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import pl.galsalix.zenprosmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.zenprosmartcontrolmobile.model.messages.enums.MessageType;

//calculates md5 hash
public class ChangeServerAccessPasswordRequestMessage extends RequestMessage {

	private static final long serialVersionUID = 1937734579828462366L;
	
	//field
	private String password;
		
	public ChangeServerAccessPasswordRequestMessage(String password) {
		
		super( 1 );
		
		//fill fields
		this.password = password;
		
	}
	
	@Override
	public byte[] getBytes() {
		byte[] byteArray = null;
		
		if( this.password == null || this.password.length() == 0 )
			//create empty array
			byteArray = new byte[] { 0x00, 0x00, 0x00, 0x00 };

		else{
		
			//create MD5 instance
			MessageDigest md = null;
			
			//byte array for password
			byte[] passwordArray = password.getBytes();
			byte[] md5Hash = null;

			
				try {
					md = MessageDigest.getInstance("MD5");
					md5Hash = md.digest( passwordArray );
				} catch (NoSuchAlgorithmException e) {
				}

				//take last four bytes
				//md5Hash len is 16
				byteArray = Arrays.copyOfRange(md5Hash, md5Hash.length - 4, md5Hash.length );

			}
				
			return byteArray;
	}

	@Override
	public MessageType getType() {
		return MessageType.CHANGE_SERVER_ACCESS_PASSWORD_REQUEST;
	}

	
	/**
	 * Returns length of message in bytes
	 * @return
	 */
	public static int getBytesLength()
	{
		return 4;
	}
	
}
