package com.calletro.util.internalserver;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;

/**
 * A small HTTP/1.0 server over a ServerSocket: each GET is answered with the file that getFile
 * names for its path, or 404. This base names no file; subclasses say what is served.
 */
public class InternalHttpServer
{
	public static final String TAG = "InternalHttpServer";

	private final String mHost;
	private final int mPort;

	/**
	 * Loopback, port 8080.
	 */
	public InternalHttpServer()
	{
		this(null, 8080);
	}

	/**
	 * A null host is the loopback address.
	 */
	public InternalHttpServer(String host, int port)
	{
		mHost = host;
		mPort = port;
	}

	/**
	 * Binds the socket, then answers each connection on its own thread.
	 */
	public void start() throws IOException
	{
		final ServerSocket serverSocket = new ServerSocket();
		try
		{
			serverSocket.bind(new InetSocketAddress(InetAddress.getByName(mHost), mPort));
		}
		catch (IOException e)
		{
			serverSocket.close();
			throw e;
		}
		Thread acceptThread = new Thread(TAG)
		{
			@Override
			public void run()
			{
				try
				{
					while (true)
					{
						final Socket socket = serverSocket.accept();
						new Thread(TAG)
						{
							@Override
							public void run()
							{
								answer(socket);
							}
						}.start();
					}
				}
				catch (IOException e)
				{
					Log.d(TAG, "server stopped: " + e);
				}
			}
		};
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	private void answer(Socket socket)
	{
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
			String[] request = String.valueOf(in.readLine()).split(" ");
			// the headers are read through, so that closing the socket does not reset it
			String line;
			while ((line = in.readLine()) != null && line.length() > 0);
			File file = request.length > 1 && "GET".equals(request[0])
					? getFile(URLDecoder.decode(request[1].split("\\?")[0], "UTF-8")) : null;
			OutputStream out = socket.getOutputStream();
			if (file == null || !file.isFile())
			{
				out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
			}
			else
			{
				String type = URLConnection.guessContentTypeFromName(file.getName());
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + (type != null ? type : "application/octet-stream")
						+ "\r\nContent-Length: " + file.length() + "\r\n\r\n").getBytes("ISO-8859-1"));
				InputStream fileIn = new FileInputStream(file);
				try
				{
					byte[] buffer = new byte[8192];
					for (int n; (n = fileIn.read(buffer)) > 0;)
					{
						out.write(buffer, 0, n);
					}
				}
				finally
				{
					fileIn.close();
				}
			}
			out.flush();
		}
		catch (IOException e)
		{
			Log.d(TAG, "request failed: " + e);
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * The file to answer for a request path (decoded, without its query), or null for 404.
	 */
	protected File getFile(String path)
	{
		return null;
	}
}
