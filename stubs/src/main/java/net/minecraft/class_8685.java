// Stand-in for Minecraft's SkinTextures (class_8685): a player's skin texture and arm shape.
package net.minecraft;

/** comp_1626 is the skin texture; slim is true for the thin-armed model. */
public record class_8685(class_2960 comp_1626, boolean slim) {
	/** The default skin: Steve, wide arms. */
	public static final class_8685 DEFAULT = new class_8685(class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png"), false);
}
