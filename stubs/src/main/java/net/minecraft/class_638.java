// Stand-in for Minecraft's ClientWorld (class_638): the client's view of a server level's store:
// its entities (those its player may watch; the server's players seen as client players), chunks
// held, particles, the block entities' client ticks, and its own clock, which the server's
// overwrites every second.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import standin.Out;

public class class_638 extends class_1937 {
	private static final int TIME_SYNC_TICKS = 20;
	private final List<class_742> players = new ArrayList<>();
	private final MinecraftServer server;
	private final class_631 chunks;
	/** The client's own time of day until the next sync from the server, or null. */
	private Long timeOfDay;
	private int sinceSync;

	public class_638(class_3218 level) {
		super(level.store(), true);
		this.server = level.method_8503();
		class_310 client = class_310.method_1551();
		this.chunks = new class_631(this, client == null ? 10 : client.method_1562().loadDistance());
	}

	/** The server whose level this is (the same process). */
	public MinecraftServer server() {
		return server;
	}

	@Override
	public List<class_742> method_18456() {
		return players;
	}

	@Override
	protected List<class_1297> entityList() {
		List<class_1297> seen = new ArrayList<>();
		// the server sends the client only the entities that let its player watch them
		class_310 client = class_310.method_1551();
		class_3222 viewer = client == null || client.field_1724 == null ? null
				: server.method_3760().method_14602(client.field_1724.method_5667());
		for (class_1297 e : store.entities) {
			if (!(e instanceof class_3222) && (viewer == null || e.method_5680(viewer))) {
				seen.add(e);
			}
		}
		seen.addAll(players);
		return seen;
	}

	public Iterable<class_1297> method_18112() {
		return entityList();
	}

	public class_631 method_2935() {
		return chunks;
	}

	@Override
	public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
		Out.count("particles", particle.toString(), 1);
		class_310 client = class_310.method_1551();
		if (client != null && client.field_1687 == this) {
			client.field_1713.method_3056(particle, x, y, z, vx, vy, vz);
		}
	}

	@Override
	public long method_8532() {
		return timeOfDay != null ? timeOfDay : super.method_8532();
	}

	public void method_8435(long timeOfDay) {
		this.timeOfDay = timeOfDay;
	}

	/** A client tick: the chunks around the player are held, the block entities run their client
	 * tickers; the own clock runs on, and every second the server's time replaces it. */
	public void tick(class_1297 player) {
		if (player != null) {
			chunks.tick(player);
		}
		syncWeather();
		tickBlockEntities();
		if (++sinceSync >= TIME_SYNC_TICKS) {
			sinceSync = 0;
			timeOfDay = null;
		} else if (timeOfDay != null) {
			timeOfDay++;
		}
	}

	// The client's own rain and thunder levels: the server's are sent when they change, as
	// Minecraft's game-state packets do, and the client may set its own in between.
	private float rain;
	private float prevRain;
	private float thunder;
	private float prevThunder;
	private float sentRain = -1.0F;
	private float sentThunder = -1.0F;

	private void syncWeather() {
		prevRain = rain;
		prevThunder = thunder;
		if (store.rain != sentRain) {
			rain = sentRain = store.rain;
		}
		if (store.thunder != sentThunder) {
			thunder = sentThunder = store.thunder;
		}
	}

	@Override
	public float method_8430(float delta) {
		return class_3532.method_16439(delta, prevRain, rain);
	}

	@Override
	public void method_8519(float gradient) {
		rain = prevRain = class_3532.method_15363(gradient, 0.0F, 1.0F);
	}

	@Override
	public float method_8478(float delta) {
		return class_3532.method_16439(delta, prevThunder, thunder) * method_8430(delta);
	}

	@Override
	public void method_8496(float gradient) {
		thunder = prevThunder = class_3532.method_15363(gradient, 0.0F, 1.0F);
	}

	/** Where the sun is in its round, 0 at noon, 0.5 at midnight: the level's dimension type reads it from the time of day. */
	public float method_30274(float tickDelta) {
		return method_8597().method_28528(method_8532());
	}

	/** How bright the stars are: none by day, up to 0.5 in the middle of the night. */
	public float method_23787(float tickDelta) {
		double sun = Math.cos(method_30274(tickDelta) * Math.PI * 2.0);
		float night = class_3532.method_15363((float) (0.75 - sun * 2.0), 0.0F, 1.0F);
		return night * night * 0.5F;
	}
}
