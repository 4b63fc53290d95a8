/*
 * Lists the errors that an SDVCI operation can report, each with a numeric code and a message for
 * the caller. NO_ERROR has code 0, matching the BaseResult code for success, and the other codes
 * run from 1 to 16 in declaration order.
 */
package cn.com.velrezo.common;

/**
 * Errors of the SDVCI operations, as given to the caller in every result.
 *
 */
public enum VCIError {

	/**
	 * Each code is stored explicitly instead of being taken from ordinal(), so moving or inserting
	 * constants leaves the existing codes unchanged, but a new constant needs a code that is not
	 * already used.
	 */
	NO_ERROR(0, "No error."),
	ERROR_GENERAL_NOKNOWN(1, "The VCI refused the command, or an unknown error occurred."),
	ERROR_BLUETOOTH_TIMEOUT(2, "The Bluetooth link to the VCI could not be opened in time."),
	ERROR_BLUETOOTH_CONNECTIONLOST(3, "The Bluetooth link to the VCI is lost or not opened."),
	ERROR_COMMUNICATION_TIMEOUT(4, "The VCI did not answer in time."),
	ERROR_RECEIVED_NOT_COMPLETE(5, "The answer of the VCI is not complete."),
	ERROR_CHECKSUM_VERIFICATION(6, "The checksum of the data exchanged with the VCI is wrong."),
	ERROR_VCI_INTERNAL(7, "Internal error of the VCI: it did not expect this packet No.."),
	ERROR_AUTHENTIFICATIONNOTPASS(8, "The VCI did not pass the authentication."),
	ERROR_GETVERSION_FAILED(9, "The versions of the VCI could not be read."),
	ERROR_BOOTLOADER_NOFOUND(10, "The VCI holds no bootloader."),
	ERROR_FIRMWARE_NOFOUND(11, "The VCI holds no firmware."),
	ERROR_BINARYFILE_NOFOUND(12, "The firmware binary file is not found."),
	ERROR_FLASHING_CANTSTART(13, "The VCI could not start flashing."),
	ERROR_FLASHING_PROBLEM(14, "The VCI met a problem while flashing."),
	ERROR_SHUTDOWN_FAILED(15, "The VCI could not shut down."),
	ERROR_GETSDINFO_NOCALL(16, "The SDVCI information must be read first.");

	/**
	 * Error code.
	 */
	private final int errCode;

	/**
	 * Error message.
	 */
	private final String errMessage;

	private VCIError(int errCode, String errMessage) {
		this.errCode = errCode;
		this.errMessage = errMessage;
	}

	/**
	 * Gets the error code.
	 * @return the errCode
	 */
	public int getErrCode() {
		// This is the value to put in BaseResult.setCode, paired with getErrMessage for the
		// description.
		return errCode;
	}

	/**
	 * Gets the error message.
	 * @return the errMessage
	 */
	public String getErrMessage() {
		return errMessage;
	}
}
