package cn.com.velrezo.util;

import cn.com.velrezo.common.Check;

/**
 * Converts between bytes and hex strings as exchanged with VCI.
 *
 */
public class Converter {

	/**
	 * Converts a hex string to bytes.
	 * @param hexStr the hex string, two digits a byte, spaces ignored, either case
	 * @return the bytes, or null when the string is null or empty
	 */
	public static byte[] hexStrToBytes(String hexStr) {
		if (Check.isNullStr(hexStr)) {
			return null;
		}
		String hex = Util.removeEmptySpace(hexStr);
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = hexStrToByte(hex.substring(i * 2, i * 2 + 2));
		}
		return bytes;
	}

	/**
	 * Converts a hex string of one byte to the byte.
	 * @param hexStr the hex string of one byte, either case
	 * @return the byte
	 */
	public static byte hexStrToByte(String hexStr) {
		return (byte) Integer.parseInt(hexStr.trim(), 16);
	}

	/**
	 * Converts a byte to a hex string.
	 * @param b the byte
	 * @return two upper-case hex digits, as "0F"
	 */
	public static String byteToHexStr(byte b) {
		return String.format("%02X", b & 0xFF);
	}

	/**
	 * Converts bytes to a hex string.
	 * @param bytes the bytes
	 * @return two upper-case hex digits a byte, bytes split by " ", as "0F A0"
	 */
	public static String bytesToHexStr(byte[] bytes) {
		StringBuilder hexStr = new StringBuilder();
		for (byte b : bytes) {
			if (hexStr.length() > 0) {
				hexStr.append(' ');
			}
			hexStr.append(byteToHexStr(b));
		}
		return hexStr.toString();
	}

	/**
	 * Gets the LSB and MSB of a 16-bit value in hex strings.
	 * @param value the value, as a packet No.
	 * @return {LSB, MSB}, two hex digits each
	 */
	public static String[] getHexStringOfLSBAndMSB(int value) {
		return new String[] { byteToHexStr((byte) value), byteToHexStr((byte) (value >> 8)) };
	}

	/**
	 * Sums bytes.
	 * @param bytes the bytes
	 * @return the sum of the unsigned bytes
	 */
	public static int bytesToCheckSum(byte[] bytes) {
		int checkSum = 0;
		for (byte b : bytes) {
			checkSum += b & 0xFF;
		}
		return checkSum;
	}
}
