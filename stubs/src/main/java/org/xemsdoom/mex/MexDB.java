/*
 * Stand-in for the flat-file database: entries kept in memory and written by push() to
 * <folder>/<name>.dbmex, one line for each index and, below it, a tab-led "key<TAB>value" line
 * for each of its values. Opening reads that file when it exists and creates nothing.
 */
package org.xemsdoom.mex;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xemsdoom.mex.system.Entry;

public class MexDB {

	private final File file;
	private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();

	public MexDB(String folder, String name) {
		this.file = new File(folder, name + ".dbmex");
		if (!file.exists()) {
			return;
		}
		try {
			Entry entry = null;
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (line.startsWith("\t")) {
					String[] pair = line.substring(1).split("\t", 2);
					entry.addValue(pair[0], pair[1]);
				} else if (!line.isEmpty()) {
					entry = new Entry(line);
					addEntry(entry);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Writes every entry to the file, making its folders.
	 */
	public void push() {
		List<String> lines = new ArrayList<String>();
		for (Entry entry : entries.values()) {
			lines.add(entry.getIndex());
			for (Map.Entry<String, String> value : entry.getValues().entrySet()) {
				lines.add("\t" + value.getKey() + "\t" + value.getValue());
			}
		}
		try {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * A new list each call, so a caller may remove entries while it loops over it.
	 */
	public ArrayList<String> getIndices() {
		return new ArrayList<String>(entries.keySet());
	}

	public boolean hasIndex(String index) {
		return entries.containsKey(index);
	}

	public void addEntry(Entry entry) {
		entries.put(entry.getIndex(), entry);
	}

	public void removeEntry(String index) {
		entries.remove(index);
	}

	public void setValue(String index, String key, String value) {
		entry(index).addValue(key, value);
	}

	public int getInt(String index, String key) {
		return Integer.parseInt(entry(index).getValues().get(key));
	}

	private Entry entry(String index) {
		Entry entry = entries.get(index);
		if (entry == null) {
			throw new IllegalArgumentException("No entry with the index " + index);
		}
		return entry;
	}

}
