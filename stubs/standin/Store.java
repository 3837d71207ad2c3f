package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in server's data, in memory: named tables of JSON rows, each row with a string "id".
 * A table starts from stubs/seed/NAME.json (a JSON array) and pictures from stubs/seed/files/.
 * Row fields are the stand-in's own; each action shapes its answer for the screen that calls it.
 */
public class Store {
	private final Map<String, List<JsonObject>> tables = new TreeMap<String, List<JsonObject>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** What the server would have sent by SMS or mail, one line each. */
	public final List<String> log = new ArrayList<String>();
	private int nextId;

	public static Store seeded() throws IOException {
		Store s = new Store();
		s.reset();
		return s;
	}

	/** The stubs folder: system property standin.dir, else stubs/ in the working directory. */
	public static File stubsFile(String name) {
		return new File(System.getProperty("standin.dir", "stubs"), name);
	}

	public synchronized void reset() {
		tables.clear();
		files.clear();
		log.clear();
		nextId = 1000;
		try {
			File[] seeds = stubsFile("seed").listFiles();
			for (File f : seeds == null ? new File[0] : seeds) {
				if (f.getName().endsWith(".json")) {
					JsonArray rows = JsonParser.parseString(Files.readString(f.toPath(), StandardCharsets.UTF_8)).getAsJsonArray();
					List<JsonObject> table = table(f.getName().substring(0, f.getName().length() - 5));
					for (JsonElement row : rows) {
						table.add(row.getAsJsonObject());
					}
				} else if (f.isDirectory() && f.getName().equals("files")) {
					for (File pic : f.listFiles()) {
						files.put(pic.getName(), Files.readAllBytes(pic.toPath()));
					}
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("stand-in seed unreadable", e);
		}
	}

	public synchronized List<JsonObject> table(String name) {
		List<JsonObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JsonObject>();
			tables.put(name, t);
		}
		return t;
	}

	public synchronized JsonObject byId(String table, String id) {
		for (JsonObject row : table(table)) {
			if (str(row, "id").equals(id)) {
				return row;
			}
		}
		return null;
	}

	/** The rows whose field key holds value (compared as text). */
	public synchronized List<JsonObject> where(String table, String key, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject row : table(table)) {
			if (str(row, key).equals(value)) {
				found.add(row);
			}
		}
		return found;
	}

	/** Adds the row, giving it a fresh id when it has none. */
	public synchronized JsonObject insert(String table, JsonObject row) {
		if (!row.has("id")) {
			row.addProperty("id", newId());
		}
		table(table).add(row);
		return row;
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** A field as text, "" when missing or null. */
	public static String str(JsonObject row, String key) {
		JsonElement e = row == null ? null : row.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A field as a number, 0 when missing or blank. */
	public static double num(JsonObject row, String key) {
		String s = str(row, key);
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	/** An amount as the answers write it: at most two decimals, no trailing zeros. */
	public static String money(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** Writes what would have been sent by SMS or mail. */
	public synchronized void log(String line) {
		log.add(line);
		System.out.println("stand-in log: " + line);
	}

	/** Keeps a picture; it is then served under http://app.example/gomeet/NAME (and /app/, /files/). */
	public synchronized String putFile(String name, byte[] data) {
		files.put(name, data);
		return "http://app.example/gomeet/" + name;
	}

	/** The picture a URL path names, by its last segment, or null. */
	public synchronized byte[] file(String path) {
		return files.get(path.substring(path.lastIndexOf('/') + 1));
	}
}
