/*
 * Models a weekly schedule entry: a time of day plus a set of selected weekdays, carried as a
 * four-byte record. The byte constructor and getBytes use the same layout: hour, minute, second,
 * then a day bitmask with Monday in bit 0 up to Sunday in bit 6. So a round trip keeps every
 * field. The stored time is treated as UTC: getLocalHour and getLocalMinute add the default time
 * zone's current offset, split by getUtcDifferenceHours and getUtcDifferenceMinutes, and
 * toString(Context) shows that local time after the localized day names. isValid needs an in-range
 * time and at least one day.
 */
package pl.galsalix.zenprosmartcontrolmobile.model.messages.objects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import pl.galsalix.zenprosmartcontrolmobile.R;

public class MessageWeekTime implements Serializable
{
	private static final long serialVersionUID = 218296370215555494L;

	/**
	 * Kept as bytes to match the record; each stays 0 when a constructor sees an out-of-range
	 * value.
	 */
	private byte hour;
	private byte minute;
	private byte second;

	private boolean isMondaySelected;
	private boolean isTuesdaySelected;
	private boolean isWednesdaySelected;
	private boolean isThursdaySelected;
	private boolean isFridaySelected;
	private boolean isSaturdaySelected;
	private boolean isSundaySelected;

	public MessageWeekTime(int hour, int minute, int second, boolean isMondaySelected, boolean isTuesdaySelected,
			boolean isWednesdaySelected, boolean isThursdaySelected, boolean isFridaySelected,
			boolean isSaturdaySelected, boolean isSundaySelected)
	{
		// A value outside its range is not clamped; the field just keeps its default 0, so hour 24
		// is stored as 00.
		if (hour >= 0 && hour <= 23)
			this.hour = (byte)hour;

		if (minute >= 0 && minute <= 59)
			this.minute = (byte)minute;

		if (second >= 0 && second <= 59)
			this.second = (byte)second;

		this.isMondaySelected = isMondaySelected;
		this.isTuesdaySelected = isTuesdaySelected;
		this.isWednesdaySelected = isWednesdaySelected;
		this.isThursdaySelected = isThursdaySelected;
		this.isFridaySelected = isFridaySelected;
		this.isSaturdaySelected = isSaturdaySelected;
		this.isSundaySelected = isSundaySelected;
	}

	/**
	 * A null array or one shorter than four bytes leaves every field at zero with no day selected,
	 * which isValid rejects. Bytes past the fourth are ignored.
	 */
	public MessageWeekTime(byte[] byteArray)
	{
		if (byteArray != null && byteArray.length >= getBytesLength())
		{
			this.hour = byteArray[0];
			this.minute = byteArray[1];
			this.second = byteArray[2];

			// A raw byte above 127 reads as negative in Java, so the < 0 tests also catch values
			// 128 to 255.
			if (this.hour < 0 || this.hour > 23)
				this.hour = 0;

			if (this.minute < 0 || this.minute > 59)
				this.minute = 0;

			if (this.second < 0 || this.second > 59)
				this.second = 0;

			// Only the low seven bits are read and bit 7 of the day byte is ignored; for example,
			// 0x11 selects Monday and Friday.
			if ((byteArray[3] & (byte)0x01) != 0)
				this.isMondaySelected = true;

			if ((byteArray[3] & (byte)0x02) != 0)
				this.isTuesdaySelected = true;

			if ((byteArray[3] & (byte)0x04) != 0)
				this.isWednesdaySelected = true;

			if ((byteArray[3] & (byte)0x08) != 0)
				this.isThursdaySelected = true;

			if ((byteArray[3] & (byte)0x10) != 0)
				this.isFridaySelected = true;

			if ((byteArray[3] & (byte)0x20) != 0)
				this.isSaturdaySelected = true;

			if ((byteArray[3] & (byte)0x40) != 0)
				this.isSundaySelected = true;
		}
	}

	public int getHour()
	{
		return hour;
	}

