/*
 * Connects to a VCI at the host and port given as the first two arguments and prints its
 * information. If a firmware file is given as the third argument, a worker thread flashes it while
 * the main thread polls and prints the progress, then the information is read again. The firmware
 * is started and the VCI shut down in every case, and each result is printed as its code and
 * description.
 */
import cn.com.velrezo.communication.logic.SDCommInterface;
import cn.com.velrezo.result.BaseResult;
import cn.com.velrezo.result.FlashingVCIFirmwareResult;
import cn.com.velrezo.result.SDVCIInformationResult;
import cn.com.velrezo.vciflashing.SDVCIControlModule;

/**
 * Example: reads the information of a VCI, flashes a firmware file into it, starts the firmware and
 * shuts the VCI down.
 * Run after the build: java -cp target/classes example/VCIFlashExample.java HOST PORT [FIRMWARE_FILE]
 *
 */
public class VCIFlashExample {

	public static void main(String[] args) throws InterruptedException {
		System.out.println("Connect: " + SDCommInterface.connect(args[0], Integer.parseInt(args[1]), 5000));
		printInformation(SDVCIControlModule.getSDVCIInformation());

		if (args.length > 2) {
			// A one-element array lets the lambda store the result, since lambdas can only capture
			// effectively final locals.
			FlashingVCIFirmwareResult[] flashResult = new FlashingVCIFirmwareResult[1];
			Thread flashing = new Thread(() -> flashResult[0] = SDVCIControlModule.flashVCIFirmware(args[2]));
			flashing.start();
			// Starting at -1, outside the 0 to 100 range, makes the first reading always print.
			int shown = -1;
			// Polling goes on after the thread ends until the shown value matches the current one,
			// so a last progress change is still printed.
			while (flashing.isAlive() || shown != SDVCIControlModule.getFirmwareFlashingProgress().getProgress()) {
				int progress = SDVCIControlModule.getFirmwareFlashingProgress().getProgress();
				if (progress != shown) {
					System.out.println("Progress: " + progress + "%");
					shown = progress;
				}
				Thread.sleep(5);
			}
			// The loop only exits once isAlive() has returned false, which makes the worker's
			// write to flashResult visible here.
			print("Flash firmware", flashResult[0]);
			printInformation(SDVCIControlModule.getSDVCIInformation());
		}

		print("Start firmware", SDVCIControlModule.startFirmware());
		print("Shut down VCI", SDVCIControlModule.shutdownVCI());
	}

	/**
	 * The information must not be null, since its getters are called directly.
	 */
	private static void printInformation(SDVCIInformationResult information) {
		print("Read information", information);
		System.out.println("  bootloader version: " + information.getBootloaderVersion());
		System.out.println("  firmware version: " + information.getFirmwareVersion());
		System.out.println("  raw hardware data: " + information.getRawHardwareInformation());
		System.out.println("  hardware: " + information.getVCIHardwareInfo());
	}

	private static void print(String job, BaseResult result) {
		System.out.println(job + ": " + result.getCode() + " " + result.getResultDescription());
	}
}
