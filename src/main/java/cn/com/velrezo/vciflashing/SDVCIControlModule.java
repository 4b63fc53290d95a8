/*
 * Drives a VCI through authentication, version and hardware queries, firmware flashing, starting
 * the firmware and shutdown by issuing VCIFlashing commands and then reading the shared static
 * VCIFlashing.error after each one. Most command loops retry up to n times while the error is in a
 * retryable set, and stop at once on NO_ERROR or on any other error. getSDVCIInformation must run
 * first: it sets isGetCallFlashed, which flashVCIFirmware requires, and isGetCalled, which
 * startFirmware and shutdownVCI require. All state is static and shared by every caller, including
 * the flashing progress read by getFirmwareFlashingProgress.
 */
package cn.com.velrezo.vciflashing;

import cn.com.velrezo.common.Check;
import cn.com.velrezo.common.VCIError;
import cn.com.velrezo.environment.EnvironmentUtil;
import cn.com.velrezo.environment.LogType;
import cn.com.velrezo.result.FirmwareFlashingProgressResult;
import cn.com.velrezo.result.FlashingVCIFirmwareResult;
import cn.com.velrezo.result.SDVCIInformationResult;
import cn.com.velrezo.result.ShutdownVCIResult;
import cn.com.velrezo.result.StartFirmwareResult;
import cn.com.velrezo.util.Converter;
import cn.com.velrezo.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Defines a module for basic SDVCI operations including getting basic SDVCI
 * information like versions, hardware info, and flashing firmware.
 * 
 */
public class SDVCIControlModule {

	/**
	 * Indicate if getSDVCIInformation has been called.
	 */
	private static boolean isGetCalled = false;
	
	/**
	 * Indicate if getSDVCIInformation has been called and VCI is flashed.
	 */
	private static boolean isGetCallFlashed = false;
	
	/**
	 * Indicate timed tries.
	 */
	private static int n=3;
	
	/**
	 * Indicate task progress for flash VCI firmware.
	 */
	private static int progress = 0;
	
	/**
	 * 6 seconds timeout.
	 */
	private static int TIMEOUT = 6000;

	public static int getN() {
		return n;
	}

	/**
	 * Sets the attempt count used by every retry loop here; with a value of 0 or less no command
	 * is sent, and results report whatever VCIFlashing.error already held.
	 */
	public static void setN(int N) {
		n = N;
	}
	
	/**
	 * Unlike the other loops, any error causes another attempt, so with n = 3 authentication is
	 * tried up to three times and returns false only if all three fail.
	 */
	public static boolean authentificationVCI(){
		boolean bresult=false;
		boolean bRetry=true;
		int tryNum=1;
		while(tryNum<=n && bRetry)
		{
			// issue command to authenticate VCI.
			VCIFlashing.cmdAuthentificationVCI(10, TIMEOUT);
			tryNum++;

			if (VCIFlashing.error
					.equals(VCIError.NO_ERROR)) {
				bresult=true;
				bRetry=false;
			}

		}
		return bresult;
	}

