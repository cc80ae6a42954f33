// Stand-in for Minecraft's TextureManager (class_1060): the textures registered under their ids.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
	private final Map<class_2960, class_1044> textures = new HashMap<>();
	private final Map<String, Integer> dynamicIds = new HashMap<>();

	/** registerTexture: replaces (and closes) a texture already under the id. */
	public void method_4616(class_2960 id, class_1044 texture) {
		class_1044 old = textures.put(id, texture);
		if (old != null && old != texture) {
			old.close();
		}
	}

	/** registerDynamicTexture: under a fresh id minecraft:dynamic/<prefix>_<n>. */
	public class_2960 method_4617(String prefix, class_1043 texture) {
		int n = dynamicIds.merge(prefix, 1, Integer::sum);
		class_2960 id = class_2960.method_60655("minecraft", "dynamic/" + prefix + "_" + n);
		method_4616(id, texture);
		return id;
	}

	/** getTexture: the registered texture, or null. */
	public class_1044 method_4619(class_2960 id) {
		return textures.get(id);
	}

	/** destroyTexture */
	public void method_4615(class_2960 id) {
		class_1044 texture = textures.remove(id);
		if (texture != null) {
			texture.close();
		}
	}
}
