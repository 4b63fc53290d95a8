package cn.com.velrezo.common;

/**
 * Response error codes received from VCI in commands for Flashing firmware.
 *
 */
public enum VCIResponseError {

	NO_ERROR("00"),
	ERROR_CHECKSUM("01"),
	ERROR_UNEXPECTCENTERPACKETNO("02"),
	ERROR_AUTHENTIFICATIONNOTPASS("03"),
	ERROR_NOTREACHBINFILEEDN("04"),
	ERROR_GLOBALCHECKSUM("05");

	/**
	 * Response error code in upper-case hex string.
	 */
	private final String errCode;

	private VCIResponseError(String errCode) {
		this.errCode = errCode;
	}

	/**
	 * Gets the response error code.
	 * @return the response error code in upper-case hex string
	 */
	public String getErrCode() {
		return errCode;
	}
}
