package cn.com.velrezo.result;

/**
 * Result of an SDVCI operation: the error code and its description.
 *
 */
public class BaseResult {

	/**
	 * Error code, 0 when the operation succeeded.
	 */
	private int code;

	/**
	 * Description of the error code.
	 */
	private String resultDescription;

	/**
	 * Gets the error code.
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * Sets the error code.
	 * @param code the code to set
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Gets the description of the error code.
	 * @return the resultDescription
	 */
	public String getResultDescription() {
		return resultDescription;
	}

	/**
	 * Sets the description of the error code.
	 * @param resultDescription the resultDescription to set
	 */
	public void setResultDescription(String resultDescription) {
		this.resultDescription = resultDescription;
	}
}
