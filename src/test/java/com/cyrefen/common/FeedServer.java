package com.cyrefen.common;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/** A loopback server on the port that host names, answering each path with its body or 404. */
public class FeedServer implements AutoCloseable {
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final HttpServer server;

	public FeedServer(String host) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(host).getPort()), 0);
		server.createContext("/", exchange -> {
			byte[] body = files.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
	}

	public FeedServer put(String path, String body) {
		files.put(path, body.getBytes());
		return this;
	}

	/** Serves the stand-in's memo.png as img/name. */
	public FeedServer putImage(String name) throws IOException {
		files.put("/img/" + name, Files.readAllBytes(Paths.get("stubs/server/img/memo.png")));
		return this;
	}

	/** A feed of channels, each given as package name, app name and image. */
	public static String feed(String... fields) {
		StringBuilder xml = new StringBuilder("<apps>");
		for (int i = 0; i < fields.length; i += 3) {
			xml.append("<channel><packageName>").append(fields[i]).append("</packageName><appName>")
					.append(fields[i + 1]).append("</appName><appImg>").append(fields[i + 2])
					.append("</appImg></channel>");
		}
		return xml.append("</apps>").toString();
	}

	public void close() {
		server.stop(0);
	}
}
