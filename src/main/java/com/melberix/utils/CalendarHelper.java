/*
 * Converts a Calendar to a java.sql.Timestamp through its epoch milliseconds, so the calendar's
 * own time zone is not kept.
 */
package com.melberix.utils;

import java.sql.Timestamp;
import java.util.Calendar;

public class CalendarHelper {
	/**
	 * The calendar's moment as a Timestamp, which prints as yyyy-mm-dd hh:mm:ss.fff.
	 */
	public static Timestamp toTimeStamp(Calendar calendar) {
		return new Timestamp(calendar.getTimeInMillis());
	}
}
