/*
 * Stand-in for the maker's web site, which can't be had here: a small HTTP server on the JDK's own
 * server classes that serves the app's API pages, images and ad page from the plain data files
 * under stubs/site/. It is not part of the app.
 *
 * Data: stubs/site/<locale>/<page>.txt hold one JSON record a line, served joined by "%next"; a
 * "%site" in them becomes the address the site was reached at. stubs/site/selection_guide/ holds
 * packages.txt (one package a line, in order) and one <TABLE>.tsv per family (family title; table
 * columns, PARTNO first; shown names of the condition columns; then one part a line).
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInSite {
	/** The app's update categories and the data file each one is read from. */
	static final String[][] CATEGORIES = { { "AboutNuvoton", "about.txt" }, { "Navigation", "navigation.txt" },
			{ "News", "news.txt" }, { "Event", "event.txt" }, { "PartNo", "partNO.txt" },
			{ "SubApp", "application.txt" }, { "SelectionGuide", "selection_guide" } };
	static final Map<String, String> PAGES = new HashMap<String, String>();
	static {
		PAGES.put("about_nuvoton.html", "about.txt");
		PAGES.put("news.html", "news.txt");
		PAGES.put("event.html", "event.txt");
		PAGES.put("navigation.html", "navigation.txt");
		PAGES.put("partNO.html", "partNO.txt");
		PAGES.put("application.html", "application.txt");
	}

	private final File data;
	private HttpServer server;
	private String base;

	public StandInSite(File data) {
		this.data = data;
	}

	/** Serves the site at the given address, e.g. http://127.0.0.1:18089/hq. */
	public void start(String address) throws IOException {
		URI uri = URI.create(address);
		base = uri.getPath();
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext(base.isEmpty() ? "/" : base, this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(base.length());
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		String site = "http://" + ex.getRequestHeaders().getFirst("Host") + base;
		String locale = query.getOrDefault("__locale", "en");
		byte[] body = null;
		String type = "text/html; charset=UTF-8";
		if (path.isEmpty() || path.equals("/")) {
			body = "<html><body>Acme Parts</body></html>".getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/images/")) {
			File f = new File(data, "images/" + new File(path).getName());
			body = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
			type = "image/png";
		} else if (path.startsWith("/app/")) {
			String page = path.substring(5);
			if (PAGES.containsKey(page)) {
				body = records(new File(data, locale + "/" + PAGES.get(page)), site);
			} else if (page.equals("ad.html") && query.containsKey("checkAd")) {
				body = records(new File(data, locale + "/ad.txt"), site);
			} else if (page.equals("ad.html")) {
				File f = new File(data, locale + "/ad.html");
				body = f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("%site", site)
						.getBytes(StandardCharsets.UTF_8) : null;
			} else if (page.equals("last_update.html")) {
				body = lastUpdate(query.get("updateTime"));
			} else if (page.equals("selectionGuide.html")) {
				body = selectionGuide();
			}
		}
		ex.getResponseHeaders().set("Connection", "close");
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return q;
	}

	/** The non-blank lines of a data file joined by "%next", with "%site" made absolute. */
	static byte[] records(File f, String site) throws IOException {
		if (!f.isFile()) {
			return null;
		}
		List<String> records = new ArrayList<String>();
		for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty()) {
				records.add(line.replace("%site", site));
			}
		}
		return String.join("\n%next\n", records).getBytes(StandardCharsets.UTF_8);
	}

	/** The newest change of a category's data in any locale, in epoch milliseconds. */
	long lastModified(String name) {
		long newest = 0;
		for (File dir : data.listFiles()) {
			File f = new File(dir, name);
			if (dir.getName().equals(name)) {
				for (File member : dir.listFiles()) {
					newest = Math.max(newest, member.lastModified());
				}
			} else if (f.isFile()) {
				newest = Math.max(newest, f.lastModified());
			}
		}
		return newest;
	}

	byte[] lastUpdate(String updateTime) {
		List<String> records = new ArrayList<String>();
		long newest = 0;
		for (String[] category : CATEGORIES) {
			long modified = lastModified(category[1]);
			newest = Math.max(newest, modified);
			records.add("{\"category\":\"" + category[0] + "\",\"lastModify\":\"" + modified + "\"}");
		}
		if (updateTime != null) {
			boolean hasUpdate = newest > Long.parseLong(updateTime);
			records.clear();
			records.add("{\"hasUpdate\":\"" + hasUpdate + "\",\"lastModify\":\"" + newest + "\"}");
		}
		return String.join("%next", records).getBytes(StandardCharsets.UTF_8);
	}

	/** SQL that makes the selection guide tables anew, one statement a line, split on ";". */
	byte[] selectionGuide() throws IOException {
		File dir = new File(data, "selection_guide");
		List<String> sql = new ArrayList<String>();
		table(sql, "NUVOTON_SELECTION_GUIDE_MAIN", "FAMILY TEXT,TABLE_NAME TEXT");
		table(sql, "NUVOTON_SELECTION_GUIDE_FIELDS", "TABLE_NAME TEXT,SHOW_COLUMN TEXT,TABLE_COLUMN TEXT");
		table(sql, "NUVOTON_SELECTION_GUIDE_PACKAGE", "ID INTEGER,PACKAGE TEXT");
		int id = 0;
		for (String pack : Files.readAllLines(new File(dir, "packages.txt").toPath(), StandardCharsets.UTF_8)) {
			if (!pack.trim().isEmpty()) {
				sql.add("INSERT INTO NUVOTON_SELECTION_GUIDE_PACKAGE VALUES (" + (++id) + "," + text(pack.trim()) + ")");
			}
		}
		for (File f : dir.listFiles()) {
			if (!f.getName().endsWith(".tsv")) {
				continue;
			}
			String name = f.getName().replace(".tsv", "");
			List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
			String[] columns = lines.get(1).split("\t");
			String[] shown = lines.get(2).split("\t");
			sql.add("INSERT INTO NUVOTON_SELECTION_GUIDE_MAIN VALUES (" + text(lines.get(0).trim()) + "," + text(name) + ")");
			for (int i = 1; i < columns.length; i++) {
				sql.add("INSERT INTO NUVOTON_SELECTION_GUIDE_FIELDS VALUES (" + text(name) + "," + text(shown[i - 1]) + ","
						+ text(columns[i]) + ")");
			}
			table(sql, name, String.join(" TEXT,", columns) + " TEXT");
			for (String line : lines.subList(3, lines.size())) {
				if (line.trim().isEmpty()) {
					continue;
				}
				String[] cells = line.split("\t", -1);
				List<String> values = new ArrayList<String>();
				for (int i = 0; i < columns.length; i++) {
					values.add(text(i < cells.length ? cells[i] : ""));
				}
				sql.add("INSERT INTO " + name + " VALUES (" + String.join(",", values) + ")");
			}
		}
		return String.join(";\n", sql).getBytes(StandardCharsets.UTF_8);
	}

	static void table(List<String> sql, String name, String columns) {
		sql.add("DROP TABLE IF EXISTS " + name);
		sql.add("CREATE TABLE " + name + " (" + columns + ")");
	}

	static String text(String value) {
		return "'" + value.replace("'", "''") + "'";
	}
}
