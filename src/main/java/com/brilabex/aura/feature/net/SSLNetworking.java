/*
 * Opens TLS connections to port 443, keyed by an integer handle that is the SSL socket's hash
 * code. It also sends raw bytes, and reads a fixed number of bytes behind an 8-byte length header.
 * A plain socket is tracked by request ID while it connects, so disconnect with that ID can close
 * it before a handle exists. Finished sockets live in mSocketMap until disconnect removes them.
 */
package com.brilabex.aura.feature.net;

import android.annotation.SuppressLint;

import com.brilabex.aura.helper.CrashlyticsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class SSLNetworking {

	@SuppressLint("UseSparseArrays")
	private final Map<Integer, Socket> mSocketMap = Collections.synchronizedMap(new HashMap<Integer, Socket>());
	@SuppressLint("UseSparseArrays")
	private final Map<Long, Socket> mConnectingSocketsMap = Collections.synchronizedMap(new HashMap<Long, Socket>());
	
	public int connect(String server, long uniqueRequestID){
		SSLSocket sockSsl = null;
		Socket sock = null;
		
		SSLSocketFactory sslFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		try {
			sock = new Socket();
			mConnectingSocketsMap.put(uniqueRequestID, sock);
			// If disconnect closes this socket from another thread during the connect, the connect
			// fails with an IOException and this method returns -1.
			sock.connect(new InetSocketAddress(server, 443));
			sockSsl = (SSLSocket) sslFactory.createSocket(sock, server, 443, true);
			
			try {
				// setHostname is called by reflection so that SNI is used where the socket class
				// offers it; if it can't be called, the failure is logged and the handshake goes
				// on without it.
				Method m = sockSsl.getClass().getMethod("setHostname", String.class);
				m.invoke(sockSsl, server);
			} catch (Exception e) {
				CrashlyticsHelper.logException(getClass().getName(), "SNI not useable", e);
			}
			
			sockSsl.startHandshake();
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(server, sockSsl.getSession())) {
				sockSsl.close();
				// SSLPeerUnverifiedException is an IOException, so a hostname mismatch ends in the
				// catch below and returns -1.
				throw new SSLPeerUnverifiedException("Hostname not verified: " + server);
			}
			mConnectingSocketsMap.remove(uniqueRequestID);
			
			int socketHash = sockSsl.hashCode(); 
			mSocketMap.put(socketHash, sockSsl);
			
			return socketHash;
		} catch (IOException e) {
			mConnectingSocketsMap.remove(uniqueRequestID);
			try {
				if (sockSsl != null) sockSsl.close();
			} catch (IOException ignored) {
			}
			try {
				if (sock != null) sock.close();
			} catch (IOException ignored) {
			}
			e.printStackTrace();
			return -1;
		}
	}
	
	public boolean disconnect(int socket, long uniqueRequestID){
		try {
			// A connection still in progress under this request ID takes priority: its plain
			// socket is closed and the handle argument is ignored.
			Socket sock = mConnectingSocketsMap.remove(uniqueRequestID);
			if (sock != null){
				sock.close();
				return true;
			}
			
			Socket sslSock = mSocketMap.get(socket);
			if (sslSock == null){
				return false;
			}
			sslSock.close();
			mSocketMap.remove(socket);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} 
	}
	
	public boolean send(int socket, byte[] data){
		Socket sockSsl = mSocketMap.get(socket);
		if (sockSsl != null){
			try {
				OutputStream os = sockSsl.getOutputStream();
				os.write(data);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
		return false;
	}

	public byte[] receive(int socket, int dataLength) {
		Socket sockSsl = mSocketMap.get(socket);
		if (sockSsl == null) return null;
		// The first 8 bytes hold the count actually read, so the payload starts at index 8 and the
		// array is dataLength + 8 long.
		byte[] data = new byte[dataLength + 8]; // give up 8 bytes for total length
		try {
			boolean reading = true;
			int readIndex = 8;
			int totalLength = 0;
			
			InputStream is = sockSsl.getInputStream();
			
			while (reading) {
				// Reads until dataLength bytes have arrived or the stream ends; on end of stream
				// the count stays at what was read so far.
				int len = is.read(data, readIndex, dataLength - totalLength);

				if (len != -1) {
					totalLength += len;
				}
				// if we read everything or end of stream or something wrong
				if (totalLength != dataLength && len != -1) {
					readIndex += len;
				}
				else {
					reading = false;
				}

			}
			
			// Writes totalLength as 8 decimal digits, most significant first, each digit in its
			// own byte: for 1234 the divisors 10000000 down to 1 give bytes 0,0,0,0,1,2,3,4.
			long divisor = 10000000;
			long number = totalLength;
			// write totalLength as 8 decimal digits, one per byte
			for (int i = 0; i < 8; i++){
				data[i] = (byte) (number / divisor);
                number -= (number / divisor)*divisor;
                divisor /= 10; 
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return data;
	}
}
