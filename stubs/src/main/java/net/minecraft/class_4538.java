// Stand-in for Minecraft's WorldView (class_4538).
package net.minecraft;

public interface class_4538 extends class_1920 {
	class_6880<class_1959> method_23753(class_2338 pos);

	boolean method_8393(int chunkX, int chunkZ);

	int method_8624(class_2902.class_2903 type, int x, int z);

	default class_2338 method_8598(class_2902.class_2903 type, class_2338 pos) {
		return new class_2338(pos.method_10263(), method_8624(type, pos.method_10263(), pos.method_10260()), pos.method_10260());
	}
}
