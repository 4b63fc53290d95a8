package cn.com.velrezo.communication.logic;

import cn.com.velrezo.util.Converter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * Bluetooth serial link to VCI, reached as a stream socket: one frame sent, one frame answered.
 *
 */
public class SDCommInterface {

	/**
	 * Number of bytes of every frame answered by VCI.
	 */
	private static final int FRAME_LENGTH = 65;

	/**
	 * Socket of the link, null while no link is open.
	 */
	private static Socket socket = null;

	/**
	 * Status of the link after the last operation.
	 */
	private static Status status = Status.BLUETOOTH_SOCKET_CONNECTION_LOST;

	/**
	 * Opens the link to VCI, in place of the link open before.
	 * @param host the host of the link
	 * @param port the port of the link
	 * @param timeout the time in ms to open the link
	 * @return BLUETOOTH_SOCKET_CONNECTED, or BLUETOOTH_SOCKET_CONNECTION_TIMEOUT when it can't be opened
	 */
	public static Status connect(String host, int port, int timeout) {
		// Any link open before is closed first, so after a failed connect no link is open and
		// sends report BLUETOOTH_SOCKET_CONNECTION_LOST.
		close();
		Socket newSocket = new Socket();
		try {
			newSocket.connect(new InetSocketAddress(host, port), timeout);
			socket = newSocket;
			status = Status.BLUETOOTH_SOCKET_CONNECTED;
		} catch (IOException e) {
			// Any IOException, a refused connection included, is reported as a timeout.
			status = Status.BLUETOOTH_SOCKET_CONNECTION_TIMEOUT;
		}
		return status;
	}

	/**
	 * Gets the status of the link after the last operation.
	 * @return the status
	 */
	public static Status getStatus() {
		return status;
	}

	/**
	 * Sends a frame to VCI and receives its answer of 65 bytes.
	 * @param hexFrame the frame in hex string split by " "
	 * @param timeout the time in ms that each read waits at most
	 * @param timerepeat the time in ms to receive the whole answer
	 * @return the result; the status tells what went wrong when no answer was received
	 */
	public static SendReceiveResult sendAndReceiveData(String hexFrame, int timeout, int timerepeat) {
		SendReceiveResult result = new SendReceiveResult();
		if (socket == null) {
			status = Status.BLUETOOTH_SOCKET_CONNECTION_LOST;
			return result;
		}
		try {
			InputStream in = socket.getInputStream();
			// the rest of an answer that came after its wait answers no frame sent now
			in.skip(in.available());
			OutputStream out = socket.getOutputStream();
			out.write(Converter.hexStrToBytes(hexFrame));
			out.flush();
			// Set as soon as the frame is written, even when no answer follows.
			result.setEmissionSucceed(true);

			// Each read waits at most timeout, and a read begun just before timerepeat ends can
			// run on past it: timerepeat 1000 with timeout 500 may take about 1500 ms.
			socket.setSoTimeout(timeout);
			byte[] answer = new byte[FRAME_LENGTH];
			int received = 0;
			long end = System.currentTimeMillis() + timerepeat;
			while (received < FRAME_LENGTH && System.currentTimeMillis() < end) {
				try {
					int count = in.read(answer, received, FRAME_LENGTH - received);
					if (count < 0) {
						throw new IOException("link closed by VCI");
					}
					received += count;
				} catch (SocketTimeoutException e) {
					// nothing yet: read again until timerepeat is over
				}
			}

			// The last two bytes are a 16-bit checksum, low byte first; a frame is good when they
			// bring bytesToCheckSum of the first 63 bytes to 0 in its low 16 bits. Bytes not
			// received stay 0.
			int checksum = Converter.bytesToCheckSum(Arrays.copyOf(answer, FRAME_LENGTH - 2))
					+ (answer[FRAME_LENGTH - 2] & 0xFF) + ((answer[FRAME_LENGTH - 1] & 0xFF) << 8);
			// The checksum decides only for a full frame; with fewer bytes its value is not used.
			if (received == 0) {
				status = Status.BLUETOOTH_RECEIVE_TIMEOUT;
			} else if (received < FRAME_LENGTH) {
				status = Status.BLUETOOTH_NOT_COMPLETE;
			} else if ((checksum & 0xFFFF) != 0) {
				status = Status.BLUETOOTH_CHECKSUM_ERROR;
			} else {
				status = Status.BLUETOOTH_SOCKET_CONNECTED;
				result.setReceptionData(Converter.bytesToHexStr(answer));
			}
		} catch (IOException e) {
			// A failed write, or a read at end of stream, drops the link; later sends report
			// BLUETOOTH_SOCKET_CONNECTION_LOST until connect is called again.
			close();
			status = Status.BLUETOOTH_SOCKET_CONNECTION_LOST;
		}
		return result;
	}

	/**
	 * Closes the link open, if any.
	 */
	private static void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// the link is given up all the same
		}
		// Cleared even when close throws.
		socket = null;
	}
}
