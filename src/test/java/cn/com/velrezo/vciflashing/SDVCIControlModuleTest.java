/*
 * Tests drive SDVCIControlModule over SDCommInterface against two kinds of loopback peer: the
 * VCIStandIn program run in its own JVM, which checks and answers frames as the VCI does, and fake
 * VCI threads started in the test that answer every 65-byte request with one fixed reply. Both
 * modules hold static state, the link and the number of tries, so every test connects anew
 * (connect drops the previous link) and tearDown restores the tries. The flash, start and shutdown
 * tests first read the information successfully, because the test asserting code 16 shows those
 * jobs refuse to run otherwise.
 */
package cn.com.velrezo.vciflashing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.velrezo.communication.logic.SDCommInterface;
import cn.com.velrezo.communication.logic.Status;
import cn.com.velrezo.result.FlashingVCIFirmwareResult;
import cn.com.velrezo.result.SDVCIInformationResult;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests the jobs of SDVCIControlModule against the VCI stand-in, and the rules and link errors they rest on.
 *
 */
public class SDVCIControlModuleTest {

	/**
	 * These values go to VCIStandIn on its command line, and the assertions expect the read to
	 * give them back unchanged.
	 */
	private static final String BOOT_VERSION = "01.00.02";
	private static final String FIRMWARE_VERSION = "02.01.05";
	private static final String MCU_ID = "00112233445566778899AABB";
	private static final String BT_ADDRESS = "C0:FF:EE:12:34:56";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Process standIn;

	/**
	 * Resets the tries to 3 because setN changes static state that the next test would otherwise
	 * inherit.
	 */
	@After
	public void tearDown() {
		if (standIn != null) {
			standIn.destroy();
		}
		SDVCIControlModule.setN(3);
	}

	@Test
	public void authenticatesTheVCI() throws IOException {
		startStandIn("valid");
		assertTrue(SDVCIControlModule.authentificationVCI());
	}

	@Test
	public void readsVersionsAndHardwareIdentity() throws IOException {
		startStandIn("valid");
		SDVCIInformationResult information = SDVCIControlModule.getSDVCIInformation();
		assertEquals(0, information.getCode());
		assertEquals(BOOT_VERSION, information.getBootloaderVersion());
		assertEquals(FIRMWARE_VERSION, information.getFirmwareVersion());
		assertEquals(MCU_ID, information.getVCIHardwareInfo().getMcuId());
		assertEquals(BT_ADDRESS, information.getVCIHardwareInfo().getBtAddress());
		// 40 characters is two hex digits for each of the 20 hardware bytes that VCIStandIn
		// returns to A2, with no spaces.
		assertEquals(40, information.getRawHardwareInformation().length());
	}

	@Test
	public void flashesFirmwareAndReadsItsVersionBack() throws IOException {
		startStandIn("valid");
		assertEquals(0, SDVCIControlModule.getSDVCIInformation().getCode());
		assertEquals(0, SDVCIControlModule.flashVCIFirmware(image(1000)).getCode());
		SDVCIInformationResult information = SDVCIControlModule.getSDVCIInformation();
		assertEquals(0, information.getCode());
		assertEquals(FIRMWARE_VERSION, information.getFirmwareVersion());
	}

	@Test
	public void reportsFlashingProgressToAnotherThreadUpTo100() throws Exception {
		startStandIn("valid");
		assertEquals(0, SDVCIControlModule.getSDVCIInformation().getCode());
		// VCIStandIn stores at most 60 image bytes per A4 packet, so 6000 bytes take 100 packets,
		// which leaves time to see progress between 5 and 100.
		String path = image(6000);
		// A one-element array carries the flashing thread's result out of the lambda; the main
		// thread reads it only after the thread has died.
		FlashingVCIFirmwareResult[] result = new FlashingVCIFirmwareResult[1];
		Thread flashing = new Thread(() -> result[0] = SDVCIControlModule.flashVCIFirmware(path));
		flashing.start();
		List<Integer> seen = new ArrayList<>();
		while (flashing.isAlive()) {
			seen.add(SDVCIControlModule.getFirmwareFlashingProgress().getProgress());
			Thread.sleep(1);
		}
		assertEquals(0, result[0].getCode());
		assertTrue(seen.toString(), seen.stream().anyMatch(progress -> progress > 5 && progress < 100));
		assertEquals(100, SDVCIControlModule.getFirmwareFlashingProgress().getProgress());
	}

