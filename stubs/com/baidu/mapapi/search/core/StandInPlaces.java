// Not a Baidu class: the place-name file that the geocode and suggestion stand-ins search instead of Baidu's servers.
package com.baidu.mapapi.search.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

/**
 * Lines of "city TAB district TAB name TAB latitude TAB longitude"; blank lines and lines
 * starting with # are skipped. Read afresh on every search from the file named by the system
 * property standin.places, else stubs/places.txt under the working directory, else the class
 * path resource /places.txt.
 */
public final class StandInPlaces {

	public static final class Place {
		public final String city;
		public final String district;
		public final String name;
		public final LatLng pt;

		Place(String city, String district, String name, LatLng pt) {
			this.city = city;
			this.district = district;
			this.name = name;
			this.pt = pt;
		}

		/** City, district and name run together, e.g. 北京市海淀区中关村大街27号. */
		public String fullAddress() {
			return city + district + name;
		}

		/** True if city is empty or null (any city), or names this place's city (北京 or 北京市). */
		public boolean inCity(String city) {
			return city == null || city.trim().isEmpty() || this.city.startsWith(city.trim());
		}
	}

	private StandInPlaces() {
	}

	public static List<Place> load() {
		List<String> lines;
		try {
			lines = readLines();
		} catch (IOException e) {
			throw new IllegalStateException("stand-in place file unreadable", e);
		}
		List<Place> places = new ArrayList<Place>();
		for (String line : lines) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			if (f.length < 5) {
				throw new IllegalStateException("bad stand-in place line: " + line);
			}
			places.add(new Place(f[0].trim(), f[1].trim(), f[2].trim(), new LatLng(
					Double.parseDouble(f[3].trim()), Double.parseDouble(f[4].trim()))));
		}
		return places;
	}

	private static List<String> readLines() throws IOException {
		String prop = System.getProperty("standin.places");
		if (prop != null) {
			return Files.readAllLines(Paths.get(prop), StandardCharsets.UTF_8);
		}
		Path local = Paths.get("stubs", "places.txt");
		if (Files.isRegularFile(local)) {
			return Files.readAllLines(local, StandardCharsets.UTF_8);
		}
		try (InputStream in = StandInPlaces.class.getResourceAsStream("/places.txt")) {
			if (in == null) {
				throw new IllegalStateException("no stand-in place file: set standin.places, "
						+ "or run from the project root (stubs/places.txt), or put /places.txt on the class path");
			}
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return Arrays.asList(text.split("\r?\n"));
		}
	}
}