	/**
	 * Authenticates, reads boot and firmware versions, then reads hardware security info; each
	 * later stage runs only if the earlier one set bresult. The returned code comes from
	 * VCIFlashing.error after the last command, except for the firmware-not-found case restored
	 * below.
	 */
	public static SDVCIInformationResult getSDVCIInformation() {
		boolean bresult=false;
		VCIError error = null;
		bresult=authentificationVCI();
		
		SDVCIInformationResult sdvciInformationResult = new SDVCIInformationResult();
		
		if(bresult){
		
		boolean bRetry=true;
		int tryNum=1;
		
		if(bresult){
			// issue command to get VCI SDVCIFirmware information
			
			bresult=false;
	  		// A null or empty version payload leaves bRetry true, so that case is retried like a
	  		// retryable error.
	  		while(tryNum<=n && bRetry)
	  		{
	  			VCIFlashResponseData data = VCIFlashing.cmdGetVersion(10, TIMEOUT);
				tryNum++;
	
				if (VCIFlashing.error.equals(VCIError.NO_ERROR)) {
					String s = data.getData();
					
					if (!Check.isNullStr(s)) {
						// Needs at least six bytes: for bytes b0..b5 the bootloader reads b2.b1.b0
						// and the firmware reads b5.b4.b3, each byte rendered by
						// Converter.byteToHexStr.
						byte[] versions = Converter.hexStrToBytes(s);
	
						EnvironmentUtil.log("SmartDiag-VCM",s,LogType.INFO );
						
						String bootVersion = Converter.byteToHexStr(versions[2]) + "."
								+ Converter.byteToHexStr(versions[1]) + "."
								+ Converter.byteToHexStr(versions[0]);
		
						String firmVersion = Converter.byteToHexStr(versions[5]) + "."
								+ Converter.byteToHexStr(versions[4]) + "."
								+ Converter.byteToHexStr(versions[3]);
	
						sdvciInformationResult.setBootloaderVersion(bootVersion);
						sdvciInformationResult.setFirmwareVersion(firmVersion);
						
						bresult=true;
						bRetry=false;
					}
					
				} else if (VCIFlashing.error
						.equals(VCIError.ERROR_CHECKSUM_VERIFICATION)
						|| VCIFlashing.error.equals(VCIError.ERROR_VCI_INTERNAL)
						|| VCIFlashing.error.equals(VCIError.ERROR_BLUETOOTH_TIMEOUT)
						|| VCIFlashing.error.equals(VCIError.ERROR_BLUETOOTH_CONNECTIONLOST)
						|| VCIFlashing.error.equals(VCIError.ERROR_COMMUNICATION_TIMEOUT)
						|| VCIFlashing.error.equals(VCIError.ERROR_RECEIVED_NOT_COMPLETE)) {
					
				}
				else if(VCIFlashing.error.equals(VCIError.ERROR_FIRMWARE_NOFOUND))
				{
					
					// A VCI with no firmware still reports its bootloader version, so only that is
					// set; isGetCallFlashed is raised so flashing is allowed, and the error is
					// saved to report it later.
					String s = data.getData();
					
					if (!Check.isNullStr(s)) {
						byte[] versions = Converter.hexStrToBytes(s);
	
						EnvironmentUtil.log("SmartDiag-VCM",s,LogType.INFO);
						
						String bootVersion = Converter.byteToHexStr(versions[2]) + "."
								+ Converter.byteToHexStr(versions[1]) + "."
								+ Converter.byteToHexStr(versions[0]);
		
						sdvciInformationResult.setBootloaderVersion(bootVersion);

						isGetCallFlashed = true;
						error = VCIFlashing.error;
						bresult=true;
						bRetry=false;
					}
					else
					{
						bresult=false;
						bRetry=false;
					}
				}
				else
				{
					bresult=false;
					bRetry=false;
				}
			} 
  		}
  		
  		// Counters are reset so the security query gets its own n attempts.
  		tryNum=1;
  		bRetry=true;
		if(bresult){
			// issue command to get VCI hardware security information
	  		while(tryNum<=n && bRetry)
	  		{
	  			VCIFlashResponseDataSecurity security = VCIFlashing.cmdSeceurityBTMCUIDVCI(10, TIMEOUT);
				
	  			tryNum++;
				
				if (VCIFlashing.error.equals(VCIError.NO_ERROR)) {
					sdvciInformationResult.setRawHardwareInformation(Util.removeEmptySpace(security.getData()));
					sdvciInformationResult.setVCIHardwareInfo(security.getVCIHardInfo());
					// isGetCalled becomes true only here, after both queries succeed, which is
					// what startFirmware and shutdownVCI check.
					isGetCalled = true;
					isGetCallFlashed = true;
					bresult=true;
					bRetry=false;
				} else if (VCIFlashing.error
						.equals(VCIError.ERROR_CHECKSUM_VERIFICATION)
						|| VCIFlashing.error
								.equals(VCIError.ERROR_BLUETOOTH_TIMEOUT)
						|| VCIFlashing.error
								.equals(VCIError.ERROR_BLUETOOTH_CONNECTIONLOST)
						|| VCIFlashing.error
								.equals(VCIError.ERROR_COMMUNICATION_TIMEOUT)
						|| VCIFlashing.error
								.equals(VCIError.ERROR_RECEIVED_NOT_COMPLETE)) {
					
					
				} else {
					bresult=false;
					bRetry=false;
				}
			} 
		}
		
		}
		
		// These checks use the error from the last command sent, so a failure at any stage clears
		// the flags set earlier in this call.
		if (!VCIError.NO_ERROR.equals(VCIFlashing.error)) {
			isGetCalled = false;
		}
		
		if (!VCIError.NO_ERROR.equals(VCIFlashing.error)
				&& !VCIFlashing.error.equals(VCIError.ERROR_FIRMWARE_NOFOUND)) {
			isGetCallFlashed = false;
		}
		
		// When firmware was missing but the security query then succeeded, VCIFlashing.error is
		// NO_ERROR; putting the saved error back makes the result report firmware-not-found
		// instead.
		if (!Check.isNullObj(error)
				&& VCIError.NO_ERROR.equals(VCIFlashing.error)) {
			VCIFlashing.error = error;
		}
		
		sdvciInformationResult.setCode(VCIFlashing.error.getErrCode());
		sdvciInformationResult
				.setResultDescription(VCIFlashing.error.getErrMessage());
		
		return sdvciInformationResult;
	}
	
