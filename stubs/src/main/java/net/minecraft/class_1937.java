// Stand-in for Minecraft's World (class_1937): blocks in a map over a plain ground, block entities
// by position, entities in a list, weather and time; the client's level is a view of the same store.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;
import standin.Out;

public abstract class class_1937 implements class_1936 {
	private static final class_5321<class_2378<class_1937>> DIMENSION =
			class_5321.method_29180(class_2960.method_60655("minecraft", "dimension"));
	public static final class_5321<class_1937> field_25179 = key("minecraft:overworld");
	public static final int BOTTOM = -64;
	public static final int TOP = 320;

	public final class_5819 field_9229 = class_5819.method_43047();
	public final boolean field_9236;
	protected final Store store;

	/** What the server's level and the client's view of it share. */
	public static final class Store {
		final class_5321<class_1937> key;
		/** y of the grass of the plain ground, or below {@link #BOTTOM} for an empty level. */
		final int groundY;
		final Map<class_2338, class_2680> blocks = new HashMap<>();
		final Map<class_2338, class_2586> blockEntities = new HashMap<>();
		/** The sections (by chunk x, section y, chunk z) that hold a block set in the level. */
		final Set<List<Integer>> builtSections = new HashSet<>();
		final List<class_1297> entities = new ArrayList<>();
		final List<ScheduledTick> scheduled = new ArrayList<>();
		/** Where the blocks that take random ticks stand. */
		final Set<class_2338> randomTicking = new HashSet<>();
		final Props props = new Props();
		final class_2874 dimension = new class_2874();
		final class_3568 light = new class_3568();
		final class_8921 tickManager = new class_8921();
		public class_6880<class_1959> biome = class_6880.method_40223(new class_1959(class_1959.class_1963.field_9382));
		int highest;
		float rain, prevRain, thunder, prevThunder;
		class_2338 spawnPos;
		float spawnAngle;

		public Store(class_5321<class_1937> key, int groundY) {
			this.key = key;
			this.groundY = groundY;
			this.highest = groundY;
			this.spawnPos = new class_2338(0, Math.max(groundY + 1, 0), 0);
		}

		public List<class_1297> entities() {
			return entities;
		}
	}

	/** A block tick asked for with scheduleBlockTick. */
	record ScheduledTick(class_2338 pos, class_2248 block, long due) {
	}

	protected class_1937(Store store, boolean client) {
		this.store = store;
		this.field_9236 = client;
	}

	public static class_5321<class_1937> key(String id) {
		return class_5321.method_29179(DIMENSION, class_2960.method_60654(id));
	}

	public class_5321<class_1937> method_27983() {
		return store.key;
	}

	@Override
	public boolean method_8608() {
		return field_9236;
	}

	public long method_8510() {
		return store.props.time;
	}

	public long method_8532() {
		return store.props.timeOfDay;
	}

	public class_2338 method_43126() {
		return store.spawnPos;
	}

	@Override
	public class_5819 method_8409() {
		return field_9229;
	}

	@Override
	public class_2874 method_8597() {
		return store.dimension;
	}

	@Override
	public class_5455 method_30349() {
		return class_5455.shared();
	}

	public class_8109 method_48963() {
		return class_8109.SHARED;
	}

	public class_8921 method_54719() {
		return store.tickManager;
	}

	@Override
	public int method_8615() {
		return 63;
	}

	@Override
	public int method_31605() {
		return TOP - BOTTOM;
	}

	@Override
	public int method_31607() {
		return BOTTOM;
	}

	@Override
	public class_1266 method_8404(class_2338 pos) {
		// A fixed difficulty for every position and time, unlike Minecraft, which works it out
		// from the game difficulty, the time, the moon and how long the chunk has been inhabited.
		return new class_1266(2.0F);
	}

	// chunks

	public Map<class_2338, class_2586> blockEntities() {
		return store.blockEntities;
	}

	public class_2818 method_8497(int chunkX, int chunkZ) {
		// Each call makes a new chunk object, so two calls for one chunk give different objects,
		// where Minecraft returns the one loaded chunk.
		return new class_2818(this, new class_1923(chunkX, chunkZ));
	}

	@Override
	public class_2791 method_8392(int chunkX, int chunkZ) {
		return method_8497(chunkX, chunkZ);
	}

