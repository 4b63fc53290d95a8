package cn.com.velrezo.vciflashing;

import cn.com.velrezo.common.Check;
import cn.com.velrezo.common.VCICMD;
import cn.com.velrezo.common.VCIError;
import cn.com.velrezo.common.VCIResponseError;
import cn.com.velrezo.communication.logic.SDCommInterface;
import cn.com.velrezo.communication.logic.SendReceiveResult;
import cn.com.velrezo.communication.logic.Status;
import cn.com.velrezo.environment.EnvironmentUtil;
import cn.com.velrezo.environment.LogType;
import cn.com.velrezo.smartdiag.VCISecurity;
import cn.com.velrezo.smartdiag.model.VCIHardwareInfo;
import cn.com.velrezo.util.Converter;
import cn.com.velrezo.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * VCI更新  类实现
 */
public class VCIFlashing {

    public static String TAG = "VCIFlashing";
    /**
     * VCI更新错误码
     */
    public static VCIError error;
    /**
     * 包序号
     */
    public static int packetNo = 1;
    /**
     * 安全数据开始下标
     */
    private static final int SECURITY_DATA_START_INDEX = 4;
    /**
     * 安全数据长度
     */
    private static final int SECURITY_DATA_LENGTH = 20;

	/**
	 * Represents the number of bytes of random info sent to get the security token in return
	 */
	private static final int NB_RANDOM_BYTE_SECURITY = 20;

    /**
     * Returns the outcome of the most recent command. Each cmd method overwrites it on every path,
     * so it must be read straight after the call it belongs to, before another command replaces
     * it.
     */
    public static VCIError getError() {
        return error;
    }

    /**
     * Returns the packet number the next command will carry. It already includes any increment
     * made by the last reply that carried the no-error code.
     */
    public static int getPacketNo() {
        return packetNo;
    }

    /**
     * 认证VCI
     * @param timeout
     * @param timerepeat
     * @return
     */
    public static VCIFlashResponseData cmdAuthentificationVCI(int timeout, int timerepeat) {
        //构造请求数据包
        VCIFlashRequestData requestData = new VCIFlashRequestData();
        // Opens an update session. The packet number is reset to 1 and a fixed two-byte payload is
        // sent. On a no-error reply of at least six bytes, bytes 4 and 5 are returned as text and
        // packetNo moves to 2. A no-error reply shorter than six bytes sets ERROR_GENERAL_NOKNOWN
        // and leaves the response error unset.
        requestData.setCommandCode(VCICMD.CMD_AUTHENTIFICATION_VCI.getCodeHex());
        // The reset happens before sending, so even a failed authentication makes later commands
        // number from 1 again.
        packetNo = 1;//每次认证VCI都从1开始
        String[] strsPacketNo = Converter.getHexStringOfLSBAndMSB(packetNo);
        requestData.setPacketNoOfLSB(strsPacketNo[0]);
        requestData.setPacketNoOfMSB(strsPacketNo[1]);

        // The two payload bytes are constants, so every authentication request differs only in
        // nothing but the packet number, which is always 1 here.
        byte[] data = new byte[2];
        data[0] = (byte) 0xAB;
        data[1] = (byte) 0xCD;
        requestData.setData(data);
        // The outgoing frame is logged before the send, so it appears in the log even when the
        // send or reception then fails.
        EnvironmentUtil.log("SmartDiag-VCM", requestData.getSendData(), LogType.INFO);
        //第一步：发送请求数据包
        SendReceiveResult res = SDCommInterface.sendAndReceiveData(requestData.getSendData(), timeout, timerepeat);
        boolean processFinished = false;
        VCIFlashResponseData rspData = null;
        // The link status is read again after the exchange, not only the result flags, so a reply
        // that arrived while the status had moved away from BLUETOOTH_SOCKET_CONNECTED is dropped
        // and handled by the status mapping below.
        if(Status.BLUETOOTH_SOCKET_CONNECTED.equals(SDCommInterface.getStatus()) && res.isEmissionSucceed()) {
            // Emission and reception are tested separately, but a failure of either one falls
            // through to the same status-based error mapping.
            if(Status.BLUETOOTH_SOCKET_CONNECTED.equals(SDCommInterface.getStatus()) && res.isReceptionSucceed()) {
                String receiveData = res.getReceptionData();
                byte[] receivePacket = Converter.hexStrToBytes(receiveData);
                // rspData is created before the length check, so a reply shorter than four bytes
                // returns a response object with no fields set while error still comes from the
                // link status.
                rspData = new VCIFlashResponseData();
                // Four bytes is the minimum header: ack code, packet number LSB, packet number MSB
                // and error code, in that order, each stored as the text produced by byteToHexStr.
                if(!Check.isNullObj(receivePacket) && receivePacket.length >= 4) {
                    // Setting this flag means the device did answer, so error will come from the
                    // reply's error code instead of from the link status.
                    processFinished = true;
                    rspData.setAckCode(Converter.byteToHexStr(receivePacket[0]));
                    rspData.setPacketNoOfLSB(Converter.byteToHexStr(receivePacket[1]));
                    rspData.setPacketNoOfMSB(Converter.byteToHexStr(receivePacket[2]));
                    String strErrorCode = Converter.byteToHexStr(receivePacket[3]);
                    // The error byte is compared as text against the enum's code, so this match
                    // depends on byteToHexStr and getErrCode producing the same formatting.
                    if(VCIResponseError.NO_ERROR.getErrCode().equals(strErrorCode)) {
                        //无错误
                        if(receivePacket.length >= 6) {
                            rspData.setResponseError(VCIResponseError.NO_ERROR);
                            // The returned data is byte 4 and byte 5, each converted by
                            // byteToHexStr and joined by one space; any bytes after index 5 are
                            // ignored.
                            String strRandom1 = Converter.byteToHexStr(receivePacket[4]);
                            String strRandom2 = Converter.byteToHexStr(receivePacket[5]);
                            rspData.setData(strRandom1+" "+strRandom2);
                            error = VCIError.NO_ERROR;
                            // Only this branch moves the counter, so after a successful
                            // authentication the next command carries packet number 2.
                            packetNo++;
                        } else {
                            error = VCIError.ERROR_GENERAL_NOKNOWN;
                        }
                    } else {
                        // Any error code other than the checksum code, including the codes other
                        // commands map separately, is treated here as an authentication failure.
                        if(VCIResponseError.ERROR_CHECKSUM.getErrCode().equals(strErrorCode)) {
                            //校验错误
                            rspData.setResponseError(VCIResponseError.ERROR_CHECKSUM);
                            error = VCIError.ERROR_CHECKSUM_VERIFICATION;
                        } else {
                            //由于认证引起的所有错误
                            rspData.setResponseError(VCIResponseError.ERROR_AUTHENTIFICATIONNOTPASS);
                            error = VCIError.ERROR_AUTHENTIFICATIONNOTPASS;
                        }
                    }
                }
            }
        }
        // Reached when nothing was sent, nothing was received, the link left the connected state,
        // or the reply had fewer than four bytes. Error then follows the current link status, and
        // a status outside the five listed here becomes ERROR_GENERAL_NOKNOWN.
        if(!processFinished) {
            Status stStatus = SDCommInterface.getStatus();
            if(stStatus.equals(Status.BLUETOOTH_SOCKET_CONNECTION_TIMEOUT)) {
                error = VCIError.ERROR_BLUETOOTH_TIMEOUT;
            } else if(stStatus.equals(Status.BLUETOOTH_SOCKET_CONNECTION_LOST)) {
                error = VCIError.ERROR_BLUETOOTH_CONNECTIONLOST;
            } else if(stStatus.equals(Status.BLUETOOTH_RECEIVE_TIMEOUT)) {
                error = VCIError.ERROR_COMMUNICATION_TIMEOUT;
            } else if(stStatus.equals(Status.BLUETOOTH_CHECKSUM_ERROR)) {
                error = VCIError.ERROR_CHECKSUM_VERIFICATION;
            } else if (stStatus.equals(Status.BLUETOOTH_NOT_COMPLETE)) {
                error = VCIError.ERROR_RECEIVED_NOT_COMPLETE;
            } else {
                error = VCIError.ERROR_GENERAL_NOKNOWN;
            }
        }
        // Null when no reply was read. Otherwise it is a response object whose fields stay unset
        // when the reply was too short.
        return rspData;
    }

