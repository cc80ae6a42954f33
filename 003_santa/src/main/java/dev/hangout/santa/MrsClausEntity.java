/*
 * Runs the Mrs. Claus boss, whose per-tick logic in method_5958 runs on the server and drives all
 * her attacks off countdown fields. One field paces a cookie volley at her target, another a swirl
 * that hurts and pushes nearby players, and she heals herself once when her health runs low. While
 * she is on the Naughty List, a rooted 46-tick cookie spin preempts all of these. In method_6078,
 * a naughty one is removed, but otherwise her health is set back to 1 and HeartChange.mrsClaus is
 * called. Once startReforming has run, she ignores damage and stays put; method_5773 swaps her for
 * a KindMrsClaus as soon as HeartChange is no longer active at her home.
 */
package dev.hangout.santa;

import dev.hangout.santa.naughty.NaughtyList;
import dev.hangout.santa.spirit.HeartChange;
import dev.hangout.santa.spirit.Hosts;
import dev.hangout.santa.spirit.Spirit;

import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1370;
import net.minecraft.class_1376;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_8111;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/** Mrs. Claus boss: cookie barrages, a cookie swirl, and a naughty cookie spin. */
public class MrsClausEntity extends class_1588 {
	public static final String DONE_TAG = "np_mrsclaus_done";
	/**
	 * Players are added in method_5837 only while she is not reforming, and method_5958 sets its
	 * progress to her current-to-max health fraction on every mob tick.
	 */
	private final class_3213 bossBar = new class_3213(class_2561.method_43470("Mrs. Claus"),
			class_1259.class_1260.field_5788, class_1259.class_1261.field_5793);
	/**
	 * Synced pose byte, read by getPose_; pose() sets it, and method_5958 puts it back to 0 when
	 * poseTimer runs out.
	 */
	private static final class_2940<Byte> POSE = class_2945.method_12791(MrsClausEntity.class, class_2943.field_13319);
	/**
	 * Synced reform start time; 0 means no reform, which is why method_6031 tests reformStart() >
	 * 0 and not the unsynced reforming field.
	 */
	private static final class_2940<Long> REFORM = class_2945.method_12791(MrsClausEntity.class, class_2943.field_39965);
	/**
	 * Plain field that is not in the synced data; it gates damage, death handling, boss bar
	 * joining and the swap to the kind version.
	 */
	private boolean reforming;

	public long reformStart() {
		return this.field_6011.method_12789(REFORM);
	}

	public boolean isReforming() {
		return this.reforming;
	}

	@Nullable
	public class_2338 home() {
		return this.home;
	}

	/**
	 * Pins home if it is unset so the HeartChange.activeAt check in method_5773 keeps testing one
	 * block, then stores the start tick, empties her main hand and takes down the boss bar.
	 */
	public void startReforming(long start) {
		this.reforming = true;
		// With no home she keeps the block her heart change is keyed on, however far the glide lifts her.
		if (this.home == null) this.home = this.method_24515();
		this.field_6011.method_12778(REFORM, start);
		this.method_5673(class_1304.field_6173, class_1799.field_8037);
		this.bossBar.method_14094();
		this.bossBar.method_14091(false);
	}
	private static final class_2390 RED = new class_2390(new Vector3f(0.9F, 0.1F, 0.15F), 1.6F);
	private static final class_2390 WHITE = new class_2390(new Vector3f(1.0F, 1.0F, 1.0F), 1.6F);
	private static final class_2390 GOLD = new class_2390(new Vector3f(1.0F, 0.8F, 0.3F), 1.2F);
	/**
	 * Counts down once per mob tick, so the first volley can come after 60 ticks and later ones
	 * every 45 or 70.
	 */
	private int cookieTimer = 60;
	/**
	 * The first swirl comes after 200 ticks, later ones every 220.
	 */
	private int swirlTimer = 200;
	private int poseTimer;
	/**
	 * Countdown to the next naughty spin; it is re-rolled to 170 to 239 after each spin ends.
	 */
	private int spiral = 150;
	/**
	 * Ticks left in the current spin; it is set to 46 at the start and counted down to 0.
	 */
	private int spinning;
	/**
	 * Set on the single self-heal and saved as "Healed", so a reload cannot grant a second heal.
	 */
	private boolean healed;

