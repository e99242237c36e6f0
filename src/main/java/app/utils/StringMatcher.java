package app.utils;

/**
 * Used by the letter indexes to find where a section starts.
 */
public class StringMatcher {
	/**
	 * True when value begins with keyword, e.g. ("Ba", "B"). Case counts, so each index uses its
	 * letters in the case of its data.
	 */
	public static boolean match(String value, String keyword) {
		// An empty keyword matches every value; a null value throws.
		return value.startsWith(keyword);
	}
}
