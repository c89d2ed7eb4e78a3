/*
 * FileFilter over a map given at construction. The map is held by reference, so keys added later
 * change what later accept calls return, and plain files are always rejected.
 */
package com.zenralix.doubleagent.service;

import java.io.File;
import java.io.FileFilter;
import java.util.Map;

final class PackageService$8 implements FileFilter {
	private Map known;

	PackageService$8(Map map) {
		known = map;
		return;
	}

	// Accepts only directories whose name is not a key of the map
	@Override
	public final boolean accept(File file) {
		return (file.isDirectory()) && (!known.containsKey(file.getName()));
	}
}