	@Test
	public void startsTheFirmware() throws IOException {
		startStandIn("valid");
		assertEquals(0, SDVCIControlModule.getSDVCIInformation().getCode());
		assertEquals(0, SDVCIControlModule.startFirmware().getCode());
	}

	@Test
	public void shutsTheVCIDown() throws Exception {
		startStandIn("valid");
		assertEquals(0, SDVCIControlModule.getSDVCIInformation().getCode());
		assertEquals(0, SDVCIControlModule.shutdownVCI().getCode());
		// VCIStandIn returns from main once it has acknowledged A7, so its process must end.
		assertTrue(standIn.waitFor(10, TimeUnit.SECONDS));
	}

	@Test
	public void vciWithNoFirmwareIsReadAndFlashedButNotStarted() throws IOException {
		// With an empty APROM, VCIStandIn answers A1 with FF bytes in place of the firmware
		// version and refuses A6, yet it still accepts a full flash.
		startStandIn("empty");
		SDVCIInformationResult information = SDVCIControlModule.getSDVCIInformation();
		assertEquals(11, information.getCode());
		assertEquals(BOOT_VERSION, information.getBootloaderVersion());
		assertNull(information.getFirmwareVersion());
		assertEquals(1, SDVCIControlModule.startFirmware().getCode());
		assertEquals(0, SDVCIControlModule.flashVCIFirmware(image(100)).getCode());
	}

	@Test
	public void flashStartAndShutdownNeedASuccessfulRead() throws IOException {
		// Nothing listens on the free port, so connect fails and leaves the socket null; every
		// later send then returns BLUETOOTH_SOCKET_CONNECTION_LOST without writing anything.
		assertEquals(Status.BLUETOOTH_SOCKET_CONNECTION_TIMEOUT, SDCommInterface.connect("127.0.0.1", freePort(), 2000));
		assertEquals(3, SDVCIControlModule.getSDVCIInformation().getCode());
		assertEquals(16, SDVCIControlModule.flashVCIFirmware(image(100)).getCode());
		assertEquals(16, SDVCIControlModule.startFirmware().getCode());
		assertEquals(16, SDVCIControlModule.shutdownVCI().getCode());
	}

	@Test
	public void flashRefusesAMissingOrEmptyFile() throws IOException {
		startStandIn("valid");
		assertEquals(0, SDVCIControlModule.getSDVCIInformation().getCode());
		assertEquals(12, SDVCIControlModule.flashVCIFirmware(new File(folder.getRoot(), "missing.bin").getPath()).getCode());
		assertEquals(13, SDVCIControlModule.flashVCIFirmware(folder.newFile("empty.bin").getPath()).getCode());
	}

