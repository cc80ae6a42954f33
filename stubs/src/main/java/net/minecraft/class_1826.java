// Stand-in for Minecraft's SpawnEggItem (class_1826): using it on a block spawns its entity type there.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1826 extends class_1792 {
	private static final Map<class_1299<?>, class_1826> SPAWN_EGGS = new HashMap<>();

	private final class_1299<?> type;
	private final int primaryColor;
	private final int secondaryColor;

	public class_1826(class_1299<? extends class_1308> type, int primaryColor, int secondaryColor, class_1792.class_1793 settings) {
		super(settings);
		this.type = type;
		this.primaryColor = primaryColor;
		this.secondaryColor = secondaryColor;
		SPAWN_EGGS.put(type, this);
	}

	/** forEntity */
	public static class_1826 method_8019(class_1299<?> type) {
		return SPAWN_EGGS.get(type);
	}

	/** getEntityType */
	public class_1299<?> method_8015(class_1799 stack) {
		return type;
	}

	/** getColor: 0 the base colour, else the spots'. */
	public int method_8016(int tintIndex) {
		return tintIndex == 0 ? primaryColor : secondaryColor;
	}

	/** useOnBlock: spawns the entity on the clicked face (in the clicked block when it can be replaced). */
	@Override
	public class_1269 method_7884(class_1838 context) {
		class_1937 world = context.method_8045();
		if (!(world instanceof class_3218 server)) return class_1269.field_5812;
		class_2338 clicked = context.method_8037();
		class_2338 pos = world.method_8320(clicked).method_45474() ? clicked : clicked.method_10093(context.method_8038());
		class_1297 entity = type.method_5883(server);
		if (entity == null) return class_1269.field_5811;
		entity.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, 0.0F, 0.0F);
		server.method_8649(entity);
		class_1799 stack = context.method_8041();
		if (context.method_8036() != null) stack.method_57008(1, context.method_8036());
		else stack.method_7934(1);
		return class_1269.field_21466;
	}
}
