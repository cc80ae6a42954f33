/*
 * Plays the boss-defeat sequences as a script whose time is the elapsed game ticks divided by
 * SLOW. Every active change sits in one static list, and the world-tick handler in register fires
 * each whole script step exactly once, in order, through step(), then calls glide() with the
 * fractional time to place the boss smoothly between steps. The santa and mrsClaus entry points
 * build a subclass, freeze the boss, clear hostiles and call launch. Launch adds the change to the
 * list, fixes the participants, shields the nearby players and sends each of them the cinematic
 * payload. Each subclass swaps the boss for its host in change() and calls finish() at its last
 * step, after which the tick handler drops it.
 */
package dev.hangout.santa.spirit;

import dev.hangout.santa.CookieEntity;
import dev.hangout.santa.ElfEntity;
import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.MrsClausEntity;
import dev.hangout.santa.PresentEntity;
import dev.hangout.santa.SantaEntity;
import dev.hangout.santa.WorkshopBlockEntity;
import dev.hangout.santa.northpole.MagicSnowGlobeItem;
import dev.hangout.santa.northpole.MrsClausAltarBlockEntity;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1308;
import net.minecraft.class_1671;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2392;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_9283;
import net.minecraft.class_9284;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

/**
 * The Santa / Mrs. Claus defeat finales: instead of dying, the boss is frozen, floats to a stage beside its home,
 * transforms and is replaced by its kind host, and the participants get their rewards.
 * <p>
 * While the change plays, the players near the scene are protected from damage.
 */
public abstract class HeartChange {

	/**
	 * Shared by all changes in all worlds. The tick handler walks a copy of this list, so a change
	 * can finish and be removed, or a new one can launch, during the walk.
	 */
	private static final List<HeartChange> ACTIVE = new ArrayList<>();
	/** Damage shields ({@code playerUUID -> expiry tick}). */
	private static final Map<java.util.UUID, Long> PROTECTED = new HashMap<>();
	/**
	 * Both ranges are compared as squared distances from the boss's start point. For example, a
	 * player is a participant when the squared distance is under 56 * 56 = 3136.
	 */
	public static final double RANGE = 56.0;
	public static final double VIEW = 112.0;

	protected final class_3218 level;
	/**
	 * The world time at construction, which is script step 0. It is also sent to clients and
	 * passed to startReforming, so every timeline counts from the same tick.
	 */
	protected final long start;
	@Nullable
	protected class_1308 boss;
	protected final class_243 from;
	protected final float fromYaw;

	/**
	 * The home given, or the boss's own block position when none is given. activeAt matches on
	 * this value, so it also keys the one-change-per-home rule.
	 */
	protected final class_2338 home;
	protected final class_243 stage;
	protected final float stageYaw;
	protected final java.util.Set<java.util.UUID> participants = new java.util.HashSet<>();
	/**
	 * The last script step fired. Starting at -1 makes step 0 the first one fired.
	 */
	private int last = -1;
	private boolean finished;
	/**
	 * One script step lasts 1.5 game ticks, so the 452-step Santa script runs for about 678 game
	 * ticks.
	 */
	public static final float SLOW = 1.5F;

	protected HeartChange(class_1308 boss, @Nullable class_2338 home) {
		this.level = (class_3218)boss.method_37908();
		this.start = level.method_8510();
		this.boss = boss;
		this.from = boss.method_19538();
		this.fromYaw = boss.method_36454();
		// stage calculation around the boss's own home (its workshop), not wherever it happened to stand
		this.home = home != null ? home : boss.method_24515();
		// Only the horizontal offset from the home's centre to the boss is kept, so the stage
		// lands on the side of the home where the boss stood, whatever its height.
		class_243 hc = class_243.method_24955(this.home);
		class_243 away = new class_243(from.field_1352 - hc.field_1352, 0, from.field_1350 - hc.field_1350);
		// A squared length under 0.5 means the boss is within about 0.71 blocks of the centre.
		// That vector is too small to give a clear direction, so the boss's facing is used
		// instead.
		if (away.method_1027() < 0.5) away = class_243.method_1030(0, fromYaw); // boss stands on its home - stage the way it faces
		away = away.method_1029();
		this.stage = findStage(hc, away);
		// Converts the unit direction to an angle in degrees, using 57.295776 degrees per radian.
		this.stageYaw = (float)(class_3532.method_15349(-away.field_1352, away.field_1350) * 57.295776F);
	}