	@Test
	public void flashFailsWhenTheFileGoesAfterTheStart() throws IOException {
		startStandIn("valid");
		assertEquals(0, SDVCIControlModule.getSDVCIInformation().getCode());
		File file = new File(image(1000));
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// A reply of 65 zero bytes sums to 0 and so passes the checksum check; the file is
			// deleted when the first request arrives, after the flash has begun.
			startFakeVCI(server, new byte[65], file::delete);
			assertEquals(12, SDVCIControlModule.flashVCIFirmware(file.getPath()).getCode());
		}
	}

	@Test
	public void linkErrorsBecomeErrorCodesAfterTheTriesSet() throws IOException {
		SDVCIControlModule.setN(1);
		// An empty reply leads sendAndReceiveData to BLUETOOTH_RECEIVE_TIMEOUT, and 10 bytes to
		// BLUETOOTH_NOT_COMPLETE; the request counts asserted, 1 after setN(1) and 2 after
		// setN(2), tie setN to the number of tries.
		assertEquals(4, readFromFakeVCI(new byte[0], 1));
		assertEquals(5, readFromFakeVCI(new byte[10], 1));
		// Bytes 0xA0 and 1 with zero checksum bytes sum to 161, which is not 0 modulo 0x10000, so
		// each answer is rejected as BLUETOOTH_CHECKSUM_ERROR.
		byte[] wrongChecksum = new byte[65];
		wrongChecksum[0] = (byte) 0xA0;
		wrongChecksum[1] = 1;
		SDVCIControlModule.setN(2);
		assertEquals(6, readFromFakeVCI(wrongChecksum, 2));
	}

	@Test
	public void restOfAnAnswerThatCameTooLateIsNotReadAsTheNextAnswer() throws Exception {
		SDVCIControlModule.setN(1);
		// a good answer to A0: its first 10 bytes come in time, the rest only after the wait
		byte[] answer = new byte[65];
		answer[0] = (byte) 0xA0;
		answer[1] = 1;
		// Checksum 0xFF5F is 65375; adding the 161 of bytes 0xA0 and 1 gives 65536, whose low 16
		// bits are 0, so the whole frame is valid.
		answer[63] = 0x5F;
		answer[64] = (byte) 0xFF;
		CountDownLatch late = new CountDownLatch(1);
		CountDownLatch sent = new CountDownLatch(1);
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread vci = new Thread(() -> {
				try (Socket link = server.accept()) {
					DataInputStream in = new DataInputStream(link.getInputStream());
					in.readFully(new byte[65]);
					link.getOutputStream().write(answer, 0, 10);
					late.await();
					link.getOutputStream().write(answer, 10, 55);
					sent.countDown();
					in.readFully(new byte[65]);
					link.getOutputStream().write(answer);
					// Blocks until the client closes the link, so the socket stays open after the
					// last answer.
					in.read();
				} catch (IOException | InterruptedException e) {
					// the link is closed
				}
			});
			vci.setDaemon(true);
			vci.start();
			SDCommInterface.connect("127.0.0.1", server.getLocalPort(), 2000);
			// Only 10 bytes arrive within the wait, so this first try fails while the other 55
			// bytes are still held back by the latch.
			assertFalse(SDVCIControlModule.authentificationVCI());
			late.countDown();
			// Waits until the late 55 bytes have been written, so that the next send finds them
			// waiting and has to skip them before it reads the new full answer.
			sent.await();
			assertTrue(SDVCIControlModule.authentificationVCI());
		}
	}

	/**
	 * Starts the VCI stand-in as the README does, on a free loopback port, and connects the link to it.
	 */
	private void startStandIn(String aprom) throws IOException {
		int port = freePort();
		// The relative path to the source file means the tests must run from the project root; the
		// JVM runs VCIStandIn.java straight from its source.
		standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/VCIStandIn.java",
				String.valueOf(port), aprom, BOOT_VERSION, FIRMWARE_VERSION, MCU_ID, BT_ADDRESS)
				.redirectErrorStream(true).start();
		BufferedReader output = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
		String line = output.readLine();
		// VCIStandIn prints this line only after binding its port, so connecting afterwards cannot
		// come too early.
		assertTrue(line, line != null && line.contains("listening"));
		// VCIStandIn prints a line for every frame, so its merged output is read to the end here;
		// otherwise a full pipe could block the process.
		Thread drain = new Thread(() -> {
			try {
				standIn.getInputStream().transferTo(OutputStream.nullOutputStream());
			} catch (IOException e) {
				// the stand-in ended
			}
		});
		drain.setDaemon(true);
		drain.start();
		assertEquals(Status.BLUETOOTH_SOCKET_CONNECTED, SDCommInterface.connect("127.0.0.1", port, 2000));
	}

	/**
	 * Reads the information from the test's own VCI that answers every request with reply.
	 * @return the code of the read
	 */
	private int readFromFakeVCI(byte[] reply, int expectedRequests) throws IOException {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			AtomicInteger requests = new AtomicInteger();
			startFakeVCI(server, reply, requests::incrementAndGet);
			int code = SDVCIControlModule.getSDVCIInformation().getCode();
			assertEquals(expectedRequests, requests.get());
			return code;
		}
	}

	/**
	 * Starts the test's own VCI, which runs onRequest at every request and then answers it with reply, and connects the link to it.
	 */
	private static void startFakeVCI(ServerSocket server, byte[] reply, Runnable onRequest) {
		// The thread reads whole 65-byte requests until the client closes the link, which ends
		// readFully with an exception and closes the thread.
		Thread vci = new Thread(() -> {
			try (Socket link = server.accept()) {
				DataInputStream in = new DataInputStream(link.getInputStream());
				byte[] request = new byte[65];
				while (true) {
					in.readFully(request);
					onRequest.run();
					link.getOutputStream().write(reply);
				}
			} catch (IOException e) {
				// the link is closed
			}
		});
		vci.setDaemon(true);
		vci.start();
		SDCommInterface.connect("127.0.0.1", server.getLocalPort(), 2000);
	}

	private String image(int size) throws IOException {
		byte[] bytes = new byte[size];
		// Random content gives every image a different sum, so the checksum sent after the image
		// is tested on new values in each run.
		new Random().nextBytes(bytes);
		File file = folder.newFile();
		Files.write(file.toPath(), bytes);
		return file.getPath();
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}
}
