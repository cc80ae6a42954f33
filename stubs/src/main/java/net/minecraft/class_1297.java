// Stand-in for Minecraft's Entity (class_1297): position, rotation, velocity and a level, a data
// tracker, command tags, a name, riding, NBT save and load, damage and removal; movement is a
// plain step by the velocity that stops on solid blocks.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 implements class_5568, class_9221, class_2165, class_9015 {
	private static int nextId;
	private final class_1299<?> type;
	class_1937 world;
	UUID uuid = UUID.randomUUID();
	private final int id = ++nextId;
	private double x;
	private double y;
	private double z;
	private float yaw;
	private float pitch;
	private class_243 velocity = class_243.field_1353;
	private class_5529 removal;
	private boolean onGround;
	private boolean noGravity;
	private boolean invulnerable;
	private boolean silent;
	private boolean invisible;
	private boolean glowing;
	private boolean sneaking;
	private boolean sprinting;
	private boolean customNameVisible;
	private class_2561 customName;
	private final Set<String> commandTags = new HashSet<>();
	private final List<class_1297> passengers = new ArrayList<>();
	private class_1297 vehicle;
	private int portalCooldown;
	private int frozenTicks;
	public final class_5819 field_5974 = class_5819.method_43047();
	public final class_2945 field_6011;
	public boolean field_5960;
	public boolean field_5976;
	public boolean field_6037;
	public double field_6014;
	public double field_6036;
	public double field_5969;
	public float field_5982;
	public float field_6004;
	public float field_5994;
	public float field_6017;
	public int field_6008;
	public int field_6012;

	public class_1297(class_1299<?> type, class_1937 world) {
		this.type = type;
		this.world = world;
		class_2945.class_9222 builder = new class_2945.class_9222(this);
		method_5693(builder);
		this.field_6011 = builder.method_56914();
	}

	/** Declares this entity's tracked values; each kind of entity adds its own. */
	protected void method_5693(class_2945.class_9222 builder) {
	}

	public class_1299<?> method_5864() {
		return type;
	}

	public class_1937 method_37908() {
		return world;
	}

	public MinecraftServer method_5682() {
		return world == null ? null : world.method_8503();
	}

	public class_5455 method_56673() {
		return world.method_30349();
	}

	public class_8109 method_48923() {
		return class_8109.SHARED;
	}

	public class_5819 method_59922() {
		return field_5974;
	}

	@Override
	public int method_5628() {
		return id;
	}

	@Override
	public UUID method_5667() {
		return uuid;
	}

	@Override
	public boolean method_31746() {
		return !removed() && type.summonable();
	}

	// position and rotation

	public double method_23317() {
		return x;
	}

	public double method_23318() {
		return y;
	}

	public double method_23321() {
		return z;
	}

	public class_243 method_19538() {
		return new class_243(x, y, z);
	}

	public class_243 method_30950(float delta) {
		return new class_243(field_6014 + (x - field_6014) * delta, field_6036 + (y - field_6036) * delta,
				field_5969 + (z - field_5969) * delta);
	}

	public int method_31477() {
		return (int) Math.floor(x);
	}

	public int method_31478() {
		return (int) Math.floor(y);
	}

	public int method_31479() {
		return (int) Math.floor(z);
	}

	@Override
	public class_2338 method_24515() {
		return new class_2338(method_31477(), method_31478(), method_31479());
	}

	public class_1923 method_31476() {
		return new class_1923(method_31477() >> 4, method_31479() >> 4);
	}

	public void method_5814(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void method_33574(class_243 pos) {
		method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
	}

	/** Moves at once, as a teleport inside the level. */
	public void method_5859(double x, double y, double z) {
		method_5808(x, y, z, yaw, pitch);
	}

	public void method_5808(double x, double y, double z, float yaw, float pitch) {
		method_5814(x, y, z);
		field_6014 = x;
		field_6036 = y;
		field_5969 = z;
		method_5710(yaw, pitch);
	}

	public float method_36454() {
		return yaw;
	}

	public float method_36455() {
		return pitch;
	}

	public void method_36456(float yaw) {
		this.yaw = yaw;
	}

	public void method_36457(float pitch) {
		this.pitch = Math.max(-90.0F, Math.min(90.0F, pitch));
	}

	public void method_5710(float yaw, float pitch) {
		method_36456(yaw % 360.0F);
		method_36457(pitch % 360.0F);
	}

	public float method_5705(float delta) {
		return delta == 1.0F ? yaw : field_5982 + (yaw - field_5982) * delta;
	}

	public float method_5695(float delta) {
		return delta == 1.0F ? pitch : field_6004 + (pitch - field_6004) * delta;
	}

	public float method_5791() {
		return 0.0F;
	}

	public void method_5847(float headYaw) {
	}

	public void method_5636(float bodyYaw) {
	}

	public class_243 method_5720() {
		return method_5828(1.0F);
	}

	public class_243 method_5828(float delta) {
		return vector(method_5695(delta), method_5705(delta));
	}

	static double sq(double x, double y, double z) {
		return x * x + y * y + z * z;
	}

	static class_243 vector(float pitch, float yaw) {
		double p = Math.toRadians(pitch);
		double w = Math.toRadians(-yaw);
		double c = Math.cos(p);
		return new class_243(Math.sin(w) * c, -Math.sin(p), Math.cos(w) * c);
	}

	public class_2350 method_5735() {
		return class_2350.method_10150(yaw);
	}

	// size

	public float method_17681() {
		return type.dimensions().width();
	}

	public float method_17682() {
		return type.dimensions().height();
	}

	public float method_5751() {
		return type.eyeHeight();
	}

	public double method_23320() {
		return y + method_5751();
	}

	public class_243 method_33571() {
		return new class_243(x, method_23320(), z);
	}

	public class_243 method_5836(float delta) {
		class_243 p = method_30950(delta);
		return new class_243(p.field_1352, p.field_1351 + method_5751(), p.field_1350);
	}

	public double method_23323(double heightScale) {
		return y + method_17682() * heightScale;
	}

	public double method_23322(double widthScale) {
		return x + method_17681() * (2.0 * field_5974.method_43058() - 1.0) * widthScale;
	}

	public double method_23325(double widthScale) {
		return z + method_17681() * (2.0 * field_5974.method_43058() - 1.0) * widthScale;
	}

	@Override
	public class_238 method_5829() {
		double w = method_17681() / 2.0;
		return new class_238(x - w, y, z - w, x + w, y + method_17682(), z + w);
	}

	public double method_5649(double x, double y, double z) {
		double dx = this.x - x;
		double dy = this.y - y;
		double dz = this.z - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double method_5707(class_243 pos) {
		return method_5649(pos.field_1352, pos.field_1351, pos.field_1350);
	}

	public double method_5858(class_1297 other) {
		return method_5649(other.x, other.y, other.z);
	}

	public float method_5739(class_1297 other) {
		return (float) Math.sqrt(method_5858(other));
	}

	public boolean method_5640(double squaredDistance) {
		// The limit is a fixed 64 blocks here; Minecraft's Entity scales 64 by the average side of
		// its box and by a render distance multiplier.
		return squaredDistance < 64.0 * 64.0;
	}

	// velocity and movement

	public class_243 method_18798() {
		return velocity;
	}

	public void method_18799(class_243 v) {
		velocity = v;
	}

	public void method_18800(double vx, double vy, double vz) {
		velocity = new class_243(vx, vy, vz);
	}

	public void method_5762(double vx, double vy, double vz) {
		velocity = new class_243(velocity.field_1352 + vx, velocity.field_1351 + vy, velocity.field_1350 + vz);
	}

	public boolean method_24828() {
		return onGround;
	}

	public void method_24830(boolean onGround) {
		this.onGround = onGround;
	}

	public boolean method_5740() {
		return noGravity;
	}

	public void method_5875(boolean noGravity) {
		this.noGravity = noGravity;
	}

	protected double method_7490() {
		return 0.0;
	}

	/**
	 * Moves by the given step: a step into a solid block is taken one block up if there is room,
	 * else it stops there; a fall stops on the highest block in the way under its feet (at its centre
	 * or a corner of its width).
	 */
	public void method_5784(class_1313 kind, class_243 step) {
		double nx = x + step.field_1352;
		double ny = y + step.field_1351;
		double nz = z + step.field_1350;
		field_5976 = false;
		if (!field_5960 && world != null) {
			// A blocked horizontal step here either climbs a whole block, when the entity is on
			// ground and the two blocks above are free, or stops on both axes; Minecraft clips
			// each axis on its own, so an entity slides along a wall, and climbs only up to its
			// step height, which is 0 for plain entities and 0.6 for most living ones.
			if (solid(nx, y, nz) && (step.field_1352 != 0 || step.field_1350 != 0)) {
				if (!solid(nx, y + 1, nz) && !solid(nx, y + 2, nz) && onGround) {
					ny = Math.max(ny, Math.floor(y) + 1);
				} else {
					nx = x;
					nz = z;
					field_5976 = true;
				}
			}
			double w = method_17681() / 2, land = Double.NaN;
			for (double[] at : new double[][] {{0, 0}, {-w, -w}, {-w, w}, {w, -w}, {w, w}}) {
				double l = step.field_1351 < 0 ? landing(nx + at[0], y, ny, nz + at[1]) : Double.NaN;
				land = Double.isNaN(land) || l > land ? l : land;
			}
			if (!Double.isNaN(land)) {
				ny = land;
				float fell = field_6017 + (float) (y - ny);
				onGround = true;
				class_2680 landedOn = world.method_8320(blockAt(nx, ny - 0.2, nz));
				if (fell > 0) {
					method_5623(y - ny, true, landedOn, blockAt(nx, ny - 0.2, nz));
				}
				landedOn.method_26204().method_9502(world, this);
			} else {
				onGround = step.field_1351 <= 0 && solid(nx, ny - 0.01, nz);
				if (!onGround && step.field_1351 < 0) {
					field_6017 -= (float) step.field_1351;
				}
			}
		}
		field_5994 += (float) Math.sqrt(step.field_1352 * step.field_1352 + step.field_1350 * step.field_1350);
		method_5814(nx, ny, nz);
		if (onGround && world != null && !field_5960) {
			class_2338 under = blockAt(nx, ny - 0.2, nz);
			world.method_8320(under).method_26204().method_9591(world, under, world.method_8320(under), this);
		}
	}

	/** Where a fall from y to ny stops: on the top of the highest block in the way (where it is, inside one), or NaN. */
	private double landing(double x, double y, double ny, double z) {
		for (int by = (int) Math.floor(y); by >= (int) Math.floor(ny); by--) {
			if (top(x, by, z) > 0 && by + top(x, by, z) > ny) {
				return Math.min(by + top(x, by, z), y);
			}
		}
		return Double.NaN;
	}

	private static class_2338 blockAt(double x, double y, double z) {
		return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	/** A block is solid where its collision shape is: a full cube, a lower one (a slab) to its height, a door's panel. */
	protected boolean solid(double x, double y, double z) {
		class_2338 p = blockAt(x, y, z);
		return world.method_8320(p).method_26220(world, p).contains(x - p.method_10263(), y - p.method_10264(), z - p.method_10260());
	}

	/** The height of the block's top above its base: its collision shape's top, 0 for a block without one. */
	private double top(double x, double y, double z) {
		class_2338 p = blockAt(x, y, z);
		class_265 shape = world.method_8320(p).method_26220(world, p);
		return shape.method_1110() ? 0.0 : shape.method_1105(class_2350.class_2351.field_11052);
	}

	/** fall: landing, the fall damage is taken and the fall distance reset; falling, the drop adds to it. */
	protected void method_5623(double heightDifference, boolean onGround, class_2680 state, class_2338 landedPosition) {
		if (onGround) {
			if (field_6017 > 0.0F) {
				state.method_26204().method_9554(world, state, landedPosition, this, field_6017);
			}
			method_38785();
		} else if (heightDifference < 0.0) {
			field_6017 -= (float) heightDifference;
		}
	}

	public void method_38785() {
		field_6017 = 0.0F;
	}

	public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) {
		return false;
	}

	public boolean method_21750() {
		return false;
	}

	protected void method_5712(class_2338 pos, class_2680 state) {
	}

	protected float method_5867() {
		return field_5994 + 1.0F;
	}

	public boolean method_5799() {
		// True here only when the block at its feet is the water block itself; Minecraft checks
		// the water fluid across the entity's box, so flowing water and waterlogged blocks count
		// too.
		return world.method_8320(method_24515()).method_27852(class_2246.field_10382);
	}

	public boolean method_5810() {
		return false;
	}

	public void method_5697(class_1297 other) {
		// This stub pushes in every case; Minecraft pushes neither entity when they ride together
		// or either moves without collision, and never pushes one that carries passengers.
		double dx = other.x - x;
		double dz = other.z - z;
		double d = Math.max(Math.abs(dx), Math.abs(dz));
		if (d >= 0.01) {
			d = Math.sqrt(d);
			double push = Math.min(1.0, 1.0 / d) * 0.05 / d;
			if (method_5810()) {
				method_5762(-dx * push, 0, -dz * push);
			}
			if (other.method_5810()) {
				other.method_5762(dx * push, 0, dz * push);
			}
		}
	}

	// ticking

	public void method_5773() {
		field_6014 = x;
		field_6036 = y;
		field_5969 = z;
		field_5982 = yaw;
		field_6004 = pitch;
		field_6012++;
		if (portalCooldown > 0) {
			portalCooldown--;
		}
		if (vehicle != null && vehicle.removed()) {
			method_5848();
		}
		if (vehicle != null) {
			vehicle.method_5865(this);
		}
		if (y < class_1937.BOTTOM - 64) {
			method_5825();
		}
		if (world != null && !world.field_9236 && !removed()) {
			checkBlockCollision();
		}
	}

	/** checkBlockCollision: each block this entity's box is inside is told so. */
	protected void checkBlockCollision() {
		class_238 box = method_5829();
		for (int bx = (int) Math.floor(box.field_1323 + 1.0E-7); bx <= (int) Math.floor(box.field_1320 - 1.0E-7); bx++) {
			for (int by = (int) Math.floor(box.field_1322 + 1.0E-7); by <= (int) Math.floor(box.field_1325 - 1.0E-7); by++) {
				for (int bz = (int) Math.floor(box.field_1321 + 1.0E-7); bz <= (int) Math.floor(box.field_1324 - 1.0E-7); bz++) {
					if (world == null || removed()) {
						return;
					}
					class_1937 here = world;
					class_2338 p = new class_2338(bx, by, bz);
					class_2680 state = here.method_8320(p);
					state.method_26204().method_9548(state, here, p, this);
					if (world != here) {
						return;
					}
				}
			}
		}
	}

	/** Below the world: a plain entity is gone (living ones take damage instead). */
	protected void method_5825() {
		method_5650(class_5529.field_26999);
	}

	/** What a status byte sent to the level means for this entity. */
	public void method_5711(byte status) {
	}

	public boolean method_30230() {
		return portalCooldown > 0;
	}

	public void method_30229() {
		portalCooldown = 300;
	}

	public void method_51850(int ticks) {
		portalCooldown = ticks;
	}

	public boolean method_5822(boolean allowVehicles) {
		return true;
	}

	public boolean method_61113(class_1937 from, class_1937 to) {
		return true;
	}

	/** Takes this entity to the target's level and place; the same entity moves along. */
	public class_1297 method_5731(class_5454 target) {
		class_1937 to = target.world();
		// In Minecraft a non-player entity that changes level is instead recreated as a new entity
		// there, the old one is removed and the new one is returned.
		if (to != null && to != world) {
			if (world != null) {
				world.store.entities.remove(this);
			}
			world = to;
			to.store.entities.add(this);
		}
		class_243 p = target.pos();
		method_5808(p.field_1352, p.field_1351, p.field_1350, target.yaw(), target.pitch());
		method_18799(target.velocity());
		field_6017 = 0;
		return this;
	}

	public int method_32312() {
		return frozenTicks;
	}

	public void method_32317(int ticks) {
		frozenTicks = ticks;
	}

	public int method_32315() {
		return 140;
	}

	// flags

	public boolean method_5655() {
		return invulnerable;
	}

	public void method_5684(boolean invulnerable) {
		this.invulnerable = invulnerable;
	}

	public boolean method_5679(class_1282 source) {
		// Only the kill damage type gets past invulnerability here; Minecraft checks a tag of
		// bypassing types and creative players, and also counts fire for fire-immune entities and
		// falls for entity types immune to fall damage.
		return removed() || invulnerable && !source.method_49708(class_8111.field_44869);
	}

	public boolean method_5753() {
		return type.fireImmune();
	}

	public void method_5803(boolean silent) {
		this.silent = silent;
	}

	public boolean method_5767() {
		return invisible;
	}

	public void method_5648(boolean invisible) {
		this.invisible = invisible;
	}

	public boolean method_5851() {
		return glowing;
	}

	public void method_5834(boolean glowing) {
		this.glowing = glowing;
	}

	public boolean method_5715() {
		return sneaking;
	}

	public void method_5660(boolean sneaking) {
		this.sneaking = sneaking;
	}

	public void method_5728(boolean sprinting) {
		this.sprinting = sprinting;
	}

	public boolean method_7325() {
		return false;
	}

	public boolean method_5863() {
		return false;
	}

	public boolean method_49108() {
		return true;
	}

	public boolean method_5680(class_3222 spectator) {
		return true;
	}

	public void method_5837(class_3222 player) {
	}

	public void method_5742(class_3222 player) {
	}

	public boolean method_5687(int level) {
		return false;
	}

	// names and tags

	@Override
	public class_2561 method_5476() {
		return customName != null ? customName : class_2561.method_43470(type.name());
	}

	public class_2561 method_5477() {
		return method_5476();
	}

	public class_2561 method_5797() {
		return customName;
	}

	public boolean method_16914() {
		return customName != null;
	}

	public void method_5665(class_2561 name) {
		customName = name;
	}

	public boolean method_5807() {
		return customNameVisible;
	}

	public void method_5880(boolean visible) {
		customNameVisible = visible;
	}

	public boolean method_5733() {
		return customNameVisible;
	}

	@Override
	public String method_5820() {
		return uuid.toString();
	}

	/** A message for this entity; only players see them. */
	@Override
	public void method_43496(class_2561 message) {
	}

	public Set<String> method_5752() {
		return commandTags;
	}

	public boolean method_5780(String tag) {
		return commandTags.size() < 1024 && commandTags.add(tag);
	}

	public boolean method_5738(String tag) {
		return commandTags.remove(tag);
	}

	// sound

	public class_3419 method_5634() {
		return class_3419.field_15254;
	}

	/** Plays a sound here, for the players close enough to hear it (16 blocks, more when loud). */
	public void method_5783(class_3414 sound, float volume, float pitch) {
		if (silent || world == null) {
			return;
		}
		// Here the sound plays at the block position and only when some player is within range;
		// Minecraft's Entity hands its exact position to the world, which picks the listeners
		// itself.
		double range = 16.0 * Math.max(volume, 1.0F);
		for (class_1657 p : world.method_18456()) {
			if (p.method_5858(this) <= range * range) {
				world.method_8396(null, method_24515(), sound, method_5634(), volume, pitch);
				return;
			}
		}
	}

	// riding

	public boolean method_5804(class_1297 ridden) {
		if (ridden == this || ridden == vehicle || !ridden.method_5818(this)) {
			return false;
		}
		if (vehicle != null) {
			method_5848();
		}
		vehicle = ridden;
		ridden.passengers.add(this);
		ridden.method_5865(this);
		return true;
	}

	public void method_5848() {
		if (vehicle != null) {
			vehicle.passengers.remove(this);
			vehicle = null;
		}
	}

	public boolean method_5765() {
		return vehicle != null;
	}

	public class_1297 method_5854() {
		return vehicle;
	}

	protected boolean method_5818(class_1297 passenger) {
		return passengers.isEmpty();
	}

	public boolean method_5782() {
		return !passengers.isEmpty();
	}

	public List<class_1297> method_5685() {
		return List.copyOf(passengers);
	}

	public class_1297 method_31483() {
		return passengers.isEmpty() ? null : passengers.get(0);
	}

	public class_1309 method_5642() {
		return null;
	}

	/** Puts a passenger on its seat. */
	public void method_5865(class_1297 passenger) {
		class_243 seat = method_52533(passenger, type.dimensions(), 1.0F);
		passenger.method_5814(x + seat.field_1352, y + seat.field_1351, z + seat.field_1350);
	}

	protected class_243 method_52533(class_1297 passenger, class_4048 dimensions, float scaleFactor) {
		return new class_243(0, dimensions.height() * scaleFactor, 0);
	}

	public class_243 method_29919() {
		return new class_243(0, method_5751(), method_17681() * 0.4);
	}

	/** A player's use of this entity; plain entities do nothing. */
	public class_1269 method_5688(class_1657 player, class_1268 hand) {
		return class_1269.field_5811;
	}

	// damage and removal

	/** Takes damage; a plain entity is not hurt, only invulnerability is checked. */
	public boolean method_5643(class_1282 source, float amount) {
		return !method_5679(source) && false;
	}

	public class_1542 method_5775(class_1799 stack) {
		if (stack.method_7960() || world == null || world.field_9236) {
			return null;
		}
		class_1542 item = new class_1542(world, x, y, z, stack);
		item.method_6988();
		world.method_8649(item);
		return item;
	}

	public void method_5650(class_5529 reason) {
		if (removal == null) {
			removal = reason;
		}
		method_5848();
		for (class_1297 p : List.copyOf(passengers)) {
			p.method_5848();
		}
	}

	public void method_31472() {
		method_5650(class_5529.field_26999);
	}

	public boolean method_31481() {
		return removal != null;
	}

	public class_5529 method_35049() {
		return removal;
	}

	boolean removed() {
		return removal != null;
	}

	public boolean method_5805() {
		return removal == null;
	}

	// saving

	public class_2487 method_5647(class_2487 nbt) {
		nbt.method_10566("Pos", doubles(x, y, z));
		nbt.method_10566("Motion", doubles(velocity.field_1352, velocity.field_1351, velocity.field_1350));
		class_2499 rotation = new class_2499();
		rotation.add(class_2494.method_23244(yaw));
		rotation.add(class_2494.method_23244(pitch));
		nbt.method_10566("Rotation", rotation);
		nbt.method_10548("FallDistance", field_6017);
		nbt.method_10556("OnGround", onGround);
		nbt.method_10556("Invulnerable", invulnerable);
		nbt.method_10569("PortalCooldown", portalCooldown);
		nbt.method_25927("UUID", uuid);
		if (customName != null) {
			// The plain string is stored here; Minecraft stores the name as JSON text and parses
			// it back on load.
			nbt.method_10582("CustomName", customName.getString());
		}
		nbt.method_10556("CustomNameVisible", customNameVisible);
		nbt.method_10556("Silent", silent);
		nbt.method_10556("NoGravity", noGravity);
		nbt.method_10556("Glowing", glowing);
		nbt.method_10569("TicksFrozen", frozenTicks);
		if (!commandTags.isEmpty()) {
			class_2499 tags = new class_2499();
			for (String tag : commandTags) {
				tags.add(class_2519.method_23256(tag));
			}
			nbt.method_10566("Tags", tags);
		}
		method_5652(nbt);
		return nbt;
	}

	private static class_2499 doubles(double... values) {
		class_2499 list = new class_2499();
		for (double v : values) {
			list.add(class_2489.method_23241(v));
		}
		return list;
	}

	public void method_5651(class_2487 nbt) {
		if (nbt.method_10545("Pos")) {
			class_2499 pos = nbt.method_10554("Pos", 6);
			method_5808(pos.method_10611(0), pos.method_10611(1), pos.method_10611(2), yaw, pitch);
		}
		if (nbt.method_10545("Motion")) {
			class_2499 m = nbt.method_10554("Motion", 6);
			// Motion is taken as stored here; Minecraft zeroes any part whose size is over 10.
			method_18800(m.method_10611(0), m.method_10611(1), m.method_10611(2));
		}
		if (nbt.method_10545("Rotation")) {
			class_2499 r = nbt.method_10554("Rotation", 5);
			method_5710(r.method_10604(0), r.method_10604(1));
		}
		field_6017 = nbt.method_10583("FallDistance");
		onGround = nbt.method_10577("OnGround");
		invulnerable = nbt.method_10577("Invulnerable");
		portalCooldown = nbt.method_10550("PortalCooldown");
		if (nbt.method_25928("UUID")) {
			uuid = nbt.method_25926("UUID");
		}
		if (nbt.method_10545("CustomName")) {
			customName = class_2561.method_43470(nbt.method_10558("CustomName"));
		}
		customNameVisible = nbt.method_10577("CustomNameVisible");
		silent = nbt.method_10577("Silent");
		noGravity = nbt.method_10577("NoGravity");
		glowing = nbt.method_10577("Glowing");
		frozenTicks = nbt.method_10550("TicksFrozen");
		if (nbt.method_10545("Tags")) {
			commandTags.clear();
			class_2499 tags = nbt.method_10554("Tags", 8);
			for (int i = 0; i < tags.size(); i++) {
				commandTags.add(tags.method_10608(i));
			}
		}
		method_5749(nbt);
	}

	protected void method_5749(class_2487 nbt) {
	}

	protected void method_5652(class_2487 nbt) {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "['" + method_5476().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
	}

	/** Why an entity leaves its level. */
	public enum class_5529 {
		field_26998,
		field_26999,
		field_27000,
		field_27001,
		field_27002
	}
}