    /**
     * 获取VCI版本信息
     * @param timeout
     * @param timerepeat
     * @return
     */
    public static VCIFlashResponseData cmdGetVersion(int timeout, int timerepeat) {
        // Asks the device for its version with no payload and the current packet number. On a
        // no-error reply of at least ten bytes, bytes 4 to 6 and bytes 7 to 9 are checked for
        // 0xFF. A 0xFF in the first group gives ERROR_BOOTLOADER_NOFOUND and no data. A 0xFF in
        // the second group gives ERROR_FIRMWARE_NOFOUND but still returns the six bytes and
        // advances packetNo.
        VCIFlashRequestData requestData = new VCIFlashRequestData();
        requestData.setCommandCode(VCICMD.CMD_GET_VERSION.getCodeHex());
        String[] strsPacketNo = Converter.getHexStringOfLSBAndMSB(packetNo);
        requestData.setPacketNoOfLSB(strsPacketNo[0]);
        requestData.setPacketNoOfMSB(strsPacketNo[1]);
        EnvironmentUtil.log("SmartDiag-VCM", requestData.getSendData(), LogType.INFO);
        //第一步：发送请求数据包
        SendReceiveResult res = SDCommInterface.sendAndReceiveData(requestData.getSendData(), timeout, timerepeat);
        boolean processFinished = false;
        VCIFlashResponseData rspData = null;
        if(Status.BLUETOOTH_SOCKET_CONNECTED.equals(SDCommInterface.getStatus()) && res.isEmissionSucceed()) {
            if(Status.BLUETOOTH_SOCKET_CONNECTED.equals(SDCommInterface.getStatus()) && res.isReceptionSucceed()) {
                String receiveData = res.getReceptionData();
                byte[] receivePacket = Converter.hexStrToBytes(receiveData);
                rspData = new VCIFlashResponseData();
                if(!Check.isNullObj(receivePacket) && receivePacket.length >= 4) {
                    processFinished = true;
                    rspData.setAckCode(Converter.byteToHexStr(receivePacket[0]));
                    rspData.setPacketNoOfLSB(Converter.byteToHexStr(receivePacket[1]));
                    rspData.setPacketNoOfMSB(Converter.byteToHexStr(receivePacket[2]));
                    String strErrorCode = Converter.byteToHexStr(receivePacket[3]);
                    // The full decoded reply is logged here, while authentication logs only its
                    // request.
                    EnvironmentUtil.log("SmartDiag-VCM",Converter.bytesToHexStr(receivePacket),LogType.INFO);
                    if(VCIResponseError.NO_ERROR.getErrCode().equals(strErrorCode)) {
                        //无错误
                        if(receivePacket.length >= 10) {
                            // Java bytes are signed, so -1 here matches a received 0xFF. For
                            // example, a reply whose byte 5 is 0xFF fails this test and goes to
                            // the bootloader error branch.
                            if(receivePacket[4] != -1 && receivePacket[5] != -1 && receivePacket[6] != -1) {
                                if(receivePacket[7] != -1 && receivePacket[8] != -1 && receivePacket[9] != -1) {
                                    error = VCIError.NO_ERROR;
                                    rspData.setResponseError(VCIResponseError.NO_ERROR);
                                } else {
                                    //固件信息错误
                                    error = VCIError.ERROR_FIRMWARE_NOFOUND;
                                }
                                // The six bytes at indices 4 to 9 are copied and returned as one
                                // hex string. This runs for both the full-success outcome and the
                                // firmware-not-found outcome.
                                byte[] data = new byte[6];
                                System.arraycopy(receivePacket, 4, data, 0, 6);
                                rspData.setData(Converter.bytesToHexStr(data));
                                // This also runs after ERROR_FIRMWARE_NOFOUND, so that reply still
                                // moves the counter on even though the response error stays unset.
                                packetNo++;
                            } else {
                                //Bootloader 错误
                                error = VCIError.ERROR_BOOTLOADER_NOFOUND;
                            }
                        } else {
                            error = VCIError.ERROR_GENERAL_NOKNOWN;
                        }
                    } else {
                        if(VCIResponseError.ERROR_CHECKSUM.getErrCode().equals(strErrorCode)) {
                            //校验错误
                            rspData.setResponseError(VCIResponseError.ERROR_CHECKSUM);
                            error = VCIError.ERROR_CHECKSUM_VERIFICATION;
                        } else if(VCIResponseError.ERROR_UNEXPECTCENTERPACKETNO.getErrCode().equals(strErrorCode)) {
                            EnvironmentUtil.log("SmartDiag-VCM","----收到不期待的NO-----",LogType.ERROR);
                            rspData.setResponseError(VCIResponseError.ERROR_UNEXPECTCENTERPACKETNO);
                            error = VCIError.ERROR_VCI_INTERNAL;
                        } else if(VCIResponseError.ERROR_AUTHENTIFICATIONNOTPASS.getErrCode().equals(strErrorCode)) {
                            //认证不通过错误
                            rspData.setResponseError(VCIResponseError.ERROR_AUTHENTIFICATIONNOTPASS);
                            error = VCIError.ERROR_AUTHENTIFICATIONNOTPASS;
                        } else {
                            // An unrecognised error code leaves the response error unset and
                            // reports ERROR_GETVERSION_FAILED.
                            error = VCIError.ERROR_GETVERSION_FAILED;
                        }
                    }
                }
            }
        }
        // This is the same link-status mapping as in authentication, used when no reply of at
        // least four bytes was read.
        if(!processFinished) {
            Status stStatus = SDCommInterface.getStatus();
            if(stStatus.equals(Status.BLUETOOTH_SOCKET_CONNECTION_TIMEOUT)) {
                error = VCIError.ERROR_BLUETOOTH_TIMEOUT;
            } else if(stStatus.equals(Status.BLUETOOTH_SOCKET_CONNECTION_LOST)) {
                error = VCIError.ERROR_BLUETOOTH_CONNECTIONLOST;
            } else if(stStatus.equals(Status.BLUETOOTH_RECEIVE_TIMEOUT)) {
                error = VCIError.ERROR_COMMUNICATION_TIMEOUT;
            } else if(stStatus.equals(Status.BLUETOOTH_CHECKSUM_ERROR)) {
                error = VCIError.ERROR_CHECKSUM_VERIFICATION;
            } else if (stStatus.equals(Status.BLUETOOTH_NOT_COMPLETE)) {
                error = VCIError.ERROR_RECEIVED_NOT_COMPLETE;
            } else {
                error = VCIError.ERROR_GENERAL_NOKNOWN;
            }
        }
        return rspData;
    }