	/**
	 * Walks out from the home centre along dir at each distance in turn, trying heights from one
	 * above the home's y down to two below. It returns the first spot where the block below passes
	 * the upward-face check and both the spot and the block above pass the shape check. The x and
	 * z stay fractional, and y is the block's height.
	 */
	private class_243 findStage(class_243 hc, class_243 dir) {
		// The order is one of preference: 3.5 blocks first, then steps alternately nearer and
		// farther.
		for (double d : new double[]{3.5, 3.0, 4.0, 2.5, 4.5}) {
			class_243 c = hc.method_1019(dir.method_1021(d));
			for (int dy = 1; dy >= -2; dy--) {
				class_2338 p = class_2338.method_49637(c.field_1352, home.method_10264() + dy, c.field_1350);
				if (level.method_8320(p.method_10074()).method_26206(level, p.method_10074(), class_2350.field_11036)
						&& level.method_8320(p).method_26220(level, p).method_1110()
						&& level.method_8320(p.method_10084()).method_26220(level, p.method_10084()).method_1110())
					return new class_243(c.field_1352, p.method_10264(), c.field_1350);
			}
		}
		// If no tried spot passes, the stage is where the boss was defeated, so it lifts and
		// hovers in place.
		return from;
	}

	public static void register() {
		// The static list and map live as long as the process, so changes and shields left from an
		// earlier server run are dropped here.
		ServerLifecycleEvents.SERVER_STARTED.register(s -> { ACTIVE.clear(); PROTECTED.clear(); });
		ServerTickEvents.END_WORLD_TICK.register(level -> {
			for (HeartChange h : new ArrayList<>(ACTIVE)) {
				if (h.level != level) continue;
				// For example, 9 game ticks after start gives at = 6.0, so every step up to 6 not
				// yet fired is fired now.
				float at = (level.method_8510() - h.start) / SLOW;
				int now = (int)Math.floor(at);
				// Each step from last + 1 through now runs. After a lag spike of 15 game ticks, 10
				// steps run in this one pass. The loop stops as soon as a step calls finish, so no
				// step past the end runs.
				while (h.last < now && !h.finished) {
					h.last++;
					h.step(h.last); // every tick fired exactly once (lag = temporal compression, never a skipped beat)
				}
				// glide gets the fractional time, for example 6.67, which gives smooth motion even
				// though steps are whole numbers.
				if (!h.finished) h.glide(at); // smooth motion between the steps
				if (h.finished) ACTIVE.remove(h);
			}
			if (level.method_8510() % 200 == 0) PROTECTED.values().removeIf(t -> t < level.method_8510());
		});
		// shielded players take no damage during the transformation
		ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
				!(entity instanceof class_3222 p && PROTECTED.getOrDefault(p.method_5667(), 0L) > p.method_51469().method_8510()));
	}

	/**
	 * Uses the same test as the damage handler, so callers elsewhere agree with it.
	 */
	public static boolean shielded(class_3222 p) {
		return PROTECTED.getOrDefault(p.method_5667(), 0L) > p.method_51469().method_8510();
	}

	/** Whether a change is already running at this home. */
	public static boolean activeAt(class_2338 home) {
		// A linear scan of the active list, comparing homes as positions.
		return ACTIVE.stream().anyMatch(h -> h.home.equals(home));
	}

	/**
	 * Must run after construction, because adding to ACTIVE is what starts the ticking. kind is
	 * the cinematic id sent to clients (1 for Santa, 2 for Mrs. Claus), and length is the script
	 * length in steps.
	 */
	protected void launch(int kind, int length) {
		ACTIVE.add(this);
		// Players within RANGE of the boss take part and get the camera; bystanders within VIEW get the cinematic
		// without it.
		for (class_3222 p : level.method_18456()) if (p.method_5707(from) < RANGE * RANGE) participants.add(p.method_5667());
		for (class_3222 p : level.method_18456()) {
			boolean cam = participants.contains(p.method_5667());
			if (cam || p.method_5707(from) < VIEW * VIEW) {
				// For Santa, real(452 + 10) = round(693.0), so the shield lasts until 693 game
				// ticks after start.
				PROTECTED.put(p.method_5667(), start + real(length + 10)); // shields clear after the curtain + a beat
				// The boss's entity id is sent, or -1 once the boss is gone.
				SpiritNet.send(p, new SpiritNet.CinePayload(kind, start, boss == null ? -1 : boss.method_5628(),
						from, stage, stageYaw, cam));
			}
		}
	}

	/** The participants that are still online. */
	protected java.util.List<class_3222> participantPlayers() {
		java.util.List<class_3222> out = new ArrayList<>();
		for (java.util.UUID u : participants) {
			// Looked up through the server's player list by UUID. Offline players return null and
			// are skipped, but they stay in the set and count again if they rejoin.
			class_3222 p = level.method_8503().method_3760().method_14602(u);
			if (p != null) out.add(p);
		}
		return out;
	}

	/**
	 * Called with every whole step from 0 upward, in order and each exactly once, until finish is
	 * called.
	 */
	protected abstract void step(int tick);

	/** A smooth position+yaw along the path between the steps. */
	protected abstract void glide(float t);

	/** Script tick -> real game ticks. */
	protected static int real(int ticks) {
		// For example, real(330) = 495 and real(106) = 159.
		return Math.round(ticks * SLOW);
	}

	/**
	 * The tick handler stops stepping right away and removes the change at the end of that pass.
	 */
	protected void finish() {
		finished = true;
	}

	/** The shared fly path: stay put, then a smooth ease up toward the stage, then a gentle hover there. */
	public static class_243 path(float t, int liftAt, int stageAt, class_243 from, class_243 stage, double hover) {
		class_243 up = stage.method_1031(0, hover, 0);
		if (t < liftAt) return from;
		if (t < stageAt) {
			float u = class_3532.method_15363((t - liftAt) / (stageAt - liftAt), 0f, 1f);
			float ease = u * u * (3 - 2 * u);
			return from.method_35590(up, ease).method_1031(0, Math.sin(Math.PI * ease) * 0.8, 0);
		}
		return up.method_1031(0, Math.sin(t * 0.15) * 0.05, 0);
	}

	/** Pins the boss to the given position and yaw, with no motion of its own. */
	protected void hold(class_1308 mob, class_243 pos, float yaw) {
		// Velocity is cleared and the position and all yaws are set together, so each glide call
		// alone decides where the boss is and nothing drifts between calls.
		mob.method_18799(class_243.field_1353);
		mob.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, yaw, 0);
		mob.method_5847(yaw);
		mob.method_5636(yaw);
		mob.field_6017 = 0;
	}

	/**
	 * Drops the mob's target and stops its current path before setting the flags that keep it
	 * still while the script moves it.
	 */
	protected void freeze(class_1308 mob) {
		mob.method_5980(null);
		mob.method_5942().method_6340();
		mob.method_5977(true);
		mob.method_5684(true);
		mob.method_5875(true);
		mob.field_5960 = true;
	}

	protected void sound(class_243 at, class_3414 sound, float vol, float pitch) {
		level.method_43128(null, at.field_1352, at.field_1351, at.field_1350, sound, class_3419.field_15254, vol, pitch);
	}

	protected void particles(class_2394 type, class_243 at, int count, double spread, double speed) {
		level.method_14199(type, at.field_1352, at.field_1351, at.field_1350, count, spread, spread, spread, speed);
	}

	/**
	 * The rocket carries two explosions: the given shape in the given colours fading to white, and
	 * a second gold one in the shape field_7970. The lifetime is set by writing the entity's data
	 * out, changing it and reading it back, which makes the rocket burst almost where it spawns.
	 */
	protected void firework(class_243 at, int[] colors, class_9283.class_1782 shape) {
		class_1799 rocket = new class_1799(class_1802.field_8639);
		rocket.method_57379(class_9334.field_49616, new class_9284(1, List.of(
				new class_9283(shape, IntList.of(colors), IntList.of(0xFFFFFF), true, true),
				new class_9283(class_9283.class_1782.field_7970, IntList.of(0xFFD54F), IntList.of(), false, true))));
		class_1671 fw = new class_1671(level, at.field_1352, at.field_1351, at.field_1350, rocket);
		class_2487 tag = new class_2487();
		fw.method_5647(tag);
		tag.method_10569("LifeTime", 2); // explodes almost instantly
		fw.method_5651(tag);
		level.method_8649(fw);
	}

	/** Removes the hostile presents and cookies around a scene and calms the elves there. */
	protected void clearHostiles(class_243 around) {
		// The box reaches 64 blocks on every side of the point.
		class_238 box = new class_238(around, around).method_1014(64);
		level.method_18467(PresentEntity.class, box).forEach(e -> e.method_31472());
		level.method_18467(CookieEntity.class, box).forEach(e -> e.method_31472());
		for (ElfEntity elf : level.method_18467(ElfEntity.class, box)) {
			elf.method_5980(null);
			elf.calmDown();
		}
	}

	// ---------- Santa ----------

	public static void santa(SantaEntity santa) {
		// Changes only run in server worlds; anywhere else the call does nothing.
		if (!(santa.method_37908() instanceof class_3218)) return;
		// A second defeat while a change runs at the same home just removes that boss, with no
		// cinematic and no rewards.
		if (santa.home() != null && activeAt(santa.home())) { // one change per workshop
			santa.method_31472();
			return;
		}
		HeartChange h = new SantaChange(santa, santa.home());
		santa.startReforming(h.start); // the vanish-reform show plays from the same tick as the change cinematic
		h.freeze(santa);
		h.clearHostiles(santa.method_19538());
		// Kind 1 with 452 steps, matching the finish() at step 452.
		h.launch(1, 452);
		h.sound(santa.method_19538(), HangoutSanta.DEATH, 2.0f, 0.8f);
		h.sound(santa.method_19538(), class_3417.field_19167, 2.5f, 0.7f);
	}

	static final class SantaChange extends HeartChange {
		SantaChange(SantaEntity santa, @Nullable class_2338 home) {
			super(santa, home);
		}

		@Override
		protected void glide(float t) {
			// Past step 200, change() has already replaced the boss, so there is nothing left to
			// move.
			if (boss == null || t > 200) return;
			if (!boss.method_5805()) { boss = null; return; } // the boss is already gone
			class_243 pos = path(t, 56, 100, from, stage, 0.6);
			// The yaw stays put until step 56, then blends toward stageYaw over 40 steps by a
			// fraction clamped to 0..1. At t = 76 the fraction is 0.5.
			float yaw = t < 56 ? fromYaw : class_3532.method_17821(class_3532.method_15363((t - 56) / 40f, 0f, 1f), fromYaw, stageYaw);
			hold(boss, pos, yaw);
		}

		@Override
		protected void step(int t) {
			class_243 pos = path(t, 56, 100, from, stage, 0.6);
			// keep sweeping the stage every ten steps until the end
			if (t % 10 == 0 && t < 452) clearHostiles(stage);
			class_243 chest = stage.method_1031(0, 2.2, 0);
			// A point 1.5 blocks above the home's centre.
			class_243 present = class_243.method_24955(home).method_1031(0, 1.5, 0);
			if (t == 14) sound(from, HangoutSanta.GUST, 2.0f, 0.6f);
			if (t == 56) { sound(from, class_3417.field_43154, 2.5f, 0.6f); sound(present, class_3417.field_14703, 2.5f, 0.9f); }
			// Chimes sound on steps 112, 128, 144, 160 and 176, with pitch 0.7 + (t - 112) / 120,
			// rising from 0.7 to about 1.23.
			if (t >= 112 && t < 192 && t % 16 == 0)
				sound(present, class_3417.field_26980, 2.5f, 0.7f + (t - 112) / 120f); // rising chimes
			if (t == 142) sound(chest, HangoutSanta.SLEIGH_BELLS, 1.5f, 0.8f);
			if (t == 200) change();
			// the reveal: Santa laughs, fireworks burst over the present and the elves jump for joy
			if (t == 206) sound(stage, HangoutSanta.LAUGH_BIG, 3.0f, 1.0f);
			if (t == 214) {
				sound(present, class_3417.field_15188, 3.0f, 1.0f);
				for (int i = 0; i < 4; i++)
					firework(present.method_1031((i - 1.5) * 3, 7 + (i % 2) * 2, (i % 2 == 0 ? 2 : -2)),
							new int[]{0xE53935, 0x43A047, 0xFFD54F}, class_9283.class_1782.field_7977);
			}
			// On every 6th step from 216 to 270, each elf within 40 blocks has a one-in-four
			// chance to jump.
			if (t > 214 && t < 274 && t % 6 == 0)
				for (ElfEntity elf : level.method_18467(ElfEntity.class, new class_238(stage, stage).method_1014(40))) {
					if (level.field_9229.method_43048(4) == 0) { // each one jumps at its own beat
						elf.method_5993().method_6233();
						elf.method_5783(class_3417.field_19152, 0.8f, 1.6f);
					}
				}
			// Jolly Santa greets everyone
			if (t == 300) {
				// Only greets through hosts within 8 blocks of the stage, which is where change()
				// placed the new one.
				level.method_18467(Hosts.JollySanta.class, new class_238(stage, stage).method_1014(8)).forEach(j -> {
					j.wave(80);
					j.sayAll("HO HO HO! MERRY CHRISTMAS, everyone!", 56.0);
				});
			}
			// Santa is back, but Mrs. Claus still waits; tell the players
			if (t == 360)
				for (class_3222 pl : participantPlayers())
					pl.method_43496(class_2561.method_43470("★ Santa's Christmas spirit is back! ").method_27695(class_124.field_1065, class_124.field_1067)
							.method_10852(class_2561.method_43470("But the North Pole still feels grey... Mrs. Claus waits behind the golden door.").method_27692(class_124.field_1068)));
			if (t == 452) finish();
		}

		/**
		 * Order matters here. First-time players are found before the rewards go out, any older
		 * host is removed before the new one spawns, and the boss is removed before the workshop
		 * is told.
		 */
		private void change() {
			class_243 at = stage;
			particles(class_2398.field_17909, at.method_1031(0, 2, 0), 1, 0, 0);
			particles(class_2398.field_11220, at.method_1031(0, 2, 0), 70, 0.8, 0.5);
			particles(class_2398.field_28013, at.method_1031(0, 2, 0), 50, 1.2, 0.08);
			sound(at, class_3417.field_14931, 2.5f, 1.1f);
			sound(at, class_3417.field_14709, 2.0f, 0.9f);

			// mark the players done; the ones marked for the first time hear about the golden door
			java.util.List<class_3222> first = new ArrayList<>();
			// The tag call is true only when the tag is newly added, so only first-time players
			// hear about the door.
			for (class_3222 p : participantPlayers()) if (p.method_5780("np_santa_done")) first.add(p);
			// Removes any host within 80 blocks of home, so only the one spawned below remains.
			level.method_18467(Hosts.JollySanta.class, new class_238(home).method_1014(80)).forEach(e -> e.method_31472()); // any earlier one
			// If creation returns null, no host is placed, and the rest still runs.
			Hosts.JollySanta jolly = HangoutSanta.JOLLY_SANTA.method_5883(level);
			if (jolly != null) {
				jolly.method_5808(at.field_1352, at.field_1351, at.field_1350, stageYaw, 0);
				jolly.method_5847(stageYaw);
				jolly.method_5636(stageYaw);
				jolly.setHome(class_2338.method_49638(at)); // keeps around the stage
				level.method_8649(jolly);
			}
			if (boss != null) boss.method_31472();
			boss = null;

			// Only a workshop block entity at home is told of the defeat.
			if (level.method_8321(home) instanceof WorkshopBlockEntity w) w.onSantaDefeated(level.method_8510());

			for (class_3222 p : participantPlayers()) {
				if (first.contains(p))
					p.method_43496(class_2561.method_43470("A golden door somewhere in the workshop clicks open...")
							.method_27694(s -> s.method_36139(0xE8C060).method_10978(true)));
				MagicSnowGlobeItem.award(p);
				class_1799 gift = new class_1799(HangoutSanta.PRESENT, 3);
				// Three presents go to the inventory, and if they don't fit they are dropped at
				// the player.
				if (!p.method_31548().method_7394(gift)) p.method_7328(gift, false);

				Spirit.sync(p, true);
			}
		}
	}

	// ---------- Mrs. Claus ----------

	public static void mrsClaus(MrsClausEntity mrs) {
		if (!(mrs.method_37908() instanceof class_3218)) return;
		// Same rule as Santa's: a second defeat while a change runs at this altar just removes the
		// boss.
		if (mrs.home() != null && activeAt(mrs.home())) { // one change per altar
			mrs.method_31472();
			return;
		}
		HeartChange h = new MrsClausChange(mrs, mrs.home());
		mrs.startReforming(h.start);
		h.freeze(mrs);
		h.clearHostiles(mrs.method_19538());
		// Kind 2 with 620 steps, matching the finish() at step 620.
		h.launch(2, 620);
		h.sound(mrs.method_19538(), class_3417.field_19153, 2.0f, 1.3f);
		h.sound(mrs.method_19538(), class_3417.field_19167, 2.5f, 0.9f);
	}

	static final class MrsClausChange extends HeartChange {
		MrsClausChange(MrsClausEntity mrs, @Nullable class_2338 home) {
			super(mrs, home);
		}

		@Override
		protected void glide(float t) {
			// Past step 160, change() has replaced the boss.
			if (boss == null || t > 160) return;
			if (!boss.method_5805()) { boss = null; return; }
			class_243 pos = path(t, 56, 100, from, stage, 0.3);
			float yaw = t < 56 ? fromYaw : class_3532.method_17821(class_3532.method_15363((t - 56) / 40f, 0f, 1f), fromYaw, stageYaw);
			hold(boss, pos, yaw);
		}

		@Override
		protected void step(int t) {
			class_243 pos = path(t, 56, 100, from, stage, 0.3);
			if (t % 10 == 0 && t < 620) clearHostiles(stage); // keep the stage clear to the end
			class_243 altar = class_243.method_24955(home).method_1031(0, 1.2, 0);
			if (t == 12) sound(from, class_3417.field_14607, 2.0f, 0.8f);
			if (t >= 56 && t < 160 && t % 12 == 0)
				sound(altar, class_3417.field_26955, 2.0f, 0.6f + ((t % 48) / 60f)); // repeating rising notes
			if (t == 100) sound(altar, class_3417.field_43154, 2.5f, 1.1f);
			if (t == 160) change();
			if (t == 166) {
				sound(stage, class_3417.field_19152, 2.5f, 1.3f);
			}
			// Crumbs fall every 3rd step from 168 to 216, spread 3 blocks sideways from a point 6
			// above the stage.
			if (t >= 168 && t < 218 && t % 3 == 0)
				level.method_14199(new class_2392(class_2398.field_11218, new class_1799(class_1802.field_8423)),
						stage.field_1352, stage.field_1351 + 6, stage.field_1350, 4, 3, 0.5, 3, 0.05); // cookie crumbs rain over the stage
			// the camera moves to a view over the North Pole
			if (t == 244) {
				for (class_3222 pl : participantPlayers()) {
					long now = level.method_8510();
					// The camera rig runs for real(330) = 495 game ticks. It starts at the first
					// anchor and reaches the second at real(106) = 159.
					CineRig.begin(pl, now, real(330), pl.method_19538(), java.util.List.of(
							new CineRig.Move(0, new class_243(SpiritTimeline.M_ANCHOR[0], SpiritTimeline.M_ANCHOR[1], SpiritTimeline.M_ANCHOR[2])),
							new CineRig.Move(real(106), new class_243(SpiritTimeline.M_ANCHOR2[0], SpiritTimeline.M_ANCHOR2[1], SpiritTimeline.M_ANCHOR2[2]))));
				}
			}
			// Rockets fire on steps 400, 412 and so on up to 496, giving k from 0 to 8. They sit
			// on a fixed circle of radius 22 around x 0, z 15, with the angle advancing 2.1
			// radians each time, at heights 122, 128 or 134.
			if (t >= 400 && t < 500 && (t - 400) % 12 == 0) { // the show: 9 rockets
				int k = (t - 400) / 12;
				double angle = k * 2.1;
				firework(new class_243(Math.cos(angle) * 22, 122 + (k % 3) * 6, 15 + Math.sin(angle) * 22),
						k % 2 == 0 ? new int[]{0xE53935, 0xFFFFFF} : new int[]{0x43A047, 0xFFD54F},
						k % 3 == 0 ? class_9283.class_1782.field_7973 : class_9283.class_1782.field_7977);
			}
			if (t == 500)
				for (class_3222 pl : participantPlayers())
					pl.method_43496(class_2561.method_43470("★ The North Pole's Christmas spirit is restored! ").method_27695(class_124.field_1065, class_124.field_1067)
							.method_10852(class_2561.method_43470("Santa and Mrs. Claus are waiting for you - Merry Christmas!").method_27692(class_124.field_1068)));
			if (t == 620) finish();
		}

		private void change() {
			class_243 at = stage;
			particles(class_2398.field_17909, at.method_1031(0, 2, 0), 1, 0, 0);
			particles(class_2398.field_11201, at.method_1031(0, 2.6, 0), 8, 0.8, 0.1);
			particles(class_2398.field_11220, at.method_1031(0, 2, 0), 60, 0.8, 0.5);
			sound(at, class_3417.field_14931, 2.5f, 1.2f);
			sound(at, class_3417.field_14709, 2.0f, 1.1f);
			// the endgame is completed for these players
			for (class_3222 p : participantPlayers()) p.method_5780("np_mrsclaus_done");
			// Removes any earlier host within 80 blocks of the altar before spawning the new one.
			level.method_18467(Hosts.KindMrsClaus.class, new class_238(home).method_1014(80)).forEach(e -> e.method_31472());
			Hosts.KindMrsClaus kind = HangoutSanta.KIND_MRS_CLAUS.method_5883(level);
			if (kind != null) {
				kind.method_5808(at.field_1352, at.field_1351, at.field_1350, stageYaw, 0);
				kind.method_5847(stageYaw);
				kind.method_5636(stageYaw);
				kind.setHome(class_2338.method_49638(at)); // keeps around her stage
				level.method_8649(kind);
			}
			if (boss != null) boss.method_31472();
			boss = null;
			// Only an altar block entity at home is told of the defeat.
			if (level.method_8321(home) instanceof MrsClausAltarBlockEntity altar) altar.onDefeated(level.method_8510());
			for (class_3222 p : participantPlayers()) {
				class_1799 cookies = new class_1799(class_1802.field_8423, 16);
				// Each reward goes to the inventory, and if it doesn't fit it is dropped at the
				// player.
				if (!p.method_31548().method_7394(cookies)) p.method_7328(cookies, false);
				class_1799 pin = new class_1799(HangoutSanta.ROLLING_PIN);
				if (!p.method_31548().method_7394(pin)) p.method_7328(pin, false);

				Spirit.sync(p, true);
			}
		}
	}
}
