// Stand-in for the rentals web service (hosts ws-rest.rentals.example, ws-rest.listings.example and
// ws.leads.example): a small JDK HTTP and HTTPS server answering from the apartments in stubs/server/apartments.txt.
package rentals.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves on the address the hosts file gives the service's name (127.0.0.1), port from system
 * property rentals.port (default 80), and HTTPS on port rentals.tlsPort (default 443) with the key in
 * the PKCS12 keystore rentals.keystore (default target/stub-tls.p12, which the build makes) whose
 * password is rentals.keystorePassword; data file from rentals.data (default
 * stubs/server/apartments.txt, relative to the working directory).
 */
public class RentalsServer {

	static final String SHARED_KEY = "SHARED_KEY_PLACEHOLDER";
	static final String IMG = "http://ws-rest.listings.example/img/";
	static final String[] FILTERS = { "pets", "garage", "washer", "pool", "ac", "gym" };
	static final String[] LABELS = { "Pet friendly", "Garage parking", "Washer/dryer in unit", "Swimming pool",
			"Central air conditioning", "Fitness center" };

	private static HttpServer server;
	private static final Map<String, List<String[]>> data = new HashMap<>();
	private static final Set<String> guids = ConcurrentHashMap.newKeySet(), tokens = ConcurrentHashMap.newKeySet();
	private static final List<Map<String, String>> leads = new CopyOnWriteArrayList<>();
	private static final List<String> requests = new CopyOnWriteArrayList<>(), cleartext = new CopyOnWriteArrayList<>();

