/*
 * Checks a string against a SimpleDateFormat pattern with lenient parsing off, so a field out of
 * range, such as month 13, fails.
 */
package com.zaldenex.shenzhouyuncloudtv.view.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class JudgeDate {

	/**
	 * True when the whole text is a valid date in the given pattern.
	 */
	public static boolean isDate(String date, String pattern) {
		if (date == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		// The index check rejects trailing text, e.g. "2020-01-01x" for yyyy-MM-dd, which parse
		// alone would accept.
		return format.parse(date, pos) != null && pos.getIndex() == date.length();
	}
}
