// Stand-in for Minecraft's EntityType (class_1299): an id, a factory that makes the entity, its
// spawn group and size; the vanilla types the parts name.
package net.minecraft;

public class class_1299<T extends class_1297> implements class_5575<class_1297, T> {
	public static final class_1299<class_1657> field_6097 = vanilla("player", null, class_1311.field_17715, 0.6F, 1.8F, 1.62F);
	public static final class_1299<class_1542> field_6052 = vanilla("item", class_1542::new, class_1311.field_17715, 0.25F, 0.25F);
	public static final class_1299<class_1540> field_6089 = vanilla("falling_block", class_1540::new, class_1311.field_17715, 0.98F, 0.98F);
	public static final class_1299<class_1671> field_6133 = vanilla("firework_rocket", class_1671::new, class_1311.field_17715, 0.25F, 0.25F);
	public static final class_1299<class_1472> field_6115 = vanilla("sheep", class_1472::new, class_1311.field_6294, 0.9F, 1.3F);
	public static final class_1299<class_4019> field_17943 = vanilla("fox", class_4019::new, class_1311.field_6294, 0.6F, 0.7F);
	public static final class_1299<class_1473> field_6047 = vanilla("snow_golem", class_1473::new, class_1311.field_17715, 0.7F, 1.9F);
	public static final class_1299<class_1646> field_6077 = vanilla("villager", class_1646::new, class_1311.field_17715, 0.6F, 1.95F);
	public static final class_1299<class_3989> field_17713 = vanilla("wandering_trader", class_3989::new, class_1311.field_6294, 0.6F, 1.95F);
	public static final class_1299<class_1548> field_6046 = vanilla("creeper", class_1548::new, class_1311.field_6302, 0.6F, 1.7F);
	public static final class_1299<class_1604> field_6105 = vanilla("pillager", class_1604::new, class_1311.field_6302, 0.6F, 1.95F);
	public static final class_1299<class_1593> field_6078 = vanilla("phantom", class_1593::new, class_1311.field_6302, 0.9F, 0.5F);
	public static final class_1299<class_8113.class_8122> field_42456 = vanilla("item_display", class_8113.class_8122::new, class_1311.field_17715, 0.0F, 0.0F);

	private final class_4049<T> factory;
	private final class_1311 spawnGroup;
	private final boolean summonable;
	private final boolean fireImmune;
	private final class_4048 dimensions;
	private final float eyeHeight;
	private String name;
	/** How far players track it, in chunks. */
	private int trackChunks = 5;

	class_1299(class_4049<T> factory, class_1311 spawnGroup, boolean summonable, boolean fireImmune,
			class_4048 dimensions, float eyeHeight) {
		this.factory = factory;
		this.spawnGroup = spawnGroup;
		this.summonable = summonable;
		this.fireImmune = fireImmune;
		this.dimensions = dimensions;
		this.eyeHeight = eyeHeight;
	}

	private static <T extends class_1297> class_1299<T> vanilla(String id, class_4049<T> factory, class_1311 group, float width, float height) {
		return vanilla(id, factory, group, width, height, height * 0.85F);
	}

	private static <T extends class_1297> class_1299<T> vanilla(String id, class_4049<T> factory, class_1311 group, float width, float height,
			float eyeHeight) {
		class_1299<T> type = class_1300.method_5903(factory, group).method_17687(width, height).method_55687(eyeHeight).method_5905(id);
		type.name = "minecraft:" + id;
		return class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("minecraft", id), type);
	}

	/** Makes a new entity of this type in the level (not yet added to it); null for the player. */
	public T method_5883(class_1937 world) {
		return factory == null ? null : factory.create(this, world);
	}

	@Override
	@SuppressWarnings("unchecked")
	public T method_31796(class_1297 entity) {
		return entity.method_5864() == this ? (T) entity : null;
	}

	@Override
	public Class<? extends class_1297> method_31794() {
		return class_1297.class;
	}

	public class_1311 method_5891() {
		return spawnGroup;
	}

	public class_4048 method_18386() {
		return dimensions;
	}

	boolean summonable() {
		return summonable;
	}

	boolean fireImmune() {
		return fireImmune;
	}

	class_4048 dimensions() {
		return dimensions;
	}

	float eyeHeight() {
		return eyeHeight;
	}

	/** How far from a player it is tracked by them, in blocks. */
	public int trackRange() {
		return trackChunks * 16;
	}

	/** The plain name: the words of the id's path, capitalized ("stale_giant" is "Stale Giant"). */
	String name() {
		String id = toString();
		StringBuilder b = new StringBuilder();
		for (String word : id.substring(id.indexOf(':') + 1).split("_")) {
			if (!word.isEmpty()) {
				b.append(b.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
			}
		}
		return b.toString();
	}

	/** The id the type is registered under, else the name it was built with. */
	@Override
	public String toString() {
		class_2960 id = class_7923.field_41177.idOf(this);
		return id != null ? id.toString() : name;
	}

	/**
	 * Makes an entity of a type in a level. The type is taken raw, so that a constructor reference
	 * to an entity class with several two-argument constructors still fixes T by what it makes.
	 */
	@FunctionalInterface
	public interface class_4049<T extends class_1297> {
		T create(class_1299<T> type, class_1937 world);
	}

	/** Settings for a new type. */
	public static class class_1300<T extends class_1297> {
		private final class_4049<T> factory;
		private final class_1311 spawnGroup;
		private boolean summonable = true;
		private boolean fireImmune;
		private class_4048 dimensions = class_4048.method_18385(0.6F, 1.8F);
		private Float eyeHeight;
		private int trackChunks = 5;

		private class_1300(class_4049<T> factory, class_1311 spawnGroup) {
			this.factory = factory;
			this.spawnGroup = spawnGroup;
		}

		public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) {
			return new class_1300<>(factory, spawnGroup);
		}

		public class_1300<T> method_17687(float width, float height) {
			dimensions = class_4048.method_18385(width, height);
			return this;
		}

		public class_1300<T> method_55687(float eyeHeight) {
			this.eyeHeight = eyeHeight;
			return this;
		}

		public class_1300<T> method_19947() {
			fireImmune = true;
			return this;
		}

		public class_1300<T> method_5901() {
			summonable = false;
			return this;
		}

		/** How far players track it, in chunks. */
		public class_1300<T> method_27299(int chunks) {
			trackChunks = chunks;
			return this;
		}

		/** How often its place is sent (nothing is sent in the stand-in). */
		public class_1300<T> method_27300(int ticks) {
			return this;
		}

		public class_1299<T> method_5905(String id) {
			class_1299<T> type = new class_1299<>(factory, spawnGroup, summonable, fireImmune, dimensions,
					eyeHeight != null ? eyeHeight : dimensions.height() * 0.85F);
			type.name = id;
			type.trackChunks = trackChunks;
			return type;
		}
	}
}
