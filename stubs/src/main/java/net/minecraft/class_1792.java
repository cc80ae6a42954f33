// Stand-in for Minecraft's Item (class_1792): an item kind with its settings and the overridable use hooks.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_1792 implements class_1935 {
	/** The item of each block that has one (Item.BLOCK_ITEMS). */
	static final Map<class_2248, class_1792> BLOCK_ITEMS = new HashMap<>();

	private final int maxCount;
	private final int maxDamage;
	private final class_1814 rarity;
	private final class_4174 food;
	private final boolean fireproof;
	/** The default data components every stack of this item starts with. */
	final Map<class_9331<?>, Object> components;

	public class_1792(class_1792.class_1793 settings) {
		this.maxCount = settings.maxDamage > 0 ? 1 : settings.maxCount;
		this.maxDamage = settings.maxDamage;
		this.rarity = settings.rarity;
		this.food = settings.food;
		this.fireproof = settings.fireproof;
		this.components = new LinkedHashMap<>(settings.components);
	}

	@Override
	public class_1792 method_8389() {
		return this;
	}

	/** fromBlock: the block's item, or air. */
	public static class_1792 method_7867(class_2248 block) {
		class_1792 item = BLOCK_ITEMS.get(block);
		return item != null ? item : class_1802.field_8162;
	}

	/** getMaxCount */
	public int method_7882() {
		return maxCount;
	}

	/** getMaxDamage */
	public int method_7841() {
		return maxDamage;
	}

	/** getRarity */
	public class_1814 method_58412() {
		return rarity;
	}

	/** The food this item is, or null. */
	public class_4174 food() {
		return food;
	}

	/** isFireproof */
	public boolean method_24358() {
		return fireproof;
	}

	/** getDefaultStack */
	public class_1799 method_7854() {
		return new class_1799(this);
	}

	/** The id it is registered under, or "?" before registration. */
	public String id() {
		Object id = class_7923.field_41178.method_10221(this);
		return id == null ? "?" : id.toString();
	}

	/** getName: a readable name made from the item's id ("red_wool" reads "Red Wool"). */
	public class_2561 method_7848() {
		String id = id();
		String path = id.substring(id.indexOf(':') + 1);
		StringBuilder b = new StringBuilder();
		for (String word : path.split("[_/]")) {
			if (word.isEmpty()) continue;
			if (b.length() > 0) b.append(' ');
			b.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return class_2561.method_43470(b.toString());
	}

	/** getName(stack) */
	public class_2561 method_7864(class_1799 stack) {
		return method_7848();
	}

	/** use: food and drink are consumed at once; other items do nothing. */
	public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		class_1799 stack = user.method_5998(hand);
		if (food != null || method_7853(stack) == class_1839.field_8946) {
			if (world.field_9236) return class_1271.method_22428(stack);
			return class_1271.method_22428(method_7861(stack, world, user));
		}
		return class_1271.method_22430(stack);
	}

	/** useOnEntity */
	public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) {
		return class_1269.field_5811;
	}

	/** useOnBlock */
	public class_1269 method_7884(class_1838 context) {
		return class_1269.field_5811;
	}

	/** appendTooltip */
	public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
	}

	/** getUseAction */
	public class_1839 method_7853(class_1799 stack) {
		return food != null ? class_1839.field_8950 : class_1839.field_8952;
	}

	/** getMaxUseTime */
	public int method_7881(class_1799 stack, class_1309 user) {
		return food != null ? food.eatTicks() : 0;
	}

	/** finishUsing: eating applies the food's effects, uses one up and leaves what it converts to. */
	public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
		if (food == null && method_7853(stack) != class_1839.field_8946) return stack;
		boolean drink = method_7853(stack) == class_1839.field_8946;
		standin.Out.line("[" + (drink ? "drink" : "eat") + "] " + stack.method_7964().getString());
		world.method_8396(null, user.method_24515(), drink ? method_21831() : method_21830(), class_3419.field_15254, 1.0F, 1.0F);
		if (food != null && !world.field_9236) {
			for (class_4174.class_9423 entry : food.effects()) {
				if (world.field_9229.method_43057() < entry.probability()) {
					user.method_6092(new class_1293(entry.effect()));
				}
			}
		}
		stack.method_57008(1, user);
		if (food != null && food.usingConvertsTo().isPresent()) {
			class_1799 left = food.usingConvertsTo().get().method_7972();
			if (stack.method_7960()) return left;
			if (user instanceof class_1657 player && !player.method_7337() && !player.method_31548().method_7394(left)) {
				player.method_7328(left, false);
			}
		}
		return stack;
	}

	/** postHit */
	public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
		return false;
	}

	/** postDamageEntity */
	public void method_59978(class_1799 stack, class_1309 target, class_1309 attacker) {
	}

	/** hasGlint: enchanted stacks glint. */
	public boolean method_7886(class_1799 stack) {
		return stack.method_7942();
	}

	/** inventoryTick */
	public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
	}

	/** getEatSound */
	public class_3414 method_21830() {
		return class_3417.field_20614;
	}

	/** getDrinkSound */
	public class_3414 method_21831() {
		return class_3417.field_20613;
	}

	@Override
	public String toString() {
		String id = id();
		return id.substring(id.indexOf(':') + 1);
	}

	/** Item.Settings: what an item is made with. */
	public static class class_1793 {
		int maxCount = 64;
		int maxDamage;
		class_1814 rarity = class_1814.field_8906;
		class_4174 food;
		boolean fireproof;
		final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

		public class_1793() {
		}

		/** food */
		public class_1792.class_1793 method_19265(class_4174 food) {
			this.food = food;
			return this;
		}

		/** fireproof */
		public class_1792.class_1793 method_24359() {
			this.fireproof = true;
			return this;
		}

		/** attributeModifiers */
		public class_1792.class_1793 method_57348(class_9285 modifiers) {
			return method_57349(class_9334.field_49636, modifiers);
		}

		/** component */
		public <T> class_1792.class_1793 method_57349(class_9331<T> type, T value) {
			components.put(type, value);
			return this;
		}

		/** jukeboxPlayable */
		public class_1792.class_1793 method_60745(class_5321<?> song) {
			components.put(JUKEBOX_PLAYABLE, song);
			return this;
		}

		/** maxCount */
		public class_1792.class_1793 method_7889(int maxCount) {
			this.maxCount = maxCount;
			return this;
		}

		/** rarity */
		public class_1792.class_1793 method_7894(class_1814 rarity) {
			this.rarity = rarity;
			return this;
		}

		/** maxDamage */
		public class_1792.class_1793 method_7895(int maxDamage) {
			this.maxDamage = maxDamage;
			this.maxCount = 1;
			return this;
		}
	}

	/** The song a jukebox plays for the item, kept as its key. */
	static final class_9331<class_5321<?>> JUKEBOX_PLAYABLE = new class_9331<>("jukebox_playable");

	/** Item.TooltipContext: what a tooltip is built in. */
	public interface class_9635 {
		class_1792.class_9635 field_51353 = new class_1792.class_9635() {
		};

		/** create(world) */
		static class_1792.class_9635 method_59528(class_1937 world) {
			return field_51353;
		}
	}
}