	public class_2818 method_8500(class_2338 pos) {
		return method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4);
	}

	@Override
	public boolean method_8393(int chunkX, int chunkZ) {
		// Always true here, unlike Minecraft, where a chunk that is not loaded gives false.
		return true;
	}

	// blocks

	@Override
	public class_2680 method_8320(class_2338 pos) {
		class_2680 s = store.blocks.get(pos);
		return s != null ? s : groundAt(pos.method_10264());
	}

	class_2680 groundAt(int y) {
		int g = store.groundY;
		if (g < BOTTOM || y > g || y < BOTTOM) {
			return class_2246.field_10124.method_9564();
		}
		class_2248 b = y == BOTTOM ? class_2246.field_9987 : y < g - 3 ? class_2246.field_10340 : y < g ? class_2246.field_10566 : class_2246.field_10219;
		return b.method_9564();
	}

	/** Whether a block was ever set in this section (else it is the plain ground). */
	boolean builtInSection(int chunkX, int sectionY, int chunkZ) {
		return store.builtSections.contains(List.of(chunkX, sectionY, chunkZ));
	}

	public boolean method_8477(class_2338 pos) {
		return !method_31606(pos);
	}

	/** Sets a block; a block entity follows the block: the old one goes with its block, a new one comes with a block that has one. */
	@Override
	public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
		// The flags are never read: unlike Minecraft, no neighbour updates, light updates or
		// client syncing follow a change, whatever the flags ask.
		if (!method_8477(pos)) {
			return false;
		}
		class_2680 old = method_8320(pos);
		if (old == state) {
			return false;
		}
		class_2338 at = pos.method_10062();
		if (store.blocks.put(at, state) == null) {
			store.builtSections.add(List.of(at.method_10263() >> 4, at.method_10264() >> 4, at.method_10260() >> 4));
		}
		if (!state.method_26215()) {
			store.highest = Math.max(store.highest, at.method_10264());
		}
		if (state.method_26204().method_9542(state)) {
			store.randomTicking.add(at);
		} else {
			store.randomTicking.remove(at);
		}
		boolean changedBlock = old.method_26204() != state.method_26204();
		if (changedBlock) {
			old.method_26204().method_9536(old, this, at, state, false);
			method_8544(at);
		}
		if (state.method_26204() instanceof class_2343 provider && !store.blockEntities.containsKey(at)) {
			class_2586 be = provider.method_10123(at, state);
			if (be != null) {
				method_8438(be);
			}
		} else if (store.blockEntities.get(at) != null) {
			class_2586 be = store.blockEntities.get(at);
			be.method_31664(state);
		}
		if (changedBlock) {
			state.method_26204().method_9615(state, this, at, old, false);
		}
		Out.count("blocks changed", null, 1);
		return true;
	}

	public boolean method_8501(class_2338 pos, class_2680 state) {
		return method_8652(pos, state, 3);
	}

	@Override
	public boolean method_8650(class_2338 pos, boolean move) {
		// Always leaves air and ignores move, unlike Minecraft, which puts the position's fluid
		// block back (water stays where a waterlogged block was removed) and adds a flag when move
		// is set.
		return method_8652(pos, class_2246.field_10124.method_9564(), 3);
	}

	@Override
	public class_2586 method_8321(class_2338 pos) {
		return store.blockEntities.get(pos);
	}

	public void method_8438(class_2586 be) {
		be.field_11863 = this;
		store.blockEntities.put(be.method_11016().method_10062(), be);
	}

	/** Ticks every block entity (a copy of the list: tickers may set blocks). */
	protected void tickBlockEntities() {
		for (class_2586 be : new ArrayList<>(store.blockEntities.values())) {
			if (store.blockEntities.get(be.method_11016()) == be) {
				be.tick(this);
			}
		}
	}

	public void method_8544(class_2338 pos) {
		class_2586 be = store.blockEntities.remove(pos);
		if (be != null) {
			be.method_11012();
		}
	}

	@Override
	public int method_8624(class_2902.class_2903 type, int x, int z) {
		for (int y = Math.min(store.highest, TOP - 1); y >= BOTTOM; y--) {
			class_2680 s = method_8320(new class_2338(x, y, z));
			if (type.blocks(s)) {
				return y + 1;
			}
		}
		return BOTTOM;
	}

	@Override
	public boolean method_8311(class_2338 pos) {
		// Judged by the column's highest blocking block, unlike Minecraft, which asks whether the
		// sky light at the position is full.
		return pos.method_10264() >= method_8624(class_2902.class_2903.field_13203, pos.method_10263(), pos.method_10260());
	}

	@Override
	public class_3568 method_22336() {
		return store.light;
	}

	@Override
	public class_6880<class_1959> method_23753(class_2338 pos) {
		// One biome for every position, where Minecraft's biome varies from place to place.
		return store.biome;
	}

	@Override
	public void method_39279(class_2338 pos, class_2248 block, int delay) {
		store.scheduled.add(new ScheduledTick(pos.method_10062(), block, store.props.time + Math.max(delay, 0)));
	}

	/** A block event: the block at the position is told at once, as Minecraft does at the end of the tick. */
	public void method_8427(class_2338 pos, class_2248 block, int type, int data) {
		class_2680 state = method_8320(pos);
		if (state.method_27852(block)) {
			block.method_9592(state, this, pos, type, data);
		}
	}

	public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
	}

	// entities

	/** The entities this side sees. */
	protected List<class_1297> entityList() {
		return store.entities;
	}

	@Override
	public boolean method_8649(class_1297 entity) {
		entity.world = this;
		// Duplicates are found by list equality, not by UUID, and true comes back every time;
		// Minecraft's server level turns down an entity whose UUID is already in use.
		if (!store.entities.contains(entity)) {
			store.entities.add(entity);
		}
		Out.count("entities spawned", entity.method_5864().toString(), 1);
		return true;
	}

	private static boolean touches(class_1297 e, class_238 box) {
		return !e.method_31481() && e.method_5829().method_994(box);
	}

	@Override
	public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
		List<class_1297> found = new ArrayList<>();
		for (class_1297 e : entityList()) {
			if (e != except && touches(e, box) && predicate.test(e)) {
				found.add(e);
			}
		}
		return found;
	}

	@Override
	public <T extends class_1297> List<T> method_18023(class_5575<class_1297, T> filter, class_238 box, Predicate<? super T> predicate) {
		List<T> found = new ArrayList<>();
		for (class_1297 e : entityList()) {
			T t = filter.method_31796(e);
			if (t != null && touches(e, box) && predicate.test(t)) {
				found.add(t);
			}
		}
		return found;
	}

	public class_1297 method_8469(int id) {
		for (class_1297 e : entityList()) {
			if (e.method_5628() == id) {
				return e;
			}
		}
		return null;
	}

	public class_1297 entityByUuid(UUID uuid) {
		for (class_1297 e : entityList()) {
			if (e.method_5667().equals(uuid)) {
				return e;
			}
		}
		return null;
	}

	/** Tells the entity its status byte, as the client it is sent to would. */
	public void method_8421(class_1297 entity, byte status) {
		entity.method_5711(status);
	}

	// weather

	public float method_8430(float delta) {
		return class_3532.method_16439(delta, store.prevRain, store.rain);
	}

	public void method_8519(float gradient) {
		float g = class_3532.method_15363(gradient, 0.0F, 1.0F);
		store.prevRain = g;
		store.rain = g;
	}

	public float method_8478(float delta) {
		return class_3532.method_16439(delta, store.prevThunder, store.thunder) * method_8430(delta);
	}

	public void method_8496(float gradient) {
		float g = class_3532.method_15363(gradient, 0.0F, 1.0F);
		store.prevThunder = g;
		store.thunder = g;
	}

	public boolean method_8419() {
		return method_8430(1.0F) > 0.2F;
	}

	public boolean method_8546() {
		return method_8478(1.0F) > 0.9F;
	}

	@Override
	public class_5217 method_8401() {
		return store.props;
	}

	// particles and sounds

	@Override
	public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
	}

	public void method_17452(class_2394 particle, boolean alwaysSpawn, double x, double y, double z, double vx, double vy, double vz) {
		method_8406(particle, x, y, z, vx, vy, vz);
	}

	public void method_8547(double x, double y, double z, double vx, double vy, double vz, List<class_9283> explosions) {
		if (field_9236) {
			Out.count("particles", "minecraft:firework", Math.max(explosions.size(), 1));
		}
	}

	@Override
	public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
		Out.line("[sound] " + sound + " (" + category + ") at " + pos + ", volume " + volume + ", pitch " + pitch);
	}

	public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
		method_8396(except, class_2338.method_49637(x, y, z), sound, category, volume, pitch);
	}

	public void method_60511(class_1657 except, double x, double y, double z, class_6880<class_3414> sound, class_3419 category, float volume, float pitch) {
		method_43128(except, x, y, z, sound.comp_349(), category, volume, pitch);
	}

	public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {
		method_43128(null, x, y, z, sound, category, volume, pitch);
	}

	@Override
	public MinecraftServer method_8503() {
		return null;
	}

	/** The level's weather timers and clock, as Minecraft keeps them. */
	static final class Props implements class_5268 {
		boolean raining;
		boolean thundering;
		int rainTime;
		int thunderTime;
		int clearTime;
		long time;
		long timeOfDay;

		@Override
		public boolean method_156() {
			return raining;
		}

		@Override
		public boolean method_203() {
			return thundering;
		}

		@Override
		public int method_190() {
			return rainTime;
		}

		@Override
		public long method_188() {
			return time;
		}

		@Override
		public long method_217() {
			return timeOfDay;
		}
	}
}
