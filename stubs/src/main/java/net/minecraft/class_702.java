// Stand-in for Minecraft's ParticleManager (class_702): the client's live particles, made by the
// factories registered for their types; a client tick ticks them and drops the dead ones.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;

public class class_702 {
	private final class_310 client;
	private final List<class_703> particles = new ArrayList<>();

	public class_702(class_310 client) {
		this.client = client;
	}

	/** Makes and keeps the particle of the effect, when a factory is registered for its type. */
	public class_703 method_3056(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
		class_703 p = create(effect, x, y, z, vx, vy, vz);
		if (p != null) {
			particles.add(p);
		}
		return p;
	}

	@SuppressWarnings("unchecked")
	private <T extends class_2394> class_703 create(T effect, double x, double y, double z, double vx, double vy, double vz) {
		class_707<T> factory = ParticleFactoryRegistry.getInstance().get((class_2396<T>) effect.method_10295());
		return factory == null || client.field_1687 == null ? null : factory.method_3090(effect, client.field_1687, x, y, z, vx, vy, vz);
	}

	public List<class_703> particles() {
		return particles;
	}

	public void method_3057() {
		for (class_703 p : new ArrayList<>(particles)) {
			p.method_3070();
			if (!p.method_3086()) {
				particles.remove(p);
			}
		}
	}

	public void method_3055(class_638 world) {
		particles.clear();
	}
}
