// Stand-in for Minecraft's TexturedRenderLayers (class_4722): render layers over the block atlas.
package net.minecraft;

public class class_4722 {
	/** getEntityCutout */
	public static class_1921 method_24074() {
		return class_1921.method_23576(class_1059.field_5275);
	}

	/** getEntityTranslucentCull */
	public static class_1921 method_24076() {
		return class_1921.method_23689(class_1059.field_5275);
	}
}
