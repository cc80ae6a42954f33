// Stand-in for Minecraft's WorldView (class_4538): what a level lets one read.
package net.minecraft;

public interface class_4538 extends class_1920, class_1941 {
	class_6880<class_1959> method_23753(class_2338 pos);

	boolean method_8393(int chunkX, int chunkZ);

	int method_8624(class_2902.class_2903 type, int x, int z);

	boolean method_8608();

	int method_8615();

	class_2874 method_8597();

	class_5455 method_30349();

	class_2791 method_8392(int chunkX, int chunkZ);

	default class_2791 method_22350(class_2338 pos) {
		return method_8392(pos.method_10263() >> 4, pos.method_10260() >> 4);
	}

	default class_2338 method_8598(class_2902.class_2903 type, class_2338 pos) {
		return new class_2338(pos.method_10263(), method_8624(type, pos.method_10263(), pos.method_10260()), pos.method_10260());
	}

	default boolean method_22347(class_2338 pos) {
		return method_8320(pos).method_26215();
	}
}
