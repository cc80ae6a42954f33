// Stand-in for Minecraft's SpriteAtlasTexture (class_1059): an atlas that places each sprite asked
// for in the next free 16x16 cell.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1059 extends class_1044 {
	/** BLOCK_ATLAS_TEXTURE */
	public static final class_2960 field_5275 = class_2960.method_60655("minecraft", "textures/atlas/blocks.png");
	private static final int CELL = 16;
	private static final int SIZE = 4096;
	private final class_2960 id;
	private final Map<class_2960, class_1058> sprites = new LinkedHashMap<>();

	public class_1059(class_2960 id) {
		this.id = id;
	}

	/** getId */
	public class_2960 method_24106() {
		return id;
	}

	/** getSprite */
	public class_1058 method_4608(class_2960 sprite) {
		return sprites.computeIfAbsent(sprite, s -> {
			int n = sprites.size() % ((SIZE / CELL) * (SIZE / CELL));
			return new class_1058(id, s, n % (SIZE / CELL) * CELL, n / (SIZE / CELL) * CELL, CELL, CELL, SIZE, SIZE);
		});
	}
}
