package cn.com.velrezo.vciflashing;

import cn.com.velrezo.common.VCIResponseError;

/**
 *  Response data received from VCI in commands for Flashing firmware.
 *
 */
public class VCIFlashResponseData {

	/**
	 * ACK code.
	 */
	protected String ackCode;
	
	/**
	 * ACK response error.
	 */
	protected VCIResponseError responseError;
	
	/**
	 * LSB of packet No..
	 */
	protected String packetNoOfLSB;
	
	/**
	 * MSB of packet No..
	 */
	protected String packetNoOfMSB;
	
	/**
	 * Command related data in hex string split by " ".
	 */
	protected String data;
	
	/**
	 * Gets the ACK code.
	 * @return the ackCode
	 */
	public String getAckCode() {
		return ackCode;
	}
	
	/**
	 * Sets the ACK code.
	 * @param ackCode the ackCode to set
	 */
	public void setAckCode(String ackCode) {
		this.ackCode = ackCode;
	}

	/**
	 * Gets the ACK response error.
	 * @return the responseError
	 */
	public VCIResponseError getResponseError() {
		return responseError;
	}
	
	/**
	 * Sets the ACK response error.
	 * @param responseError the responseError to set
	 */
	public void setResponseError(VCIResponseError responseError) {
		this.responseError = responseError;
	}
	
	/**
	 * Gets the LSB of packet No..
	 * @return the packetNoOfLSB
	 */
	public String getPacketNoOfLSB() {
		return packetNoOfLSB;
	}

	/**
	 * Sets the LSB of packet No..
	 * @param packetNoOfLSB the packetNoOfLSB to set
	 */
	public void setPacketNoOfLSB(String packetNoOfLSB) {
		this.packetNoOfLSB = packetNoOfLSB;
	}

	/**
	 * Gets the MSB of packet No..
	 * @return the packetNoOfMSB
	 */
	public String getPacketNoOfMSB() {
		return packetNoOfMSB;
	}

	/**
	 * Sets the MSB of packet No..
	 * @param packetNoOfMSB the packetNoOfMSB to set
	 */
	public void setPacketNoOfMSB(String packetNoOfMSB) {
		this.packetNoOfMSB = packetNoOfMSB;
	}

	/**
	 * Gets the command related data in hex string split by " ".
	 * @return the data. (command related data)
	 */
	public String getData() {
		// SDVCIControlModule converts this with hexStrToBytes and reads indexes 0..5 as versions.
		// A version reply therefore needs six bytes, or three when the firmware is missing.
		return data;
	}
	
	/**
	 * Sets the command related data in hex string split by " ".
	 * @param data the data to set.
	 */
	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "VCIFlashResponseData [ackCode=" + ackCode + ", responseError="
				+ responseError + ", packetNoOfLSB=" + packetNoOfLSB
				+ ", packetNoOfMSB=" + packetNoOfMSB + ", data=" + data + "]";
	}
}
