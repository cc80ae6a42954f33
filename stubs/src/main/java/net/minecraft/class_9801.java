// Stand-in for Minecraft's BuiltBuffer (class_9801): the vertices a BufferBuilder ended with.
package net.minecraft;

public class class_9801 implements AutoCloseable {
	private final class_293.class_5596 mode;
	private final class_293 format;
	private final int vertices;

	public class_9801(class_293.class_5596 mode, class_293 format, int vertices) {
		this.mode = mode;
		this.format = format;
		this.vertices = vertices;
	}

	public class_293.class_5596 mode() {
		return mode;
	}

	public class_293 format() {
		return format;
	}

	public int vertices() {
		return vertices;
	}

	/**
	 * Frees nothing, since the stub holds no vertex bytes, while the game's closes its buffers.
	 */
	@Override
	public void close() {
	}
}
