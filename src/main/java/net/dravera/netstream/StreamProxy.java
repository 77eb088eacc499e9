/*
 * Relays a remote stream to a local client. The constructor binds a loopback socket and starts the
 * accept loop, and each client gets its own thread. serve reads the target URL from the request
 * path, fetches it and copies the bytes back. stop closes the socket, which ends the loop.
 */
package net.dravera.netstream;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Small HTTP server on 127.0.0.1, on a port the system picks: a request for /<stream url> is
 * answered with that stream's Content-Type and its bytes as they arrive.
 */
public class StreamProxy implements Runnable {

	private ServerSocket server;

	public StreamProxy() throws IOException {
		// Port 0 lets the system choose a free port, which getPort reads back. The thread starts
		// here, so no separate start call is needed.
		server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
		new Thread(this, "StreamProxy").start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() {
		// Closing makes a blocked accept throw, after which run's isClosed check ends the loop.
		IOUtils.closeQuietly(server);
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket client = server.accept();
				// Each client gets its own thread, so a live stream that never ends does not hold
				// up the next accept.
				new Thread(new Runnable() {
					public void run() {
						serve(client);
					}
				}).start();
			} catch (IOException e) {
				Log.d("StreamProxy", "Stopped: " + e);
			}
		}
	}

	private void serve(Socket client) {
		HttpURLConnection connection = null;
		try {
			BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
			// "GET /http://host/file HTTP/1.1": the path without its first slash is the stream
			String streamURL = request.readLine().split(" ")[1].substring(1);
			String header;
			do {
				// Request headers are read and dropped up to the blank line; none are passed on.
				header = request.readLine();
			} while (header != null && header.length() > 0);

			connection = (HttpURLConnection) new URL(streamURL).openConnection();
			InputStream stream = connection.getInputStream();
			OutputStream out = client.getOutputStream();
			// The response is HTTP/1.0 with no Content-Length, so the client reads the body until
			// finally closes the socket.
			out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + connection.getContentType() + "\r\n\r\n")
					.getBytes("ISO-8859-1"));
			IOUtils.copy(stream, out);
		} catch (Exception e) {
			Log.w("StreamProxy", e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			IOUtils.closeQuietly(client);
		}
	}
}
