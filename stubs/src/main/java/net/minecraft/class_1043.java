// Stand-in for Minecraft's NativeImageBackedTexture (class_1043): a texture drawn from an image in
// memory; upload counts as the image reaching the (absent) GPU.
package net.minecraft;

import standin.Out;

public class class_1043 extends class_1044 {
	private class_1011 image;

	public class_1043(class_1011 image) {
		this.image = image;
	}

	public class_1043(int width, int height, boolean useMipmaps) {
		this(new class_1011(width, height, true));
	}

	/** upload */
	public void method_4524() {
		if (image != null) {
			Out.count("textures uploaded", null, 1);
		}
	}

	/** getImage */
	public class_1011 method_4525() {
		return image;
	}

	@Override
	public void close() {
		if (image != null) {
			image.close();
			image = null;
		}
	}
}