	public static synchronized void start() {
		if (server != null)
			return;
		try {
			data.clear();
			for (String line : Files.readAllLines(Paths.get(System.getProperty("rentals.data", "stubs/server/apartments.txt"))))
				if (!line.isEmpty() && !line.startsWith("#"))
					data.computeIfAbsent(line.substring(0, line.indexOf('|')), k -> new ArrayList<>()).add(line.split("\\|"));
			HttpServer s = HttpServer.create(new InetSocketAddress(
					// where the hosts file points the service's name
					InetAddress.getByName("ws-rest.rentals.example"), Integer.getInteger("rentals.port", 80)), 0);
			s.createContext("/", RentalsServer::handle);
			s.setExecutor(Executors.newCachedThreadPool());
			KeyStore keys = KeyStore.getInstance("PKCS12");
			char[] password = System.getProperty("rentals.keystorePassword", "stub-tls").toCharArray();
			try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("rentals.keystore", "target/stub-tls.p12")))) {
				keys.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			HttpsServer t = HttpsServer.create(new InetSocketAddress(s.getAddress().getAddress(), Integer.getInteger("rentals.tlsPort", 443)), 0);
			t.setHttpsConfigurator(new HttpsConfigurator(tls));
			t.createContext("/", RentalsServer::handle);
			t.setExecutor(Executors.newCachedThreadPool());
			s.start();
			t.start();
			server = s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void expireTokens() {
		tokens.clear();
	}

	public static List<Map<String, String>> leads() {
		return leads;
	}

	/** The service's requests (all but images) that came over plain HTTP. */
	public static List<String> cleartext() {
		return cleartext;
	}

	public static List<String> requests() {
		return requests;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("rentals stand-in on 127.0.0.1:" + Integer.getInteger("rentals.port", 80) + " and HTTPS :"
				+ Integer.getInteger("rentals.tlsPort", 443));
		Thread.currentThread().join();
	}

	static void handle(HttpExchange x) throws IOException {
		URI u = x.getRequestURI();
		requests.add(u.getRawPath() + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery()));
		if (!(x instanceof HttpsExchange) && !u.getPath().startsWith("/img/"))
			cleartext.add(u.getRawPath());
		String path = u.getPath(), type = "application/json; charset=utf-8";
		Map<String, String> q = split(u.getRawQuery());
		int status = 200;
		byte[] body;
		try {
			if (path.startsWith("/img/")) {
				type = "image/png";
				body = png(path.substring(5));
			} else if (path.endsWith("/ProcessLead")) {
				leads.add(q);
				type = "text/xml; charset=utf-8";
				body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ProcessLeadResult>Success</ProcessLeadResult>"
						.getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/v1/")) {
				body = json(api(path.substring(4).split("/"), q)).getBytes(StandardCharsets.UTF_8);
			} else {
				status = 404;
				body = json(error("3", "Not found")).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			body = json(error("5", "Server error: " + e)).getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	/** The /v1/ paths: segments "key=value" go into p, the others into words. */
	static Object api(String[] segments, Map<String, String> q) throws Exception {
		Map<String, String> p = new HashMap<>();
		List<String> words = new ArrayList<>();
		for (String s : segments)
			if (s.contains("="))
				p.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
			else
				words.add(s);
		if (words.contains("guid")) {
			String guid = UUID.randomUUID().toString();
			guids.add(guid);
			return guid;
		}
		if (p.containsKey("hash")) {
			for (String guid : guids)
				if (md5(SHARED_KEY + guid).equals(p.get("hash"))) {
					String token = UUID.randomUUID().toString().replace("-", "");
					tokens.add(token);
					return token;
				}
			return error("10", "Invalid hash");
		}
		if (!tokens.contains(p.get("token")))
			return error("10", "Invalid token");
		if (words.contains("details") || words.contains("images")) {
			String[] a = apartment(p.get("id"));
			if (a == null)
				return error("3", "Listing not found");
			return words.contains("details") ? details(a) : images(a, words.get(words.indexOf("images") + 1));
		}
		return search(p, q);
	}

	static Object search(Map<String, String> p, Map<String, String> q) {
		double lat, lon;
		if (p.containsKey("lat")) {
			lat = Double.parseDouble(p.get("lat"));
			lon = Double.parseDouble(p.get("lon"));
		} else {
			String[] place = null;
			for (String[] f : rows("place"))
				if (place == null && (f[1].equals(p.get("zip")) || f[2].equalsIgnoreCase(p.get("city")) && f[3].equalsIgnoreCase(p.get("state"))))
					place = f;
			if (place == null)
				return error("1", "Unknown location");
			lat = Double.parseDouble(place[4]);
			lon = Double.parseDouble(place[5]);
		}
		double radius = Double.parseDouble(p.getOrDefault("radius", "15"));
		Map<String[], Double> found = new LinkedHashMap<>();
		for (String[] a : rows("apt")) {
			double d = miles(lat, lon, Double.parseDouble(a[7]), Double.parseDouble(a[8]));
			if (d <= radius && matches(a, q))
				found.put(a, d);
		}
		List<String[]> list = new ArrayList<>(found.keySet());
		Comparator<String[]> byDistance = Comparator.comparing(found::get);
		String sort = p.getOrDefault("sort", "distance");
		if (sort.equals("pricemin"))
			list.sort(Comparator.comparingInt((String[] a) -> rent(a, true)).thenComparing(byDistance));
		else if (sort.equals("pricemax"))
			list.sort(Comparator.comparingInt((String[] a) -> -rent(a, true)).thenComparing(byDistance));
		else
			list.sort(byDistance);
		int page = Integer.parseInt(p.getOrDefault("page", "1"));
		List<Object> items = new ArrayList<>();
		for (String[] a : list.subList(Math.min(list.size(), (page - 1) * 20), Math.min(list.size(), page * 20))) {
			Map<String, Object> m = summary(a);
			m.put("Break", rent(a, true) / 100 * 100);
			m.put("Distance", String.format(Locale.US, "%.1f mi", found.get(a)));
			m.put("HasCoupon", has(a, "coupon"));
			m.put("URL", "http://www.rentals.example/apartments/" + a[1] + "/");
			items.add(m);
		}
		return map("Count", list.size(), "List", items);
	}

	/**
	 * Refine filters: a floor plan with at least bed beds and bath baths (-1 or 0: any) at no more than
	 * price (0 or 3000: any), and every amenity given as 1.
	 */
	static boolean matches(String[] a, Map<String, String> q) {
		int bed = number(q.get("bed")), bath = number(q.get("bath")), price = number(q.get("price"));
		for (String f : FILTERS)
			if ("1".equals(q.get(f)) && !has(a, f))
				return false;
		for (String[] f : plans(a))
			if (Double.parseDouble(f[0]) >= bed && Double.parseDouble(f[1]) >= bath
					&& (price <= 0 || price >= 3000 || Integer.parseInt(f[3]) <= price))
				return true;
		return false;
	}

	static Object details(String[] a) {
		Map<String, Object> d = summary(a);
		List<String> amenities = new ArrayList<>();
		for (String s : a[10].split(","))
			if (!s.equals("featured") && !s.equals("coupon"))
				amenities.add(List.of(FILTERS).contains(s) ? LABELS[List.of(FILTERS).indexOf(s)] : s);
		List<Object> plans = new ArrayList<>();
		for (String[] f : plans(a))
			plans.add(map("Name", "Plan " + (char) ('A' + plans.size()),
					"CustomType", f[0] + " Bed / " + f[1] + " Bath", "Beds", f[0], "Baths", f[1],
					"Area", f[2] + " sq. ft.", "Price", money(Integer.parseInt(f[3])),
					"AvailabilityUrl", "http://www.rentals.example/apartments/" + a[1] + "/availability"));
		boolean pets = has(a, "pets");
		List<Object> petPolicies = new ArrayList<>();
		for (String[] f : pets ? rows("pet") : List.<String[]>of())
			petPolicies.add(map("Key", f[1], "Value", List.of(f).subList(2, f.length)));
		d.put("Amenities", amenities);
		d.put("BookNumber", "BK" + a[1]);
		d.put("Description", a[2] + " offers " + span(range(a, 0, true), range(a, 0, false)) + " bedroom apartment homes at " + a[3] + " in " + a[4] + ", "
				+ a[5] + ", from " + money(rent(a, true)) + " a month. Features include " + String.join(", ", amenities)
				+ ". Call " + a[9] + " to schedule a tour.");
		d.put("FloorPlans", plans);
		d.put("OfficeHours", List.of(rows("hours").get(0)).subList(1, rows("hours").get(0).length));
		d.put("PetPolicyText", pets ? "Pets allowed" : "No pets allowed");
		d.put("PetsAllowed", pets);
		d.put("PetPolicyDescription", petPolicies);
		d.put("Phone", a[9]);
		d.put("Policies", List.of(rows("policies").get(0)).subList(1, rows("policies").get(0).length));
		return map("Details", d);
	}

	/** TYPE flp lists one floor plan image per plan, pic and mpic the photos; none when the apartment has no images. */
	static Object images(String[] a, String type) {
		int count = Integer.parseInt(a[11]);
		List<Object> list = new ArrayList<>();
		for (int k = 1; count > 0 && k <= (type.equals("flp") ? plans(a).size() : count); k++)
			list.add(map("URL", IMG + a[1] + (type.equals("flp") ? "-fp" : "-") + k + ".png"));
		return map("AptID", a[1], "Type", type, "Message", map("Code", 0, "Text", "Success"), "List", list);
	}

	/** The keys the list and the details share. */
	static Map<String, Object> summary(String[] a) {
		double maxBath = range(a, 1, false);
		return map("ID", Integer.parseInt(a[1]), "Name", a[2],
				"Address", map("Street", a[3], "City", a[4], "State", a[5], "Zip", a[6]),
				"Bed", span(range(a, 0, true), range(a, 0, false)) + " bedrooms",
				"Bath", span(range(a, 1, true), maxBath) + (maxBath > 1 ? " baths" : " bath"),
				"Price", rent(a, true) == rent(a, false) ? money(rent(a, true)) : money(rent(a, true)) + " - " + money(rent(a, false)),
				"Img", IMG + (a[11].equals("0") ? "nophoto" : a[1] + "-1") + ".png",
				"IsFeatured", has(a, "featured"),
				"Point", map("Lat", Double.parseDouble(a[7]), "Lon", Double.parseDouble(a[8])));
	}

	static String[] apartment(String id) {
		for (String[] a : rows("apt"))
			if (a[1].equals(id))
				return a;
		return null;
	}

	static List<String[]> rows(String kind) {
		return data.getOrDefault(kind, List.of());
	}

	static List<String[]> plans(String[] a) {
		List<String[]> plans = new ArrayList<>();
		for (String s : a[12].split(" "))
			plans.add(s.split("/"));
		return plans;
	}

	/** Smallest or largest beds (field 0) or baths (field 1) over the floor plans. */
	static double range(String[] a, int field, boolean min) {
		double r = min ? Double.MAX_VALUE : 0;
		for (String[] f : plans(a))
			r = min ? Math.min(r, Double.parseDouble(f[field])) : Math.max(r, Double.parseDouble(f[field]));
		return r;
	}

	static int rent(String[] a, boolean min) {
		int r = min ? Integer.MAX_VALUE : 0;
		for (String[] f : plans(a))
			r = min ? Math.min(r, Integer.parseInt(f[3])) : Math.max(r, Integer.parseInt(f[3]));
		return r;
	}

	static String span(double min, double max) {
		String lo = (min % 1 == 0 ? "" + (int) min : "" + min), hi = (max % 1 == 0 ? "" + (int) max : "" + max);
		return min == max ? lo : lo + " - " + hi;
	}

	static String money(int n) {
		return String.format(Locale.US, "$%,d", n);
	}

	static boolean has(String[] a, String amenity) {
		return List.of(a[10].split(",")).contains(amenity);
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static double miles(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 3958.8 * Math.asin(Math.sqrt(h));
	}

	static String md5(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.ISO_8859_1));
		return String.format("%032x", new BigInteger(1, digest));
	}

	/** A 160x120 PNG of one colour, taken from the file name; grey for nophoto. */
	static byte[] png(String name) throws IOException {
		int rgb = name.startsWith("nophoto") ? 0xCCCCCC : Color.HSBtoRGB((name.hashCode() & 0xFFFF) / 65536f, 0.5f, 0.85f);
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 120; y++)
			for (int x = 0; x < 160; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static Map<String, Object> error(String code, String text) {
		return map("Message", map("Code", code, "Text", text));
	}

	static Map<String, String> split(String query) {
		Map<String, String> m = new LinkedHashMap<>();
		if (query != null)
			for (String pair : query.split("&"))
				m.put(URLDecoder.decode(pair.contains("=") ? pair.substring(0, pair.indexOf('=')) : pair, StandardCharsets.UTF_8),
						pair.contains("=") ? URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8) : "");
		return m;
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	/** Maps, lists, strings, numbers and booleans as JSON. */
	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (o instanceof List) {
			for (Object e : (List<?>) o)
				b.append(b.length() == 0 ? "[" : ",").append(json(e));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		if (!(o instanceof String))
			return String.valueOf(o);
		for (char c : ((String) o).toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
		return "\"" + b + "\"";
	}
}
