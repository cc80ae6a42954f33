// Stand-in for Minecraft's StructurePieceType (class_3773): how a saved piece is made again from NBT.
package net.minecraft;

@FunctionalInterface
public interface class_3773 {
	class_3443 load(class_6625 context, class_2487 nbt);

	/** A piece type that needs only the template manager. */
	@FunctionalInterface
	interface class_6616 extends class_3773 {
		class_3443 loadWithManager(class_3485 manager, class_2487 nbt);

		@Override
		default class_3443 load(class_6625 context, class_2487 nbt) {
			return loadWithManager(context.structureTemplateManager(), nbt);
		}
	}
}
