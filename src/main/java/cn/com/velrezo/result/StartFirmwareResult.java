package cn.com.velrezo.result;

/**
 * Result of starting the firmware of VCI.
 *
 */
public class StartFirmwareResult extends BaseResult {
}
