/*
 * Stand-in for the closed com.selvetra.ks PKI SDK: one TCP connection to the ICRP relay server,
 * over which KSICRProtocol sends a packet and reads the reply's header and body.
 */
package com.selvetra.ks;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class IcrpConnection {
	private Socket socket;

	public IcrpConnection(String host, int port) throws IcrpConnectionException {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), 10 * 1000);
		} catch (IOException e) {
			throw new IcrpConnectionException(e.toString());
		}
	}

	public void send(byte[] packet) throws IOException {
		OutputStream out = socket.getOutputStream();
		out.write(packet);
		out.flush();
	}

	/** Blocks until the whole header has arrived. */
	public void readHeader(byte[] header) throws IOException {
		new DataInputStream(socket.getInputStream()).readFully(header);
	}

	public void readBody(byte[] body) throws IOException {
		new DataInputStream(socket.getInputStream()).readFully(body);
	}

	public void close() throws IcrpConnectionException {
		try {
			socket.close();
		} catch (IOException e) {
			throw new IcrpConnectionException(e.toString());
		}
	}
}
