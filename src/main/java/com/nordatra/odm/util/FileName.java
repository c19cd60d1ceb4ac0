package com.nordatra.odm.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names the pictures and videos that the live view saves, from the current date and time.
 */
public class FileName {

	public static String generateFileName() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
	}
}
