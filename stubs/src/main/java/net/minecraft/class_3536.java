// Stand-in for Minecraft's ProgressListener (class_3536): told how a long task (a save) goes.
package net.minecraft;

public interface class_3536 {
	void method_15412(class_2561 title);
}
