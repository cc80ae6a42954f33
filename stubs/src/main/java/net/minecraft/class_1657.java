// Stand-in for Minecraft's PlayerEntity (class_1657): a profile, a game mode and its abilities, an
// inventory that holds the hands and armor, experience, score and item cooldowns; a rider who
// sneaks gets off; what the player is sent is printed, and a player who dies is revived at the
// level's spawn.
package net.minecraft;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import standin.Out;

public abstract class class_1657 extends class_1309 {
	private final GameProfile profile;
	private final class_1661 inventory = new class_1661(this);
	private final class_1656 abilities = new class_1656();
	private final class_1796 cooldowns = new class_1796();
	class_1934 gameMode = class_1934.field_9215;
	private int score;
	private int nextSyncId;
	public int field_7520;
	public int field_7495;
	public float field_7510;
	public final class_1723 field_7498;
	public class_1703 field_7512;

	public class_1657(class_1937 world, class_2338 pos, float yaw, GameProfile profile) {
		super(class_1299.field_6097, world);
		this.profile = profile;
		this.uuid = profile.getId();
		this.field_7498 = new class_1723(inventory, world == null || !world.field_9236, this);
		this.field_7512 = field_7498;
		method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, yaw, 0.0F);
	}

	public static class_5132.class_5133 method_7344() {
		return class_1309.method_26827()
				.method_26868(class_5134.field_23721, 1.0)
				.method_26868(class_5134.field_23719, 0.1)
				.method_26867(class_5134.field_23723)
				.method_26867(class_5134.field_23726);
	}

	@Override
	class_5132.class_5133 defaultAttributes() {
		return method_7344();
	}

	public GameProfile method_7334() {
		return profile;
	}

	@Override
	public class_2561 method_5476() {
		return class_2561.method_43470(profile.getName());
	}

	// game mode and abilities

	public boolean method_7337() {
		return gameMode == class_1934.field_9220;
	}

	@Override
	public boolean method_7325() {
		return gameMode == class_1934.field_9219;
	}

	/** The abilities that go with the game mode (flying is kept while it is allowed). */
	public class_1656 method_31549() {
		boolean creative = method_7337();
		boolean spectator = method_7325();
		abilities.field_7477 = creative;
		abilities.field_7480 = creative || spectator;
		abilities.field_7478 = creative || spectator;
		abilities.field_7479 = spectator || abilities.field_7479 && abilities.field_7478;
		return abilities;
	}

	@Override
	public boolean method_5679(class_1282 source) {
		return super.method_5679(source) || (method_7337() || method_7325()) && !source.method_49708(class_8111.field_44869)
				&& !source.method_49708(class_8111.OUT_OF_WORLD);
	}

	public boolean method_21823() {
		return method_5715();
	}

	// inventory and hands

	public class_1661 method_31548() {
		return inventory;
	}

	@Override
	public class_1799 method_6118(class_1304 slot) {
		return inventory.equipped(slot);
	}

	@Override
	public void method_5673(class_1304 slot, class_1799 stack) {
		inventory.equip(slot, stack);
	}

	public class_1796 method_7357() {
		return cooldowns;
	}

	/** useBook: the client opens a book and quill's pages for writing; the server does nothing. */
	public void method_7315(class_1799 book, class_1268 hand) {
	}

	/** dropSelectedItem: throws one of the held stack (or all of it) out in front of the player. */
	public boolean method_7290(boolean entireStack) {
		class_1799 held = inventory.method_7391();
		return !held.method_7960() && method_7328(inventory.method_5434(inventory.field_7545, entireStack ? held.method_7947() : 1), false) != null;
	}

	/** Throws a stack out in front of the player; it can be picked up after two seconds. */
	public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
		if (stack.method_7960() || method_37908() == null) {
			return null;
		}
		class_243 look = method_5720();
		class_1542 item = new class_1542(method_37908(), method_23317(), method_23320() - 0.3, method_23321(), stack,
				look.field_1352 * 0.3, look.field_1351 * 0.3 + 0.1, look.field_1350 * 0.3);
		item.method_6988();
		item.method_48349(this);
		if (!method_37908().field_9236) {
			method_37908().method_8649(item);
		}
		return item;
	}

	/** Hits the entity with the attack damage attribute and what the held stack adds to it; the held stack is told of the hit. */
	public void method_7324(class_1297 target) {
		class_9285 held = method_6047().method_57824(class_9334.field_49636);
		float damage = (float) (method_45325(class_5134.field_23721) + (held != null ? held.added(class_5134.field_23721, class_1304.field_6173) : 0.0));
		if (target.method_5643(method_48923().method_48802(this), damage)) {
			method_6114(target);
			if (target instanceof class_1309 living && !method_6047().method_7960()) {
				method_6047().method_7979(living, this);
			}
		}
		method_6104(class_1268.field_5808);
	}

	/** Uses an entity: the entity's own interaction first, else the held stack's use on it. */
	public class_1269 method_7287(class_1297 entity, class_1268 hand) {
		if (method_7325()) {
			return class_1269.field_5811;
		}
		class_1269 result = entity.method_5688(this, hand);
		if (result.method_23665()) {
			return result;
		}
		class_1799 stack = method_5998(hand);
		if (!stack.method_7960() && entity instanceof class_1309 living) {
			return stack.method_7920(this, living, hand);
		}
		return class_1269.field_5811;
	}

	// screens

	/** Opens the menu the factory makes as the player's current screen and prints its title. */
	public OptionalInt method_17355(class_3908 factory) {
		if (factory == null) {
			return OptionalInt.empty();
		}
		if (field_7512 != field_7498) {
			method_7346();
		}
		nextSyncId = nextSyncId % 100 + 1;
		class_1703 handler = factory.createMenu(nextSyncId, inventory, this);
		if (handler == null) {
			return OptionalInt.empty();
		}
		field_7512 = handler;
		Out.line("[screen] " + factory.method_5476().getString());
		return OptionalInt.of(nextSyncId);
	}

	public void method_7346() {
		if (field_7512 != field_7498) {
			field_7512.method_7595(this);
			Out.line("[screen] closed");
		}
		field_7512 = field_7498;
	}

	// experience and score

	public void method_7255(int experience) {
		score += experience;
		field_7510 += (float) experience / method_7349();
		field_7495 = Math.max(0, field_7495 + experience);
		while (field_7510 < 0.0F) {
			float f = field_7510 * method_7349();
			if (field_7520 > 0) {
				field_7520--;
				field_7510 = 1.0F + f / method_7349();
			} else {
				field_7520 = 0;
				field_7510 = 0.0F;
			}
		}
		while (field_7510 >= 1.0F) {
			field_7510 = (field_7510 - 1.0F) * method_7349();
			field_7520++;
			field_7510 /= method_7349();
		}
	}

	public int method_7349() {
		if (field_7520 >= 30) {
			return 112 + (field_7520 - 30) * 9;
		}
		return field_7520 >= 15 ? 37 + (field_7520 - 15) * 5 : 7 + field_7520 * 2;
	}

	public int method_7272() {
		return score;
	}

	public void method_7320(int score) {
		this.score = score;
	}

	public float method_7292() {
		return (float) method_45325(class_5134.field_23726);
	}

	// what the player is sent

	@Override
	public String method_5820() {
		return profile.getName();
	}

	@Override
	public void method_43496(class_2561 message) {
		method_7353(message, false);
	}

	public void method_7353(class_2561 message, boolean overlay) {
		Out.line((overlay ? "[action bar] " : "[chat] ") + message.getString());
	}

	public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
		Out.line("[sound] " + sound + " (" + category + "), volume " + volume + ", pitch " + pitch);
	}

	// ticking and death

	@Override
	public void method_5773() {
		// tickRiding: on the server, a rider who sneaks gets off, and stands on top of what it rode
		if (method_5765() && method_5715() && method_37908() != null && !method_37908().field_9236) {
			class_1297 vehicle = method_5854();
			method_5848();
			method_5660(false);
			method_5859(vehicle.method_23317(), vehicle.method_5829().field_1325, vehicle.method_23321());
		}
		super.method_5773();
		cooldowns.method_7903();
		inventory.method_7381();
		if (field_7512 != field_7498 && !field_7512.method_7597(this)) {
			method_7346();
		}
	}

	/** Players are moved by their client, not by velocity: what they were given dies away. */
	@Override
	public void method_6007() {
		class_243 v = method_18798();
		method_18799(v.method_1027() < 1.0E-4 ? class_243.field_1353 : new class_243(v.field_1352 * 0.5, v.field_1351 * 0.5, v.field_1350 * 0.5));
	}

	@Override
	protected void method_16078() {
		inventory.method_7388();
	}

	/** getXpToDrop: seven points a level, at most 100, none for a spectator. */
	@Override
	public int method_6110() {
		return method_7325() ? 0 : Math.min(field_7520 * 7, 100);
	}

	/** The death message goes to chat; the player then respawns at once. */
	@Override
	void afterDeath(class_1282 source) {
		Out.line("[chat] " + source.method_5506(this).getString());
		method_7331();
	}

	/** The portal cooldown given to a player is 10 ticks (other entities 300). */
	@Override
	public void method_30229() {
		method_51850(10);
	}

	/**
	 * Comes back to life at the spawn point (a server player's own, else the level's); the mods hear of a server player's
	 * respawn: handed over as the old player while still in the level of the death, and after the move as the new one.
	 */
	public void method_7331() {
		if (!method_29504()) {
			return;
		}
		if (this instanceof class_3222 sp) {
			// the mods are told, as of a new player that came back after a death (here the same one)
			net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(sp, sp, false);
		}
		revive();
		method_6012();
		class_1937 world = method_37908();
		class_2338 spawn = world.method_43126();
		if (this instanceof class_3222 sp && sp.field_13995 != null) {
			class_3218 home = sp.field_13995.method_3847(sp.method_26281());
			world = home != null ? home : sp.field_13995.method_30002();
			spawn = sp.method_26280() != null ? sp.method_26280() : world.method_43126();
		}
		class_243 at = new class_243(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5);
		if (world instanceof class_3218 level && world != method_37908()) {
			method_5731(new class_5454(level, at, class_243.field_1353, 0.0F, 0.0F, class_5454.field_52245));
		} else {
			method_5808(at.field_1352, at.field_1351, at.field_1350, 0.0F, 0.0F);
			method_18799(class_243.field_1353);
		}
		Out.line("[respawn] " + profile.getName() + " at " + spawn.method_10263() + " " + spawn.method_10264() + " " + spawn.method_10260());
		if (this instanceof class_3222 sp) {
			net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(sp, sp, false);
		}
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10569("XpLevel", field_7520);
		nbt.method_10548("XpP", field_7510);
		nbt.method_10569("XpTotal", field_7495);
		nbt.method_10569("Score", score);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		field_7520 = nbt.method_10550("XpLevel");
		field_7510 = nbt.method_10583("XpP");
		field_7495 = nbt.method_10550("XpTotal");
		score = nbt.method_10550("Score");
	}
}
