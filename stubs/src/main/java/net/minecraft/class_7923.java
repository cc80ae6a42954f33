// Stand-in for Minecraft's Registries (class_7923): the game's static registries, plain working
// registries the game's and the parts' constants are registered in.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_7923 {
	private static final Map<class_2960, class_2378<?>> ROOT = new LinkedHashMap<>();

	public static final class_7922<class_2248> field_41175 = add(new class_2348<>("minecraft:air", class_7924.field_41254));
	public static final class_7922<class_1792> field_41178 = add(new class_2348<>("minecraft:air", class_7924.field_41197));
	public static final class_7922<class_1299<?>> field_41177 = add(new class_2348<>("minecraft:pig", class_7924.field_41266));
	public static final class_2378<class_2591<?>> field_41181 = add(new class_2370<>(class_7924.field_41255));
	public static final class_2378<class_3414> field_41172 = add(new class_2370<>(class_7924.field_41225));
	public static final class_2378<class_2396<?>> field_41180 = add(new class_2370<>(class_7924.field_41210));
	public static final class_2378<class_1291> field_41174 = add(new class_2370<>(class_7924.field_41208));
	public static final class_2378<class_1761> field_44687 = add(new class_2370<>(class_7924.of("item_group")));
	public static final class_2378<class_1741> field_48976 = add(new class_2370<>(class_7924.of("armor_material")));
	public static final class_2378<class_3773> field_41146 = add(new class_2370<>(class_7924.of("worldgen/structure_piece")));
	public static final class_2378<class_7151<?>> field_41147 = add(new class_2370<>(class_7924.of("worldgen/structure_type")));

	static {
		// The vanilla constants register themselves here as their classes load; load them now, so
		// that look-ups by id find them before anything else touched those classes.
		class_2246.bootstrap();
		Object item = class_1802.field_8162;
		Object sound = class_3417.field_14572;
	}

	private class_7923() {
	}

	private static <R extends class_2378<?>> R add(R registry) {
		ROOT.put(registry.method_30517().method_29177(), registry);
		return registry;
	}

	/** The static registry with this id (for example minecraft:block), or null. */
	static class_2378<?> byKey(class_2960 id) {
		return ROOT.get(id);
	}
}
