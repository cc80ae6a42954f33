// Stand-in for the Fabric API's ModelLoadingPlugin: mods register plugins that hook model loading;
// the stand-in client's model manager runs them through modifyAfterBake for each model it bakes.
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1087;
import net.minecraft.class_1091;

@FunctionalInterface
public interface ModelLoadingPlugin {
	void onInitializeModelLoader(Context pluginContext);

	static void register(ModelLoadingPlugin plugin) {
		Holder.PLUGINS.add(plugin);
		Holder.loaded = null;
	}

	/**
	 * Gives the baked model with the top-level id (null for a part of another model) to every
	 * after-bake modifier of the registered plugins, each one getting the previous one's result.
	 */
	static class_1087 modifyAfterBake(class_1087 model, class_1091 topLevelId) {
		if (Holder.loaded == null) {
			Holder.loaded = new Holder();
			for (ModelLoadingPlugin plugin : Holder.PLUGINS) plugin.onInitializeModelLoader(Holder.loaded);
		}
		ModelModifier.AfterBake.Context context = () -> topLevelId;
		return Holder.loaded.afterBake.invoker().modifyModelAfterBake(model, context);
	}

	/** What a plugin is given to hook model loading. */
	interface Context {
		Event<ModelModifier.AfterBake> modifyModelAfterBake();
	}

	/** The registered plugins, and the hooks they set up when models were last loaded. */
	final class Holder implements Context {
		private static final List<ModelLoadingPlugin> PLUGINS = new ArrayList<>();
		private static Holder loaded;
		private final Event<ModelModifier.AfterBake> afterBake = new Event<>(ls -> (model, context) -> {
			for (ModelModifier.AfterBake l : ls) model = l.modifyModelAfterBake(model, context);
			return model;
		});

		private Holder() {
		}

		@Override
		public Event<ModelModifier.AfterBake> modifyModelAfterBake() {
			return afterBake;
		}
	}
}
