// Stand-in for Minecraft's ItemStack (class_1799): an item, a count, damage, enchantments and data components.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public final class class_1799 implements class_9322 {
	public static final class_1799 field_8037 = new class_1799((Void) null);

	private final class_1792 item;
	private int count;
	private int damage;
	/** Components set on this stack over the item's defaults; a null value marks one removed. */
	private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();
	/** Enchantments by their registry entry, with levels. */
	private final Map<class_6880<class_1887>, Integer> enchantments = new LinkedHashMap<>();

	public class_1799(Void unused) {
		this.item = null;
		this.count = 0;
	}

	public class_1799(class_1935 item) {
		this(item, 1);
	}

	public class_1799(class_1935 item, int count) {
		this.item = item == null ? null : item.method_8389();
		this.count = count;
	}

	public class_1799(class_6880<class_1792> item) {
		this(item.comp_349(), 1);
	}

	public class_1799(class_6880<class_1792> item, int count) {
		this(item.comp_349(), count);
	}

	/** getItem: air for the empty stack. */
	public class_1792 method_7909() {
		return method_7960() ? class_1802.field_8162 : item;
	}

	/** isOf */
	public boolean method_31574(class_1792 other) {
		return method_7909() == other;
	}

	/** isIn: the item is in the tag. */
	public boolean method_31573(class_6862<class_1792> tag) {
		return tag.contains(method_7909());
	}

	/** isEmpty */
	public boolean method_7960() {
		return item == null || item == class_1802.field_8162 || count <= 0;
	}

	/** getCount */
	public int method_7947() {
		return method_7960() ? 0 : count;
	}

	/** setCount */
	public void method_7939(int count) {
		this.count = count;
	}

	/** increment */
	public void method_7933(int n) {
		method_7939(count + n);
	}

	/** decrement */
	public void method_7934(int n) {
		method_7933(-n);
	}

	/** decrementUnlessCreative */
	public void method_57008(int n, class_1309 entity) {
		if (entity instanceof class_1657 player && player.method_7337()) return;
		method_7934(n);
	}

	/** getMaxCount */
	public int method_7914() {
		return method_7909().method_7882();
	}

	/** isStackable */
	public boolean method_7946() {
		return method_7914() > 1 && !method_7963();
	}

	/** split: takes up to n off this stack into a new one. */
	public class_1799 method_7971(int n) {
		int taken = Math.min(n, method_7947());
		class_1799 part = method_46651(taken);
		method_7934(taken);
		return part;
	}

	/** copy */
	public class_1799 method_7972() {
		if (method_7960()) return field_8037;
		return method_46651(count);
	}

	/** copyWithCount */
	public class_1799 method_46651(int n) {
		if (method_7960()) return field_8037;
		class_1799 copy = new class_1799(item, n);
		copy.damage = damage;
		copy.components.putAll(components);
		copy.enchantments.putAll(enchantments);
		return copy;
	}

	// ---- components ----

	@Override
	@SuppressWarnings("unchecked")
	public <T> T method_57824(class_9331<? extends T> type) {
		if (method_7960()) return null;
		if (components.containsKey(type)) return (T) components.get(type);
		return (T) item.components.get(type);
	}

	/** set: returns the value it replaced. */
	@SuppressWarnings("unchecked")
	public <T> T method_57379(class_9331<? super T> type, T value) {
		T old = (T) method_57824((class_9331<?>) type);
		components.put(type, value);
		return old;
	}

	/** remove: returns the value it had. */
	@SuppressWarnings("unchecked")
	public <T> T method_57381(class_9331<? extends T> type) {
		T old = method_57824(type);
		components.put(type, null);
		return old;
	}

	// ---- names ----

	/** getName: the custom name, else the item name component, else the item's own name. */
	public class_2561 method_7964() {
		class_2561 custom = method_57824(class_9334.field_49631);
		if (custom != null) return custom;
		class_2561 named = method_57824(class_9334.field_50239);
		if (named != null) return named;
		return method_7909().method_7864(this);
	}

	/** toHoverableText: the name as shown in chat. */
	public class_2561 method_7954() {
		return class_2561.method_43470("[" + method_7964().getString() + "]");
	}

	// ---- damage ----

	/** isDamageable */
	public boolean method_7963() {
		return !method_7960() && method_7909().method_7841() > 0;
	}

	/** getDamage */
	public int method_7919() {
		return damage;
	}

	/** setDamage */
	public void method_7974(int damage) {
		this.damage = Math.max(0, damage);
	}

	/** getMaxDamage */
	public int method_7936() {
		return method_7909().method_7841();
	}

	/** isDamaged */
	public boolean method_7986() {
		return method_7963() && damage > 0;
	}

	/** damage: wears the stack; at its maximum it breaks and is used up. */
	public void method_7970(int amount, class_1309 entity, class_1304 slot) {
		if (!method_7963() || amount <= 0) return;
		if (entity instanceof class_1657 player && player.method_7337()) return;
		method_7974(damage + amount);
		if (damage >= method_7936()) {
			standin.Out.line("[break] " + method_7964().getString());
			method_7934(1);
			damage = 0;
		}
	}

	// ---- enchantments ----

	/** addEnchantment */
	public void method_7978(class_6880<class_1887> enchantment, int level) {
		enchantments.merge(enchantment, level, Math::max);
	}

	/** hasEnchantments */
	public boolean method_7942() {
		return !enchantments.isEmpty();
	}

	/** The level of an enchantment on this stack, 0 when absent. */
	public int enchantmentLevel(class_6880<class_1887> enchantment) {
		return enchantments.getOrDefault(enchantment, 0);
	}

	/** hasGlint */
	public boolean method_7958() {
		return method_7909().method_7886(this);
	}

	// ---- using: each hands over to the item ----

	/** use */
	public class_1271<class_1799> method_7913(class_1937 world, class_1657 user, class_1268 hand) {
		return method_7909().method_7836(world, user, hand);
	}

	/** useOnBlock */
	public class_1269 method_7981(class_1838 context) {
		return method_7909().method_7884(context);
	}

	/** useOnEntity */
	public class_1269 method_7920(class_1657 user, class_1309 entity, class_1268 hand) {
		return method_7909().method_7847(this, user, entity, hand);
	}

	/** finishUsing */
	public class_1799 method_7910(class_1937 world, class_1309 user) {
		return method_7909().method_7861(this, world, user);
	}

	/** getMaxUseTime */
	public int method_7935(class_1309 user) {
		return method_7909().method_7881(this, user);
	}

	/** getUseAction */
	public class_1839 method_7976() {
		return method_7909().method_7853(this);
	}

	/** postHit */
	public boolean method_7979(class_1309 target, class_1657 attacker) {
		return method_7909().method_7873(this, target, attacker);
	}

	/** inventoryTick */
	public void method_7917(class_1937 world, class_1297 entity, int slot, boolean selected) {
		if (!method_7960()) method_7909().method_7888(this, world, entity, slot, selected);
	}

	/** getTooltip: the name, the item's own lines, then the lore. */
	public java.util.List<class_2561> method_7950(class_1792.class_9635 context, class_1657 player, class_1836 type) {
		java.util.List<class_2561> lines = new java.util.ArrayList<>();
		lines.add(method_7964());
		method_7909().method_7851(this, context, lines, type);
		class_9290 lore = method_57824(class_9334.field_49632);
		if (lore != null) lines.addAll(lore.lines());
		return lines;
	}

	// ---- comparing ----

	/** areItemsEqual */
	public static boolean method_7984(class_1799 a, class_1799 b) {
		return a.method_7909() == b.method_7909();
	}

	/** areItemsAndComponentsEqual */
	public static boolean method_31577(class_1799 a, class_1799 b) {
		if (!method_7984(a, b)) return false;
		if (a.method_7960() && b.method_7960()) return true;
		return a.damage == b.damage && Objects.equals(a.effectiveComponents(), b.effectiveComponents())
				&& a.enchantments.equals(b.enchantments);
	}

	/** areEqual: same item, count and components. */
	public static boolean method_7973(class_1799 a, class_1799 b) {
		return a.method_7947() == b.method_7947() && method_31577(a, b);
	}

	private Map<class_9331<?>, Object> effectiveComponents() {
		Map<class_9331<?>, Object> all = new LinkedHashMap<>(item.components);
		all.putAll(components);
		all.values().removeIf(Objects::isNull);
		return all;
	}

	// ---- saving ----

	/** encode: the item id, count, damage and the components that have a plain NBT form. */
	public class_2520 method_57358(class_7225.class_7874 registries) {
		class_2487 nbt = new class_2487();
		nbt.method_10582("id", method_7909().id());
		nbt.method_10569("count", method_7947());
		if (damage > 0) nbt.method_10569("damage", damage);
		class_9279 data = method_57824(class_9334.field_49628);
		if (data != null) nbt.method_10566("custom_data", data.method_57461());
		class_2561 name = components.get(class_9334.field_49631) instanceof class_2561 t ? t : null;
		if (name != null) nbt.method_10582("custom_name", name.getString());
		class_2561 itemName = components.get(class_9334.field_50239) instanceof class_2561 t ? t : null;
		if (itemName != null) nbt.method_10582("item_name", itemName.getString());
		class_9280 model = method_57824(class_9334.field_49637);
		if (model != null) nbt.method_10569("custom_model_data", model.value());
		return nbt;
	}

	/** fromNbt: the stack encode wrote, if its item is known. */
	public static Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 element) {
		if (!(element instanceof class_2487 nbt) || !nbt.method_10545("id")) return Optional.empty();
		Object found = class_7923.field_41178.method_10223(class_2960.method_60654(nbt.method_10558("id")));
		if (!(found instanceof class_1792 item) || item == class_1802.field_8162) return Optional.empty();
		class_1799 stack = new class_1799(item, nbt.method_10545("count") ? nbt.method_10550("count") : 1);
		stack.damage = nbt.method_10550("damage");
		if (nbt.method_10545("custom_data")) stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt.method_10562("custom_data")));
		if (nbt.method_10545("custom_name")) stack.method_57379(class_9334.field_49631, class_2561.method_43470(nbt.method_10558("custom_name")));
		if (nbt.method_10545("item_name")) stack.method_57379(class_9334.field_50239, class_2561.method_43470(nbt.method_10558("item_name")));
		if (nbt.method_10545("custom_model_data")) stack.method_57379(class_9334.field_49637, new class_9280(nbt.method_10550("custom_model_data")));
		return Optional.of(stack);
	}

	/** fromNbtOrEmpty */
	public static class_1799 method_57359(class_7225.class_7874 registries, class_2487 nbt) {
		return nbt.method_33133() ? field_8037 : method_57360(registries, nbt).orElse(field_8037);
	}

	@Override
	public String toString() {
		return method_7947() + " " + method_7909();
	}
}
