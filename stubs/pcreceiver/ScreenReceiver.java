/*
 * Two daemon threads share the running flag: one accepts one TCP client at a time and passes it to
 * session, the other resends one prebuilt advert datagram each second, and stop clears the flag
 * and closes both sockets so their loops end. Each packet opens with an 8-byte little-endian
 * header: a short id, an unsigned short total size, then four bytes that header writes as zero and
 * session skips. A transfer-start packet names the file and resets the buffer, and each chunk
 * appends its data. The end flag writes the file, and both packets get a ten-byte reply. Other
 * packets go to standard output and to a locked list that received copies.
 */
package pcreceiver;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import kr.co.dradera.Socket.MUSocketProtocol;
import kr.co.dradera.Socket.SmartSocketProtocol;

/**
 * Stand-in for the PC screen receiver that the record screen mirrors to; the real PC program is
 * not available here. It advertises itself on UDP port 2000, takes the app on TCP port 3000,
 * answers each file packet, rebuilds the sent file from its chunks and saves it, then prints every
 * packet that follows. Settings (system properties): receiver.address, the address of this
 * machine that it advertises and listens on (default: loopback); receiver.broadcast, where the
 * adverts go (default: receiver.address); receiver.dir, where files are saved (default: .).
 */
public class ScreenReceiver {

	static final int HEADER = 8;

	final InetAddress address;
	final InetAddress advertiseTo;
	final File folder;
	final String code = String.valueOf(1000 + new Random().nextInt(9000));
	final String pcName;
	private final List<String> received = new ArrayList<String>();
	private ServerSocket server;
	private DatagramSocket udp;
	private volatile boolean running = true;

	public ScreenReceiver(InetAddress address, InetAddress advertiseTo, File folder) {
		this.address = address;
		this.advertiseTo = advertiseTo;
		this.folder = folder;
		String name;
		try {
			name = InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			name = "PC";
		}
		pcName = name;
	}

	public static void main(String[] args) throws Exception {
		String setting = System.getProperty("receiver.address");
		InetAddress address = setting == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(setting);
		String broadcast = System.getProperty("receiver.broadcast");
		ScreenReceiver receiver = new ScreenReceiver(address, broadcast == null ? address : InetAddress.getByName(broadcast),
				new File(System.getProperty("receiver.dir", ".")));
		receiver.startServer();
		receiver.startAdvertising();
		System.out.println("Receiver " + receiver.code + " on " + address.getHostAddress() + ", saving to " + receiver.folder.getAbsolutePath());
		// Runs until stopped.
		Thread.currentThread().join();
	}

	public String getCode() {
		return code;
	}

	/** The packets read so far, one line each, as printed. */
	public List<String> received() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	/** Sends an AdvertiseIP datagram to port 2000 every second. */
	public void startAdvertising() throws IOException {
		udp = new DatagramSocket();
		final byte[] advert = advertisement();
		thread(new Runnable() {
			public void run() {
				while (running) {
					try {
						udp.send(new DatagramPacket(advert, advert.length, advertiseTo, MUSocketProtocol.BROADCAST_SERVER_PORT));
						Thread.sleep(1000);
					} catch (Exception e) {
						return;
					}
				}
			}
		});
	}

	byte[] advertisement() {
		int size = HEADER + MUSocketProtocol.MAX_IP_LEN + MUSocketProtocol.MAX_FILENAME_LEN + MUSocketProtocol.MAX_CODE_LEN
				+ MUSocketProtocol.MAX_FILENAME_LEN;
		ByteBuffer packet = header(MUSocketProtocol.PACKET_ADVERTISE_IP_NOT, size);
		put(packet, address.getHostAddress(), MUSocketProtocol.MAX_IP_LEN);
		put(packet, pcName, MUSocketProtocol.MAX_FILENAME_LEN);
		put(packet, code, MUSocketProtocol.MAX_CODE_LEN);
		put(packet, pcName, MUSocketProtocol.MAX_FILENAME_LEN);
		return packet.array();
	}

