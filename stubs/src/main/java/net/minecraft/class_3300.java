// Stand-in for Minecraft's ResourceManager (class_3300): files of the loaded packs by id; the stand-in's
// packs are the class path (data/ for the server, assets/ for the client).
package net.minecraft;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Optional;

public interface class_3300 {
	Optional<class_3298> method_14486(class_2960 id);

	default class_3298 getResourceOrThrow(class_2960 id) throws FileNotFoundException {
		return method_14486(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
	}

	/** The resources under a class path root ("data" or "assets"): namespace/path of each id. */
	static class_3300 classPath(String root) {
		return id -> {
			String name = root + "/" + id.method_12836() + "/" + id.method_12832();
			URL url = class_3300.class.getClassLoader().getResource(name);
			return url == null ? Optional.empty() : Optional.of(new class_3298(id.method_12836(), url::openStream));
		};
	}
}
