// Stand-in for the Fabric API's WorldRenderEvents, fired by the stand-in world renderer at the stages
// of a frame: after setup, after entities, after translucent, at the end.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
	public static final Event<AfterSetup> AFTER_SETUP = new Event<>(ls -> c -> ls.forEach(l -> l.afterSetup(c)));
	public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>(ls -> c -> ls.forEach(l -> l.afterEntities(c)));
	public static final Event<AfterTranslucent> AFTER_TRANSLUCENT = new Event<>(ls -> c -> ls.forEach(l -> l.afterTranslucent(c)));
	public static final Event<End> END = new Event<>(ls -> c -> ls.forEach(l -> l.onEnd(c)));

	private WorldRenderEvents() {
	}

	@FunctionalInterface
	public interface AfterSetup {
		void afterSetup(WorldRenderContext context);
	}

	@FunctionalInterface
	public interface AfterEntities {
		void afterEntities(WorldRenderContext context);
	}

	@FunctionalInterface
	public interface AfterTranslucent {
		void afterTranslucent(WorldRenderContext context);
	}

	@FunctionalInterface
	public interface End {
		void onEnd(WorldRenderContext context);
	}
}
