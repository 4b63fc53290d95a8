package cn.com.velrezo.util;

import java.util.Random;

/**
 * Common string and number helpers.
 *
 */
public class Util {

	/**
	 * Source of random numbers.
	 */
	private static final Random RANDOM = new Random();

	/**
	 * Removes white space from a string.
	 * @param str the string
	 * @return the string without white space
	 */
	public static String removeEmptySpace(String str) {
		// Without UNICODE_CHARACTER_CLASS, \s is [ \t\n\x0B\f\r], so other Unicode spaces are
		// kept.
		return str.replaceAll("\\s", "");
	}

	/**
	 * Gets a random number.
	 * @param min the lowest number, included
	 * @param max the highest number, included
	 * @return a random number from min to max
	 */
	public static int getRandom(int min, int max) {
		// max below min makes nextInt throw. For example, 1 and 6 give nextInt(6), which is 0 to
		// 5, plus 1.
		return min + RANDOM.nextInt(max - min + 1);
	}

	/**
	 * Gets the int value of each byte of a hex string.
	 * @param hexStr the hex string with no spaces, two digits a byte
	 * @return the value of each byte, from 0 to 255
	 */
	public static int[] getHexStringAsIntValueArray(String hexStr) {
		byte[] bytes = Converter.hexStrToBytes(hexStr);
		int[] values = new int[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			// Java bytes are signed: 0xFF is -1 until masked to 255.
			values[i] = bytes[i] & 0xFF;
		}
		return values;
	}
}
