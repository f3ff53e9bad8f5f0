/*
 * Base for a thread that opens one TCP connection and runs a subclass-defined session over it.
 * connect stores host and port and starts the thread. run connects with a three-second timeout and
 * reports the outcome through onConnectResult. Once the streams are set, it calls runSession, and
 * when that returns or throws an IOException it closes the socket and calls onClosed. disconnect
 * may be called from another thread: socketLock makes closing and socket publication exclusive, so
 * a close requested before run publishes the socket stops the connect.
 */
package com.zenvotro.checkexpertplus.update;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public abstract class TcpClientThread extends Thread {
	
    // IO utils
    protected Socket     	socket = null;
    protected InputStream	is = null;
	protected OutputStream	os = null;
    protected byte[] 	 	buff = null;
    // parameters
    protected String 	 	hostName = "";
    protected int    	 	port = 0;
    // guards socket creation against a concurrent disconnect
    private final Object	socketLock = new Object();
    private boolean			closeRequested = false;

	protected void closeSocket()
	{
		synchronized (socketLock)
		{
			try
			{
				if (socket != null)
				{
					socket.close();
					socket = null;
					is = null;
					os = null;
				}
			}
			catch (IOException io)
			{
				// nothing.
			}
		}
	}

	public boolean isConnected()
	{
		return socket != null;
	}

	public TcpClientThread(int bufferSize)
	{
		// 버퍼 크기 지정
		buff = new byte[bufferSize];
	}

	protected abstract void runSession();

	protected abstract void onConnectResult(boolean result);

	protected abstract void onClosed();

	protected int readFully(byte[] dest, int start, int length) throws IOException
	{
		int offset = start;
		int total = 0;
		int count = 0;
		do
		{
			// This loops because read may return fewer bytes than asked for; the method returns -1
			// if the stream ends before length bytes arrive.
			count = is.read(dest, offset, length - total);
			if (count < 0)
			{
				return -1;
			}
			total += count;
			offset += count;
		} while (total != length);
		return total;
	}

	public void connect(String host, int portNumber)
	{
		hostName = host;
		port = portNumber;
		this.start();
	}

	public void disconnect()
	{
		synchronized (socketLock)
		{
			closeRequested = true;
		}
		closeSocket();
		try {
			// Closing the socket first makes blocking reads in runSession fail, so run can finish
			// and this join returns.
			this.join();
		} catch (InterruptedException e) {
		}
	}

	@Override
	public void run()
	{
		Socket s = new Socket();
		try
		{
			InetSocketAddress isa = new InetSocketAddress(hostName, port);
			synchronized (socketLock)
			{
				if (closeRequested)
				{
					s.close();
					throw new IOException("closed");
				}
				socket = s;
			}
			s.connect(isa, 3 * 1000);
		}
		catch (IOException io)
		{
			closeSocket();
			onConnectResult(false);
			return;
		}
		try
		{
			os = s.getOutputStream();
			is = s.getInputStream();
			onConnectResult(true);
			runSession();
		}
		catch (IOException io)
		{
		}
		closeSocket();
		onClosed();
	}

}