	/**
	 * Block she is tied to and that the heart change is checked against; it is null until setHome,
	 * makeNaughty or startReforming sets it.
	 */
	private class_2338 home;

	public MrsClausEntity(class_1299<? extends class_1588> type, class_1937 level) {
		super(type, level);
		this.field_6194 = 200;
		this.method_5673(class_1304.field_6173, new class_1799(HangoutSanta.ROLLING_PIN));
		this.method_5946(class_1304.field_6173, 0.0F);
	}

	public static class_5132.class_5133 createAttributes() {
		return class_1588.method_26918()
				.method_26868(class_5134.field_23716, 260.0)
				.method_26868(class_5134.field_23719, 0.29)
				.method_26868(class_5134.field_23721, 9.0)
				.method_26868(class_5134.field_23722, 1.4)
				.method_26868(class_5134.field_23724, 6.0)
				.method_26868(class_5134.field_23718, 0.85)
				.method_26868(class_5134.field_23717, 40.0);
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		super.method_5693(builder);
		builder.method_56912(POSE, (byte) 0);
		builder.method_56912(REFORM, 0L);
	}

	public boolean method_5680(class_3222 player) {
		return this.reforming || this.naughty() || Spirit.stage(player) == 1 || player.method_7337() || player.method_7325();
	}

	@Override
	public void method_5773() {
		super.method_5773();
		// Once the heart change around her home has ended, the reforming Mrs. Claus is swapped for the kind one
		if (this.reforming && !this.method_37908().field_9236 && this.field_6012 > 5 && this.method_5805()
				&& !HeartChange.activeAt(this.home != null ? this.home : this.method_24515())) {
			Hosts.KindMrsClaus kind = HangoutSanta.KIND_MRS_CLAUS.method_5883(this.method_37908());
			if (kind != null) {
				kind.method_5808(this.method_23317(), this.method_23318(), this.method_23321(), this.method_36454(), 0.0F);
				// The kind one is homed on her current block, not on her stored home.
				kind.setHome(this.method_24515());
				this.method_37908().method_8649(kind);
			}
			// She is removed even if the kind entity could not be created.
			this.method_31472();
		}
	}

	@Override
	public boolean method_5643(class_1282 source, float amount) {
		// While she is reforming, super is never called, so no damage of any kind lands.
		return !this.reforming && super.method_5643(source, amount);
	}

	/** 0 idle, 1 swirling or spinning, 2 healing. */
	public int getPose_() {
		return this.field_6011.method_12789(POSE);
	}

	/**
	 * A later call overwrites any pose and time left from an earlier one.
	 */
	private void pose(int pose, int ticks) {
		this.field_6011.method_12778(POSE, (byte) pose);
		this.poseTimer = ticks;
	}

	private boolean naughty() {
		return NaughtyList.is(this);
	}

	protected void method_5959() {
		// Apart from the class_1399 target goal, players are chosen as targets only when she is
		// naughty or the player's spirit stage is 1.
		this.field_6201.method_6277(1, new class_1347(this));
		// Melee chase, paused while she is posed so it doesn't fight the swirl and spin
		this.field_6201.method_6277(2, new class_1366(this, 1.10, true) {
			@Override
			public boolean method_6264() {
				return getPose_() == 0 && super.method_6264();
			}

			@Override
			public boolean method_6266() {
				return getPose_() == 0 && super.method_6266();
			}
		});
		this.field_6201.method_6277(4, new class_1370(this, 1.0));
		this.field_6201.method_6277(6, new class_1361(this, class_1657.class, 16.0F));
		this.field_6201.method_6277(7, new class_1376(this));
		this.field_6185.method_6277(1, new class_1399(this));
		this.field_6185.method_6277(2, new class_1400<>(this, class_1657.class, 10, true, false,
				target -> target instanceof class_1657 player && (naughty() || Spirit.stage(player) == 1)));
	}

