package cn.com.velrezo.common;

/**
 * Checks for empty values.
 *
 */
public class Check {

	/**
	 * Tells if a string is null or blank.
	 * @param str the string to check
	 * @return true when the string is null or holds only white space
	 */
	public static boolean isNullStr(String str) {
		return str == null || str.trim().isEmpty();
	}

	/**
	 * Tells if an object is null.
	 * @param obj the object to check
	 * @return true when the object is null
	 */
	public static boolean isNullObj(Object obj) {
		return obj == null;
	}
}
