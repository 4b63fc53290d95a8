package cn.com.velrezo.vciflashing;

import cn.com.velrezo.common.Check;
import cn.com.velrezo.util.Converter;

/**
 * Request data sent to VCI in commands for Flashing firmware.
 * 
 *
 */
public class VCIFlashRequestData {
	
	/**
	 * Command code.
	 */
	private String commandCode;
	
	/**
	 * Packet No. of LSB.
	 */
	private String packetNoOfLSB;
	
	/**
	 * Packet No. of MSB.
	 */
	private String packetNoOfMSB;
	
	/**
	 * Command related data.
	 */
	private byte[] data;
	
	/**
	 * Checksum of LSB in hex string. Actually should be get/calculated from checksum.
	 */
	private String checkSumOfLSB;
	
	/**
	 * Checksum of MSB in hex string. Actually should be get/calculated from checksum.
	 */
	private String checkSumOfMSB;
	
	/**
	 * Every command data sent to VCI.
	 */
	private String sendData = "";
	
	/**
	 * Calculated checksum of every command data sent to VCI.
	 */
	private int checksum;
	
	/**
	 * Gets the command code.
	 * @return the commandCode
	 */
	public String getCommandCode() {
		return commandCode;
	}
	
	/**
	 * Sets the command code.
	 * @param commandCode the command code to set
	 */
	public void setCommandCode(String commandCode) {
		this.commandCode = commandCode;
		// Each byte is added as unsigned 0..255: hexStrToByte may return a negative value, and
		// +256 then %256 turns -1 into 255. Every setter call adds again, so setting a field twice
		// counts it twice. Build each packet on a fresh instance.
		checksum += (Converter.hexStrToByte(this.commandCode) + 256) % 256;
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
	 * @param packetNoOfLSB the LSB of packet No. to set
	 */
	public void setPacketNoOfLSB(String packetNoOfLSB) {
		this.packetNoOfLSB = packetNoOfLSB;
		checksum += (Converter.hexStrToByte(this.packetNoOfLSB) + 256) % 256;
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
	 * @param packetNoOfMSB the MSB of packet No. to set
	 */
	public void setPacketNoOfMSB(String packetNoOfMSB) {
		this.packetNoOfMSB = packetNoOfMSB;
		checksum += (Converter.hexStrToByte(this.packetNoOfMSB) + 256) % 256;
	}
	
	/**
	 * Gets the data.
	 * @return the data
	 */
	public byte[] getData() {
		return data;
	}
	
	/**
	 * Sets the data.
	 * @param data the data to set
	 */
	public void setData(byte[] data) {
		this.data = data;
		
		if (!Check.isNullObj(this.data) && this.data.length > 0) {
			for (byte dataByte:this.data) {
				// The whole array is summed even though getSendData sends only the first 60 bytes.
				checksum += (dataByte + 0x100) % 0x100;
			}
		}
		
	}

	/**
	 * Gets the checksum of LSB.
	 * @return the checkSumOfLSB
	 */
	public String getCheckSumOfLSB() {
		// Takes the 16-bit two's complement, so checksum plus this value is 0 mod 0x10000. For
		// example, a sum of 0x0123 gives fedd: MSB "fe", LSB "dd". toHexString drops leading
		// zeros, so when the result is below 0x1000 the field keeps its previous value.
		String temp = Integer.toHexString((0x10000-checksum) & 0xFFFF);
		
		if (temp.length() >= 4) {
			checkSumOfLSB = temp.substring(2, 4);
		}
		
		return checkSumOfLSB;
	}
	

	/**
	 * Gets the checksum of MSB.
	 * @return the checkSumOfMSB
	 */
	public String getCheckSumOfMSB() {
		String temp = Integer.toHexString((0x10000-checksum) & 0xFFFF);
		
		if (temp.length() >= 4) {
			checkSumOfMSB = temp.substring(0, 2);
		}
		
		return checkSumOfMSB;
	}
	
	/**
	 * Gets the string that will be sent to VCI.
	 * @return the send data in hex string.
	 */
	public String getSendData() {

		String temp = Integer.toHexString((0x10000 - checksum) & 0xFFFF);
		if (temp.length() >= 4) {
			checkSumOfLSB = temp.substring(2, 4);
			checkSumOfMSB = temp.substring(0, 2);
		}

		// The data field is always 60 bytes. Longer data is cut off, and short or null data is
		// padded with zeros, which do not change the checksum.
		byte[] dataBytes = new byte[60];
		if (!Check.isNullObj(this.data) && this.data.length > 0) {
			int len = this.data.length >= 60 ? 60
					: this.data.length;
			System.arraycopy(this.data, 0, dataBytes, 0, len);
		}

		// The packet is command, packet LSB, packet MSB, 60 data bytes, checksum LSB and checksum
		// MSB, separated by spaces.
		this.sendData = getCommandCode() + " " + getPacketNoOfLSB() + " "
				+ getPacketNoOfMSB() + " "
				+ Converter.bytesToHexStr(dataBytes) + " " + this.checkSumOfLSB
				+ " " + this.checkSumOfMSB;
		
		return this.sendData;
	}
	
	/**
	 * Gets the checksum.
	 * @return the Checksum in hex string.
	 */
	public String getChecksum() {
		// Returns the running sum, not the complement that is sent.
		return Integer.toHexString(checksum);
	}
}
