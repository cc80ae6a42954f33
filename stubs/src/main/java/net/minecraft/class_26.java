// Stand-in for Minecraft's PersistentStateManager (class_26): a level's saved states by name, kept in
// memory; a state is made the first time it is asked for, and saving writes the changed ones to NBT.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_26 {
	private final Map<String, class_18> loaded = new HashMap<>();
	private final Map<String, class_2487> saved = new HashMap<>();

	/** The state under id, made new the first time. */
	public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
		T state = method_20786(type, id);
		if (state == null) {
			state = type.constructor().get();
			loaded.put(id, state);
		}
		return state;
	}

	/** The state under id if it exists (loaded, or read back from its saved NBT), else null. */
	@SuppressWarnings("unchecked")
	public <T extends class_18> T method_20786(class_18.class_8645<T> type, String id) {
		class_18 state = loaded.get(id);
		if (state == null && saved.containsKey(id)) {
			state = type.deserializer().apply(saved.get(id), class_5455.shared());
			loaded.put(id, state);
		}
		return (T) state;
	}

	public void method_123(String id, class_18 state) {
		loaded.put(id, state);
	}

	/** Writes each changed state's NBT and clears its mark. */
	public void method_125() {
		loaded.forEach((id, state) -> {
			if (state.method_79()) {
				saved.put(id, state.method_75(new class_2487(), class_5455.shared()));
				state.method_78(false);
			}
		});
	}
}
