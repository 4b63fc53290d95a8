package cn.com.velrezo.environment;

/**
 * Logs of the environment the library runs in.
 *
 */
public class EnvironmentUtil {

	/**
	 * Logs one line: ERROR on standard error, others on standard output.
	 * @param tag the tag of who logs
	 * @param message the message
	 * @param type the type of log line
	 */
	public static void log(String tag, String message, LogType type) {
		String line = type + " " + tag + ": " + message;
		if (LogType.ERROR.equals(type)) {
			System.err.println(line);
		} else {
			System.out.println(line);
		}
	}
}
