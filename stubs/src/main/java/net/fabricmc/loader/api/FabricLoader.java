// Stand-in for the Fabric loader's FabricLoader: the object share.
package net.fabricmc.loader.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface FabricLoader {
	/**
	 * Only the object share is offered here, unlike the loader's many services.
	 */
	FabricLoader INSTANCE = new FabricLoader() {
		private final Map<String, Object> shared = new ConcurrentHashMap<>();
		private final ObjectShare share = new ObjectShare() {
			@Override
			public Object get(String key) {
				return shared.get(key);
			}

			@Override
			public Object put(String key, Object value) {
				return shared.put(key, value);
			}

			@Override
			public Object remove(String key) {
				return shared.remove(key);
			}
		};

		@Override
		public ObjectShare getObjectShare() {
			return share;
		}
	};

	static FabricLoader getInstance() {
		return INSTANCE;
	}

	ObjectShare getObjectShare();
}
