// Stand-in for Minecraft's MobEntity (class_1308): goals and target goals, a target, navigation and
// the move, look and jump controls run each tick; persistence, ambient sounds and interaction.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

/**
 * Each AI tick runs the target goals, then the goals, navigation, method_5958 and the move, look
 * and jump controls, unless AI is disabled; sounds, drops, home range and saving use the same
 * fields.
 */
public abstract class class_1308 extends class_1309 implements class_9817 {
	public final class_1355 field_6201 = new class_1355();
	public final class_1355 field_6185 = new class_1355();
	protected class_1333 field_6206;
	protected class_1335 field_6207;
	protected class_1334 field_6204;
	protected class_1408 field_6189;
	public int field_6191;
	protected int field_6194;
	private class_1309 target;
	private boolean persistent;
	private boolean aiDisabled;
	private class_2338 positionTarget = class_2338.field_10980;
	private float positionTargetRange = -1.0F;
	private final Map<class_1304, Float> dropChances = new EnumMap<>(class_1304.class);

	protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
		super(type, world);
		this.field_6206 = new class_1333(this);
		this.field_6207 = new class_1335(this);
		this.field_6204 = new class_1334(this);
		this.field_6189 = method_5965(world);
		if (world != null && !world.field_9236) {
			method_5959();
		}
	}

	public static class_5132.class_5133 method_26828() {
		return class_1309.method_26827().method_26867(class_5134.field_23717).method_26867(class_5134.field_23722);
	}

	@Override
	class_5132.class_5133 defaultAttributes() {
		return method_26828();
	}

	/** Adds the goals; called once when the mob is made on the server. */
	protected void method_5959() {
	}

	protected class_1408 method_5965(class_1937 world) {
		return new class_1409(this, world);
	}

	public class_1408 method_5942() {
		return field_6189;
	}

	public class_1335 method_5962() {
		return field_6207;
	}

	public class_1333 method_5988() {
		return field_6206;
	}

	public class_1334 method_5993() {
		return field_6204;
	}

	// target

	public class_1309 method_5968() {
		return target;
	}

	public void method_5980(class_1309 target) {
		this.target = target;
	}

	@Override
	public boolean method_18395(class_1309 target) {
		return super.method_18395(target);
	}

	/** Hits the target with the attack damage attribute and knocks it back. */
	@Override
	public boolean method_6121(class_1297 target) {
		float damage = (float) method_45325(class_5134.field_23721);
		float knockback = (float) method_45325(class_5134.field_23722);
		boolean hit = target.method_5643(method_48923().method_48812(this), damage);
		if (hit) {
			if (knockback > 0.0F && target instanceof class_1309 living) {
				double rad = Math.toRadians(method_36454());
				living.method_6005(knockback * 0.5F, Math.sin(rad), -Math.cos(rad));
				method_18799(new class_243(method_18798().field_1352 * 0.6, method_18798().field_1351, method_18798().field_1350 * 0.6));
			}
			method_6114(target);
		}
		return hit;
	}

	// thinking

	@Override
	void tickAi() {
		if (aiDisabled) {
			return;
		}
		field_6185.method_6275();
		field_6201.method_6275();
		field_6189.method_6360();
		method_5958();
		field_6207.method_6240();
		field_6206.method_6231();
		field_6204.method_6234();
	}

	protected void method_5958() {
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (method_5805() && method_37908() != null && !method_37908().field_9236
				&& field_5974.method_43048(1000) < field_6191++) {
			field_6191 = -method_5970();
			class_3414 sound = method_5994();
			if (sound != null) {
				method_5783(sound, method_6107(), method_6017());
			}
		}
	}

	public int method_5970() {
		return 80;
	}

	protected class_3414 method_5994() {
		return null;
	}

	public void method_5977(boolean aiDisabled) {
		this.aiDisabled = aiDisabled;
	}

	// spawning, persistence

	public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 reason, class_1315 entityData) {
		return entityData;
	}

	public boolean method_5947() {
		return persistent;
	}

	public void method_5971() {
		persistent = true;
	}

	public boolean method_5974(double distanceSquared) {
		return true;
	}

	protected boolean method_23734() {
		return false;
	}

	public void method_5946(class_1304 slot, float chance) {
		dropChances.put(slot, chance);
	}

	/** Equipment with a drop chance of 1 or more is dropped on death. */
	@Override
	protected void method_16078() {
		// Unlike Minecraft, which drops a slot's item when a random roll falls under its chance,
		// this stub never rolls, so a chance below 1 never drops.
		super.method_16078();
		dropChances.forEach((slot, chance) -> {
			class_1799 stack = method_6118(slot);
			if (chance >= 1.0F && !stack.method_7960()) {
				method_5775(stack);
				method_5673(slot, class_1799.field_8037);
			}
		});
	}

	/** Whether a lead may be tied to it (not to monsters). */
	@Override
	public boolean method_5931() {
		return !(this instanceof class_1569);
	}

	// home

	public void method_18408(class_2338 target, int range) {
		positionTarget = target;
		positionTargetRange = range;
	}

	public class_2338 method_18412() {
		return positionTarget;
	}

	public float method_18413() {
		return positionTargetRange;
	}

	public boolean method_18410() {
		return positionTargetRange != -1.0F;
	}

	public boolean method_18407(class_2338 pos) {
		if (positionTargetRange == -1.0F) {
			return true;
		}
		double dx = pos.method_10263() - positionTarget.method_10263();
		double dy = pos.method_10264() - positionTarget.method_10264();
		double dz = pos.method_10260() - positionTarget.method_10260();
		return dx * dx + dy * dy + dz * dz < (double) (positionTargetRange * positionTargetRange);
	}

	// interaction

	@Override
	public class_1269 method_5688(class_1657 player, class_1268 hand) {
		if (!method_5805()) {
			return class_1269.field_5811;
		}
		return method_5992(player, hand);
	}

	protected class_1269 method_5992(class_1657 player, class_1268 hand) {
		return class_1269.field_5811;
	}

	// saving

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		// Only these two flags are saved and read, unlike Minecraft, which also keeps equipment,
		// drop chances, loot pickup and handedness in this data.
		nbt.method_10556("PersistenceRequired", persistent);
		nbt.method_10556("NoAI", aiDisabled);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		persistent = nbt.method_10577("PersistenceRequired");
		aiDisabled = nbt.method_10577("NoAI");
	}
}
