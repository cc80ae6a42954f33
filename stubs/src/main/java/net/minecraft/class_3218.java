// Stand-in for Minecraft's ServerWorld (class_3218): a server level: ticks time, weather, block ticks,
// random ticks and entities; keeps its saved states, chunk tickets and entity look-ups.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;
import standin.Out;

public class class_3218 extends class_1937 implements class_5281 {
	/** Which blocks get a random tick: apart from the level's own random, so it stays as it was. */
	private static final java.util.Random RANDOM_TICKS = new java.util.Random();
	private final MinecraftServer server;
	private final class_26 states = new class_26();
	private final class_3215 chunks;

	public class_3218(MinecraftServer server, class_5321<class_1937> key, int groundY) {
		this(server, new Store(key, groundY));
	}

	public class_3218(MinecraftServer server, Store store) {
		super(store, false);
		this.server = server;
		this.chunks = new class_3215(this, new class_2794(new class_1966(() -> store.biome), this));
	}

	public Store store() {
		return store;
	}

	@Override
	public MinecraftServer method_8503() {
		return server;
	}

	@Override
	public class_3218 method_8410() {
		return this;
	}

	@Override
	public long method_8412() {
		return server.seed();
	}

	public class_3215 method_14178() {
		return chunks;
	}

	public class_26 method_17983() {
		return states;
	}

	public class_3485 method_14183() {
		return server.templates();
	}

	public void method_8554(class_2338 pos, float angle) {
		store.spawnPos = pos.method_10062();
		store.spawnAngle = angle;
	}

	public void method_29199(long timeOfDay) {
		store.props.timeOfDay = timeOfDay;
	}

	/** Writes the level's changed saved states (the stand-in keeps them in memory). */
	public void method_14176(class_3536 progressListener, boolean flush, boolean savingDisabled) {
		if (!savingDisabled) {
			states.method_125();
		}
	}

	// entities

	@Override
	public List<class_3222> method_18456() {
		List<class_3222> players = new ArrayList<>();
		for (class_1297 e : store.entities) {
			if (e instanceof class_3222 p && !p.method_31481()) {
				players.add(p);
			}
		}
		return players;
	}

	@Override
	public boolean method_8649(class_1297 entity) {
		boolean added = super.method_8649(entity);
		ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
		return added;
	}

	public class_1297 method_14190(UUID uuid) {
		return entityByUuid(uuid);
	}

	public Iterable<class_1297> method_27909() {
		return new ArrayList<>(store.entities);
	}

	public <T extends class_1297> List<? extends T> method_18198(class_5575<class_1297, T> filter, Predicate<? super T> predicate) {
		List<T> found = new ArrayList<>();
		for (class_1297 e : store.entities) {
			T t = filter.method_31796(e);
			if (t != null && !e.method_31481() && predicate.test(t)) {
				found.add(t);
			}
		}
		return found;
	}

	// particles

	public int method_14199(class_2394 particle, double x, double y, double z, int count,
			double dx, double dy, double dz, double speed) {
		Out.count("particles", particle.toString(), Math.max(count, 1));
		for (class_3222 player : method_18456()) {
			if (player.method_5649(x, y, z) <= 32 * 32) {
				toClient(player, particle, x, y, z, count, dx, dy, dz, speed);
			}
		}
		return Math.max(count, 1);
	}

	/** The particle packet's effect on the player's client: count specks spread by the deltas (one moving
	 * by the deltas times the speed when the count is 0), made by the client's particle manager. */
	private void toClient(class_3222 player, class_2394 particle, double x, double y, double z, int count,
			double dx, double dy, double dz, double speed) {
		class_310 client = class_310.method_1551();
		if (client == null || client.field_1724 == null || client.field_1687 == null || client.field_1687.store != store
				|| !client.field_1724.method_5667().equals(player.method_5667())) {
			return;
		}
		java.util.Random r = java.util.concurrent.ThreadLocalRandom.current();
		if (count == 0) {
			client.field_1713.method_3056(particle, x, y, z, dx * speed, dy * speed, dz * speed);
			return;
		}
		for (int i = 0; i < count; i++) {
			client.field_1713.method_3056(particle, x + r.nextGaussian() * dx, y + r.nextGaussian() * dy, z + r.nextGaussian() * dz,
					r.nextGaussian() * speed, r.nextGaussian() * speed, r.nextGaussian() * speed);
		}
	}

	/** Particles sent to one player, if the player is near enough (512 blocks when forced, else 32). */
	public boolean method_14166(class_3222 player, class_2394 particle, boolean force, double x, double y, double z,
			int count, double dx, double dy, double dz, double speed) {
		if (player.method_51469() != this || player.method_5649(x, y, z) > (force ? 512 * 512 : 32 * 32)) {
			return false;
		}
		Out.count("particles", particle.toString(), Math.max(count, 1));
		toClient(player, particle, x, y, z, count, dx, dy, dz, speed);
		return true;
	}

	// weather and ticking