	/**
	 * Integer division truncates toward zero, so a negative half-hour offset splits into negative
	 * hours and negative minutes, and the (… + 60) / 60 - 1 term then gives -1 when the shifted
	 * minutes drop below zero. E.g. 12:10 UTC at -03:30: 12 - 3 + (10 - 30 + 60) / 60 - 1 = 8, and
	 * getLocalMinute gives 40.
	 */
	public int getLocalHour()
	{
		// The offset's minutes may carry into the hour, e.g. 06:30 UTC is 12:00 at +05:30.
		int localHour = hour + getUtcDifferenceHours() + (minute + getUtcDifferenceMinutes() + 60) / 60 - 1;

		// Stored hours are 0..23 and the carry is at most one, so with real zone offsets a single
		// ±24 step brings the sum back into 0..23.
		if (localHour > 23)
			localHour -= 24;
		else if (localHour < 0)
			localHour += 24;

		return localHour;
	}

	public int getMinute()
	{
		return minute;
	}

	public int getLocalMinute()
	{
		// Adding 60 before the remainder keeps the result non-negative, e.g. (10 - 30 + 60) % 60 =
		// 40.
		return (minute + getUtcDifferenceMinutes() + 60) % 60;
	}

	public int getSecond()
	{
		return second;
	}

	/**
	 * Expects Calendar.DAY_OF_WEEK constants; any other value gives false.
	 */
	public boolean isDaySelected(int javaCalendarDay)
	{
		return javaCalendarDay == Calendar.MONDAY ? isMondaySelected :
			javaCalendarDay == Calendar.TUESDAY ? isTuesdaySelected :
			javaCalendarDay == Calendar.WEDNESDAY ? isWednesdaySelected :
			javaCalendarDay == Calendar.THURSDAY ? isThursdaySelected :
			javaCalendarDay == Calendar.FRIDAY ? isFridaySelected :
			javaCalendarDay == Calendar.SATURDAY ? isSaturdaySelected :
			javaCalendarDay == Calendar.SUNDAY ? isSundaySelected : false;
	}

	/**
	 * Writes the layout the byte constructor reads, so new MessageWeekTime(x.getBytes()) equals x.
	 */
	public byte[] getBytes()
	{
		byte[] result = new byte[] { 0, 0, 0, 0 };

		result[0] = hour;
		result[1] = minute;
		result[2] = second;

		byte days = 0x00;

		if (isMondaySelected)
			days = 0x01;

		if (isTuesdaySelected)
			days = (byte)(days | 0x02);

		if (isWednesdaySelected)
			days = (byte)(days | 0x04);

		if (isThursdaySelected)
			days = (byte)(days | 0x08);

		if (isFridaySelected)
			days = (byte)(days | 0x10);

		if (isSaturdaySelected)
			days = (byte)(days | 0x20);

		if (isSundaySelected)
			days = (byte)(days | 0x40);

		result[3] = days;

		return result;
	}

	public static int getBytesLength()
	{
		// hour, minute, second, days of week
		return 4;
	}

	/**
	 * Reads the offset in force at the current instant, so daylight saving is included and the
	 * result can change during the year; truncation toward zero makes -03:30 give -3 here.
	 */
	public static int getUtcDifferenceHours()
	{
		// local time difference to GMT time in milliseconds
		int utcDifferenceMs = TimeZone.getDefault().getOffset(new Date().getTime());

		// changed to seconds
		int utcDifferenceSec = utcDifferenceMs / 1000;

		// changed to hours
		return utcDifferenceSec / 3600;
	}

