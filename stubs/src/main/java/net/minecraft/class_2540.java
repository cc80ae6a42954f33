// Stand-in for Minecraft's PacketByteBuf (class_2540): a growable byte buffer that payloads are
// written to and read back from.
package net.minecraft;

import java.nio.ByteBuffer;

public class class_2540 {
	private ByteBuffer out = ByteBuffer.allocate(256);
	private ByteBuffer in;

	private ByteBuffer room(int n) {
		if (out.remaining() < n) {
			ByteBuffer bigger = ByteBuffer.allocate(Math.max(out.capacity() * 2, out.position() + n));
			out.flip();
			bigger.put(out);
			out = bigger;
		}
		return out;
	}

	private ByteBuffer in() {
		if (in == null) {
			in = ByteBuffer.wrap(out.array(), 0, out.position());
		}
		return in;
	}

	public class_2540 writeFloat(float v) {
		room(4).putFloat(v);
		return this;
	}

	public float readFloat() {
		return in().getFloat();
	}
}
