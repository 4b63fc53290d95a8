package cn.com.velrezo.result;

import cn.com.velrezo.smartdiag.model.VCIHardwareInfo;

/**
 * Result of reading the SDVCI information: versions and hardware information.
 *
 */
public class SDVCIInformationResult extends BaseResult {

	/**
	 * Bootloader version, as "01.00.02".
	 */
	private String bootloaderVersion;

	/**
	 * Firmware version, as "01.00.02".
	 */
	private String firmwareVersion;

	/**
	 * Raw hardware security information in hex string.
	 */
	private String rawHardwareInformation;

	/**
	 * MCU ID and Bluetooth address of VCI.
	 */
	private VCIHardwareInfo vciHardwareInfo;

	/**
	 * Gets the bootloader version.
	 * @return the bootloaderVersion
	 */
	public String getBootloaderVersion() {
		return bootloaderVersion;
	}

	/**
	 * Sets the bootloader version.
	 * @param bootloaderVersion the bootloaderVersion to set
	 */
	public void setBootloaderVersion(String bootloaderVersion) {
		this.bootloaderVersion = bootloaderVersion;
	}

	/**
	 * Gets the firmware version.
	 * @return the firmwareVersion
	 */
	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	/**
	 * Sets the firmware version.
	 * @param firmwareVersion the firmwareVersion to set
	 */
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	/**
	 * Gets the raw hardware security information.
	 * @return the rawHardwareInformation in hex string
	 */
	public String getRawHardwareInformation() {
		return rawHardwareInformation;
	}

	/**
	 * Sets the raw hardware security information.
	 * @param rawHardwareInformation the rawHardwareInformation to set
	 */
	public void setRawHardwareInformation(String rawHardwareInformation) {
		this.rawHardwareInformation = rawHardwareInformation;
	}

	/**
	 * Gets the MCU ID and Bluetooth address of VCI.
	 * @return the vciHardwareInfo
	 */
	public VCIHardwareInfo getVCIHardwareInfo() {
		return vciHardwareInfo;
	}

	/**
	 * Sets the MCU ID and Bluetooth address of VCI.
	 * @param vciHardwareInfo the vciHardwareInfo to set
	 */
	public void setVCIHardwareInfo(VCIHardwareInfo vciHardwareInfo) {
		this.vciHardwareInfo = vciHardwareInfo;
	}
}
