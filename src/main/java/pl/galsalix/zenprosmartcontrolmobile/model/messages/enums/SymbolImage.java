/*
 * Maps the symbol codes 0 to 24, each carried as one byte in messages, to named symbols and to the
 * Android drawable shown for each. Each constant stores its code. byteValue returns that code for
 * writing, fromByte turns a received byte into a constant, and getImageResourceId picks the icon.
 * The constant list, fromByte and getImageResourceId each list the codes separately. A new symbol
 * therefore needs its code added in all three, or it reads back as UNKNOWN or shows no icon.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.enums;

import pl.galsalix.zenprosmartcontrolmobile.R;

public enum SymbolImage {

	UNKNOWN(0),
	BALL(1),
	BOOK(2),
	BRIEFCASE(3),
	CLOCK(4),
	COOKER(5),
	CUP(6),
	DOCUMENTS(7),
	DROP(8),
	EYE(9),
	FIRST_FLOOR(10),
	FOLDER(11),
	GROUND_FLOOR(12),
	HEART(13),
	HOUSE(14),
	LIGHT(15),
	MOON(16),
	PAPERPLANE(17),
	PEN(18),
	PERSON(19),
	RADIO(20),
	STAR(21),
	SUN(22),
	TV(23),
	UMBRELLA(24);

	/**
	 * Wire code of the constant; every declared code lies within 0 to 24, so the narrowing cast in
	 * the constructor keeps it unchanged.
	 */
	private Byte value;

	private SymbolImage(int value)
	{
		this.value = new Byte((byte)value);
	}

	/**
	 * 
	 * @return value bytes
	 */
	public byte byteValue()
	{
		return this.value.byteValue();
	}

	public static SymbolImage fromByte(byte value)
	{
		// Starts from UNKNOWN, so any byte without a case, such as 0, 25 or a negative byte, comes
		// back as UNKNOWN instead of failing; fromByte((byte) 14) gives HOUSE.
		SymbolImage result = SymbolImage.UNKNOWN;
		switch (value) {
			case 1:
				result = SymbolImage.BALL;
				break;
			case 2:
				result = SymbolImage.BOOK;
				break;
			case 3:
				result = SymbolImage.BRIEFCASE;
				break;
			case 4:
				result = SymbolImage.CLOCK;
				break;
			case 5:
				result = SymbolImage.COOKER;
				break;
			case 6:
				result = SymbolImage.CUP;
				break;
			case 7:
				result = SymbolImage.DOCUMENTS;
				break;
			case 8:
				result = SymbolImage.DROP;
				break;
			case 9:
				result = SymbolImage.EYE;
				break;
			case 10:
				result = SymbolImage.FIRST_FLOOR;
				break;
			case 11:
				result = SymbolImage.FOLDER;
				break;
			case 12:
				result = SymbolImage.GROUND_FLOOR;
				break;
			case 13:
				result = SymbolImage.HEART;
				break;
			case 14:
				result = SymbolImage.HOUSE;
				break;
			case 15:
				result = SymbolImage.LIGHT;
				break;
			case 16:
				result = SymbolImage.MOON;
				break;
			case 17:
				result = SymbolImage.PAPERPLANE;
				break;
			case 18:
				result = SymbolImage.PEN;
				break;
			case 19:
				result = SymbolImage.PERSON;
				break;
			case 20:
				result = SymbolImage.RADIO;
				break;
			case 21:
				result = SymbolImage.STAR;
				break;
			case 22:
				result = SymbolImage.SUN;
				break;
			case 23:
				result = SymbolImage.TV;
				break;
			case 24:
				result = SymbolImage.UMBRELLA;
				break;
		}

		return result;
	}

	/**
	 * 
	 * @return image id from resources, or 0 for an unknown image
	 */
	public int getImageResourceId()
	{
		int result = 0;
		// Switches on the stored code rather than on the constant, so these cases must match the
		// codes in the constant list; LIGHT holds 15 and so gets icon_light, while UNKNOWN matches
		// no case.
		switch (this.value.byteValue()) {
			case 1:
				result = R.drawable.icon_ball;
				break;
			case 2:
				result = R.drawable.icon_book;
				break;
			case 3:
				result = R.drawable.icon_briefcase;
				break;
			case 4:
				result = R.drawable.icon_clock;
				break;
			case 5:
				result = R.drawable.icon_cooker;
				break;
			case 6:
				result = R.drawable.icon_cup;
				break;
			case 7:
				result = R.drawable.icon_documents;
				break;
			case 8:
				result = R.drawable.icon_drop;
				break;
			case 9:
				result = R.drawable.icon_eye;
				break;
			case 10:
				result = R.drawable.icon_first_floor;
				break;
			case 11:
				result = R.drawable.icon_folder;
				break;
			case 12:
				result = R.drawable.icon_ground_floor;
				break;
			case 13:
				result = R.drawable.icon_heart;
				break;
			case 14:
				result = R.drawable.icon_house;
				break;
			case 15:
				result = R.drawable.icon_light;
				break;
			case 16:
				result = R.drawable.icon_moon;
				break;
			case 17:
				result = R.drawable.icon_paperplane;
				break;
			case 18:
				result = R.drawable.icon_pen;
				break;
			case 19:
				result = R.drawable.icon_person;
				break;
			case 20:
				result = R.drawable.icon_radio;
				break;
			case 21:
				result = R.drawable.icon_star;
				break;
			case 22:
				result = R.drawable.icon_sun;
				break;
			case 23:
				result = R.drawable.icon_tv;
				break;
			case 24:
				result = R.drawable.icon_umbrella;
				break;
		}

		return result;
	}

}
