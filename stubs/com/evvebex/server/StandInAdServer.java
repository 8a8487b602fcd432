// Stand-in for the house-ad servers the com.evvebex code calls, which cannot be had here:
// api.tracker.example (the ad config and the ad reports, /api/cps) and api.adhost.example (the ad
// images, "/api" + file name). It listens on 127.0.0.1 and is reached as an HTTP proxy, so the hosts
// in the code stay as written: start it (java com.evvebex.server.StandInAdServer [port [configFile]])
// and run the game with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>. It prints each request's
// host, path and query. Images are plain coloured pictures made on request for the ads its config
// lists, PNG for icon ads and JPEG for full ads; any other name gets 404.
package com.evvebex.server;

import com.evvebex.oldad.AdImageLoader;
import com.evvebex.oldad.AdType;
import com.evvebex.oldad.DefaultAdLists;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public class StandInAdServer {
	/**
	 * The config as AdLoader.loadConfig reads it: the icon ad list, the full ad list ("name:version"
	 * lines) and "key:value" settings, the three sections separated by "****".
	 */
	public static final String DEFAULT_CONFIG = DefaultAdLists.defaultIconAds.replace("#", "\n") + "****"
			+ DefaultAdLists.defaultFullAds.replace("#", "\n") + "****"
			+ "iconAdSort:true\nshowInGameIconAd:true\nshowInGameFullAd:true\nshowHomeFullAd:true\n";

	/** Host, path and query of every request, in arrival order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer server;
	/** The config served from now on. */
	public volatile String config;

	/** Starts serving at once; port 0 takes a free port (see getPort). */
	public StandInAdServer(int port, String config) throws IOException {
		this.config = config;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		// Through a proxy the request line holds the whole URL, host included.
		URI uri = exchange.getRequestURI();
		String path = uri.getRawPath();
		String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
		String request = uri.getHost() + path + (query.isEmpty() ? "" : "?" + query);
		requests.add(request);
		System.out.println(request);
		byte[] body = null;
		if (path.equals("/api/cps")) {
			// A report names its ad and gets an answer nobody reads; any other request asks for the config.
			body = (query.contains("&ad=") ? "ok" : config).getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/api") && lists(path.substring("/api".length()))) {
			body = image(path, path.endsWith(".png") ? 128 : 640, path.endsWith(".png") ? 128 : 360);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.flush();
		}
		exchange.close();
	}

	/** Whether the file name is the image of an icon ad (first section) or full ad (second) of the config. */
	private boolean lists(String fileName) {
		String[] sections = config.split("\\*\\*\\*\\*");
		for (int i = 0; i < 2 && i < sections.length; i++) {
			for (String line : sections[i].split("\n")) {
				if (fileName.equals(AdImageLoader.buildFileName(line.split(":")[0], i == 0 ? AdType.iconAd : AdType.fullAd))) {
					return true;
				}
			}
		}
		return false;
	}

	/** A picture of one colour taken from the file name, in the format its extension names. */
	private static byte[] image(String fileName, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int rgb = fileName.hashCode() | 0x404040;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, fileName.endsWith(".png") ? "png" : "jpg", out);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		String config = args.length > 1 ? new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8)
				: DEFAULT_CONFIG;
		StandInAdServer server = new StandInAdServer(port, config);
		System.out.println("Stand-in ad server on 127.0.0.1:" + server.getPort()
				+ "; run the game with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort());
	}
}