	public void setHome(class_2338 pos) {
		this.home = pos.method_10062();
		// Normal range is 13 blocks, and makeNaughty widens it to 22.
		this.method_18408(this.home, 13);
		this.method_5971();
	}

	/** Puts her on the Naughty List and ties her to a wider home range. */
	public void makeNaughty(int players, class_2338 at) {
		// The player count and boss bar are passed through to NaughtyList along with her id
		// string.
		NaughtyList.naughtify(this, "mrs_claus", players, this.bossBar);
		this.home = at.method_10062();
		this.method_18408(this.home, 22);
		this.method_5971();
	}

	@Override
	protected void method_5958() {
		super.method_5958();
		this.bossBar.method_5408(this.method_6032() / this.method_6063());
		if (!(this.method_37908() instanceof class_3218 server)) return;
		// The decrement only happens while the timer is positive, so a pose set with 0 ticks would
		// stay until another pose() call.
		if (this.poseTimer > 0 && --this.poseTimer == 0) {
			this.field_6011.method_12778(POSE, (byte) 0);
		}
		// Ambient baking aura
		if (this.field_6012 % 6 == 0) {
			server.method_14199(GOLD, this.method_23317(), this.method_23318() + 1.2, this.method_23321(), 2, 0.5, 0.7, 0.5, 0.0);
		}
		class_1309 target = this.method_5968();
		// With no target, only the boss bar, pose timer and aura run; all attacks wait.
		if (target == null) return;

		// NAUGHTY SPIN — she roots herself and sprays cookies outward in a turning spiral
		if (this.naughty()) {
			if (this.spinning > 0) {
				this.spinning--;
				// Navigation is stopped every spin tick, and the return below skips the volley,
				// swirl and heal for the whole spin.
				this.method_5942().method_6340(); // rooted while she spins
				// Three arms every other tick, turning a little further each volley
				if (this.spinning % 2 == 0) {
					// After the decrement, spinning runs 45 down to 0, so the even ticks give k =
					// 2, 4, …, 46: 23 volleys of three, or 69 cookies.
					int k = 46 - this.spinning;
					for (int arm = 0; arm < 3; arm++) {
						// The arms are 120 degrees apart, and the set turns 0.42 rad per volley;
						// for example k = 2 puts arm 0 at 0.42 rad and arm 1 at about 2.51 rad.
						double a = k * 0.21 + arm * Math.PI * 2 / 3;
						CookieEntity cookie = new CookieEntity(this.method_37908(), this);
						// Each cookie starts 0.8 blocks out along its arm at height 1.1, and is
						// thrown outward at speed 0.75 with no spread.
						cookie.method_5814(this.method_23317() + Math.cos(a) * 0.8, this.method_23318() + 1.1, this.method_23321() + Math.sin(a) * 0.8);
						cookie.method_7485(Math.cos(a), 0.06, Math.sin(a), 0.75F, 0.0F);
						this.method_37908().method_8649(cookie);
					}
					// Sounds on spinning 42, 36, …, 0, which is seven times per spin.
					if (this.spinning % 6 == 0) {
						this.method_5783(class_3417.field_15067, 1.2F, 1.5F);
					}
				}
				if (this.spinning == 0) this.spiral = 170 + this.field_5974.method_43048(70);
				return;
			}
			// spiral is decremented before the pose test, so if a swirl pose is still up the spin
			// fires on the first tick the pose is idle.
			if (--this.spiral <= 0 && this.getPose_() == 0) {
				// Start the spin and warn everyone nearby
				this.spinning = 46;
				// The pose lasts exactly as long as the spin.
				this.pose(1, 46);
				this.method_5783(class_3417.field_43154, 2.0F, 1.4F);
				// The warning reaches every player inside her box grown 40 blocks on each side.
				for (class_1657 p : this.method_37908().method_18467(class_1657.class, this.method_5829().method_1014(40.0))) {
					p.method_43496(class_2561.method_43470("<Naughty Mrs. Claus> ")
							.method_27695(class_124.field_1079, class_124.field_1067)
							.method_10852(class_2561.method_43470("Fresh out of the oven, dearies - CATCH!")
									.method_27692(class_124.field_1076)));
				}
				return;
			}
		}

		// Baking time — hurls cookies at her target.
		// Paced by health: faster and more cookies once she is below half.
		if (--this.cookieTimer <= 0 && this.method_6057(target)) {
			// With a max health of 260, for example, she switches below 130 to five cookies every
			// 45 ticks instead of three every 70.
			boolean pressed = this.method_6032() < this.method_6063() / 2.0F;
			this.cookieTimer = pressed ? 45 : 70;
			int cookies = pressed ? 5 : 3;
			for (int i = 0; i < cookies; i++) {
				CookieEntity cookie = new CookieEntity(this.method_37908(), this);
				double dx = target.method_23317() - this.method_23317();
				// The height is taken from the cookie's spawn point to 0.4 of the target's height.
				double dy = target.method_23323(0.4) - cookie.method_23318();
				double dz = target.method_23321() - this.method_23321();
				// Lift grows with horizontal distance to arc the throw; a target 10 blocks away
				// gets an extra 0.8 on the vertical part.
				cookie.method_7485(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.08,
						dz, 1.3F, 9.0F);
				this.method_37908().method_8649(cookie);
			}
			this.method_6104(class_1268.field_5808);
			this.method_5783(class_3417.field_15067, 1.4F, 1.3F);
		}

		// THE COOKIE SWIRL — a red-and-white spiral; anyone within six blocks is hurt,
		// shoved away, slowed and chilled.
		if (--this.swirlTimer <= 0) {
			this.swirlTimer = 220;
			// Sets a 30-tick pose, so the melee goal pauses and a naughty spin cannot start during
			// it.
			this.pose(1, 30);
			this.method_5783(class_3417.field_43154, 2.0F, 0.6F);
			this.method_5783(class_3417.field_27853, 2.0F, 0.8F);
			for (int i = 0; i < 120; i++) {
				// The angle steps 0.35 rad while the radius grows 0.05 per particle, so the 120
				// particles wind about 6.6 turns out to 6.25 blocks, roughly the hit range.
				double a = i * 0.35;
				double r = 0.3 + i * 0.05;
				server.method_14199(i % 2 == 0 ? RED : WHITE,
						this.method_23317() + Math.cos(a) * r, this.method_23318() + 0.3, this.method_23321() + Math.sin(a) * r,
						1, 0.0, 0.05, 0.0, 0.0);
			}
			// The hit area is a box grown 6 blocks on every side, so players at a diagonal can be
			// hit from further than six.
			for (class_1657 p : this.method_37908().method_18467(class_1657.class, this.method_5829().method_1014(6.0))) {
				if (p.method_7337() || p.method_7325()) continue;
				p.method_5643(this.method_48923().method_48812(this), 6.0F);
				// The push is 1.4 along the flat and vertical direction away from her, with the
				// vertical part then replaced by a fixed 0.5.
				class_243 away = p.method_19538().method_1020(this.method_19538()).method_1029().method_1021(1.4);
				p.method_5762(away.field_1352, 0.5, away.field_1350);
				p.field_6037 = true;
				p.method_6092(new class_1293(class_1294.field_5909, 60, 1));
				// Adds freeze ticks, capped a little past the freezing threshold
				p.method_32317(Math.min(p.method_32315() + 60, p.method_32312() + 80));
			}
		}

		// Once below about a third of her health she heals herself a single time
		if (!this.healed && this.method_6032() < this.method_6063() * 0.35F) {
			this.healed = true;
			this.pose(2, 60);
			this.method_6092(new class_1293(class_1294.field_5924, 80, 3));
			this.method_6092(new class_1293(class_1294.field_5907, 80, 1));
			this.method_5783(class_3417.field_20613, 2.0F, 0.9F);
			server.method_14199(class_2398.field_11201, this.method_23317(), this.method_23318() + 2.2, this.method_23321(),
					8, 0.5, 0.3, 0.5, 0.0);
			server.method_14199(class_2398.field_17430, this.method_23317(), this.method_23318() + 2.0, this.method_23321(),
					6, 0.2, 0.1, 0.2, 0.02);
		}
	}

