package com.brilabex.aura.feature.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine's TLS bridge, called as the engine calls it, against a TLS server on this
 * machine (127.0.0.1, port 443) whose certificate the device trusts.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkConnectionsTest {

	private final SSLContext deviceDefault;
	private SSLServerSocket server;

	public NetworkConnectionsTest() throws Exception {
		deviceDefault = SSLContext.getDefault();
	}

	@After
	public void stopServer() throws Exception {
		SSLContext.setDefault(deviceDefault);
		if (server != null) {
			server.close();
		}
	}

	@Test
	public void engineTalksToItsServerOverTls() throws Exception {
		serve("ip:127.0.0.1");
		NetworkConnections bridge = new NetworkConnections();
		int socket = bridge.secureConnect("127.0.0.1", 42L);
		assertTrue(socket != -1);
		byte[] request = "GET /ping\n".getBytes(StandardCharsets.US_ASCII);
		assertEquals(request.length, bridge.secureSend(socket, request, request.length));

		// the server answers "pong" and closes: fewer bytes than asked, and the count says so
		byte[] answer = bridge.secureReceive(socket, 16);
		assertEquals(8 + 16, answer.length);
		assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 0, 0, 4}, Arrays.copyOf(answer, 8));
		assertEquals("pong", new String(answer, 8, 4, StandardCharsets.US_ASCII));
		assertTrue(bridge.secureDisconnect(socket, 42L));
		assertEquals(-1, bridge.secureSend(socket, request, request.length));
	}

	@Test
	public void aServerCertifiedForAnotherHostIsRefused() throws Exception {
		serve("dns:maps.example");
		assertEquals(-1, new NetworkConnections().secureConnect("127.0.0.1", 43L));
	}

	/**
	 * A TLS server on 127.0.0.1:443 with a new certificate for the given name (keytool's -ext SAN
	 * form), which the device trusts; it answers one request line with "pong" and closes.
	 */
	private void serve(String name) throws Exception {
		File store = File.createTempFile("bridge", ".p12");
		store.delete();
		store.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "server",
				"-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=bridge", "-ext", "SAN=" + name, "-validity", "2",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret")
				.redirectErrorStream(true).start();
		keytool.getInputStream().readAllBytes();
		assertEquals(0, keytool.waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, "secret".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "secret".toCharArray());
		SSLContext serverContext = SSLContext.getInstance("TLS");
		serverContext.init(keyManagers.getKeyManagers(), null, null);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keys);
		SSLContext device = SSLContext.getInstance("TLS");
		device.init(null, trust.getTrustManagers(), null);
		SSLContext.setDefault(device);

		server = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket(443, 1, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(10000);
		Thread thread = new Thread(() -> {
			try (SSLSocket client = (SSLSocket) server.accept()) {
				client.setSoTimeout(5000);
				InputStream in = client.getInputStream();
				for (int c; (c = in.read()) != -1 && c != '\n'; ) {
					// the request line
				}
				OutputStream out = client.getOutputStream();
				out.write("pong".getBytes(StandardCharsets.US_ASCII));
				out.flush();
			} catch (Exception e) {
				// refused handshake, timeout or closed: the server stops
			}
		}, "tls-server");
		thread.setDaemon(true);
		thread.start();
	}
}
