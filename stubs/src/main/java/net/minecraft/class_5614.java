// Stand-in for Minecraft's BlockEntityRendererFactory (class_5614): builds a block entity type's
// renderer from the context.
package net.minecraft;

@FunctionalInterface
public interface class_5614<T extends class_2586> {
	/** create */
	class_827<T> create(class_5615 context);

	/** Context: what a block entity renderer is built with. */
	class class_5615 {
		private final class_824 dispatcher;
		private final class_776 blockRenderManager;
		private final class_898 entityRenderDispatcher;
		private final class_5599 modelLoader;

		public class_5615(class_824 dispatcher, class_776 blockRenderManager, class_898 entityRenderDispatcher, class_5599 modelLoader) {
			this.dispatcher = dispatcher;
			this.blockRenderManager = blockRenderManager;
			this.entityRenderDispatcher = entityRenderDispatcher;
			this.modelLoader = modelLoader;
		}

		/** getRenderDispatcher */
		public class_824 method_32139() {
			return dispatcher;
		}

		/** getRenderManager */
		public class_776 method_32141() {
			return blockRenderManager;
		}

		/** getEntityRenderDispatcher */
		public class_898 method_43335() {
			return entityRenderDispatcher;
		}

		/** getLayerModelPart: bakes a model layer. */
		public class_630 method_32140(class_5601 layer) {
			return modelLoader.method_32072(layer);
		}

		/** getTextRenderer: the client's. */
		public class_327 method_32143() {
			return class_310.method_1551().field_1772;
		}
	}
}