	@Override
	public void method_6078(class_1282 source) {
		// Nothing happens on the client or while reforming, which leaves her alive.
		if (this.method_37908().field_9236 || this.reforming) return;
		// A death from this damage type removes her outright, with none of the paths below.
		if (source.method_49708(class_8111.field_44869)) {
			this.method_31472();
			return;
		}
		// Naughty build dies clean — no loot, just a burst and she's gone
		if (this.naughty() && this.method_37908() instanceof class_3218 level) {
			NaughtyList.bossDown(level, this, "mrs_claus");
			level.method_14199(class_2398.field_11201, this.method_23317(), this.method_23318() + 2.0, this.method_23321(), 12, 0.6, 0.4, 0.6, 0.0);
			level.method_14199(class_2398.field_11204, this.method_23317(), this.method_23318() + 1.0, this.method_23321(), 50, 0.5, 1.0, 0.5, 0.05);
			this.method_5783(class_3417.field_19153, 2.0F, 1.2F);
			this.bossBar.method_14094();
			this.method_31472();
			return;
		}
		// Otherwise she doesn't die: left at one health, the heart change takes over
		this.method_6033(1.0F);
		HeartChange.mrsClaus(this);
	}

	@Override
	protected float method_6031(float bodyRot, float lookAngle) {
		// While reforming, body and head stay locked to her facing
		if (this.reformStart() > 0L) {
			this.field_6283 = this.method_36454();
			this.field_6241 = this.method_36454();
			return lookAngle;
		}
		return super.method_6031(bodyRot, lookAngle);
	}

