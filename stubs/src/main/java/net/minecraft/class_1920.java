// Stand-in for Minecraft's BlockRenderView (class_1920): light as the plain level has it (full sky light).
package net.minecraft;

public interface class_1920 extends class_1922 {
	boolean method_8311(class_2338 pos);

	class_3568 method_22336();

	default int method_22335(class_2338 pos, int ambientDarkness) {
		return method_8311(pos) ? Math.max(0, 15 - ambientDarkness) : 0;
	}
}
