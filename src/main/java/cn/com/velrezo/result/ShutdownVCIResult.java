package cn.com.velrezo.result;

/**
 * Result of shutting VCI down.
 *
 */
public class ShutdownVCIResult extends BaseResult {
}
