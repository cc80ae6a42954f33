// Stand-in for authlib's PropertyMap: a profile's properties, several per name, in the order put.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {
	private final Map<String, List<Property>> properties = new LinkedHashMap<>();

	public boolean put(String name, Property property) {
		return properties.computeIfAbsent(name, k -> new ArrayList<>()).add(property);
	}

	/** The properties under the name (empty when none). */
	public Collection<Property> get(String name) {
		return Collections.unmodifiableList(properties.getOrDefault(name, List.of()));
	}
}
