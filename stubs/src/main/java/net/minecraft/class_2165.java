// Stand-in for Minecraft's CommandOutput (class_2165): what a command's messages are sent to.
package net.minecraft;

public interface class_2165 {
	void method_43496(class_2561 message);
}