	public void method_27910(int clearTime, int rainTime, boolean raining, boolean thundering) {
		store.props.clearTime = clearTime;
		store.props.rainTime = rainTime;
		store.props.thunderTime = rainTime;
		store.props.raining = raining;
		store.props.thundering = thundering;
	}

	/** One server tick of this level: time, weather, due block ticks, block entities, chunks near players, then its entities. */
	public void tick() {
		store.props.time++;
		store.props.timeOfDay++;
		tickWeather();
		tickBlocks();
		tickRandomly();
		tickBlockEntities();
		chunks.loadAroundPlayers();
		if (store.props.time % 20 == 0) {
			spawnMobs();
		}
		for (class_1297 e : new ArrayList<>(store.entities)) {
			if (!e.method_31481()) {
				e.method_5773();
			}
		}
		for (Iterator<class_1297> it = store.entities.iterator(); it.hasNext();) {
			class_1297 e = it.next();
			if (e.method_31481()) {
				it.remove();
				Set<class_3222> seen = trackers.remove(e);
				if (seen != null) {
					seen.forEach(e::method_5742);
				}
				ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(e, this);
			}
		}
		track();
	}

	/** A natural spawn pass in the chunks within two of each player's; creatures every 400 ticks. */
	private void spawnMobs() {
		for (class_3222 p : method_18456()) {
			int cx = p.method_31476().field_9181, cz = p.method_31476().field_9180;
			for (int dx = -2; dx <= 2; dx++) {
				for (int dz = -2; dz <= 2; dz++) {
					class_1948.method_27821(this, method_8497(cx + dx, cz + dz), new class_1948.class_5262(), store.props.time % 400 == 0, true, false);
				}
			}
		}
	}

	/** The players tracking each entity: those of this level within its range whom it lets watch it. */
	private final Map<class_1297, Set<class_3222>> trackers = new IdentityHashMap<>();

	/** Starts and stops players tracking the level's entities, as Minecraft's entity tracker does. */
	private void track() {
		List<class_3222> players = method_18456();
		for (class_1297 e : new ArrayList<>(store.entities)) {
			if (e instanceof class_3222) {
				continue;
			}
			Set<class_3222> seen = trackers.computeIfAbsent(e, k -> new HashSet<>());
			double range = e.method_5864().trackRange();
			for (class_3222 p : players) {
				boolean see = e.method_5680(p) && Math.abs(p.method_23317() - e.method_23317()) <= range
						&& Math.abs(p.method_23321() - e.method_23321()) <= range;
				if (see && seen.add(p)) {
					e.method_5837(p);
				} else if (!see && seen.remove(p)) {
					e.method_5742(p);
				}
			}
			for (Iterator<class_3222> it = seen.iterator(); it.hasNext();) {
				class_3222 p = it.next();
				if (!players.contains(p)) {
					it.remove();
					e.method_5742(p);
				}
			}
		}
	}

	private void tickBlocks() {
		List<ScheduledTick> due = new ArrayList<>();
		for (Iterator<ScheduledTick> it = store.scheduled.iterator(); it.hasNext();) {
			ScheduledTick t = it.next();
			if (t.due() <= store.props.time) {
				due.add(t);
				it.remove();
			}
		}
		for (ScheduledTick t : due) {
			class_2680 state = method_8320(t.pos());
			if (state.method_27852(t.block())) {
				t.block().method_9588(state, this, t.pos(), field_9229);
			}
		}
	}

	/** Random ticks at the default speed of 3 a section: each block that takes them, 3 times in 4096 ticks. */
	private void tickRandomly() {
		for (class_2338 pos : new ArrayList<>(store.randomTicking)) {
			if (RANDOM_TICKS.nextInt(4096) < 3) {
				class_2680 state = method_8320(pos);
				state.method_26204().method_9514(state, this, pos, field_9229);
			}
		}
	}

	private void tickWeather() {
		Props p = store.props;
		if (p.clearTime > 0) {
			p.clearTime--;
			p.raining = false;
			p.thundering = false;
		} else {
			// a time of 0 (as in a new world) first draws how long the weather stays as it is; a time run out flips it
			if (p.rainTime <= 0) {
				p.rainTime = p.raining ? 12000 + field_9229.method_43048(12000) : 12000 + field_9229.method_43048(168000);
			} else if (--p.rainTime == 0) {
				p.raining = !p.raining;
			}
			if (p.thunderTime <= 0) {
				p.thunderTime = p.thundering ? 3600 + field_9229.method_43048(12000) : 12000 + field_9229.method_43048(168000);
			} else if (--p.thunderTime == 0) {
				p.thundering = !p.thundering;
			}
		}
		store.prevRain = store.rain;
		store.rain = class_3532.method_15363(store.rain + (p.raining ? 0.01F : -0.01F), 0.0F, 1.0F);
		store.prevThunder = store.thunder;
		store.thunder = class_3532.method_15363(store.thunder + (p.thundering ? 0.01F : -0.01F), 0.0F, 1.0F);
	}
}
