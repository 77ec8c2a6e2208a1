/*
 * Stand-in for the app's outside servers: the content host (markets.json, <code>.bundle, images,
 * audio, video), the app-version file and the other endpoints the app calls. A small HTTP server on
 * 127.0.0.1, at the port of bradetro.properties' markets.file.url, serving the sample content of
 * stubs/content. Used by the README start and by the tests. The sample content names
 * http://127.0.0.1:8765; text files are served with that replaced by this server's base url.
 */
package com.bradetro.mobileMarketing.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {

	/** Folder of the sample content; files are served by their path below it. */
	public static final File ROOT = new File("stubs/content");

	/**
	 * Bodies that replace a file for one path, set by a test's own call; an empty one is a 404. Held
	 * in the JVM's properties, as is requests, so that the copies of this class in Robolectric's
	 * sandboxes (one per graphics mode) share the one server's maps.
	 */
	@SuppressWarnings("unchecked")
	public static final Map<String, byte[]> overrides = (Map<String, byte[]>) System.getProperties()
			.computeIfAbsent("content.server.overrides", k -> new ConcurrentHashMap<String, byte[]>());

	/** The paths asked for, in order. */
	@SuppressWarnings("unchecked")
	public static final List<String> requests = (List<String>) System.getProperties()
			.computeIfAbsent("content.server.requests", k -> Collections.synchronizedList(new ArrayList<String>()));

	private static final String SAMPLE_BASE = "http://127.0.0.1:8765";

	private static HttpServer server;

	/** The server's base url, e.g. http://127.0.0.1:8765 */
	public static String base() throws IOException {
		final Properties props = new Properties();
		final InputStream in = ContentServer.class.getResourceAsStream("/bradetro.properties");
		props.load(in);
		in.close();
		final URL url = new URL(props.getProperty("markets.file.url"));
		return url.getProtocol() + "://" + url.getHost() + ":" + url.getPort();
	}

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		final URL url = new URL(base());
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
		} catch (BindException e) {
			return; // already serving in this JVM (another class loader started it)
		}
		server.createContext("/", ContentServer::serveFile);
		server.createContext("/shop/", ShopEndpoint::handle);
		server.createContext("/invite", InviteEndpoint::handle);
		server.start();
	}

	static void serveFile(HttpExchange ex) throws IOException {
		final String path = ex.getRequestURI().getPath();
		requests.add(path);
		byte[] body = overrides.get(path);
		if (body != null && body.length == 0) {
			respond(ex, 404, body);
			return;
		}
		if (body == null && path.endsWith(".bundle")) {
			final File dir = new File(ROOT, "bundles/" + path.substring(1, path.length() - ".bundle".length()));
			body = dir.isDirectory() ? zipFlat(dir) : null;
		}
		if (body == null) {
			final File f = new File(ROOT, path);
			body = f.isFile() && !path.contains("..") ? Files.readAllBytes(f.toPath()) : null;
		}
		if (body != null && path.matches(".*\\.(json|txt|strings|html|xml)$"))
			body = new String(body, "UTF-8").replace(SAMPLE_BASE, base()).getBytes("UTF-8");
		// The file's type by its name, as a web server sends it (image/png, application/xml...).
		final String type = URLConnection.guessContentTypeFromName(path);
		if (body != null && type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		respond(ex, body == null ? 404 : 200, body == null ? new byte[0] : body);
	}

	/** The market bundle: the files of its folder in one flat zip. */
	static byte[] zipFlat(File dir) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final ZipOutputStream zip = new ZipOutputStream(bytes);
		for (File f : dir.listFiles()) {
			if (f.isFile()) {
				byte[] data = Files.readAllBytes(f.toPath());
				if (f.getName().endsWith(".json"))
					data = new String(data, "UTF-8").replace(SAMPLE_BASE, base()).getBytes("UTF-8");
				zip.putNextEntry(new ZipEntry(f.getName()));
				zip.write(data);
				zip.closeEntry();
			}
		}
		zip.close();
		return bytes.toByteArray();
	}

	static void respond(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		final OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