	/**
	 * Sends the start command, streams the file in 60-byte chunks, then asks the VCI to verify the
	 * checksum; progress moves from 5 to at most 99 during streaming and is set to 100 once the
	 * try block finishes.
	 */
	public static FlashingVCIFirmwareResult flashVCIFirmware(String firmwarePath) {
		
		FlashingVCIFirmwareResult flashingVCIFirmwareResult = new FlashingVCIFirmwareResult();
		
		if(isGetCallFlashed)
		{
			boolean isStart = true;
			
			if (isStart) {
				
				boolean bRetry=true;
				int tryNum=1;
				isStart = false;
				
				while(tryNum<=n && bRetry)
				{
					//具体升级指令
					VCIFlashing.cmdStartFlashAprom(firmwarePath,
							8000, 8000);
					tryNum++;
					if(VCIFlashing.error.equals(VCIError.NO_ERROR)) {
						
							isStart = true;
							bRetry=false;
							EnvironmentUtil.log("SmartDiag-VCM", "--- isStart true ---", LogType.DEBUG);
					} else if (VCIFlashing.error
							.equals(VCIError.ERROR_CHECKSUM_VERIFICATION)
							|| VCIFlashing.error
									.equals(VCIError.ERROR_BLUETOOTH_TIMEOUT)
							|| VCIFlashing.error
									.equals(VCIError.ERROR_BLUETOOTH_CONNECTIONLOST)
							|| VCIFlashing.error
									.equals(VCIError.ERROR_COMMUNICATION_TIMEOUT)
							|| VCIFlashing.error
									.equals(VCIError.ERROR_RECEIVED_NOT_COMPLETE)) {
					} else {
						isStart = false;
						bRetry=false;
					}
				}
			}
			//VciFlashAprom 实现
			if (isStart) {
				// Progress is 5 once the start command has been accepted and streaming begins.
				progress = 5;
				FileInputStream fis = null;
				try {
					File file = new File(firmwarePath);
					fis = new FileInputStream(file);
	
					// 60 bytes per chunk matches the 60-byte payload that
					// VCIFlashRequestData.getSendData pads or cuts data to.
					byte[] data = new byte[60];
	
					int bytesRead = 0;
					// The stream's available byte count is read once and used as the total file
					// size in the progress formula.
					int available = fis.available();
					int totalRead = 0;
					int range = 0;
					boolean bRetry=true;
					int tryNum=1;
					isStart = false;
					
					//这里用数据是否传送完毕来区分goto last
					while ((bytesRead = fis.read(data)) != -1) {
					      // Each chunk gets its own n attempts; isStart is cleared so the chunk
					      // counts as sent only after a NO_ERROR.
					      tryNum=1;
					      bRetry=true;
					      isStart = false;
					      
						while(tryNum<=n && bRetry)
						{
							// The whole 60-byte buffer is passed even when the read was shorter;
							// because a fresh zeroed buffer is made after every chunk, a short
							// last chunk carries zeros after its data.
							VCIFlashing.cmdSendConsecutiveDataAprom(data,
									10, TIMEOUT);
							tryNum++;

							if (VCIFlashing.error
									.equals(VCIError.NO_ERROR)) {
								isStart = true;
								bRetry=false;
							} else if (VCIFlashing.error
									.equals(VCIError.ERROR_CHECKSUM_VERIFICATION)
									|| VCIFlashing.error
											.equals(VCIError.ERROR_BLUETOOTH_TIMEOUT)
									|| VCIFlashing.error
											.equals(VCIError.ERROR_BLUETOOTH_CONNECTIONLOST)
									|| VCIFlashing.error
											.equals(VCIError.ERROR_COMMUNICATION_TIMEOUT)
									|| VCIFlashing.error
											.equals(VCIError.ERROR_RECEIVED_NOT_COMPLETE)) {
					
							} else {
								isStart = false;
								bRetry=false;
								// This break leaves only the retry loop; the outer read loop then
								// stops because isStart is false.
								break;
							}
						}
						// update progress, stop sending once a packet failed
						data = new byte[60];
						// Example: after 600 of 1200 bytes, range = 600 * 94 / 1200 = 47, so
						// progress = 52; the last chunk gives 99.
						if (isStart) {
							totalRead += bytesRead;
							range = totalRead * 94 / available;
							progress = 5 + range;
							
						} else {
							break;
						}
	
					}
					
					// The checksum step runs only if every chunk was accepted; its outcome is
					// reported only through VCIFlashing.error, which becomes the result code.
					if (isStart) {
						boolean bRetry1=true;
						int tryNum1=1;
						while(tryNum1<=n && bRetry1)
						{
							VCIFlashing.cmdChecksumAllAprom(firmwarePath,
									10, TIMEOUT);
							tryNum1++;

							if (VCIFlashing.error
									.equals(VCIError.NO_ERROR)) {
								bRetry1=false;
							} else if (VCIFlashing.error
									.equals(VCIError.ERROR_CHECKSUM_VERIFICATION)
									|| VCIFlashing.error
											.equals(VCIError.ERROR_BLUETOOTH_TIMEOUT)
									|| VCIFlashing.error
											.equals(VCIError.ERROR_BLUETOOTH_CONNECTIONLOST)
									|| VCIFlashing.error
											.equals(VCIError.ERROR_COMMUNICATION_TIMEOUT)
									|| VCIFlashing.error
											.equals(VCIError.ERROR_RECEIVED_NOT_COMPLETE)) {
					
							} else {
								bRetry1=false;
							}
						}
					}  
					//处理终结期
					progress = 100;
				} catch (FileNotFoundException e) {
					// On an exception, progress stays at the last value set, because the
					// assignment of 100 is inside the try block.
					e.printStackTrace();
					VCIFlashing.error = VCIError.ERROR_BINARYFILE_NOFOUND;
				} catch (IOException e) {
					e.printStackTrace();
					VCIFlashing.error = VCIError.ERROR_FLASHING_PROBLEM;
				} finally {
					try {
						if (fis != null) {
							fis.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			//VciFlashAprom 实现结束
			
			isGetCalled = false;
			// isGetCalled has just been cleared, so startFirmware and shutdownVCI refuse until
			// getSDVCIInformation succeeds again; the code reflects the last command sent, or the
			// file error set above.
			flashingVCIFirmwareResult.setCode(VCIFlashing.error
					.getErrCode());
			flashingVCIFirmwareResult
					.setResultDescription(VCIFlashing.error
							.getErrMessage());
			
		}
		else {
			// Without a prior getSDVCIInformation that set isGetCallFlashed, no command is sent
			// and VCIFlashing.error is left unchanged.
			flashingVCIFirmwareResult.setCode(VCIError.ERROR_GETSDINFO_NOCALL.getErrCode());
			flashingVCIFirmwareResult.setResultDescription(VCIError.ERROR_GETSDINFO_NOCALL.getErrMessage());
		}

		return flashingVCIFirmwareResult;
	}

	/**
	 * Returns the shared progress value; it keeps the previous flash's value until a new flash's
	 * start command is accepted and resets it to 5.
	 */
	public static FirmwareFlashingProgressResult getFirmwareFlashingProgress() {

		FirmwareFlashingProgressResult firmwareFlashingProgressResult = new FirmwareFlashingProgressResult(); 
		firmwareFlashingProgressResult.setProgress(progress);
		
		return firmwareFlashingProgressResult;
	}
	
	/**
	 * Sends the run command with the usual retries, but only after a successful
	 * getSDVCIInformation with no flash since; otherwise it returns ERROR_GETSDINFO_NOCALL without
	 * contacting the VCI.
	 */
	public static StartFirmwareResult startFirmware() {

		StartFirmwareResult startFirmwareResult = new StartFirmwareResult();
		
		if(isGetCalled)
		{
			boolean bresult=false;
			
			if(!bresult){
				boolean bRetry=true;
				int tryNum=1;
				
				while(tryNum<=n && bRetry)
				{
					VCIFlashing.cmdRunAprom(10, TIMEOUT);
					tryNum++;
						
					if (VCIFlashing.error
							.equals(VCIError.NO_ERROR)) {
						bresult=true;
						bRetry=false;
					} else if (VCIFlashing.error
							.equals(VCIError.ERROR_CHECKSUM_VERIFICATION)
							|| VCIFlashing.error
									.equals(VCIError.ERROR_BLUETOOTH_TIMEOUT)
							|| VCIFlashing.error
									.equals(VCIError.ERROR_BLUETOOTH_CONNECTIONLOST)
							|| VCIFlashing.error
									.equals(VCIError.ERROR_COMMUNICATION_TIMEOUT)
							|| VCIFlashing.error
									.equals(VCIError.ERROR_RECEIVED_NOT_COMPLETE)) {
			
					} else {
						bresult=false;
						bRetry=false;
					}
				}
			}
			
			startFirmwareResult.setCode(VCIFlashing.error.getErrCode());
			startFirmwareResult.setResultDescription(VCIFlashing.error.getErrMessage());
		
		}
		else {
			startFirmwareResult.setCode(VCIError.ERROR_GETSDINFO_NOCALL.getErrCode());
			startFirmwareResult.setResultDescription(VCIError.ERROR_GETSDINFO_NOCALL.getErrMessage());
		}

		return startFirmwareResult;
	}
	
	/**
	 * Same gate and retry pattern as startFirmware, sending the shutdown command; the result code
	 * is the error left by the last attempt.
	 */
	public static ShutdownVCIResult shutdownVCI() {

		ShutdownVCIResult shutdownVCIResult = new ShutdownVCIResult();
		
		if(isGetCalled)
		{
			boolean bresult=false;
			if(!bresult){
				boolean bRetry=true;
				int tryNum=1;
				
				while(tryNum<=n && bRetry)
				{
					VCIFlashing.cmdShutDownVCI(10, TIMEOUT);
					tryNum++;
						
					if (VCIFlashing.error
							.equals(VCIError.NO_ERROR)) {
						bresult=true;
						bRetry=false;
					} else if (VCIFlashing.error
							.equals(VCIError.ERROR_CHECKSUM_VERIFICATION)
							|| VCIFlashing.error
									.equals(VCIError.ERROR_BLUETOOTH_TIMEOUT)
							|| VCIFlashing.error
									.equals(VCIError.ERROR_BLUETOOTH_CONNECTIONLOST)
							|| VCIFlashing.error
									.equals(VCIError.ERROR_COMMUNICATION_TIMEOUT)
							|| VCIFlashing.error
									.equals(VCIError.ERROR_RECEIVED_NOT_COMPLETE)) {
			
					} else {
						bresult=false;
						bRetry=false;
					}
				}
			}
			
			shutdownVCIResult.setCode(VCIFlashing.error.getErrCode());
			shutdownVCIResult.setResultDescription(VCIFlashing.error.getErrMessage());
		
		}
		else {
			shutdownVCIResult.setCode(VCIError.ERROR_GETSDINFO_NOCALL.getErrCode());
			shutdownVCIResult.setResultDescription(VCIError.ERROR_GETSDINFO_NOCALL.getErrMessage());
		}

		return shutdownVCIResult; 
	}
	
	/**
	 * Reports whether the last getSDVCIInformation completed both queries and no flash has run
	 * since.
	 */
	public static boolean isGetCalled() {
		return isGetCalled;
	}
}
