/*
 * Stand-in for the stream server stream.radio.example, which can't be had here: a small HTTP file
 * server on 127.0.0.1 that serves the files of one folder (the location file, a stream, a page).
 * The app's fixed host is pointed at it through the JVM's http.proxyHost and http.proxyPort, so it
 * answers absolute-form request lines as well as origin-form ones.
 */
package stream;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;

public class StreamServer {

	private final HttpServer server;

	/** Serves folder on a free port of 127.0.0.1. */
	public StreamServer(File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The path of "GET http://stream.radio.example/file" is "/file", as for "GET /file".
			File file = new File(folder, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				String type = URLConnection.guessContentTypeFromName(file.getName());
				exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
				exchange.sendResponseHeaders(200, file.length());
				Files.copy(file.toPath(), exchange.getResponseBody());
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
