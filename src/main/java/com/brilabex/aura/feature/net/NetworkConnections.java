/*
 * Gives callers an integer socket handle API over SSLNetworking. secureSend turns the boolean send
 * result into the buffer length on success or -1 on failure.
 */
package com.brilabex.aura.feature.net;

class NetworkConnections {

    private final SSLNetworking mSSLNetworking = new SSLNetworking();

    int secureConnect(String server, long uniqueRequestID) {
        return mSSLNetworking.connect(server, uniqueRequestID);
    }

    boolean secureDisconnect(int socket, long uniqueRequestID) {
        return mSSLNetworking.disconnect(socket, uniqueRequestID);
    }

    int secureSend(int socket, byte[] sendBuffer, int bufferLength) {
        if (!mSSLNetworking.send(socket, sendBuffer))
            return -1;
        return bufferLength;
    }

    byte[] secureReceive(int socket, int bufferLength) {
        return mSSLNetworking.receive(socket, bufferLength);
    }

}
