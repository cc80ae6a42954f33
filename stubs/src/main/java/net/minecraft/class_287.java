// Stand-in for Minecraft's BufferBuilder (class_287): counts the vertices written into it.
package net.minecraft;

public class class_287 implements class_4588 {
	private final class_293.class_5596 mode;
	private final class_293 format;
	private int vertices;
	private boolean ended;

	public class_287(class_293.class_5596 mode, class_293 format) {
		this.mode = mode;
		this.format = format;
	}

	private void open() {
		if (ended) {
			throw new IllegalStateException("Not building!");
		}
	}

	@Override
	public class_4588 method_22912(float x, float y, float z) {
		open();
		vertices++;
		return this;
	}

	@Override
	public class_4588 method_1336(int red, int green, int blue, int alpha) {
		open();
		return this;
	}

	@Override
	public class_4588 method_22913(float u, float v) {
		open();
		return this;
	}

	@Override
	public class_4588 method_60796(int u, int v) {
		open();
		return this;
	}

	@Override
	public class_4588 method_22921(int u, int v) {
		open();
		return this;
	}

	@Override
	public class_4588 method_22914(float x, float y, float z) {
		open();
		return this;
	}

	/** The vertices written so far. */
	public int vertices() {
		return vertices;
	}

	/** endNullable: the built buffer, or null when nothing was written. */
	public class_9801 method_60794() {
		open();
		ended = true;
		return vertices == 0 ? null : new class_9801(mode, format, vertices);
	}

	/** end: the built buffer; an empty one is an error. */
	public class_9801 method_60800() {
		class_9801 built = method_60794();
		if (built == null) {
			throw new IllegalStateException("BufferBuilder was empty");
		}
		return built;
	}
}
