/*
 * Splits a millisecond duration into zero-padded day, hour, minute and second strings. The
 * constructor stores the value and computes at once. setTargetMilliseconds does not recompute, so
 * countDown must be called again afterwards. A duration of zero or less leaves the strings as they
 * were, which is null if nothing was computed yet.
 */
package com.tellarix.tuan.util;

public class TimeCountDown {
	private long targetMilliseconds;
	private String day;
	private String hour;
	private String minute;
	private String second;

	public TimeCountDown(int milliseconds) {
		this.targetMilliseconds = milliseconds;
		countDown();
	}
	
	public void countDown()
	{
		// Durations of zero or less skip the update entirely.
		if (targetMilliseconds > 0) 
		{
			long diff = targetMilliseconds;
			// Each unit subtracts the larger units already taken, so 90,061,000 ms gives 1 day, 1
			// hour, 1 minute and 1 second, shown as "01" each.
			long iday = diff / (24 * 60 * 60 * 1000);
			long ihour = (diff / (60 * 60 * 1000) - iday * 24);
			long imin = ((diff / (60 * 1000)) - iday * 24 * 60 - ihour * 60);
			long isecond = (diff / 1000 - iday * 24 * 60 * 60 - ihour * 60 * 60 - imin * 60);
			
			day = formatNumber(iday);
			hour = formatNumber(ihour);
			minute = formatNumber(imin);
			second = formatNumber(isecond);
		}
	}
	
	private String formatNumber(long number)
	{
		// Only single digits are padded, so 123 days stays "123".
		return number < 10 ? "0" + number : number + "";
	}

	public long getTargetMilliseconds() {
		return targetMilliseconds;
	}

	public void setTargetMilliseconds(long targetMilliseconds) {
		this.targetMilliseconds = targetMilliseconds;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}
	
}
