package cn.com.velrezo.environment;

/**
 * Types of log lines.
 *
 */
public enum LogType {
	DEBUG,
	INFO,
	ERROR
}