	/**
	 * The minutes of the difference beyond whole hours, e.g. 30 at +05:30 and -30 at -03:30.
	 */
	public static int getUtcDifferenceMinutes()
	{
		// Converts milliseconds to whole minutes and keeps the remainder, which takes the offset's
		// sign because % keeps the dividend's sign.
		return TimeZone.getDefault().getOffset(new Date().getTime()) / 60000 % 60;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public String toString()
	{
		// Prints the raw stored fields, unlike toString(Context), which shows the local hour and
		// minute.
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

	/**
	 * Lists the selected days Monday first, comma separated, then the local time; with no day
	 * selected only the time appears. Seconds pass through unshifted.
	 */
	@SuppressLint("DefaultLocale")
	public String toString(Context context)
	{
		Resources resources = context.getResources();
		StringBuilder result = new StringBuilder();

		boolean isAnyDaySelected = false;

		if (isMondaySelected)
		{
			result.append(resources.getString(R.string.monday));
			isAnyDaySelected = true;
		}

		if (isTuesdaySelected)
		{
			if (isAnyDaySelected)
				result.append(", ");
			else
				isAnyDaySelected = true;
			result.append(resources.getString(R.string.tuesday));
		}

		if (isWednesdaySelected)
		{
			if (isAnyDaySelected)
				result.append(", ");
			else
				isAnyDaySelected = true;
			result.append(resources.getString(R.string.wednesday));
		}

		if (isThursdaySelected)
		{
			if (isAnyDaySelected)
				result.append(", ");
			else
				isAnyDaySelected = true;
			result.append(resources.getString(R.string.thursday));
		}

		if (isFridaySelected)
		{
			if (isAnyDaySelected)
				result.append(", ");
			else
				isAnyDaySelected = true;
			result.append(resources.getString(R.string.friday));
		}

		if (isSaturdaySelected)
		{
			if (isAnyDaySelected)
				result.append(", ");
			else
				isAnyDaySelected = true;
			result.append(resources.getString(R.string.saturday));
		}

		if (isSundaySelected)
		{
			if (isAnyDaySelected)
				result.append(", ");
			else
				isAnyDaySelected = true;
			result.append(resources.getString(R.string.sunday));
		}

		// Separates the last day name from the time; skipped when no day was appended, so the
		// output never starts with a comma.
		if (isAnyDaySelected)
			result.append(", ");

		result.append(String.format("%02d:%02d:%02d", getLocalHour(), getLocalMinute(), second));

		return result.toString();
	}

	/**
	 * Returns false for an out-of-range time or for a record with no day, such as the one built
	 * from getEmptyWeekTime.
	 */
	public boolean isValid()
	{
		if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59)
			return false;

		boolean isAnyDaySelected = false;

		if (isMondaySelected)
			isAnyDaySelected = true;

		if (isTuesdaySelected)
			isAnyDaySelected = true;

		if (isWednesdaySelected)
			isAnyDaySelected = true;

		if (isThursdaySelected)
			isAnyDaySelected = true;

		if (isFridaySelected)
			isAnyDaySelected = true;

		if (isSaturdaySelected)
			isAnyDaySelected = true;

		if (isSundaySelected)
			isAnyDaySelected = true;

		return isAnyDaySelected;
	}

	/**
	 * Uses the same ten fields as equals, so equal objects hash equally.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + hour;
		result = prime * result + (isFridaySelected ? 1231 : 1237);
		result = prime * result + (isMondaySelected ? 1231 : 1237);
		result = prime * result + (isSaturdaySelected ? 1231 : 1237);
		result = prime * result + (isSundaySelected ? 1231 : 1237);
		result = prime * result + (isThursdaySelected ? 1231 : 1237);
		result = prime * result + (isTuesdaySelected ? 1231 : 1237);
		result = prime * result + (isWednesdaySelected ? 1231 : 1237);
		result = prime * result + minute;
		result = prime * result + second;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MessageWeekTime other = (MessageWeekTime)obj;
		if (hour != other.hour)
			return false;
		if (isFridaySelected != other.isFridaySelected)
			return false;
		if (isMondaySelected != other.isMondaySelected)
			return false;
		if (isSaturdaySelected != other.isSaturdaySelected)
			return false;
		if (isSundaySelected != other.isSundaySelected)
			return false;
		if (isThursdaySelected != other.isThursdaySelected)
			return false;
		if (isTuesdaySelected != other.isTuesdaySelected)
			return false;
		if (isWednesdaySelected != other.isWednesdaySelected)
			return false;
		if (minute != other.minute)
			return false;
		if (second != other.second)
			return false;
		return true;
	}

	/**
	 * Four zero bytes decode to 00:00:00 with no day selected, which isValid reports as invalid.
	 */
	public static byte[] getEmptyWeekTime()
	{
		return new byte[] { 0, 0, 0, 0 };
	}
}
