// Stand-in for Minecraft's PacketByteBuf (class_2540): a growable byte buffer that payloads are
// written to and read back from, in order, big-endian, as Minecraft lays them out.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class class_2540 {
	private static final int MAX_STRING = 32767;
	private byte[] bytes = new byte[256];
	private int writerIndex;
	private int readerIndex;

	private void room(int n) {
		if (writerIndex + n > bytes.length) {
			bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, writerIndex + n));
		}
	}

	private int take(int n) {
		if (readerIndex + n > writerIndex) {
			throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n + ") exceeds writerIndex("
					+ writerIndex + ")");
		}
		int at = readerIndex;
		readerIndex += n;
		return at;
	}

	private void putBits(long v, int n) {
		room(n);
		for (int i = n - 1; i >= 0; i--) {
			bytes[writerIndex++] = (byte) (v >>> (i * 8));
		}
	}

	private long getBits(int n) {
		int at = take(n);
		long v = 0;
		for (int i = 0; i < n; i++) {
			v = v << 8 | bytes[at + i] & 0xFF;
		}
		return v;
	}

	/** The bytes written and not yet read. */
	public int readableBytes() {
		return writerIndex - readerIndex;
	}

	public boolean isReadable() {
		return readableBytes() > 0;
	}

	public class_2540 writeByte(int v) {
		putBits(v, 1);
		return this;
	}

	public byte readByte() {
		return (byte) getBits(1);
	}

	public class_2540 writeBytes(byte[] v) {
		room(v.length);
		System.arraycopy(v, 0, bytes, writerIndex, v.length);
		writerIndex += v.length;
		return this;
	}

	/**
	 * Returns a byte array; Netty's readBytes(int) returns a new ByteBuf instead.
	 */
	public byte[] readBytes(int n) {
		int at = take(n);
		return Arrays.copyOfRange(bytes, at, at + n);
	}

	/** writeBoolean */
	public class_2540 method_52964(boolean v) {
		return writeByte(v ? 1 : 0);
	}

	public boolean readBoolean() {
		return readByte() != 0;
	}

	public class_2540 writeShort(int v) {
		putBits(v, 2);
		return this;
	}

	public short readShort() {
		return (short) getBits(2);
	}

	/** writeInt */
	public class_2540 method_53002(int v) {
		putBits(v, 4);
		return this;
	}

	public class_2540 writeInt(int v) {
		return method_53002(v);
	}

	public int readInt() {
		return (int) getBits(4);
	}

	/** writeLong */
	public class_2540 method_52974(long v) {
		putBits(v, 8);
		return this;
	}

	public class_2540 writeLong(long v) {
		return method_52974(v);
	}

	public long readLong() {
		return getBits(8);
	}

	/** writeFloat */
	public class_2540 method_52941(float v) {
		return method_53002(Float.floatToIntBits(v));
	}

	public class_2540 writeFloat(float v) {
		return method_52941(v);
	}

	public float readFloat() {
		return Float.intBitsToFloat(readInt());
	}

	/** writeDouble */
	public class_2540 method_52940(double v) {
		return method_52974(Double.doubleToLongBits(v));
	}

	public class_2540 writeDouble(double v) {
		return method_52940(v);
	}

	public double readDouble() {
		return Double.longBitsToDouble(readLong());
	}

	/** writeVarInt: seven bits a byte, low bits first. */
	public class_2540 method_10804(int v) {
		while ((v & ~0x7F) != 0) {
			writeByte(v & 0x7F | 0x80);
			v >>>= 7;
		}
		return writeByte(v);
	}

	/** readVarInt */
	public int method_10816() {
		int v = 0;
		for (int shift = 0;; shift += 7) {
			if (shift >= 35) {
				throw new IllegalStateException("VarInt too big");
			}
			byte b = readByte();
			v |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) {
				return v;
			}
		}
	}

	/** writeVarLong */
	public class_2540 method_10791(long v) {
		while ((v & ~0x7FL) != 0) {
			writeByte((int) (v & 0x7F) | 0x80);
			v >>>= 7;
		}
		return writeByte((int) v);
	}

	/** readVarLong */
	public long method_10792() {
		long v = 0;
		for (int shift = 0;; shift += 7) {
			if (shift >= 70) {
				throw new IllegalStateException("VarLong too big");
			}
			byte b = readByte();
			v |= (long) (b & 0x7F) << shift;
			if ((b & 0x80) == 0) {
				return v;
			}
		}
	}

	/** writeString */
	public class_2540 method_10814(String s) {
		return method_10788(s, MAX_STRING);
	}

	/** writeString(s, maxLength): fails for a string longer than the limit. */
	public class_2540 method_10788(String s, int maxLength) {
		// Throws IllegalArgumentException here; Minecraft throws Netty's EncoderException with
		// this message.
		if (s.length() > maxLength) {
			throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
		}
		byte[] utf8 = s.getBytes(StandardCharsets.UTF_8);
		method_10804(utf8.length);
		return writeBytes(utf8);
	}

	/** readString */
	public String method_19772() {
		return method_10800(MAX_STRING);
	}

	/** readString(maxLength): fails for a string longer than the limit. */
	public String method_10800(int maxLength) {
		int n = method_10816();
		if (n < 0 || n > maxLength * 3) {
			// These checks throw IllegalStateException here; Minecraft throws Netty's
			// DecoderException.
			throw new IllegalStateException("The received encoded string buffer length is not allowed (" + n + ")");
		}
		String s = new String(readBytes(n), StandardCharsets.UTF_8);
		if (s.length() > maxLength) {
			throw new IllegalStateException("The received string is longer than allowed (" + s.length() + " > " + maxLength + ")");
		}
		return s;
	}

	/** writeBlockPos: packed in a long. */
	public class_2540 method_10807(class_2338 pos) {
		return method_52974(pos.method_10063());
	}

	/** readBlockPos */
	public class_2338 method_10811() {
		return class_2338.method_10092(readLong());
	}

	/** writeVec3d */
	public void method_52955(class_243 v) {
		method_52940(v.field_1352);
		method_52940(v.field_1351);
		method_52940(v.field_1350);
	}

	/** readVec3d */
	public class_243 method_52996() {
		return new class_243(readDouble(), readDouble(), readDouble());
	}

	/** writeUuid */
	public class_2540 method_10797(UUID id) {
		method_52974(id.getMostSignificantBits());
		return method_52974(id.getLeastSignificantBits());
	}

	/** readUuid */
	public UUID method_10790() {
		return new UUID(readLong(), readLong());
	}

	/** writeIdentifier */
	public class_2540 method_10812(class_2960 id) {
		return method_10814(id.toString());
	}

	/** readIdentifier */
	public class_2960 method_10810() {
		return class_2960.method_60654(method_19772());
	}

	/** writeEnumConstant: its ordinal. */
	public class_2540 method_10817(Enum<?> value) {
		return method_10804(value.ordinal());
	}

	/** readEnumConstant */
	public <T extends Enum<T>> T method_10818(Class<T> type) {
		return type.getEnumConstants()[method_10816()];
	}
}
