// Stand-in for Minecraft's Sprite (class_1058): one texture's place (u and v range) in an atlas.
package net.minecraft;

public class class_1058 {
	private final class_2960 atlas;
	private final class_2960 id;
	private final float minU;
	private final float maxU;
	private final float minV;
	private final float maxV;

	public class_1058(class_2960 atlas, class_2960 id, int x, int y, int width, int height, int atlasWidth, int atlasHeight) {
		this.atlas = atlas;
		this.id = id;
		this.minU = (float) x / atlasWidth;
		this.maxU = (float) (x + width) / atlasWidth;
		this.minV = (float) y / atlasHeight;
		this.maxV = (float) (y + height) / atlasHeight;
	}

	/** The texture's id in the atlas. */
	public class_2960 id() {
		return id;
	}

	/** getAtlasId */
	public class_2960 method_45852() {
		return atlas;
	}

	/** getMinU */
	public float method_4594() {
		return minU;
	}

	/** getMaxU */
	public float method_4577() {
		return maxU;
	}

	/** getMinV */
	public float method_4593() {
		return minV;
	}

	/** getMaxV */
	public float method_4575() {
		return maxV;
	}

	/** getFrameU: 0..1 across the sprite. */
	public float method_4580(float frame) {
		return minU + (maxU - minU) * frame;
	}

	/** getFrameV: 0..1 down the sprite. */
	public float method_4570(float frame) {
		return minV + (maxV - minV) * frame;
	}

	@Override
	public String toString() {
		return "Sprite{" + id + " in " + atlas + "}";
	}
}
