/*
 * Keeps an in-memory FIFO per queue name, shared by all client threads, with each item's expiry
 * deadline in milliseconds; get drops expired heads until it finds a live one.
 */
package kestrel;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for a Kestrel queue server, for tests and local runs: it is not Kestrel. It listens on
 * 127.0.0.1 and speaks only the two memcache text commands that KestrelConnection sends: "set" appends
 * an item to a queue (an expiry above 0 drops it when not fetched within that many seconds) and
 * "get" removes and returns the head of a queue. Run it with: java stubs/kestrel/KestrelStub.java [port]
 */
public class KestrelStub {
	private static final Map<String, Queue<Object[]>> queues = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 22133;
		start(port);
		System.out.println("KestrelStub listening on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}

	/** Opens the port and serves every connection on its own thread; returns once listening. */
	public static void start(int port) throws IOException {
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					Thread worker = new Thread(() -> serve(socket));
					worker.setDaemon(true);
					worker.start();
				} catch (IOException e) {
					return;
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private static void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String line;
			while ((line = readLine(in)) != null) {
				String[] parts = line.trim().split(" ");
				if (parts[0].equals("set") && parts.length == 5) {
					byte[] data = new byte[Integer.parseInt(parts[4])];
					in.readFully(data);
					readLine(in);
					int expiry = Integer.parseInt(parts[3]);
					long expireAt = expiry > 0 ? System.currentTimeMillis() + expiry * 1000L : Long.MAX_VALUE;
					queues.computeIfAbsent(parts[1], k -> new ConcurrentLinkedQueue<>()).add(new Object[] { data, expireAt });
					write(out, "STORED\r\n");
				} else if (parts[0].equals("get") && parts.length == 2) {
					// Kestrel parses options after a slash in the name, such as /t= or /open; here
					// the whole argument names the queue.
					byte[] data = take(parts[1]);
					if (data != null) {
						write(out, "VALUE " + parts[1] + " 0 " + data.length + "\r\n");
						out.write(data);
						write(out, "\r\n");
					}
					write(out, "END\r\n");
				} else {
					write(out, "ERROR\r\n");
				}
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	private static byte[] take(String name) {
		Queue<Object[]> queue = queues.get(name);
		Object[] item;
		while (queue != null && (item = queue.poll()) != null) {
			if ((Long) item[1] > System.currentTimeMillis()) {
				return (byte[]) item[0];
			}
		}
		return null;
	}

	private static String readLine(DataInputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int ch;
		while ((ch = in.read()) != '\n') {
			if (ch < 0) {
				return line.size() == 0 ? null : line.toString("ISO-8859-1");
			}
			if (ch != '\r') {
				line.write(ch);
			}
		}
		return line.toString("ISO-8859-1");
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}
}