	/** Accepts the app on TCP port 3000, one connection after another. */
	public void startServer() throws IOException {
		server = new ServerSocket(MUSocketProtocol.TCP_PORT, 1, address);
		thread(new Runnable() {
			public void run() {
				while (running) {
					try (Socket client = server.accept()) {
						session(client);
					} catch (IOException e) {
						if (server.isClosed()) return;
					}
				}
			}
		});
	}

	public void stop() {
		running = false;
		try {
			if (server != null) server.close();
		} catch (IOException e) {
		}
		if (udp != null) udp.close();
	}

	/** Reads packets by their header's size until the app hangs up. */
	void session(Socket client) throws IOException {
		DataInputStream in = new DataInputStream(client.getInputStream());
		OutputStream out = client.getOutputStream();
		String fileName = null;
		java.io.ByteArrayOutputStream file = null;
		byte[] head = new byte[HEADER];
		while (true) {
			try {
				in.readFully(head);
			} catch (java.io.EOFException e) {
				log("disconnected");
				return;
			}
			ByteBuffer header = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
			int id = header.getShort();
			int size = header.getShort() & 0xFFFF;
			byte[] bytes = new byte[Math.max(0, size - HEADER)];
			in.readFully(bytes);
			ByteBuffer body = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);

			if (id == MUSocketProtocol.PACKET_FILE_TRANSFER_START) {
				fileName = text(bytes, 0, MUSocketProtocol.MAX_FILENAME_LEN);
				file = new java.io.ByteArrayOutputStream();
				reply(out);
			} else if (id == MUSocketProtocol.PACKET_FILE_TRANSFER_REQ) {
				int chunk = MUSocketProtocol.MAX_FILE_TRANSFER_CHUNK;
				byte end = bytes[chunk];
				int dataSize = ByteBuffer.wrap(bytes, chunk + 1, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
				file.write(bytes, 0, dataSize);
				if (end == 1) {
					try (FileOutputStream save = new FileOutputStream(new File(folder, fileName))) {
						file.writeTo(save);
					}
					log("file " + fileName + " saved, " + file.size() + " bytes");
				}
				reply(out);
			} else if (id == SmartSocketProtocol.PACKET_CLINET_INFO) {
				log(id + " client confirm=" + body.getInt() + " width=" + body.getInt() + " height=" + body.getInt());
			} else if (id >= SmartSocketProtocol.PACKET_TOUCH_START_NOT && id <= SmartSocketProtocol.PACKET_TOUCH_CANCEL_NOT) {
				log(id + " touch x=" + body.getFloat() + " y=" + body.getFloat() + " page=" + body.getInt());
			} else if (id == SmartSocketProtocol.PACKET_PEN_SIZE_NOT) {
				log(id + " pen size=" + body.getFloat());
			} else if (bytes.length >= 4) {
				log(id + " value=" + body.getInt());
			} else {
				log(id + " (" + bytes.length + " bytes)");
			}
		}
	}

	void reply(OutputStream out) throws IOException {
		ByteBuffer res = header(MUSocketProtocol.PACKET_FILE_TRANSFER_RES, HEADER + 2);
		res.put((byte) 1);
		out.write(res.array());
		out.flush();
	}

	void log(String line) {
		System.out.println(line);
		synchronized (received) {
			received.add(line);
		}
	}

	static ByteBuffer header(int id, int size) {
		ByteBuffer packet = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
		packet.putShort((short) id);
		packet.putShort((short) size);
		packet.putInt(0);
		return packet;
	}

	static void put(ByteBuffer packet, String value, int length) {
		byte[] field = new byte[length];
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(bytes, 0, field, 0, Math.min(length, bytes.length));
		packet.put(field);
	}

	static String text(byte[] bytes, int offset, int length) {
		int end = offset;
		while (end < offset + length && bytes[end] != 0) end++;
		return new String(bytes, offset, end - offset, StandardCharsets.UTF_8);
	}

	static void thread(Runnable work) {
		Thread thread = new Thread(work, "screen-receiver");
		thread.setDaemon(true);
		thread.start();
	}
}
