// Stand-in for Minecraft's SpawnLocation (class_9168): where a mob may spawn naturally.
package net.minecraft;

public interface class_9168 {
	boolean method_56645(class_4538 world, class_2338 pos, class_1299<?> type);
}