	@Override
	public void method_5837(class_3222 player) {
		super.method_5837(player);
		if (!this.reforming) this.bossBar.method_14088(player);
	}

	@Override
	public void method_5742(class_3222 player) {
		super.method_5742(player);
		// Removal always runs, even for players who were never added during a reform.
		this.bossBar.method_14089(player);
	}

	@Override
	public boolean method_5974(double distSq) {
		// Returns false for every squared distance.
		return false;
	}

	protected class_3414 method_6011(class_1282 source) {
		return class_3417.field_14645;
	}

	protected class_3414 method_6002() {
		return class_3417.field_19153;
	}

	public float method_6017() {
		return 1.15F;
	}

	@Override
	public void method_5652(class_2487 tag) {
		super.method_5652(tag);
		// Only the heal flag, the reform flag and home are saved; the timers and reform start
		// begin fresh on load.
		tag.method_10556("Healed", this.healed);
		tag.method_10556("Reforming", this.reforming);
		if (this.home != null) tag.method_10566("Home", class_2512.method_10692(this.home));
	}

	@Override
	public void method_5749(class_2487 tag) {
		super.method_5749(tag);
		this.healed = tag.method_10577("Healed");
		if (tag.method_10577("Reforming")) {
			this.reforming = true;
			// The start time is not saved; the reform restarts its pose and keeps her locked.
			this.field_6011.method_12778(REFORM, Math.max(1L, this.method_37908().method_8510()));
			this.method_5977(true);
			this.method_5684(true);
		}
		// Restores home through setHome, which also reapplies the 13-block range.
		class_2512.method_10691(tag, "Home").ifPresent(this::setHome);
	}
}
