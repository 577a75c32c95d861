// Stand-in for the city parking service, a server that can't be had here: a small HTTP server (JDK
// com.sun.net.httpserver) over an accounts file with lines "city identifier password minutes".
// POST form fields city, identifier, password and plate to /check, /start or /stop. It answers the
// account's state as JSON, {"balance": minutes, "parked": {plate: end time in ms}} ("until" too
// after /start), or a 4xx with {"error": "..."}. A parking runs until the balance is used up;
// stopping it charges the minutes begun.
// Run alone: java -cp target/classes cityparking.ParkingService PORT ACCOUNTS_FILE
package cityparking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

public final class ParkingService implements HttpHandler {

	private static final long MINUTE = 60000;

	private static final class Account {
		final String password;
		long balance;
		/** Plate to {start, end} in ms. */
		final Map<String, long[]> parked = new TreeMap<String, long[]>();

		Account(String password, long balance) {
			this.password = password;
			this.balance = balance;
		}
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
	}

	/** Serves the accounts on localhost at the port, 0 for a free one. */
	public static HttpServer start(int port, String accountsFile) throws IOException {
		ParkingService service = new ParkingService();
		for (String line : Files.readAllLines(Paths.get(accountsFile), StandardCharsets.UTF_8)) {
			String[] fields = line.trim().split("\\s+");
			if (fields.length == 4) {
				service.accounts.put(fields[0] + " " + fields[1], new Account(fields[2], Long.parseLong(fields[3])));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", service);
		server.start();
		return server;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : read(exchange.getRequestBody()).split("&")) {
			String[] parts = pair.split("=", 2);
			form.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
		}
		String path = exchange.getRequestURI().getPath();
		String plate = form.get("plate");
		long now = System.currentTimeMillis();
		Account account = accounts.get(form.get("city") + " " + form.get("identifier"));
		int status = 200;
		String error = null;
		String until = "";
		if (account == null || !account.password.equals(form.get("password"))) {
			status = 403;
			error = "Wrong identifier or password";
		} else {
			settle(account, now);
			if (path.equals("/start")) {
				if (account.parked.containsKey(plate)) {
					status = 409;
					error = plate + " is parked already";
				} else if (account.balance <= 0) {
					status = 402;
					error = "No visitor time left";
				} else {
					long end = now + account.balance * MINUTE;
					account.parked.put(plate, new long[] {now, end});
					until = ",\"until\":" + end;
				}
			} else if (path.equals("/stop")) {
				long[] parking = account.parked.remove(plate);
				if (parking == null) {
					status = 409;
					error = plate + " is not parked";
				} else {
					charge(account, parking[0], now);
				}
			} else if (!path.equals("/check")) {
				status = 404;
				error = "Unknown call " + path;
			}
		}
		String json = error == null ? state(account, until) : "{\"error\":" + quote(error) + "}";
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** Ends the parkings whose time is up, charging them in full. */
	private static void settle(Account account, long now) {
		for (Iterator<long[]> parkings = account.parked.values().iterator(); parkings.hasNext(); ) {
			long[] parking = parkings.next();
			if (parking[1] <= now) {
				parkings.remove();
				charge(account, parking[0], parking[1]);
			}
		}
	}

	/** Charges the minutes begun from start to end, at most the balance. */
	private static void charge(Account account, long start, long end) {
		account.balance -= Math.min(account.balance, (end - start + MINUTE - 1) / MINUTE);
	}

	private static String state(Account account, String extra) {
		StringBuilder json = new StringBuilder("{\"balance\":").append(account.balance).append(",\"parked\":{");
		for (Map.Entry<String, long[]> parking : account.parked.entrySet()) {
			json.append(json.charAt(json.length() - 1) == '{' ? "" : ",").append(quote(parking.getKey())).append(':').append(parking.getValue()[1]);
		}
		return json.append('}').append(extra).append('}').toString();
	}

	private static String quote(String text) {
		return "\"" + String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String read(InputStream in) {
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}
}
