// Stand-in for Minecraft's ServerWorld (class_3218): ticks time, weather and entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import standin.Out;

public class class_3218 extends class_1937 {
	private final MinecraftServer server;

	public class_3218(MinecraftServer server, class_5321<class_1937> key, int groundY) {
		super(new Store(key, groundY), false);
		this.server = server;
	}

	public Store store() {
		return store;
	}

	@Override
	public MinecraftServer method_8503() {
		return server;
	}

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

	public int method_14199(class_2394 particle, double x, double y, double z, int count,
			double dx, double dy, double dz, double speed) {
		Out.count("particles", particle.toString(), Math.max(count, 1));
		return Math.max(count, 1);
	}

	public void method_27910(int clearTime, int rainTime, boolean raining, boolean thundering) {
		store.props.clearTime = clearTime;
		store.props.rainTime = rainTime;
		store.props.thunderTime = rainTime;
		store.props.raining = raining;
		store.props.thundering = thundering;
	}

	/** One server tick of this level: time, weather, then its entities. */
	public void tick() {
		store.time++;
		tickWeather();
		for (class_1297 e : new ArrayList<>(store.entities)) {
			if (!e.method_31481()) {
				e.method_5773();
			}
		}
		store.entities.removeIf(class_1297::method_31481);
	}

	private void tickWeather() {
		Props p = store.props;
		if (p.clearTime > 0) {
			p.clearTime--;
			p.raining = false;
			p.thundering = false;
		} else {
			if (--p.rainTime <= 0) {
				p.raining = !p.raining;
				p.rainTime = p.raining ? 12000 + field_9229.method_43048(12000) : 12000 + field_9229.method_43048(168000);
			}
			if (--p.thunderTime <= 0) {
				p.thundering = !p.thundering;
				p.thunderTime = p.thundering ? 3600 + field_9229.method_43048(12000) : 12000 + field_9229.method_43048(168000);
			}
		}
		store.prevRain = store.rain;
		store.rain = class_3532.method_15363(store.rain + (p.raining ? 0.01F : -0.01F), 0.0F, 1.0F);
		store.prevThunder = store.thunder;
		store.thunder = class_3532.method_15363(store.thunder + (p.thundering ? 0.01F : -0.01F), 0.0F, 1.0F);
	}
}
