package cn.com.velrezo.common;

/**
 * Command codes sent to VCI in commands for Flashing firmware.
 *
 */
public enum VCICMD {

	CMD_AUTHENTIFICATION_VCI("A0"),
	CMD_GET_VERSION("A1"),
	CMD_SECEURITYBTMCUID_VCI("A2"),
	CMD_STARTFLASH_ARPOM("A3"),
	CMD_SEND_CONSECUTIVEDATA_APROM("A4"),
	CMD_CHECKSUMALL_APROM("A5"),
	CMD_RUN_APROM("A6"),
	CMD_SHUTDOWN_VCI("A7");

	/**
	 * Command code in hex string.
	 */
	private final String codeHex;

	private VCICMD(String codeHex) {
		this.codeHex = codeHex;
	}

	/**
	 * Gets the command code.
	 * @return the command code in hex string
	 */
	public String getCodeHex() {
		return codeHex;
	}
}
