// Stand-in for the Fabric loader's ObjectShare: a map the mods share values through.
package net.fabricmc.loader.api;

public interface ObjectShare {
	Object get(String key);

	Object put(String key, Object value);

	Object remove(String key);
}
