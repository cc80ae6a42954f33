// Stand-in for Minecraft's EntityRendererFactory (class_5617): builds an entity type's renderer from
// the context (dispatcher, model loader, item and block drawing).
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
	/** create */
	class_897<T> create(class_5618 context);

	/** Context: what a renderer is built with. */
	class class_5618 {
		private final class_898 dispatcher;
		private final class_776 blockRenderManager;
		private final class_759 heldItemRenderer;
		private final class_5599 modelLoader;

		public class_5618(class_898 dispatcher, class_776 blockRenderManager, class_759 heldItemRenderer, class_5599 modelLoader) {
			this.dispatcher = dispatcher;
			this.blockRenderManager = blockRenderManager;
			this.heldItemRenderer = heldItemRenderer;
			this.modelLoader = modelLoader;
		}

		/** getRenderDispatcher */
		public class_898 method_32166() {
			return dispatcher;
		}

		/** getBlockRenderManager */
		public class_776 method_43337() {
			return blockRenderManager;
		}

		/** getHeldItemRenderer */
		public class_759 method_43338() {
			return heldItemRenderer;
		}

		/** getModelLoader */
		public class_5599 method_32170() {
			return modelLoader;
		}

		/** getPart: bakes a model layer. */
		public class_630 method_32167(class_5601 layer) {
			return modelLoader.method_32072(layer);
		}

		/** getTextRenderer: the client's. */
		public class_327 method_32171() {
			return class_310.method_1551().field_1772;
		}
	}
}
