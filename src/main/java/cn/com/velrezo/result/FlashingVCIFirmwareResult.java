package cn.com.velrezo.result;

/**
 * Result of flashing firmware into VCI.
 *
 */
public class FlashingVCIFirmwareResult extends BaseResult {
}
