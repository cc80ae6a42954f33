// Stand-in for Minecraft's ShapeContext (class_3726): who a block's shape is asked for (an entity, or no one).
package net.minecraft;

public interface class_3726 {
	/** isHolding: whether the entity holds the item in its main hand. */
	boolean method_17785(class_1792 item);

	/** absent */
	static class_3726 method_16194() {
		return Of.ABSENT;
	}

	/** of */
	static class_3726 method_16195(class_1297 entity) {
		return entity == null ? Of.ABSENT : new Of(entity);
	}

	/** The context of one entity, or of none. */
	final class Of implements class_3726 {
		static final Of ABSENT = new Of(null);
		private final class_1297 entity;

		Of(class_1297 entity) {
			this.entity = entity;
		}

		@Override
		public boolean method_17785(class_1792 item) {
			return entity instanceof class_1309 living && living.method_6047().method_31574(item);
		}
	}
}
