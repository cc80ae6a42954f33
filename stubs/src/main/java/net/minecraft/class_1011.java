// Stand-in for Minecraft's NativeImage (class_1011): an RGBA image in memory (pixels as ABGR ints);
// reads and writes PNG files.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
	private final int width;
	private final int height;
	private int[] pixels;

	public class_1011(int width, int height, boolean useStb) {
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
		}
		this.width = width;
		this.height = height;
		this.pixels = new int[width * height];
	}

	/** read: a PNG image. */
	public static class_1011 method_4309(InputStream in) throws IOException {
		// ImageIO also accepts JPEG, GIF or BMP input, while the game's reader takes only PNG.
		BufferedImage png = ImageIO.read(in);
		if (png == null) {
			throw new IOException("Not a PNG image");
		}
		class_1011 img = new class_1011(png.getWidth(), png.getHeight(), true);
		for (int y = 0; y < img.height; y++) {
			for (int x = 0; x < img.width; x++) {
				img.method_4305(x, y, argbToAbgr(png.getRGB(x, y)));
			}
		}
		return img;
	}

	private static int argbToAbgr(int c) {
		return c & 0xFF00FF00 | (c & 0xFF) << 16 | c >> 16 & 0xFF;
	}

	private void check(int x, int y) {
		if (pixels == null) {
			throw new IllegalStateException("Image is not allocated.");
		}
		if (x < 0 || y < 0 || x >= width || y >= height) {
			throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
		}
	}

	/** getWidth */
	public int method_4307() {
		return width;
	}

	/** getHeight */
	public int method_4323() {
		return height;
	}

	/** getColor: ABGR */
	public int method_4315(int x, int y) {
		check(x, y);
		return pixels[y * width + x];
	}

	/** setColor: ABGR */
	public void method_4305(int x, int y, int abgr) {
		check(x, y);
		pixels[y * width + x] = abgr;
	}

	/** fillRect */
	public void method_4326(int x, int y, int w, int h, int abgr) {
		for (int j = y; j < y + h; j++) {
			for (int i = x; i < x + w; i++) {
				method_4305(i, j, abgr);
			}
		}
	}

	/** writeTo: a PNG file. */
	public void method_4325(File file) throws IOException {
		check(0, 0);
		BufferedImage png = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				png.setRGB(x, y, argbToAbgr(pixels[y * width + x]));
			}
		}
		ImageIO.write(png, "png", file);
	}

	@Override
	public void close() {
		pixels = null;
	}
}
