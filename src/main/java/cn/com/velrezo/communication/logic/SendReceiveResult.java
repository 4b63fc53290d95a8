package cn.com.velrezo.communication.logic;

/**
 * Result of sending one frame to VCI and receiving its answer.
 *
 */
public class SendReceiveResult {

	/**
	 * Indicate if the frame was sent.
	 */
	private boolean emissionSucceed;

	/**
	 * Indicate if a whole answer with a good checksum was received.
	 */
	private boolean receptionSucceed;

	/**
	 * Answer in hex string split by " ".
	 */
	private String receptionData;

	/**
	 * Tells if the frame was sent.
	 * @return the emissionSucceed
	 */
	public boolean isEmissionSucceed() {
		return emissionSucceed;
	}

	/**
	 * Sets if the frame was sent.
	 * @param emissionSucceed the emissionSucceed to set
	 */
	public void setEmissionSucceed(boolean emissionSucceed) {
		this.emissionSucceed = emissionSucceed;
	}

	/**
	 * Tells if a whole answer with a good checksum was received.
	 * @return the receptionSucceed
	 */
	public boolean isReceptionSucceed() {
		return receptionSucceed;
	}

	/**
	 * Gets the answer.
	 * @return the receptionData in hex string split by " "
	 */
	public String getReceptionData() {
		return receptionData;
	}

	/**
	 * Sets the answer received, which marks the reception as succeeded.
	 * @param receptionData the receptionData to set
	 */
	public void setReceptionData(String receptionData) {
		this.receptionData = receptionData;
		this.receptionSucceed = true;
	}

	@Override
	public String toString() {
		return "SendReceiveResult [emissionSucceed=" + emissionSucceed + ", receptionSucceed="
				+ receptionSucceed + ", receptionData=" + receptionData + "]";
	}
}
