/*
 * Holds localized strings loaded from a key=value asset file. getString falls back to the key
 * itself, so a missing entry shows its key instead of null.
 */
package com.jalvedex.chat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public class StringResources {
	private final static HashMap<String, String> strings = new HashMap<String, String>(300);

	public static String getString(String id) {
		String s = strings.get(id);
		if (s == null) {
			LogUtils.logger.w("Can't find string resource with key: " + id);
			s = id;
		}
		return s;
	}

	public static void load(String language) {
		// The map is cleared first, so a failed load leaves no strings and every getString call
		// returns its key.
		strings.clear();
		String fileName = "messages." + language;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(StringResources.class.getResourceAsStream("/assets/" + fileName), "UTF-8"));
			while (true) {
				String line = reader.readLine();
				if (line == null)
					break;
				line = line.trim();
				if (!line.startsWith("#")) {
					// The line is split on the first '=', so a value may itself contain '=';
					// spaces around the '=' stay part of the key and the value.
					int aIndex = line.indexOf('=');
					if (aIndex != -1)
						strings.put(line.substring(0, aIndex), line.substring(aIndex + 1));
				}
			}
		} catch (Exception e) {
			LogUtils.logger.w("Failed to load string resources: " + e);
		} finally {
			LogUtils.close(reader);
		}
	}
}
