// Stand-in for the Fabric API's ParticleFactoryRegistry: the client factory of each mod particle
// type, kept for the stand-in client's particle manager to create particles with.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1058;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_707;

public final class ParticleFactoryRegistry {
	private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();
	private final Map<class_2396<?>, class_707<?>> factories = new HashMap<>();

	private ParticleFactoryRegistry() {
	}

	public static ParticleFactoryRegistry getInstance() {
		return INSTANCE;
	}

	public <T extends class_2394> void register(class_2396<T> type, class_707<T> factory) {
		factories.put(type, factory);
	}

	/** The factory is made now, with the plain sprite provider (the stand-in loads no textures). */
	public <T extends class_2394> void register(class_2396<T> type, PendingParticleFactory<T> factory) {
		factories.put(type, factory.create(new Sprites()));
	}

	/** The factory registered for the type, or null. */
	@SuppressWarnings("unchecked")
	public <T extends class_2394> class_707<T> get(class_2396<T> type) {
		return (class_707<T>) factories.get(type);
	}

	@FunctionalInterface
	public interface PendingParticleFactory<T extends class_2394> {
		class_707<T> create(FabricSpriteProvider provider);
	}

	/** The plain sprite provider: its one sprite is the blank one every sprite provider hands out here. */
	private static final class Sprites implements FabricSpriteProvider {
		@Override
		public List<class_1058> getSprites() {
			return List.of(method_18138(0, 1));
		}
	}
}
