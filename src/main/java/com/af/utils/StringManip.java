/*
 * Static text helpers: building a search key, capitalizing, labelling days and checking an email
 * address.
 */
package com.af.utils;

import android.util.Patterns;

public class StringManip {

	/**
	 * Turns what the user typed into a search key. Digits alone stay as they are (a zip code);
	 * "City, ST" becomes "City!^?ST", split at the first comma, each part trimmed and its spaces
	 * sent as %20 ("San Antonio, TX" gives "San%20Antonio!^?TX"). Text without a comma gives the
	 * whole text as city and an empty state.
	 */
	public static String processKeyword(String keyword) {
		String key = keyword.trim();
		if (isInteger(key)) {
			return key;
		}
		int comma = key.indexOf(',');
		String city = comma < 0 ? key : key.substring(0, comma);
		// With two commas only the first splits: "Austin, TX, US" gives state "TX, US", sent as
		// "TX,%20US".
		String state = comma < 0 ? "" : key.substring(comma + 1);
		return city.trim().replace(" ", "%20") + "!^?" + state.trim().replace(" ", "%20");
	}

	/**
	 * True for a non-empty text of digits only.
	 */
	public static boolean isInteger(String text) {
		// matches covers the whole text, so "-5", "12a" and "" all give false.
		return text.matches("[0-9]+");
	}

	public static String asUpperCaseFirstChar(String text) {
		if (text.length() == 0) {
			return text;
		}
		// Only the first character changes: "aUSTIN" becomes "AUSTIN".
		return text.substring(0, 1).toUpperCase() + text.substring(1);
	}

	/**
	 * The label over a group of entries viewed the given whole number of days ago.
	 */
	public static String buildSectionHeaderText(int days) {
		if (days == 0) {
			return "Today";
		} else if (days == 1) {
			return "Yesterday";
		}
		// Any other count, including a negative one, gets the plural form: 2 gives "2 days ago".
		return days + " days ago";
	}

	public static boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
