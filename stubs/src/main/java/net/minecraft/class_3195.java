// Stand-in for Minecraft's Structure (class_3195): where a structure would start in a chunk and the
// pieces it would place there.
package net.minecraft;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import com.mojang.serialization.MapCodec;

public abstract class class_3195 {
	private final class_7302 config;

	protected class_3195(class_7302 config) {
		this.config = config;
	}

	public class_7302 method_42701() {
		return config;
	}

	protected abstract Optional<class_7150> method_38676(class_7149 context);

	public abstract class_7151<?> method_41618();

	public static <S extends class_3195> MapCodec<S> method_42699(Function<class_7302, S> factory) {
		return new Codec<>(factory);
	}

	/** The codec of a structure: it makes the structure from its settings. */
	static final class Codec<S extends class_3195> extends MapCodec<S> {
		final Function<class_7302, S> factory;

		Codec(Function<class_7302, S> factory) {
			this.factory = factory;
		}
	}

	/** What a structure is asked where to start with: the generator, the chunk, the height range, ... */
	public record class_7149(class_5455 comp_561, class_2794 comp_562, class_1966 comp_563, class_7138 comp_564,
			class_3485 comp_565, class_5819 comp_566, long comp_567, class_1923 comp_568, class_5539 comp_569,
			Predicate<class_6880<class_1959>> comp_570) {
		public class_7149(class_5455 registries, class_2794 generator, class_1966 biomes, class_7138 noise,
				class_3485 templates, long seed, class_1923 chunk, class_5539 world, Predicate<class_6880<class_1959>> biomePredicate) {
			this(registries, generator, biomes, noise, templates, class_5819.method_43049(seed ^ chunk.method_8324()), seed, chunk, world, biomePredicate);
		}
	}

	/** Where a structure starts and how its pieces are collected. */
	public record class_7150(class_2338 position, Consumer<class_6130> generator) {
	}

	/** A structure's settings (which biomes it may start in). */
	public static class class_7302 {
		private final Predicate<class_6880<class_1959>> biomes;

		public class_7302() {
			this(b -> true);
		}

		public class_7302(Predicate<class_6880<class_1959>> biomes) {
			this.biomes = biomes;
		}

		public Predicate<class_6880<class_1959>> biomes() {
			return biomes;
		}
	}
}
