/*
 * Stand-in for the flat-file database's entry: an index with its values, each under a key.
 */
package org.xemsdoom.mex.system;

import java.util.LinkedHashMap;
import java.util.Map;

public class Entry {

	private final String index;
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public Entry(String index) {
		this.index = index;
	}

	public String getIndex() {
		return index;
	}

	public Map<String, String> getValues() {
		return values;
	}

	public void addValue(String key, String value) {
		values.put(key, value);
	}

}
