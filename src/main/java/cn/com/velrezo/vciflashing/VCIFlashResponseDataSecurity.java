package cn.com.velrezo.vciflashing;

import cn.com.velrezo.smartdiag.model.VCIHardwareInfo;

/**
 * Response additional security information data received from VCI in commands for Flashing firmware.
 * extends super class VCIFlashResponseData
 *
 */
public class VCIFlashResponseDataSecurity extends VCIFlashResponseData{
	/**
	 * Stays null until setVCIHardInfo is called. getSDVCIInformation passes this value into its
	 * result as is.
	 */
	private VCIHardwareInfo mVCIHardInfo = null;
	public VCIHardwareInfo getVCIHardInfo() {
		return mVCIHardInfo;
	}

	public void setVCIHardInfo(VCIHardwareInfo mVCIHardInfo) {
		this.mVCIHardInfo = mVCIHardInfo;
	}

	@Override
	public String toString() {
		return "VCIFlashResponseDataSecurity [" + super.toString() + "mVCIHardInfo=" + mVCIHardInfo + "]";
	}
}
