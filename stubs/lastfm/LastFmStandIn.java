// Stand-in for the Last.fm web service, on loopback only: answers album.getInfo from a folder of
// cover images named "<artist> - <album>.<jpg|png>" (case-insensitive) and serves those images.
// By hand: java -cp target/classes lastfm.LastFmStandIn <folder> [port]
package lastfm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class LastFmStandIn {
	private static final String[] SIZES = {"small", "medium", "large", "extralarge", "mega"};
	private final File covers;
	private final HttpServer server;

	public LastFmStandIn(File covers, int port) throws IOException {
		this.covers = covers;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/2.0/", this::albumInfo);
		server.createContext("/covers/", this::cover);
		server.start();
	}

	/** The API base URL to give the app as the system property lastfm.url. */
	public String url() {
		return base() + "/2.0/";
	}

	public void stop() {
		server.stop(0);
	}

	private String base() {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
				+ server.getAddress().getPort();
	}

	private File find(String artist, String album) {
		File[] files = covers.listFiles();
		for (int i = 0; files != null && artist != null && album != null && i < files.length; i++) {
			String name = files[i].getName();
			for (String ext : new String[]{".jpg", ".png"}) {
				if (name.equalsIgnoreCase(artist + " - " + album + ext)) {
					return files[i];
				}
			}
		}
		return null;
	}

	private void albumInfo(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
			}
		}
		// Only method, artist and album are read here; the real service also needs an api_key and
		// refuses a request without a valid one.
		String artist = query.get("artist"), album = query.get("album");
		// Any other method gets the album-not-found error here, where the real service reports an
		// invalid method.
		File cover = "album.getinfo".equalsIgnoreCase(query.get("method")) ? find(artist, album) : null;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		int status = 200;
		if (cover == null) {
			status = 400;
			xml.append("<lfm status=\"failed\"><error code=\"6\">Album not found</error></lfm>\n");
		} else {
			xml.append("<lfm status=\"ok\"><album><name>").append(escape(album)).append("</name><artist>")
					.append(escape(artist)).append("</artist>");
			String link = base() + "/covers/" + URLEncoder.encode(cover.getName(), "UTF-8").replace("+", "%20");
			// Every size here points to the same file, where the real service gives a differently
			// scaled image for each size.
			for (String size : SIZES) {
				xml.append("<image size=\"").append(size).append("\">").append(escape(link)).append("</image>");
			}
			xml.append("</album></lfm>\n");
		}
		send(exchange, status, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void cover(HttpExchange exchange) throws IOException {
		String name = decode(exchange.getRequestURI().getRawPath().substring("/covers/".length()));
		File file = new File(covers, name);
		if (name.contains("/") || !file.isFile()) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			String type = name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
			send(exchange, 200, type, Files.readAllBytes(file.toPath()));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String decode(String text) throws UnsupportedEncodingException {
		return URLDecoder.decode(text, "UTF-8");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static void main(String[] args) throws IOException {
		LastFmStandIn standIn = new LastFmStandIn(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("Last.fm stand-in: run the app with -Dlastfm.url=" + standIn.url());
	}
}
