package cn.com.velrezo.result;

/**
 * Progress of flashing firmware into VCI.
 *
 */
public class FirmwareFlashingProgressResult {

	/**
	 * Progress from 0 to 100.
	 */
	private int progress;

	/**
	 * Gets the progress.
	 * @return the progress from 0 to 100
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * Sets the progress.
	 * @param progress the progress to set
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}
}
