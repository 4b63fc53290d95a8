package cn.com.velrezo.smartdiag;

import cn.com.velrezo.smartdiag.model.VCIHardwareInfo;
import cn.com.velrezo.util.Converter;

/**
 * Decodes the hardware security information that VCI answers to random bytes.
 *
 */
public class VCISecurity {

	/**
	 * Number of bytes of the MCU unique ID.
	 */
	private static final int MCU_ID_LENGTH = 12;

	/**
	 * Number of bytes of the Bluetooth address.
	 */
	private static final int BT_ADDRESS_LENGTH = 6;

	/**
	 * Gets the hardware identity of VCI: each hardware byte is the security byte XOR the random byte.
	 * @param received the values of the security bytes received, from the first one
	 * @param sent the values of the random bytes sent, from the first one
	 * @return the MCU unique ID and Bluetooth address
	 */
	public static VCIHardwareInfo getVCIHardwareInfo(int[] received, int[] sent) {
		StringBuilder mcuId = new StringBuilder();
		StringBuilder btAddress = new StringBuilder();
		for (int i = 0; i < MCU_ID_LENGTH + BT_ADDRESS_LENGTH; i++) {
			String hardwareByte = Converter.byteToHexStr((byte) (received[i] ^ sent[i]));
			if (i < MCU_ID_LENGTH) {
				mcuId.append(hardwareByte);
			} else {
				btAddress.append(i > MCU_ID_LENGTH ? ":" : "").append(hardwareByte);
			}
		}
		return new VCIHardwareInfo(mcuId.toString(), btAddress.toString());
	}
}
