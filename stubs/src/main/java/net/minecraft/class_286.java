// Stand-in for Minecraft's BufferRenderer (class_286): "draws" a built buffer by counting it.
package net.minecraft;

import standin.Out;

public class class_286 {
	/** drawWithGlobalProgram */
	public static void method_43433(class_9801 buffer) {
		Out.count("drawn", buffer.format().toString(), buffer.vertices());
		buffer.close();
	}
}
