// Stand-in for Minecraft's LivingEntity (class_1309): health, attributes, status effects that run
// down each tick (one a player gains is printed), equipment in its slots; damage lowers health (less
// the armor's share) and death calls onDeath, then removes the entity; it moves by its velocity with
// gravity; on the server, boots with Frost Walker freeze the water under its feet as it moves on the
// ground.
package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;

import standin.Out;

/**
 * Where this stub does less than Minecraft's LivingEntity, the comments below say how.
 */
public abstract class class_1309 extends class_1297 {
	private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
	private final Map<class_6880<class_1320>, class_1324> attributes = new HashMap<>();
	private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
	private float health;
	private boolean dead;
	private float lastDamageTaken;
	private class_1309 attacker;
	private int lastAttackedTime;
	private class_1297 attacking;
	private class_2338 lastBlockPos;
	public final class_8080 field_42108 = new class_8080();
	public int field_6235;
	public int field_6213;
	public float field_6241;
	public float field_6259;
	public float field_6283;
	public float field_6220;
	public float field_6250;
	public float field_6212;
	public boolean field_6252;
	public int field_6279;
	public class_1268 field_6266 = class_1268.field_5808;
	public float field_6251;
	public float field_6229;

	protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
		super(type, world);
		class_5132 defaults = FabricDefaultAttributeRegistry.get(type);
		if (defaults == null) {
			defaults = defaultAttributes().method_26866();
		}
		defaults.copyInto(attributes);
		this.health = method_6063();
		this.field_6283 = method_36454();
		this.field_6241 = method_36454();
	}

	/** The attributes a type without registered defaults gets. */
	class_5132.class_5133 defaultAttributes() {
		return method_26827();
	}

	public static class_5132.class_5133 method_26827() {
		return class_5132.method_26861()
				.method_26867(class_5134.field_23716)
				.method_26867(class_5134.field_23718)
				.method_26867(class_5134.field_23719)
				.method_26867(class_5134.field_23724)
				.method_26867(class_5134.field_23725)
				.method_26867(class_5134.field_23728)
				.method_26867(class_5134.field_47760)
				.method_26867(class_5134.field_47761)
				.method_26867(class_5134.field_49079);
	}

	// attributes

	public class_1324 method_5996(class_6880<class_1320> attribute) {
		// An attribute the entity lacks gets a new instance at that attribute's default here,
		// whereas Minecraft returns null.
		return attributes.computeIfAbsent(attribute, a -> new class_1324(a, i -> {
		}));
	}

	public double method_45325(class_6880<class_1320> attribute) {
		class_1324 i = attributes.get(attribute);
		// An attribute the entity lacks reads as that attribute's default here, whereas Minecraft
		// throws IllegalArgumentException.
		return i != null ? i.method_6194() : attribute.comp_349().method_6169();
	}

	// health

	public float method_6032() {
		return health;
	}

	public void method_6033(float health) {
		this.health = Math.max(0.0F, Math.min(health, method_6063()));
	}

	public float method_6063() {
		return (float) method_45325(class_5134.field_23716);
	}

	public void method_6025(float amount) {
		if (health > 0.0F) {
			method_6033(health + amount);
		}
	}

	public boolean method_29504() {
		return health <= 0.0F;
	}

	public int method_6096() {
		return (int) Math.floor(method_45325(class_5134.field_23724));
	}

	// status effects

	public boolean method_6092(class_1293 effect) {
		return method_37222(effect, null);
	}

	public boolean method_37222(class_1293 effect, class_1297 source) {
		class_1293 old = effects.get(effect.method_5579());
		// Only a weaker effect is refused: an equal or stronger one replaces the old even with a
		// shorter duration, and the call returns true. Minecraft keeps the longer duration when
		// the amplifiers are equal, and it also checks whether the entity can have the effect.
		if (old != null && old.method_5578() > effect.method_5578()) {
			return false;
		}
		effects.put(effect.method_5579(), effect);
		if (this instanceof class_3222 p && (old == null || old.method_5578() < effect.method_5578())) {
			// the player's screen shows an effect gained (not one renewed)
			Out.line("[effect] " + p.method_7334().getName() + ": " + effect.method_5579().comp_349() + " " + (effect.method_5578() + 1)
					+ ", " + effect.method_5584() + " ticks");
		}
		return true;
	}

	public class_1293 method_6112(class_6880<class_1291> type) {
		return effects.get(type);
	}

	public boolean method_6016(class_6880<class_1291> type) {
		return effects.remove(type) != null;
	}

	public Collection<class_1293> method_6026() {
		return effects.values();
	}

	public boolean method_6012() {
		boolean any = !effects.isEmpty();
		effects.clear();
		return any;
	}

	// equipment

	public class_1799 method_6118(class_1304 slot) {
		return equipment.getOrDefault(slot, class_1799.field_8037);
	}

	public void method_5673(class_1304 slot, class_1799 stack) {
		equipment.put(slot, stack);
	}

	public class_1799 method_5998(class_1268 hand) {
		return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
	}

	public void method_6122(class_1268 hand, class_1799 stack) {
		method_5673(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack);
	}

	public class_1799 method_6047() {
		return method_5998(class_1268.field_5808);
	}

	public class_1799 method_6079() {
		return method_5998(class_1268.field_5810);
	}

	public void method_6104(class_1268 hand) {
		if (!field_6252 || field_6279 >= 3 || field_6279 < 0) {
			field_6279 = -1;
			field_6252 = true;
			field_6266 = hand;
		}
	}

	/** How far through its swing the hand is, 0 to 1. */
	public float method_6055(float tickDelta) {
		float d = field_6251 - field_6229;
		if (d < 0.0F) {
			d++;
		}
		return field_6229 + d * tickDelta;
	}

	public float method_55693() {
		return (float) method_45325(class_5134.field_47760);
	}

	// damage and death

	@Override
	public boolean method_5643(class_1282 source, float amount) {
		if (method_5679(source) || method_37908() == null || method_37908().field_9236 || method_29504()) {
			return false;
		}
		if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
			return false;
		}
		if (field_6008 > 10) {
			if (amount <= lastDamageTaken) {
				return false;
			}
			float extra = amount - lastDamageTaken;
			lastDamageTaken = amount;
			amount = extra;
		} else {
			lastDamageTaken = amount;
			field_6008 = 20;
			field_6235 = 10;
		}
		if (source.method_5529() instanceof class_1309 by) {
			attacker = by;
			lastAttackedTime = field_6012;
		}
		// Each armor point takes 4% off, up to 20 points (10 armor turns 10 damage into 6). Armor
		// toughness, Resistance, absorption and protection enchantments are ignored here, though
		// Minecraft applies them.
		float taken = source.bypassesArmor() ? amount : amount * (1.0F - Math.min(20.0F, method_6096()) / 25.0F);
		method_6033(health - taken);
		class_1297 by = source.method_5526();
		if (by != null && !source.bypassesArmor()) {
			double dx = by.method_23317() - method_23317();
			double dz = by.method_23321() - method_23321();
			method_6005(0.4, dx, dz);
		}
		if (method_29504()) {
			die(source);
		} else {
			class_3414 hurt = method_6011(source);
			if (hurt != null) {
				method_5783(hurt, method_6107(), method_6017());
			}
		}
		return true;
	}

	/** Death: the death sound, onDeath, then what follows it (removal, for all but players). */
	void die(class_1282 source) {
		if (dead) {
			return;
		}
		dead = true;
		class_3414 sound = method_6002();
		if (sound != null) {
			method_5783(sound, method_6107(), method_6017());
		}
		method_6078(source);
		afterDeath(source);
	}

	void afterDeath(class_1282 source) {
		if (!method_31481()) {
			// The entity is removed as soon as it dies, where Minecraft first keeps it for a
			// 20-tick death animation.
			method_5650(class_5529.field_26998);
		}
	}

	/** Revives after a death (players respawn). */
	void revive() {
		dead = false;
		field_6213 = 0;
		method_6033(method_6063());
	}

	public void method_6078(class_1282 source) {
		if (method_37908() instanceof class_3218 world && method_27071()) {
			method_16080(world, source);
		}
	}

	protected boolean method_27071() {
		return true;
	}

	protected void method_16080(class_3218 world, class_1282 source) {
		method_16077(source, true);
		method_16078();
		int xp = method_6110();
		if (xp > 0) {
			Out.count("experience dropped", null, xp);
		}
	}

	/** dropLoot: rolls the type's loot table, <ns>:entities/<path>, and drops what it gives (a missing table gives nothing). */
	protected void method_16077(class_1282 source, boolean causedByPlayer) {
		if (!(method_37908() instanceof class_3218 world)) return;
		class_2960 type = class_7923.field_41177.method_10221(method_5864());
		if (type == null) return;
		class_52 table = world.method_8503().method_58576().method_58295(class_5321.method_29179(class_7924.field_50079,
				class_2960.method_60655(type.method_12836(), "entities/" + type.method_12832())));
		for (class_1799 stack : table.method_51878(new class_8567.class_8568(world).method_51875(class_173.field_1175))) {
			method_5775(stack);
		}
	}

	protected void method_16078() {
	}

	public int method_6110() {
		return 0;
	}

	public class_1309 method_6065() {
		return attacker;
	}

	public int method_6117() {
		return lastAttackedTime;
	}

	public class_1297 method_6052() {
		return attacking;
	}

	public void method_6114(class_1297 target) {
		attacking = target;
	}

	public boolean method_6121(class_1297 target) {
		method_6114(target);
		return false;
	}

	public boolean method_18395(class_1309 target) {
		return !(target instanceof class_1657 p && (p.method_7325() || p.method_7337())) && target.method_5805();
	}

	public void method_6005(double strength, double x, double z) {
		strength *= 1.0 - method_45325(class_5134.field_23718);
		if (strength > 0.0) {
			double d = Math.sqrt(x * x + z * z);
			if (d > 1.0E-4) {
				class_243 v = method_18798();
				method_18800(v.field_1352 / 2.0 - x / d * strength, method_24828() ? Math.min(0.4, v.field_1351 / 2.0 + strength) : v.field_1351,
						v.field_1350 / 2.0 - z / d * strength);
				field_6037 = true;
			}
		}
	}

	/** Whether nothing solid stands on the straight line between the eyes. */
	public boolean method_6057(class_1297 other) {
		if (other.method_37908() != method_37908()) {
			return false;
		}
		class_243 from = method_33571();
		class_243 to = other.method_33571();
		double dx = to.field_1352 - from.field_1352;
		double dy = to.field_1351 - from.field_1351;
		double dz = to.field_1350 - from.field_1350;
		double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
		if (len > 128.0) {
			return false;
		}
		int steps = (int) Math.ceil(len * 4);
		for (int i = 1; i < steps; i++) {
			double t = (double) i / steps;
			class_2338 p = new class_2338((int) Math.floor(from.field_1352 + dx * t), (int) Math.floor(from.field_1351 + dy * t),
					(int) Math.floor(from.field_1350 + dz * t));
			// Any block that is not air blocks sight here. Minecraft's raycast stops only at
			// collision shapes, so grass or flowers block this check but not the real one.
			if (!method_37908().method_8320(p).method_26215()) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void method_5825() {
		method_5643(method_48923().method_48829(), 4.0F);
	}

	// sounds

	protected class_3414 method_6011(class_1282 source) {
		return null;
	}

	protected class_3414 method_6002() {
		return null;
	}

	protected float method_6107() {
		return 1.0F;
	}

	public float method_6017() {
		// The pitch is fixed here, where Minecraft adds a random spread of up to 0.2 either way.
		return method_6109() ? 1.5F : 1.0F;
	}

	public boolean method_6109() {
		return false;
	}

	// ticking and movement

	@Override
	public void method_5773() {
		super.method_5773();
		// baseTick: where the block position changes on the server, the location effects of what is worn apply
		if (method_37908() instanceof class_3218 level && !method_24515().equals(lastBlockPos)) {
			lastBlockPos = method_24515();
			frostWalk(level);
		}
		field_6220 = field_6283;
		field_6259 = field_6241;
		field_6229 = field_6251;
		// The swing always lasts 6 ticks here, where Minecraft lengthens or shortens it with
		// Mining Fatigue and Haste.
		if (field_6252 && ++field_6279 >= 6) {
			field_6279 = 0;
			field_6252 = false;
		}
		field_6251 = field_6252 ? field_6279 / 6.0F : 0.0F;
		effects.values().removeIf(e -> !e.tick());
		if (field_6235 > 0) {
			field_6235--;
		}
		if (field_6008 > 0) {
			field_6008--;
		}
		if (method_29504()) {
			if (!dead && method_37908() != null && !method_37908().field_9236) {
				die(method_48923().method_48830());
			}
			field_6213++;
			return;
		}
		method_6007();
		method_6070();
	}

	/**
	 * Frost Walker's effect: on the ground and riding nothing, worn boots with it turn each water block with air above,
	 * at the level below the feet within a disc of radius 2 + its level, to frosted ice.
	 */
	private void frostWalk(class_3218 level) {
		class_1799 boots = method_6118(class_1304.field_6166);
		if (!boots.method_7942() || !method_24828() || method_5765()) {
			return;
		}
		int n = boots.enchantmentLevel(level.method_30349().method_46762(class_7924.field_41265).method_46747(class_1893.field_9122));
		if (n == 0) {
			return;
		}
		int r = Math.min(16, 2 + n);
		class_2338 below = method_24515().method_10074();
		for (int dx = -r; dx <= r; dx++) {
			for (int dz = -r; dz <= r; dz++) {
				class_2338 p = below.method_10069(dx, 0, dz);
				double x = p.method_10263() + 0.5 - method_23317(), z = p.method_10260() + 0.5 - method_23321();
				if (x * x + z * z < r * r && level.method_8320(p).method_27852(class_2246.field_10382)
						&& level.method_8320(p.method_10084()).method_26215()) {
					level.method_8501(p, class_2246.field_10110.method_9564());
				}
			}
		}
	}

	public void method_6007() {
		if (method_37908() != null && !method_37908().field_9236) {
			tickAi();
		}
		class_243 input = new class_243(field_6212, 0, field_6250);
		if (method_5765()) {
			return;
		}
		if (method_5642() instanceof class_1657 driver && method_5805()) {
			class_243 steered = method_49482(driver, input);
			method_49481(driver, steered);
			method_6091(steered);
		} else {
			method_6091(input);
		}
	}

	/** The mob's thinking for the tick; plain living entities have none. */
	void tickAi() {
	}

	/** Moves by the velocity, with gravity and drag. */
	public void method_6091(class_243 movementInput) {
		// The movement input is ignored here: velocity changes only through gravity and drag.
		// Minecraft accelerates by the input times movement speed, with the friction of the block
		// underfoot.
		class_243 v = method_18798();
		if (v.field_1352 != 0 || v.field_1351 != 0 || v.field_1350 != 0) {
			method_5784(class_1313.field_6308, v);
			v = method_18798();
		}
		double vy = method_24828() && v.field_1351 <= 0 ? 0 : method_5740() ? v.field_1351 * 0.91 : (v.field_1351 - method_7490()) * 0.98;
		double f = method_24828() ? 0.546 : 0.91;
		double vx = Math.abs(v.field_1352 * f) < 0.003 ? 0 : v.field_1352 * f;
		double vz = Math.abs(v.field_1350 * f) < 0.003 ? 0 : v.field_1350 * f;
		method_18800(vx, vy, vz);
		method_29242(false);
	}

	@Override
	protected double method_7490() {
		return 0.08;
	}

	public void method_29242(boolean flutter) {
		// The flutter argument is ignored here, where Minecraft then also counts vertical
		// movement.
		double dx = method_23317() - field_6014;
		double dz = method_23321() - field_5969;
		float speed = (float) Math.min(1.0, Math.sqrt(dx * dx + dz * dz) * 4.0);
		field_42108.method_48568(speed, 0.4F);
	}

	protected float method_6120() {
		return 0.8F;
	}

	protected float method_6031(float bodyRotation, float headRotation) {
		field_6283 += class_3532.method_15393(bodyRotation - field_6283) * 0.3F;
		return headRotation;
	}

	protected void method_6070() {
		for (class_1297 other : method_37908().method_18467(class_1297.class, method_5829())) {
			if (other != this && other.method_5810()) {
				method_6087(other);
			}
		}
	}

	protected void method_6087(class_1297 other) {
		other.method_5697(this);
	}

	@Override
	public float method_5791() {
		return field_6241;
	}

	@Override
	public void method_5847(float headYaw) {
		field_6241 = headYaw;
	}

	@Override
	public void method_5636(float bodyYaw) {
		field_6283 = bodyYaw;
	}

	@Override
	public boolean method_5863() {
		return !method_31481();
	}

	@Override
	public boolean method_5810() {
		return method_5805() && !method_7325();
	}

	@Override
	public boolean method_5805() {
		return !method_31481() && health > 0.0F;
	}

	@Override
	public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) {
		int damage = (int) Math.ceil((fallDistance - method_45325(class_5134.field_49079)) * damageMultiplier);
		if (damage > 0) {
			method_5643(source, damage);
			return true;
		}
		return false;
	}

	// riding input (a player steering a ridden entity)

	protected void method_49481(class_1657 controller, class_243 movementInput) {
	}

	protected class_243 method_49482(class_1657 controller, class_243 movementInput) {
		return movementInput;
	}

	protected float method_49485(class_1657 controller) {
		return (float) method_45325(class_5134.field_23719);
	}

	// saving

	@Override
	protected void method_5652(class_2487 nbt) {
		// Only these three values are saved here. Minecraft also writes absorption, status
		// effects, attributes and more.
		nbt.method_10548("Health", health);
		nbt.method_10575("HurtTime", (short) field_6235);
		nbt.method_10575("DeathTime", (short) field_6213);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		if (nbt.method_10545("Health")) {
			// The stored value is assigned without the clamp to max health that Minecraft's load
			// applies through setHealth.
			health = nbt.method_10583("Health");
		}
		field_6235 = nbt.method_10550("HurtTime");
		field_6213 = nbt.method_10550("DeathTime");
	}
}
