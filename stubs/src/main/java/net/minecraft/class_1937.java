// Stand-in for Minecraft's World (class_1937): blocks in a map over a plain ground, entities in a
// list, weather and time; the client's level is a view of the same store.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
		final List<class_1297> entities = new ArrayList<>();
		final Props props = new Props();
		public class_6880<class_1959> biome = class_6880.method_40223(new class_1959(class_1959.class_1963.field_9382));
		int highest;
		long time;
		float rain, prevRain, thunder, prevThunder;

		public Store(class_5321<class_1937> key, int groundY) {
			this.key = key;
			this.groundY = groundY;
			this.highest = groundY;
		}

		public List<class_1297> entities() {
			return entities;
		}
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

	public long method_8510() {
		return store.time;
	}

	public class_2338 method_43126() {
		return new class_2338(0, Math.max(store.groundY + 1, 0), 0);
	}

	public Map<class_2338, class_2586> blockEntities() {
		return store.blockEntities;
	}

	public class_2818 method_8497(int chunkX, int chunkZ) {
		return new class_2818(this, new class_1923(chunkX, chunkZ));
	}

	// blocks

	@Override
	public class_2680 method_8320(class_2338 pos) {
		class_2680 s = store.blocks.get(pos);
		return s != null ? s : ground(pos.method_10264()).method_9564();
	}

	private class_2248 ground(int y) {
		int g = store.groundY;
		if (g < BOTTOM || y > g) {
			return class_2246.field_10124;
		}
		return y == BOTTOM ? class_2246.field_9987 : y < g - 3 ? class_2246.field_10340 : y < g ? class_2246.field_10566 : class_2246.field_10219;
	}

	@Override
	public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
		if (method_8320(pos) == state) {
			return false;
		}
		store.blocks.put(pos.method_10062(), state);
		if (!state.method_26215()) {
			store.highest = Math.max(store.highest, pos.method_10264());
		}
		Out.count("blocks changed", null, 1);
		return true;
	}

	@Override
	public boolean method_8650(class_2338 pos, boolean move) {
		return method_8652(pos, class_2246.field_10124.method_9564(), 3);
	}

	@Override
	public int method_8624(class_2902.class_2903 type, int x, int z) {
		for (int y = Math.min(store.highest, TOP - 1); y >= BOTTOM; y--) {
			if (!method_8320(new class_2338(x, y, z)).method_26215()) {
				return y + 1;
			}
		}
		return BOTTOM;
	}

	@Override
	public boolean method_8311(class_2338 pos) {
		return pos.method_10264() >= method_8624(class_2902.class_2903.field_13203, pos.method_10263(), pos.method_10260());
	}

	@Override
	public class_6880<class_1959> method_23753(class_2338 pos) {
		return store.biome;
	}

	@Override
	public boolean method_8393(int chunkX, int chunkZ) {
		return true;
	}

	// entities

	/** The entities this side sees. */
	protected List<class_1297> entityList() {
		return store.entities;
	}

	@Override
	public boolean method_8649(class_1297 entity) {
		entity.world = this;
		store.entities.add(entity);
		Out.count("entities spawned", entity.method_5864().toString(), 1);
		return true;
	}

	@Override
	public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
		List<T> found = new ArrayList<>();
		for (class_1297 e : entityList()) {
			if (type.isInstance(e) && !e.method_31481() && !e.method_7325()
					&& box.method_1008(e.method_23317(), e.method_23318(), e.method_23321())) {
				found.add(type.cast(e));
			}
		}
		return found;
	}

	// weather

	public float method_8430(float delta) {
		return class_3532.method_16439(delta, store.prevRain, store.rain);
	}

	public float method_8478(float delta) {
		return class_3532.method_16439(delta, store.prevThunder, store.thunder) * method_8430(delta);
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

	@Override
	public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
	}

	@Override
	public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
		Out.line("[sound] " + sound + " (" + category + ") at " + pos + ", volume " + volume + ", pitch " + pitch);
	}

	@Override
	public MinecraftServer method_8503() {
		return null;
	}

	/** The level's weather timers, as Minecraft keeps them. */
	static final class Props implements class_5268 {
		boolean raining;
		boolean thundering;
		int rainTime;
		int thunderTime;
		int clearTime;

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
	}
}