    /**
     * 启动刷新APROM
     * @param applicationFilePath
     * @param timeout
     * @param timerepeat
     * @return
     */
    public static VCIFlashResponseData cmdStartFlashAprom(String applicationFilePath, int timeout, int timerepeat) {
        // Announces a flash by sending the size of the file at applicationFilePath as a four-byte
        // little-endian payload. The file is opened only to obtain that size and is closed in
        // finally; none of its content is sent by this command. A path that does not exist sets
        // ERROR_BINARYFILE_NOFOUND and returns null without contacting the device.
        VCIFlashRequestData requestData = new VCIFlashRequestData();
        requestData.setCommandCode(VCICMD.CMD_STARTFLASH_ARPOM.getCodeHex());
        String[] strsPacketNo = Converter.getHexStringOfLSBAndMSB(packetNo);
        requestData.setPacketNoOfLSB(strsPacketNo[0]);
        requestData.setPacketNoOfMSB(strsPacketNo[1]);
        File file = new File(applicationFilePath);
        InputStream in = null;
        VCIFlashResponseData rspData = null;
        // When the path does not exist, nothing is sent and packetNo stays unchanged.
        if(file.exists()) {
            try {
                in = new FileInputStream(file);
                // The value returned by available() on the freshly opened stream is what gets sent
                // as the size. It is an int, so the four-byte field carries at most
                // Integer.MAX_VALUE.
                int byteSize = in.available();
                //文件大小按小端字节序发送
                String hexStr = String.format("%08X", byteSize);
                // The eight hex digits are reordered low byte first. Example: 4660 bytes formats
                // as 00001234, the substrings become "34 12 00 00", and hexStrToBytes turns that
                // into the four payload bytes.
                byte[] bytes = Converter.hexStrToBytes(hexStr.substring(6, 8) + " " + hexStr.substring(4, 6) +
                        " " + hexStr.substring(2, 4) + " " + hexStr.substring(0, 2));
                requestData.setData(bytes);
                EnvironmentUtil.log("SmartDiag-VCM",requestData.getSendData(), LogType.INFO);
                //第一步：发送请求数据包
                SendReceiveResult res = SDCommInterface.sendAndReceiveData(requestData.getSendData(), timeout, timerepeat);
                // The send/receive result object is logged as text before it is inspected.
                EnvironmentUtil.log("SmartDiag-VCM",res.toString(), LogType.INFO);
                boolean processFinished = false;
                if(Status.BLUETOOTH_SOCKET_CONNECTED.equals(SDCommInterface.getStatus()) && res.isEmissionSucceed()) {
                    if(Status.BLUETOOTH_SOCKET_CONNECTED.equals(SDCommInterface.getStatus()) && res.isReceptionSucceed()) {
                        String receiveData = res.getReceptionData();
                        byte[] receivePacket = Converter.hexStrToBytes(receiveData);
                        // The decoded reply bytes are logged as signed decimal values by
                        // Arrays.toString, not as hex.
                        EnvironmentUtil.log("SmartDiag-VCM",Arrays.toString(receivePacket), LogType.INFO);
                        rspData = new VCIFlashResponseData();
                        if(!Check.isNullObj(receivePacket) && receivePacket.length >= 4) {
                            processFinished = true;
                            rspData.setAckCode(Converter.byteToHexStr(receivePacket[0]));
                            rspData.setPacketNoOfLSB(Converter.byteToHexStr(receivePacket[1]));
                            rspData.setPacketNoOfMSB(Converter.byteToHexStr(receivePacket[2]));
                            String strErrorCode = Converter.byteToHexStr(receivePacket[3]);
                            if(VCIResponseError.NO_ERROR.getErrCode().equals(strErrorCode)) {
                                //无错误
                                rspData.setResponseError(VCIResponseError.NO_ERROR);
                                error = VCIError.NO_ERROR;
                                // This advances only on the no-error code. The data-chunk commands
                                // sent afterwards then carry the next numbers in sequence.
                                packetNo++;
                            } else {
                                if(VCIResponseError.ERROR_CHECKSUM.getErrCode().equals(strErrorCode)) {
                                    //校验错误
                                    rspData.setResponseError(VCIResponseError.ERROR_CHECKSUM);
                                    error = VCIError.ERROR_CHECKSUM_VERIFICATION;
                                } else if(VCIResponseError.ERROR_UNEXPECTCENTERPACKETNO.getErrCode().equals(strErrorCode)) {
                                    rspData.setResponseError(VCIResponseError.ERROR_UNEXPECTCENTERPACKETNO);
                                    error = VCIError.ERROR_VCI_INTERNAL;
                                } else if(VCIResponseError.ERROR_AUTHENTIFICATIONNOTPASS.getErrCode().equals(strErrorCode)) {
                                    //认证不通过错误
                                    rspData.setResponseError(VCIResponseError.ERROR_AUTHENTIFICATIONNOTPASS);
                                    error = VCIError.ERROR_AUTHENTIFICATIONNOTPASS;
                                } else {
                                    //刷新失败
                                    error = VCIError.ERROR_FLASHING_CANTSTART;
                                }
                            }
                        }
                    }
                }
                // This check sits inside the try block. If opening or reading the file throws
                // before this point, the catch blocks set error instead and this mapping is
                // skipped.
                if(!processFinished) {
                    Status stStatus = SDCommInterface.getStatus();
                    if(stStatus.equals(Status.BLUETOOTH_SOCKET_CONNECTION_TIMEOUT)) {
                        error = VCIError.ERROR_BLUETOOTH_TIMEOUT;
                    } else if(stStatus.equals(Status.BLUETOOTH_SOCKET_CONNECTION_LOST)) {
                        error = VCIError.ERROR_BLUETOOTH_CONNECTIONLOST;
                    } else if(stStatus.equals(Status.BLUETOOTH_RECEIVE_TIMEOUT)) {
                        error = VCIError.ERROR_COMMUNICATION_TIMEOUT;
                    } else if(stStatus.equals(Status.BLUETOOTH_CHECKSUM_ERROR)) {
                        error = VCIError.ERROR_CHECKSUM_VERIFICATION;
                    } else if (stStatus.equals(Status.BLUETOOTH_NOT_COMPLETE)) {
                        error = VCIError.ERROR_RECEIVED_NOT_COMPLETE;
                    } else {
                        error = VCIError.ERROR_GENERAL_NOKNOWN;
                    }
                }
            } catch (FileNotFoundException e) {
                // FileInputStream can still throw FileNotFoundException after the exists() check,
                // for example when the path is a directory or cannot be opened. That case maps to
                // the same error as a missing file.
                e.printStackTrace();
                error = VCIError.ERROR_BINARYFILE_NOFOUND;
            } catch (IOException e) {
                e.printStackTrace();
                // Other I/O failures map to ERROR_FLASHING_CANTSTART. rspData stays null if the
                // failure happens before a reply is parsed.
                error = VCIError.ERROR_FLASHING_CANTSTART;
            } finally {
                // The stream is closed on every path, including after an exception. A failure to
                // close is only printed and does not change error.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            error = VCIError.ERROR_BINARYFILE_NOFOUND;
        }
        // The final error is logged for every outcome, including the missing-file case.
        EnvironmentUtil.log("SmartDiag-VCM","cmdStartFlashAprom："+error, LogType.INFO);
        return rspData;
    }

    /**
     * 发送连续数据APROM
     * @param applicationFileData
     * @param timeout
     * @param timerepeat
     * @return
     */
    public static VCIFlashResponseData cmdSendConsecutiveDataAprom(byte[] applicationFileData, int timeout, int timerepeat) {
        // Sends one chunk of application data, supplied by the caller, as the payload under the
        // current packet number. Each no-error reply advances packetNo, so successive accepted
        // chunks are numbered one apart. A chunk whose reply carries an error leaves the number as
        // it was.
        VCIFlashRequestData requestData = new VCIFlashRequestData();
        requestData.setCommandCode(VCICMD.CMD_SEND_CONSECUTIVEDATA_APROM.getCodeHex());
        String[] strsPacketNo = Converter.getHexStringOfLSBAndMSB(packetNo);
        requestData.setPacketNoOfLSB(strsPacketNo[0]);
        requestData.setPacketNoOfMSB(strsPacketNo[1]);
        // The caller's array becomes the whole payload of this frame. How the file is split into
        // chunks is decided by the caller.
        requestData.setData(applicationFileData);
        EnvironmentUtil.log("SmartDiag-VCM",requestData.getSendData(), LogType.INFO);
        SendReceiveResult res = SDCommInterface.sendAndReceiveData(requestData.getSendData(), timeout, timerepeat);
        boolean processFinished = false;
        VCIFlashResponseData rspData = null;
        if(Status.BLUETOOTH_SOCKET_CONNECTED.equals(SDCommInterface.getStatus()) && res.isEmissionSucceed()) {
            if(Status.BLUETOOTH_SOCKET_CONNECTED.equals(SDCommInterface.getStatus()) && res.isReceptionSucceed()) {
                String receiveData = res.getReceptionData();
                byte[] receivePacket = Converter.hexStrToBytes(receiveData);
                rspData = new VCIFlashResponseData();
                if(!Check.isNullObj(receivePacket) && receivePacket.length >= 4) {
                    processFinished = true;
                    rspData.setAckCode(Converter.byteToHexStr(receivePacket[0]));
                    rspData.setPacketNoOfLSB(Converter.byteToHexStr(receivePacket[1]));
                    rspData.setPacketNoOfMSB(Converter.byteToHexStr(receivePacket[2]));
                    String strErrorCode = Converter.byteToHexStr(receivePacket[3]);
                    if(VCIResponseError.NO_ERROR.getErrCode().equals(strErrorCode)) {
                        //无错误
                        rspData.setResponseError(VCIResponseError.NO_ERROR);
                        error = VCIError.NO_ERROR;
                        // This is the only place the counter moves for data chunks. Example: three
                        // accepted chunks sent as packets 3, 4 and 5 leave the next command
                        // carrying 6.
                        packetNo++;
                    } else {
                        if(VCIResponseError.ERROR_CHECKSUM.getErrCode().equals(strErrorCode)) {
                            //校验错误
                            rspData.setResponseError(VCIResponseError.ERROR_CHECKSUM);
                            error = VCIError.ERROR_CHECKSUM_VERIFICATION;
                        } else if(VCIResponseError.ERROR_UNEXPECTCENTERPACKETNO.getErrCode().equals(strErrorCode)) {
                            rspData.setResponseError(VCIResponseError.ERROR_UNEXPECTCENTERPACKETNO);
                            error = VCIError.ERROR_VCI_INTERNAL;
                        } else if(VCIResponseError.ERROR_AUTHENTIFICATIONNOTPASS.getErrCode().equals(strErrorCode)) {
                            //认证不通过错误
                            rspData.setResponseError(VCIResponseError.ERROR_AUTHENTIFICATIONNOTPASS);
                            error = VCIError.ERROR_AUTHENTIFICATIONNOTPASS;
                        } else {
                            //程序刷新中遇到问题
                            error = VCIError.ERROR_FLASHING_PROBLEM;
                        }
                    }
                }
            }
        }
        // This is the link-status mapping shared by all commands, used for sends or receptions
        // that produced no reply of at least four bytes.
        if(!processFinished) {
            Status stStatus = SDCommInterface.getStatus();
            if(stStatus.equals(Status.BLUETOOTH_SOCKET_CONNECTION_TIMEOUT)) {
                error = VCIError.ERROR_BLUETOOTH_TIMEOUT;
            } else if(stStatus.equals(Status.BLUETOOTH_SOCKET_CONNECTION_LOST)) {
                error = VCIError.ERROR_BLUETOOTH_CONNECTIONLOST;
            } else if(stStatus.equals(Status.BLUETOOTH_RECEIVE_TIMEOUT)) {
                error = VCIError.ERROR_COMMUNICATION_TIMEOUT;
            } else if(stStatus.equals(Status.BLUETOOTH_CHECKSUM_ERROR)) {
                error = VCIError.ERROR_CHECKSUM_VERIFICATION;
            } else if (stStatus.equals(Status.BLUETOOTH_NOT_COMPLETE)) {
                error = VCIError.ERROR_RECEIVED_NOT_COMPLETE;
            } else {
                error = VCIError.ERROR_GENERAL_NOKNOWN;
            }
        }
        return rspData;
    }

    /**
     * 求校验和APROM
     * @param applicationFilePath
     * @param timeout
     * @param timerepeat
     * @return
     */
    public static VCIFlashResponseData cmdChecksumAllAprom(String applicationFilePath, int timeout, int timerepeat) {
        // Reads the whole file at applicationFilePath in 60-byte blocks and adds
        // Converter.bytesToCheckSum of each block to a running sum. It then sends the two's
        // complement of that sum as a four-byte little-endian payload. The reply can also report
        // that the end of the bin file was not reached or that the global checksum failed. Both of
        // these map to ERROR_GENERAL_NOKNOWN, and the specific code is kept only in the response
        // error.
        VCIFlashRequestData requestData = new VCIFlashRequestData();
        requestData.setCommandCode(VCICMD.CMD_CHECKSUMALL_APROM.getCodeHex());
        String[] strsPacketNo = Converter.getHexStringOfLSBAndMSB(packetNo);
        requestData.setPacketNoOfLSB(strsPacketNo[0]);
        requestData.setPacketNoOfMSB(strsPacketNo[1]);
        File file = new File(applicationFilePath);
        InputStream in = null;
        VCIFlashResponseData rspData = null;
        if(file.exists()) {
            try {
                in = new FileInputStream(file);

                // Each read fills at most 60 bytes. A fresh zeroed array is used for each
                // iteration, so when the last read returns fewer bytes, the rest of the block
                // passed to bytesToCheckSum is zeros rather than data left over from the previous
                // block.
                byte[] bytes = new byte[60];
                // This is int arithmetic, so the running sum wraps on overflow. Only the low 32
                // bits are sent in either case.
                int checkSum = 0;
                while ((in.read(bytes) != -1)) {
                    checkSum += Converter.bytesToCheckSum(bytes);
                    bytes = new byte[60];

                }
                //校验和取补码，按小端字节序发送
                String hexStr = String.format("%08X", ~checkSum + 1);
                byte[] sendbytes = Converter.hexStrToBytes(hexStr.substring(6, 8) + " " + hexStr.substring(4, 6) +
                        " " + hexStr.substring(2, 4) + " " + hexStr.substring(0, 2));
                requestData.setData(sendbytes);
                // Unlike the start-flash command, neither the request nor the result is logged
                // before or after this exchange.
                SendReceiveResult res = SDCommInterface.sendAndReceiveData(requestData.getSendData(), timeout, timerepeat);
                boolean processFinished = false;
                if(Status.BLUETOOTH_SOCKET_CONNECTED.equals(SDCommInterface.getStatus()) && res.isEmissionSucceed()) {
                    if(Status.BLUETOOTH_SOCKET_CONNECTED.equals(SDCommInterface.getStatus()) && res.isReceptionSucceed()) {
                        String receiveData = res.getReceptionData();
                        byte[] receivePacket = Converter.hexStrToBytes(receiveData);
                        rspData = new VCIFlashResponseData();
                        if(!Check.isNullObj(receivePacket) && receivePacket.length >= 4) {
                            processFinished = true;
                            rspData.setAckCode(Converter.byteToHexStr(receivePacket[0]));
                            rspData.setPacketNoOfLSB(Converter.byteToHexStr(receivePacket[1]));
                            rspData.setPacketNoOfMSB(Converter.byteToHexStr(receivePacket[2]));
                            String strErrorCode = Converter.byteToHexStr(receivePacket[3]);
                            if(VCIResponseError.NO_ERROR.getErrCode().equals(strErrorCode)) {
                                //无错误
                                rspData.setResponseError(VCIResponseError.NO_ERROR);
                                error = VCIError.NO_ERROR;
                                // The counter advances only on the no-error code. A rejected
                                // checksum leaves packetNo where it was.
                                packetNo++;
                            } else {
                                if(VCIResponseError.ERROR_CHECKSUM.getErrCode().equals(strErrorCode)) {
                                    //校验错误
                                    rspData.setResponseError(VCIResponseError.ERROR_CHECKSUM);
                                    error = VCIError.ERROR_CHECKSUM_VERIFICATION;
                                } else if(VCIResponseError.ERROR_UNEXPECTCENTERPACKETNO.getErrCode().equals(strErrorCode)) {
                                    rspData.setResponseError(VCIResponseError.ERROR_UNEXPECTCENTERPACKETNO);
                                    error = VCIError.ERROR_VCI_INTERNAL;
                                } else if(VCIResponseError.ERROR_NOTREACHBINFILEEDN.getErrCode().equals(strErrorCode)) {
                                    //未到达bin文件的尾部
                                    rspData.setResponseError(VCIResponseError.ERROR_NOTREACHBINFILEEDN);
                                    error = VCIError.ERROR_GENERAL_NOKNOWN;
                                } else if(VCIResponseError.ERROR_GLOBALCHECKSUM.getErrCode().equals(strErrorCode)) {
                                    //全局校验错误
                                    rspData.setResponseError(VCIResponseError.ERROR_GLOBALCHECKSUM);
                                    error = VCIError.ERROR_GENERAL_NOKNOWN;
                                } else if(VCIResponseError.ERROR_AUTHENTIFICATIONNOTPASS.getErrCode().equals(strErrorCode)) {
                                    //认证不通过错误
                                    rspData.setResponseError(VCIResponseError.ERROR_AUTHENTIFICATIONNOTPASS);
                                    error = VCIError.ERROR_AUTHENTIFICATIONNOTPASS;
                                } else {
                                    error = VCIError.ERROR_GENERAL_NOKNOWN;
                                }
                            }
                        }
                    }
                }
                if(!processFinished) {
                    Status stStatus = SDCommInterface.getStatus();
                    if(stStatus.equals(Status.BLUETOOTH_SOCKET_CONNECTION_TIMEOUT)) {
                        error = VCIError.ERROR_BLUETOOTH_TIMEOUT;
                    } else if(stStatus.equals(Status.BLUETOOTH_SOCKET_CONNECTION_LOST)) {
                        error = VCIError.ERROR_BLUETOOTH_CONNECTIONLOST;
                    } else if(stStatus.equals(Status.BLUETOOTH_RECEIVE_TIMEOUT)) {
                        error = VCIError.ERROR_COMMUNICATION_TIMEOUT;
                    } else if(stStatus.equals(Status.BLUETOOTH_CHECKSUM_ERROR)) {
                        error = VCIError.ERROR_CHECKSUM_VERIFICATION;
                    } else if (stStatus.equals(Status.BLUETOOTH_NOT_COMPLETE)) {
                        error = VCIError.ERROR_RECEIVED_NOT_COMPLETE;
                    } else {
                        error = VCIError.ERROR_GENERAL_NOKNOWN;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                error = VCIError.ERROR_BINARYFILE_NOFOUND;
            } catch (IOException e) {
                e.printStackTrace();
                // I/O errors while reading the file for the checksum are reported as
                // ERROR_FLASHING_PROBLEM, not as the ERROR_FLASHING_CANTSTART used by the start
                // command.
                error = VCIError.ERROR_FLASHING_PROBLEM;
            } finally {
                try {
                    if (in != null) {
                        // The stream is closed whether the checksum loop finished or threw, and a
                        // failure to close is only printed.
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // When the file is missing, no checksum is sent and rspData stays null.
            error = VCIError.ERROR_BINARYFILE_NOFOUND;
        }
        return rspData;
    }

    /**
     * 关闭VCI
     * @param timeout
     * @param timerepeat
     * @return
     */
    public static VCIFlashResponseData cmdShutDownVCI(int timeout, int timerepeat) {
        // Sends the shutdown command with no payload and decodes the reply with the shared
        // four-byte header. An unrecognised error code becomes ERROR_SHUTDOWN_FAILED. Neither the
        // request nor the reply is logged here.
        VCIFlashRequestData requestData = new VCIFlashRequestData();
        requestData.setCommandCode(VCICMD.CMD_SHUTDOWN_VCI.getCodeHex());
        String[] strsPacketNo = Converter.getHexStringOfLSBAndMSB(packetNo);
        requestData.setPacketNoOfLSB(strsPacketNo[0]);
        requestData.setPacketNoOfMSB(strsPacketNo[1]);
        SendReceiveResult res = SDCommInterface.sendAndReceiveData(requestData.getSendData(), timeout, timerepeat);
        boolean processFinished = false;
        VCIFlashResponseData rspData = null;
        if(Status.BLUETOOTH_SOCKET_CONNECTED.equals(SDCommInterface.getStatus()) && res.isEmissionSucceed()) {
            if(Status.BLUETOOTH_SOCKET_CONNECTED.equals(SDCommInterface.getStatus()) && res.isReceptionSucceed()) {
                String receiveData = res.getReceptionData();
                byte[] receivePacket = Converter.hexStrToBytes(receiveData);
                rspData = new VCIFlashResponseData();
                if(!Check.isNullObj(receivePacket) && receivePacket.length >= 4) {
                    processFinished = true;
                    rspData.setAckCode(Converter.byteToHexStr(receivePacket[0]));
                    rspData.setPacketNoOfLSB(Converter.byteToHexStr(receivePacket[1]));
                    rspData.setPacketNoOfMSB(Converter.byteToHexStr(receivePacket[2]));
                    String strErrorCode = Converter.byteToHexStr(receivePacket[3]);
                    if(VCIResponseError.NO_ERROR.getErrCode().equals(strErrorCode)) {
                        //无错误
                        rspData.setResponseError(VCIResponseError.NO_ERROR);
                        error = VCIError.NO_ERROR;
                        // The counter still advances after a shutdown, so any later command
                        // continues the sequence unless authentication resets it.
                        packetNo++;
                    } else {
                        if(VCIResponseError.ERROR_CHECKSUM.getErrCode().equals(strErrorCode)) {
                            //校验错误
                            rspData.setResponseError(VCIResponseError.ERROR_CHECKSUM);
                            error = VCIError.ERROR_CHECKSUM_VERIFICATION;
                        } else if(VCIResponseError.ERROR_UNEXPECTCENTERPACKETNO.getErrCode().equals(strErrorCode)) {
                            rspData.setResponseError(VCIResponseError.ERROR_UNEXPECTCENTERPACKETNO);
                            error = VCIError.ERROR_VCI_INTERNAL;
                        } else if(VCIResponseError.ERROR_AUTHENTIFICATIONNOTPASS.getErrCode().equals(strErrorCode)) {
                            //认证不通过错误
                            rspData.setResponseError(VCIResponseError.ERROR_AUTHENTIFICATIONNOTPASS);
                            error = VCIError.ERROR_AUTHENTIFICATIONNOTPASS;
                        } else {
                            //关闭失败
                            error = VCIError.ERROR_SHUTDOWN_FAILED;
                        }
                    }
                }
            }
        }
        // This is the shared link-status mapping, used when the shutdown reply was not read or was
        // shorter than four bytes.
        if(!processFinished) {
            Status stStatus = SDCommInterface.getStatus();
            if(stStatus.equals(Status.BLUETOOTH_SOCKET_CONNECTION_TIMEOUT)) {
                error = VCIError.ERROR_BLUETOOTH_TIMEOUT;
            } else if(stStatus.equals(Status.BLUETOOTH_SOCKET_CONNECTION_LOST)) {
                error = VCIError.ERROR_BLUETOOTH_CONNECTIONLOST;
            } else if(stStatus.equals(Status.BLUETOOTH_RECEIVE_TIMEOUT)) {
                error = VCIError.ERROR_COMMUNICATION_TIMEOUT;
            } else if(stStatus.equals(Status.BLUETOOTH_CHECKSUM_ERROR)) {
                error = VCIError.ERROR_CHECKSUM_VERIFICATION;
            } else if (stStatus.equals(Status.BLUETOOTH_NOT_COMPLETE)) {
                error = VCIError.ERROR_RECEIVED_NOT_COMPLETE;
            } else {
                error = VCIError.ERROR_GENERAL_NOKNOWN;
            }
        }
        return rspData;
    }

    /**
     * 运行APROM
     * @param timeout
     * @param timerepeat
     * @return
     */
    public static VCIFlashResponseData cmdRunAprom(int timeout, int timerepeat) {
        // Sends the command to run the APROM image with no payload. Apart from the command code
        // and the generic ERROR_GENERAL_NOKNOWN for an unrecognised error code, it follows the
        // shutdown command step for step.
        VCIFlashRequestData requestData = new VCIFlashRequestData();
        requestData.setCommandCode(VCICMD.CMD_RUN_APROM.getCodeHex());
        String[] strsPacketNo = Converter.getHexStringOfLSBAndMSB(packetNo);
        requestData.setPacketNoOfLSB(strsPacketNo[0]);
        requestData.setPacketNoOfMSB(strsPacketNo[1]);
        SendReceiveResult res = SDCommInterface.sendAndReceiveData(requestData.getSendData(), timeout, timerepeat);
        boolean processFinished = false;
        VCIFlashResponseData rspData = null;
        if(Status.BLUETOOTH_SOCKET_CONNECTED.equals(SDCommInterface.getStatus()) && res.isEmissionSucceed()) {
            if(Status.BLUETOOTH_SOCKET_CONNECTED.equals(SDCommInterface.getStatus()) && res.isReceptionSucceed()) {
                String receiveData = res.getReceptionData();
                byte[] receivePacket = Converter.hexStrToBytes(receiveData);
                rspData = new VCIFlashResponseData();
                if(!Check.isNullObj(receivePacket) && receivePacket.length >= 4) {
                    processFinished = true;
                    rspData.setAckCode(Converter.byteToHexStr(receivePacket[0]));
                    rspData.setPacketNoOfLSB(Converter.byteToHexStr(receivePacket[1]));
                    rspData.setPacketNoOfMSB(Converter.byteToHexStr(receivePacket[2]));
                    String strErrorCode = Converter.byteToHexStr(receivePacket[3]);
                    if(VCIResponseError.NO_ERROR.getErrCode().equals(strErrorCode)) {
                        //无错误
                        rspData.setResponseError(VCIResponseError.NO_ERROR);
                        error = VCIError.NO_ERROR;
                        // This advances on a no-error reply like every other command, so a later
                        // command carries the next number.
                        packetNo++;
                    } else {
                        if(VCIResponseError.ERROR_CHECKSUM.getErrCode().equals(strErrorCode)) {
                            //校验错误
                            rspData.setResponseError(VCIResponseError.ERROR_CHECKSUM);
                            error = VCIError.ERROR_CHECKSUM_VERIFICATION;
                        } else if(VCIResponseError.ERROR_UNEXPECTCENTERPACKETNO.getErrCode().equals(strErrorCode)) {
                            rspData.setResponseError(VCIResponseError.ERROR_UNEXPECTCENTERPACKETNO);
                            error = VCIError.ERROR_VCI_INTERNAL;
                        } else if(VCIResponseError.ERROR_AUTHENTIFICATIONNOTPASS.getErrCode().equals(strErrorCode)) {
                            //认证不通过错误
                            rspData.setResponseError(VCIResponseError.ERROR_AUTHENTIFICATIONNOTPASS);
                            error = VCIError.ERROR_AUTHENTIFICATIONNOTPASS;
                        } else {
                            error = VCIError.ERROR_GENERAL_NOKNOWN;
                        }
                    }
                }
            }
        }
        // Link-status mapping for a run command whose reply was not read or was shorter than four
        // bytes.
        if(!processFinished) {
            Status stStatus = SDCommInterface.getStatus();
            if(stStatus.equals(Status.BLUETOOTH_SOCKET_CONNECTION_TIMEOUT)) {
                error = VCIError.ERROR_BLUETOOTH_TIMEOUT;
            } else if(stStatus.equals(Status.BLUETOOTH_SOCKET_CONNECTION_LOST)) {
                error = VCIError.ERROR_BLUETOOTH_CONNECTIONLOST;
            } else if(stStatus.equals(Status.BLUETOOTH_RECEIVE_TIMEOUT)) {
                error = VCIError.ERROR_COMMUNICATION_TIMEOUT;
            } else if(stStatus.equals(Status.BLUETOOTH_CHECKSUM_ERROR)) {
                error = VCIError.ERROR_CHECKSUM_VERIFICATION;
            } else if (stStatus.equals(Status.BLUETOOTH_NOT_COMPLETE)) {
                error = VCIError.ERROR_RECEIVED_NOT_COMPLETE;
            } else {
                error = VCIError.ERROR_GENERAL_NOKNOWN;
            }
        }
        return rspData;
    }

    /**
     * 获取VCI MCUID以及硬件信息
     * @param timeout
     * @param timerepeat
     * @return
     */
    public static VCIFlashResponseDataSecurity cmdSeceurityBTMCUIDVCI(int timeout, int timerepeat) {
        // Sends NB_RANDOM_BYTE_SECURITY random bytes. On a no-error reply it returns 20 bytes from
        // index 4 as hex text, plus hardware info that VCISecurity computes from the sent frame
        // and the reply text. The returned VCIFlashResponseDataSecurity carries that hardware info
        // along with the usual header fields.
        VCIFlashRequestData requestData = new VCIFlashRequestData();

        requestData.setCommandCode(VCICMD.CMD_SECEURITYBTMCUID_VCI.getCodeHex());

        String[] strsPacketNo = Converter.getHexStringOfLSBAndMSB(packetNo);
        requestData.setPacketNoOfLSB(strsPacketNo[0]);
        requestData.setPacketNoOfMSB(strsPacketNo[1]);
        String hexRandom = "";
        // The random payload is built as text: each value from Util.getRandom(1, 255) becomes two
        // uppercase hex digits, with one space between values and none after the last. For
        // example, values 10 and 200 give "0A C8".
        for (int i = 1; i <= NB_RANDOM_BYTE_SECURITY; i++) {
            int random = Util.getRandom(1, 255);
            hexRandom += String.format("%02X", random);
            if (i != NB_RANDOM_BYTE_SECURITY) {
                hexRandom += " ";
            }
        }
        // The spaced text is converted back to bytes, so the payload length equals
        // NB_RANDOM_BYTE_SECURITY.
        byte[] data = Converter.hexStrToBytes(hexRandom);
        requestData.setData(data);
        EnvironmentUtil.log("SmartDiag-VCM", requestData.getSendData(), LogType.INFO);
        //第一步：发送请求数据包
        SendReceiveResult res = SDCommInterface.sendAndReceiveData(requestData.getSendData(), timeout, timerepeat);
        // The whole result object is logged through string concatenation before the status checks
        // run.
        EnvironmentUtil.log("SmartDiag-VCM", "获取密钥返回值：" + res, LogType.INFO);
        boolean processFinished = false;
        VCIFlashResponseDataSecurity rspData = null;
        if(Status.BLUETOOTH_SOCKET_CONNECTED.equals(SDCommInterface.getStatus()) && res.isEmissionSucceed()) {
            if(Status.BLUETOOTH_SOCKET_CONNECTED.equals(SDCommInterface.getStatus()) && res.isReceptionSucceed()) {
                String receiveData = res.getReceptionData();
                byte[] receivePacket = Converter.hexStrToBytes(receiveData);
                rspData = new VCIFlashResponseDataSecurity();
                // This command needs at least 16 reply bytes before any field is read, more than
                // the four required by the other commands. Shorter replies fall through to the
                // link-status mapping.
                if(!Check.isNullObj(receivePacket) && receivePacket.length >= 16) {
                    processFinished = true;
                    rspData.setAckCode(Converter.byteToHexStr(receivePacket[0]));
                    rspData.setPacketNoOfLSB(Converter.byteToHexStr(receivePacket[1]));
                    rspData.setPacketNoOfMSB(Converter.byteToHexStr(receivePacket[2]));
                    String strErrorCode = Converter.byteToHexStr(receivePacket[3]);
                    if(VCIResponseError.NO_ERROR.getErrCode().equals(strErrorCode)) {
                        //无错误
                        rspData.setResponseError(VCIResponseError.NO_ERROR);
                        error = VCIError.NO_ERROR;
                        // The copy reads SECURITY_DATA_LENGTH bytes starting at
                        // SECURITY_DATA_START_INDEX, that is, reply indices 4 through 23.
                        byte[] securityData = new byte[SECURITY_DATA_LENGTH];
                        System.arraycopy(receivePacket, SECURITY_DATA_START_INDEX, securityData, 0, SECURITY_DATA_LENGTH);

                        // getMCUAndBTStrings works on the hex text of both frames, not on the
                        // parsed bytes. It gets the full sent frame and the full reply string and
                        // removes their leading bytes itself.
                        VCIHardwareInfo vciHWdata = getMCUAndBTStrings(requestData.getSendData(), receiveData);
                        EnvironmentUtil.log("SmartDiag-VCM", "Calculated VCI HW INFO = " + vciHWdata, LogType.INFO);
                        EnvironmentUtil.log("SmartDiag-VCM", Converter.bytesToHexStr(securityData), LogType.INFO);

                        rspData.setData(Converter.bytesToHexStr(securityData));
                        rspData.setVCIHardInfo(vciHWdata);
                        // This advances only after the hardware info has been computed and stored.
                        // An exception thrown while computing it leaves packetNo unchanged.
                        packetNo++;
                    } else {
                        if(VCIResponseError.ERROR_CHECKSUM.getErrCode().equals(strErrorCode)) {
                            //校验错误
                            rspData.setResponseError(VCIResponseError.ERROR_CHECKSUM);
                            error = VCIError.ERROR_CHECKSUM_VERIFICATION;
                        } else if(VCIResponseError.ERROR_UNEXPECTCENTERPACKETNO.getErrCode().equals(strErrorCode)) {
                            rspData.setResponseError(VCIResponseError.ERROR_UNEXPECTCENTERPACKETNO);
                            error = VCIError.ERROR_VCI_INTERNAL;
                        } else if(VCIResponseError.ERROR_AUTHENTIFICATIONNOTPASS.getErrCode().equals(strErrorCode)) {
                            //认证不通过错误
                            rspData.setResponseError(VCIResponseError.ERROR_AUTHENTIFICATIONNOTPASS);
                            error = VCIError.ERROR_AUTHENTIFICATIONNOTPASS;
                        } else {
                            error = VCIError.ERROR_GENERAL_NOKNOWN;
                        }
                    }
                }
            }
        }
        if(!processFinished) {
            Status stStatus = SDCommInterface.getStatus();
            if(stStatus.equals(Status.BLUETOOTH_SOCKET_CONNECTION_TIMEOUT)) {
                error = VCIError.ERROR_BLUETOOTH_TIMEOUT;
            } else if(stStatus.equals(Status.BLUETOOTH_SOCKET_CONNECTION_LOST)) {
                error = VCIError.ERROR_BLUETOOTH_CONNECTIONLOST;
            } else if(stStatus.equals(Status.BLUETOOTH_RECEIVE_TIMEOUT)) {
                error = VCIError.ERROR_COMMUNICATION_TIMEOUT;
            } else if(stStatus.equals(Status.BLUETOOTH_CHECKSUM_ERROR)) {
                error = VCIError.ERROR_CHECKSUM_VERIFICATION;
            } else if (stStatus.equals(Status.BLUETOOTH_NOT_COMPLETE)) {
                error = VCIError.ERROR_RECEIVED_NOT_COMPLETE;
            } else {
                error = VCIError.ERROR_GENERAL_NOKNOWN;
            }
        }
        return rspData;
    }

    /**
     * Converts the sent frame and the reply from hex text to int arrays after dropping leading
     * bytes: the first three bytes of the sent frame and the first four of the reply, which are
     * the same ack, packet-number and error bytes the caller parsed. The received array is passed
     * first and the sent array second to VCISecurity.getVCIHardwareInfo.
     */
    private static VCIHardwareInfo getMCUAndBTStrings(String sentData, String receivedData) {
        int sentIndexMCUID = 3;
        int receivedIndexMCUID = 4;
        // Spaces are removed first so that each byte is exactly two characters and character
        // offsets map directly to byte offsets.
        sentData = Util.removeEmptySpace(sentData);
        receivedData = Util.removeEmptySpace(receivedData);
        // Cut points are the byte index times two. Example: sentIndexMCUID 3 drops the first 6
        // characters, and receivedIndexMCUID 4 drops the first 8 characters of the reply.
        sentData = sentData.substring(sentIndexMCUID * 2);
        receivedData = receivedData.substring(receivedIndexMCUID * 2);

        // Each remaining pair of hex characters becomes one int, so the received array starts at
        // the reply byte that follows the error code.
        int[] arrIntReceivedData = Util.getHexStringAsIntValueArray(receivedData);
        int[] arrIntSentData = Util.getHexStringAsIntValueArray(sentData);
        return VCISecurity.getVCIHardwareInfo(arrIntReceivedData, arrIntSentData);
    }
}
