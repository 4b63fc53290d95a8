package cn.com.velrezo.smartdiag.model;

/**
 * Hardware identity of VCI: MCU unique ID and Bluetooth address.
 *
 */
public class VCIHardwareInfo {

	/**
	 * MCU unique ID, 24 upper-case hex digits.
	 */
	private final String mcuId;

	/**
	 * Bluetooth address, as "AA:BB:CC:DD:EE:FF".
	 */
	private final String btAddress;

	/**
	 * Creates the hardware identity.
	 * @param mcuId the MCU unique ID
	 * @param btAddress the Bluetooth address
	 */
	public VCIHardwareInfo(String mcuId, String btAddress) {
		this.mcuId = mcuId;
		this.btAddress = btAddress;
	}

	/**
	 * Gets the MCU unique ID.
	 * @return the mcuId, 24 upper-case hex digits
	 */
	public String getMcuId() {
		return mcuId;
	}

	/**
	 * Gets the Bluetooth address.
	 * @return the btAddress, as "AA:BB:CC:DD:EE:FF"
	 */
	public String getBtAddress() {
		return btAddress;
	}

	@Override
	public String toString() {
		return "VCIHardwareInfo [mcuId=" + mcuId + ", btAddress=" + btAddress + "]";
	}
}
