/*
 * Formats performance dates for display and parses date strings by pattern, returning null and
 * logging a warning when parsing fails.
 */
package com.norlezo.ots.constants;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {
	private static final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
	
	private DateUtil() {}
	
	public static final String formatPerformanceDate(Date performanceDate) {
		return sdf.format(performanceDate);
	}

	public static final Date iso8601StringToDate(String iso8601Date) {
		// The pattern has no zone or fractional seconds, and parse stops where the pattern ends,
		// so any trailing zone suffix is ignored.
		return parseDate(iso8601Date, "yyyy-MM-dd'T'HH:mm:ss");
	}

	public static final Date parseDate(String dateString, String pattern) {
		// Stays null on a parse failure, so callers get null rather than an exception.
		Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		
		try {
			date = sdf.parse(dateString);
		} catch (ParseException e) {
			Log.w(Constants.APP_LOG_TAG, "Failed to parse performanceDate: message=" + e.getMessage());
		}
		
		return date;
	}
}
