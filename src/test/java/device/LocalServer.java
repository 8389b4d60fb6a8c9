package device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An HTTP server on 127.0.0.1 that a test runs in place of an outside one: it answers every request
 * with one status and body and keeps what it was sent. It stops by itself after 10 s, or on close.
 */
public final class LocalServer implements AutoCloseable {

	/** A request as it arrived: "METHOD /path?query", then its body. */
	public static final class Request {
		public final String line;
		public final String body;

		Request(String line, String body) {
			this.line = line;
			this.body = body;
		}
	}

	public final List<Request> requests = new CopyOnWriteArrayList<>();
	private final ServerSocket socket;

	public LocalServer(int status, String body) throws IOException {
		socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		socket.setSoTimeout(10000);
		Thread thread = new Thread(() -> serve(status, body), "local-server");
		thread.setDaemon(true);
		thread.start();
	}

	/** The server's address, "http://127.0.0.1:port". */
	public String url() {
		return "http://127.0.0.1:" + socket.getLocalPort();
	}

	private void serve(int status, String body) {
		try (ServerSocket server = socket) {
			while (true) {
				try (Socket client = server.accept()) {
					client.setSoTimeout(5000);
					requests.add(read(client.getInputStream()));
					byte[] reply = body.getBytes(StandardCharsets.UTF_8);
					OutputStream out = client.getOutputStream();
					out.write(("HTTP/1.1 " + status + " Status\r\nContent-Type: application/json\r\nContent-Length: " + reply.length
							+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
					out.write(reply);
					out.flush();
				}
			}
		} catch (IOException e) {
			// timed out or closed: the server stops
		}
	}

	private static Request read(InputStream in) throws IOException {
		String line = null;
		int length = 0;
		for (String header; !(header = readLine(in)).isEmpty(); ) {
			if (line == null) {
				line = header.substring(0, header.lastIndexOf(' '));
			} else if (header.toLowerCase().startsWith("content-length:")) {
				length = Integer.parseInt(header.substring(15).trim());
			}
		}
		byte[] body = new byte[length];
		for (int read = 0; read < length; ) {
			int n = in.read(body, read, length - read);
			if (n < 0) {
				break;
			}
			read += n;
		}
		return new Request(line, new String(body, StandardCharsets.UTF_8));
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != -1 && c != '\n'; ) {
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString("US-ASCII");
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
