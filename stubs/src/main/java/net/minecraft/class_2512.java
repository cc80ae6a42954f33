// Stand-in for Minecraft's NbtHelper (class_2512): block states, positions and UUIDs to and from NBT.
package net.minecraft;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public final class class_2512 {
	private class_2512() {
	}

	/** fromUuid: four ints, most significant first. */
	public static class_2495 method_25929(UUID id) {
		long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
		return new class_2495(new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo});
	}

	/** toUuid: throws on a node that is not four ints, as Minecraft does. */
	public static UUID method_25930(class_2520 e) {
		if (!(e instanceof class_2495 a) || a.size() != 4) {
			throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + e);
		}
		int[] v = a.method_10588();
		return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
	}

	/** fromBlockPos: three ints. */
	public static class_2520 method_10692(class_2338 pos) {
		return new class_2495(new int[] {pos.method_10263(), pos.method_10264(), pos.method_10260()});
	}

	/** toBlockPos: the position under the key, if it is three ints. */
	public static Optional<class_2338> method_10691(class_2487 nbt, String key) {
		int[] v = nbt.method_10561(key);
		return v.length == 3 ? Optional.of(new class_2338(v[0], v[1], v[2])) : Optional.empty();
	}

	/** fromBlockState: {Name: block id, Properties: {name: value}}. */
	public static class_2487 method_10686(class_2680 state) {
		class_2487 nbt = new class_2487();
		nbt.method_10582("Name", state.method_26204().toString());
		Map<class_2769<?>, Comparable<?>> values = state.method_11656();
		if (!values.isEmpty()) {
			class_2487 props = new class_2487();
			values.forEach((p, v) -> props.method_10582(p.method_11899(), valueName(v)));
			nbt.method_10566("Properties", props);
		}
		return nbt;
	}

	/** toBlockState: the named block's state with the stored properties; air for an unknown block. */
	public static class_2680 method_10681(class_7871 blocks, class_2487 nbt) {
		class_2248 block = class_2246.BY_ID.get(nbt.method_10558("Name"));
		if (block == null) {
			return class_2246.field_10124.method_9564();
		}
		class_2680 state = block.method_9564();
		class_2487 props = nbt.method_10562("Properties");
		for (Map.Entry<class_2769<?>, Comparable<?>> e : block.method_9564().method_11656().entrySet()) {
			String name = e.getKey().method_11899();
			if (props.method_10545(name)) {
				Comparable<?> value = parse(e.getValue(), props.method_10558(name));
				if (value != null) {
					state = with(state, e.getKey(), value);
				}
			}
		}
		return state;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static class_2680 with(class_2680 state, class_2769 property, Comparable value) {
		return state.method_11657(property, value);
	}

	private static String valueName(Comparable<?> v) {
		if (v instanceof class_3542 s) {
			return s.method_15434();
		}
		return v instanceof Enum<?> e ? e.name().toLowerCase(java.util.Locale.ROOT) : String.valueOf(v);
	}

	/** A value of the same kind as the example, read from its name; null if none matches. */
	private static Comparable<?> parse(Comparable<?> example, String text) {
		if (example instanceof Boolean) {
			return text.equals("true") ? Boolean.TRUE : text.equals("false") ? Boolean.FALSE : null;
		}
		if (example instanceof Integer) {
			try {
				return Integer.parseInt(text);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		if (example instanceof Enum<?> e) {
			for (Object c : e.getDeclaringClass().getEnumConstants()) {
				if (valueName((Comparable<?>) c).equals(text)) {
					return (Comparable<?>) c;
				}
			}
		}
		return null;
	}
}
