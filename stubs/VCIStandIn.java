/*
 * Stand-in for the VCI device, not the device itself: a small program that plays the VCI's side of the
 * flashing protocol on a loopback port, so that the library can be run and tested with no VCI at hand.
 * It keeps an APROM in memory, checks every frame as the VCI does and computes every answer from what
 * it receives.
 *
 * Run: java stubs/VCIStandIn.java PORT [APROM] [BOOT_VERSION] [FIRMWARE_VERSION] [MCU_ID] [BT_ADDRESS]
 *   APROM            valid (it holds firmware) or empty; default valid
 *   BOOT_VERSION     as the library prints it, hex, major first; default 01.00.02
 *   FIRMWARE_VERSION reported whenever the APROM holds valid firmware; default 02.01.05
 *   MCU_ID           24 hex digits; default 0123456789ABCDEF01234567
 *   BT_ADDRESS       AA:BB:CC:DD:EE:FF; default 00:1A:7D:DA:71:13
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;

public class VCIStandIn {

	/** Number of bytes of every frame, both ways. */
	private static final int FRAME_LENGTH = 65;

	private static final Random RANDOM = new Random();

	/** Indicate if the VCI passed the authentication. */
	private static boolean authenticated = false;

	/** Packet No. expected next. */
	private static int expectedPacketNo = 1;

	/** Indicate if the APROM holds valid firmware. */
	private static boolean apromValid;

	/** Versions, lowest part first. */
	private static byte[] bootVersion;
	private static byte[] firmwareVersion;

	/** Hardware bytes: MCU unique ID, Bluetooth address, two zero bytes. */
	private static final byte[] hardware = new byte[20];

	/** Image being flashed, null while no flashing was started, and the number of its bytes received. */
	private static byte[] image = null;
	private static int received = 0;

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		apromValid = !"empty".equals(arg(args, 1, "valid"));
		bootVersion = version(arg(args, 2, "01.00.02"));
		firmwareVersion = version(arg(args, 3, "02.01.05"));
		byte[] mcuId = hex(arg(args, 4, "0123456789ABCDEF01234567"));
		byte[] btAddress = hex(arg(args, 5, "00:1A:7D:DA:71:13").replace(":", ""));
		System.arraycopy(mcuId, 0, hardware, 0, 12);
		System.arraycopy(btAddress, 0, hardware, 12, 6);

		try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
			System.out.println("VCI stand-in (not the real VCI device) listening on "
					+ server.getInetAddress().getHostAddress() + ":" + port + ", APROM "
					+ (apromValid ? "valid" : "empty"));
			while (true) {
				try (Socket link = server.accept()) {
					DataInputStream in = new DataInputStream(link.getInputStream());
					OutputStream out = link.getOutputStream();
					byte[] request = new byte[FRAME_LENGTH];
					while (true) {
						try {
							in.readFully(request);
						} catch (EOFException e) {
							break;
						}
						byte[] data = new byte[59];
						int code = answer(request, data);
						out.write(frame(request, code, data));
						out.flush();
						System.out.printf("%02X -> %02X%n", request[0] & 0xFF, code);
						if (code == 0 && (request[0] & 0xFF) == 0xA7) {
							System.out.println("shut down: link closed, VCI switched off");
							return;
						}
					}
				}
			}
		}
	}

	/** Checks a request as the VCI does and runs it: the response error code, with its data in data. */
	private static int answer(byte[] request, byte[] data) {
		int cmd = request[0] & 0xFF;
		int packetNo = (request[1] & 0xFF) | (request[2] & 0xFF) << 8;
		int checksum = (request[63] & 0xFF) | (request[64] & 0xFF) << 8;
		if (((sum(request, 0, 63) + checksum) & 0xFFFF) != 0) {
			return 0x01;
		}
		if (cmd == 0xA0) {
			if ((request[3] & 0xFF) != 0xAB || (request[4] & 0xFF) != 0xCD) {
				return 0x03;
			}
			authenticated = true;
			expectedPacketNo = 2;
			data[0] = (byte) RANDOM.nextInt(256);
			data[1] = (byte) RANDOM.nextInt(256);
			return 0x00;
		}
		if (!authenticated) {
			return 0x03;
		}
		if (packetNo != expectedPacketNo) {
			return 0x02;
		}
		int code = run(cmd, request, data);
		if (code == 0x00) {
			expectedPacketNo++;
		}
		return code;
	}

	/** Runs an authenticated command with the expected packet No.: the response error code. */
	private static int run(int cmd, byte[] request, byte[] data) {
		if ((cmd == 0xA4 || cmd == 0xA5) && image == null) {
			return 0x06;
		}
		switch (cmd) {
		case 0xA1:
			System.arraycopy(bootVersion, 0, data, 0, 3);
			System.arraycopy(apromValid ? firmwareVersion : new byte[] { -1, -1, -1 }, 0, data, 3, 3);
			return 0x00;
		case 0xA2:
			for (int i = 0; i < hardware.length; i++) {
				data[i] = (byte) (hardware[i] ^ request[3 + i]);
			}
			return 0x00;
		case 0xA3:
			int size = (int) littleEndian(request);
			if (size == 0) {
				return 0x06;
			}
			image = new byte[size];
			received = 0;
			apromValid = false;
			return 0x00;
		case 0xA4:
			int count = Math.min(60, image.length - received);
			System.arraycopy(request, 3, image, received, count);
			received += count;
			return 0x00;
		case 0xA5:
			if (received < image.length) {
				return 0x04;
			}
			long sum = sum(image, 0, image.length);
			if (((sum + littleEndian(request)) & 0xFFFFFFFFL) != 0) {
				return 0x05;
			}
			apromValid = true;
			System.out.printf("image checked: %d bytes, sum %08X%n", image.length, sum);
			return 0x00;
		case 0xA6:
			return apromValid ? 0x00 : 0x06;
		case 0xA7:
			return 0x00;
		default:
			return 0x06;
		}
	}

	/** Builds the answer: ack code, packet No. echoed, response error code, data, checksum. */
	private static byte[] frame(byte[] request, int code, byte[] data) {
		byte[] reply = new byte[FRAME_LENGTH];
		System.arraycopy(request, 0, reply, 0, 3);
		reply[3] = (byte) code;
		System.arraycopy(data, 0, reply, 4, data.length);
		int checksum = (int) ((0x10000 - sum(reply, 0, 63)) & 0xFFFF);
		reply[63] = (byte) checksum;
		reply[64] = (byte) (checksum >> 8);
		return reply;
	}

	private static long sum(byte[] bytes, int from, int to) {
		long sum = 0;
		for (int i = from; i < to; i++) {
			sum += bytes[i] & 0xFF;
		}
		return sum;
	}

	/** The 4 bytes of request data, little endian. */
	private static long littleEndian(byte[] request) {
		long value = 0;
		for (int i = 3; i >= 0; i--) {
			value = value << 8 | (request[3 + i] & 0xFF);
		}
		return value;
	}

	/** A version as "01.00.02", major first, to its 3 bytes, lowest part first. */
	private static byte[] version(String text) {
		String[] parts = text.split("\\.");
		return new byte[] { (byte) Integer.parseInt(parts[2], 16), (byte) Integer.parseInt(parts[1], 16),
				(byte) Integer.parseInt(parts[0], 16) };
	}

	private static byte[] hex(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	private static String arg(String[] args, int index, String defaultValue) {
		return args.length > index ? args[index] : defaultValue;
	}
}
