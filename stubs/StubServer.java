/*
 * Stand-in for the outside services the app calls, none reachable here:
 *  - the weather feed  www.worldweatheronline.com/feed/premium-weather-v2.ashx (JSON, format=json)
 *  - the clip API      clip.videoapi.example/api/clip (JSON {"result":[...]}, from data/clips.tsv)
 *  - image hosts       clip.videosite.example (lesson thumbnails), img.youtube.com (video thumbnails):
 *                      any other GET is served from www/<host>/<path>, 404 otherwise.
 * The host names reach it through the hosts file beside it (-Djdk.net.hosts.file=stubs/hosts).
 *
 * Run:  java stubs/StubServer.java [port (80)] [data dir (the folder of this file)]
 * Or in-process: StubServer.start(port, dataDir) returns the running HttpServer (stop(0) ends it).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class StubServer {

	/** name, country, region, lat, lon, UTC offset (h), base °C, humidity %, pressure mb, visibility km, wind km/h, sunrise, sunset, weatherCode of the 7 days */
	static final Object[][] PLACES = {
		{"Hanoi", "Vietnam", "Ha Noi", 21.03, 105.85, 7, 29, 78, 1008, 10, 11, "05:30 AM", "06:25 PM", new int[]{116, 113, 296, 296, 119, 116, 113}},
		{"Beijing", "China", "Beijing", 39.90, 116.40, 8, 22, 45, 1012, 10, 13, "05:10 AM", "07:20 PM", new int[]{113, 113, 116, 119, 113, 296, 116}},
		{"Shanghai", "China", "Shanghai", 31.23, 121.47, 8, 25, 70, 1010, 10, 15, "05:05 AM", "06:50 PM", new int[]{119, 296, 296, 116, 113, 116, 119}},
		{"Guangzhou", "China", "Guangdong", 23.13, 113.26, 8, 30, 80, 1006, 10, 9, "05:45 AM", "07:05 PM", new int[]{296, 116, 296, 119, 116, 296, 113}},
		{"Shenzhen", "China", "Guangdong", 22.54, 114.06, 8, 29, 79, 1007, 10, 12, "05:40 AM", "07:00 PM", new int[]{116, 296, 119, 116, 113, 113, 296}},
		{"Chengdu", "China", "Sichuan", 30.57, 104.07, 8, 24, 75, 952, 8, 6, "06:05 AM", "07:55 PM", new int[]{119, 119, 296, 116, 119, 296, 116}},
		{"Xi'an", "China", "Shaanxi", 34.34, 108.94, 8, 26, 50, 966, 10, 8, "05:35 AM", "07:50 PM", new int[]{113, 116, 113, 119, 296, 113, 116}},
		{"Hangzhou", "China", "Zhejiang", 30.27, 120.16, 8, 26, 72, 1009, 10, 10, "05:00 AM", "06:55 PM", new int[]{116, 119, 296, 113, 116, 119, 296}},
		{"Wuhan", "China", "Hubei", 30.59, 114.31, 8, 27, 68, 1008, 10, 9, "05:20 AM", "07:20 PM", new int[]{113, 116, 119, 296, 116, 113, 113}},
		{"Tianjin", "China", "Tianjin", 39.34, 117.36, 8, 23, 55, 1011, 10, 14, "05:05 AM", "07:15 PM", new int[]{116, 113, 113, 119, 296, 116, 113}},
		{"Chongqing", "China", "Chongqing", 29.56, 106.55, 8, 28, 77, 985, 8, 7, "05:55 AM", "07:45 PM", new int[]{119, 296, 119, 116, 296, 119, 116}},
	};
	static final int[] HOURS = {0, 300, 600, 900, 1200, 1500, 1800, 2100};
	static final int[] HOUR_DELTA = {-4, -5, -4, 0, 3, 4, 1, -2};
	static final int[] DAY_DELTA = {0, 1, -1, 2, 0, -2, 1};
	static final String ERROR = "{\"data\":{\"error\":[{\"msg\":\"Unable to find any matching weather location to the query submitted!\"}]}}";

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		File dir;
		if (args.length > 1) {
			dir = new File(args[1]);
		} else if (System.getProperty("stubs.dir") != null) {
			dir = new File(System.getProperty("stubs.dir"));
		} else {
			// single-file launch: the code source is this .java file
			dir = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getParentFile();
		}
		start(port, dir);
		System.out.println("StubServer on 127.0.0.1:" + port + ", data " + dir.getAbsolutePath());
	}

	public static HttpServer start(int port, final File dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					String path = ex.getRequestURI().getPath();
					Map<String, String> q = query(ex.getRequestURI().getRawQuery());
					if (path.equals("/feed/premium-weather-v2.ashx")) {
						send(ex, 200, "application/json; charset=utf-8", weather(q.get("q")).getBytes("UTF-8"));
					} else if (path.equals("/api/clip")) {
						send(ex, 200, "application/json; charset=utf-8", clips(dataDir, q).getBytes("UTF-8"));
					} else {
						String host = ex.getRequestHeaders().getFirst("Host");
						if (host != null && host.indexOf(':') > 0) host = host.substring(0, host.indexOf(':'));
						File f = new File(dataDir, "www/" + host + path);
						if (host == null || path.contains("..") || !f.isFile()) {
							send(ex, 404, "text/plain", "Not found".getBytes("UTF-8"));
						} else {
							send(ex, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					send(ex, 500, "text/plain", e.toString().getBytes("UTF-8"));
				} finally {
					ex.close();
				}
			}
		});
		server.start();
		return server;
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	static String type(String name) {
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".gif")) return "image/gif";
		return "application/octet-stream";
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (raw == null) return m;
		for (String p : raw.split("&")) {
			int i = p.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	// ---- clip API: data/clips.tsv = catid, video id, minutes, Name, Name_en, Description ----

	static String clips(File dataDir, Map<String, String> q) throws IOException {
		String catid = q.get("catid");
		int start = num(q.get("start"), 0), limit = num(q.get("limit"), 1000);
		List<String> rows = new ArrayList<String>();
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(new File(dataDir, "data/clips.tsv")), "UTF-8"));
		String line;
		int n = 0;
		while ((line = r.readLine()) != null) {
			String[] c = line.split("\t");
			if (c.length < 6 || line.startsWith("#") || !c[0].equals(catid)) continue;
			if (n++ < start || rows.size() >= limit) continue;
			rows.add("{\"Name\":" + str(c[3]) + ",\"Name_en\":" + str(c[4])
					+ ",\"Minutes_length\":" + c[2] + ",\"Link\":\"http://www.youtube.com/watch?v=" + c[1] + "&feature=youtube_gdata\""
					+ ",\"Description\":" + str(c[5]) + "}");
		}
		r.close();
		return "{\"result\":[" + String.join(",", rows) + "]}";
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return def;
		}
	}

	static String str(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	// ---- weather feed ----

	static String norm(String s) {
		return s.toLowerCase(Locale.US).replaceAll("[^a-z]", "");
	}

	/**
	 * Only the eleven places in PLACES can be found. A name query matches the part before any
	 * comma, ignoring case and non-letters. A lat,lon query always returns the nearest of the
	 * eleven, however far away it is. The real weather feed resolves places worldwide; here any
	 * other name gets ERROR.
	 */
	static Object[] find(String q) {
		if (q == null) return null;
		q = q.trim();
		if (q.matches("-?\\d+(\\.\\d+)?\\s*,\\s*-?\\d+(\\.\\d+)?")) {
			String[] ll = q.split(",");
			double lat = Double.parseDouble(ll[0].trim()), lon = Double.parseDouble(ll[1].trim());
			Object[] best = null;
			double bestD = Double.MAX_VALUE;
			for (Object[] p : PLACES) {
				double dy = (Double) p[3] - lat, dx = ((Double) p[4] - lon) * Math.cos(Math.toRadians(lat));
				if (dx * dx + dy * dy < bestD) {
					bestD = dx * dx + dy * dy;
					best = p;
				}
			}
			return best;
		}
		String name = norm(q.split(",")[0]);
		for (Object[] p : PLACES) {
			if (norm((String) p[0]).equals(name)) return p;
		}
		return null;
	}

	static int minutes(String hhmm) {
		// "05:30 AM" -> minutes of the day
		int h = Integer.parseInt(hhmm.substring(0, 2)) % 12, m = Integer.parseInt(hhmm.substring(3, 5));
		return (hhmm.endsWith("PM") ? h + 12 : h) * 60 + m;
	}

	static String desc(int code) {
		switch (code) {
		case 113: return "Sunny";
		case 116: return "Partly Cloudy";
		case 119: return "Cloudy";
		default: return "Light rain";
		}
	}

	static int f(int c) {
		return (int) Math.round(c * 1.8 + 32);
	}

	/** the fields shared by current_condition and the hourly entries */
	static String conditions(Object[] p, int tempC, int code, boolean day, String tempKey) {
		int wind = (Integer) p[10];
		// Wind direction is always 135° SE, and cloud cover and precipitation follow only the
		// weather code, whereas the real feed reports each of them separately.
		return "\"" + tempKey + "C\":\"" + tempC + "\",\"" + tempKey + "F\":\"" + f(tempC) + "\",\"weatherCode\":\"" + code + "\""
				+ ",\"weatherDesc\":[{\"value\":\"" + desc(code) + "\"}],\"windspeedMiles\":\"" + Math.round(wind / 1.609)
				+ "\",\"windspeedKmph\":\"" + wind + "\",\"winddirDegree\":\"135\",\"winddir16Point\":\"SE\""
				+ ",\"precipMM\":\"" + (code == 296 ? "2.1" : "0.0") + "\",\"humidity\":\"" + p[7] + "\",\"visibility\":\"" + p[9]
				+ "\",\"pressure\":\"" + p[8] + "\",\"cloudcover\":\"" + (code == 113 ? 5 : code == 116 ? 40 : 90)
				+ "\",\"isdaytime\":\"" + (day ? "yes" : "no") + "\"";
	}

	/**
	 * The feed is computed, not observed. Each temperature is the place's base plus DAY_DELTA and
	 * HOUR_DELTA, so Hanoi on day 1 at 1200 gives 29 + 1 + 3 = 32 °C, and f(32) = 90 °F. Each day
	 * also uses one weatherCode for all its hours, unlike the real feed's measured and forecast
	 * values.
	 */
	static String weather(String q) {
		Object[] p = find(q);
		if (p == null) return ERROR;
		int offset = (Integer) p[5], base = (Integer) p[6];
		int[] codes = (int[]) p[13];
		int rise = minutes((String) p[11]), set = minutes((String) p[12]);
		SimpleDateFormat dateF = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		SimpleDateFormat utcDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		SimpleDateFormat obsF = new SimpleDateFormat("hh:mm a", Locale.US);
		TimeZone utc = TimeZone.getTimeZone("UTC");
		utcDate.setTimeZone(utc);
		obsF.setTimeZone(utc);
		// the place's local time for isdaytime of the current condition
		Calendar local = Calendar.getInstance(TimeZone.getTimeZone("GMT+" + offset));
		int nowMin = local.get(Calendar.HOUR_OF_DAY) * 60 + local.get(Calendar.MINUTE);
		int slot = local.get(Calendar.HOUR_OF_DAY) / 3;

		StringBuilder sb = new StringBuilder();
		sb.append("{\"data\":{\"current_condition\":[{\"observation_time\":\"").append(obsF.format(new Date())).append("\",");
		sb.append(conditions(p, base + HOUR_DELTA[slot], codes[0], nowMin >= rise && nowMin < set, "temp_"));
		sb.append(",\"FeelsLikeC\":\"").append(base + HOUR_DELTA[slot]).append("\",\"FeelsLikeF\":\"").append(f(base + HOUR_DELTA[slot])).append("\"}],");
		sb.append("\"nearest_area\":[{\"areaName\":[{\"value\":").append(str((String) p[0])).append("}],\"country\":[{\"value\":\"")
				.append(p[1]).append("\"}],\"region\":[{\"value\":\"").append(p[2]).append("\"}],\"latitude\":\"")
				.append(String.format(Locale.US, "%.3f", p[3])).append("\",\"longitude\":\"").append(String.format(Locale.US, "%.3f", p[4]))
				.append("\"}],");
		sb.append("\"request\":[{\"type\":\"City\",\"query\":").append(str(p[0] + ", " + p[1])).append("}],");
		sb.append("\"weather\":[");
		// seven days from the server's today
		Calendar day = Calendar.getInstance();
		for (int d = 0; d < 7; d++) {
			if (d > 0) sb.append(",");
			int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
			for (int h = 0; h < 8; h++) {
				int t = base + DAY_DELTA[d] + HOUR_DELTA[h];
				max = Math.max(max, t);
				min = Math.min(min, t);
			}
			String date = dateF.format(day.getTime());
			// Moonrise and moonset are the same for every place and day, and sunrise and sunset
			// repeat unchanged each day, unlike the real feed.
			sb.append("{\"date\":\"").append(date).append("\",\"astronomy\":[{\"sunrise\":\"").append(p[11]).append("\",\"sunset\":\"")
					.append(p[12]).append("\",\"moonrise\":\"09:12 PM\",\"moonset\":\"08:03 AM\"}],");
			sb.append("\"maxtempC\":\"").append(max).append("\",\"maxtempF\":\"").append(f(max)).append("\",\"mintempC\":\"").append(min)
					.append("\",\"mintempF\":\"").append(f(min)).append("\",\"uvIndex\":\"").append(codes[d] == 113 ? 7 : 4).append("\",\"hourly\":[");
			for (int h = 0; h < 8; h++) {
				if (h > 0) sb.append(",");
				int m = HOURS[h] / 100 * 60;
				// the hour is the place's local hour; UTC is that minus the offset
				Calendar u = Calendar.getInstance(utc);
				u.clear();
				u.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), HOURS[h] / 100 - offset, 0);
				sb.append("{\"time\":\"").append(HOURS[h]).append("\",");
				sb.append(conditions(p, base + DAY_DELTA[d] + HOUR_DELTA[h], codes[d], m >= rise && m < set, "temp"));
				sb.append(",\"UTCdate\":\"").append(utcDate.format(u.getTime())).append("\",\"UTCtime\":\"").append(u.get(Calendar.HOUR_OF_DAY) * 100).append("\"}");
			}
			sb.append("]}");
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		sb.append("]}}");
		return sb.toString();
	}
}
