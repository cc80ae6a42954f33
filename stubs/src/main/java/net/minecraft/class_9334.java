// Stand-in for Minecraft's DataComponentTypes (class_9334): the item data component kinds the parts use.
package net.minecraft;

/**
 * Declares only twelve of the game's component types and puts none in a registry, unlike the game,
 * which registers each type it creates.
 */
public final class class_9334 {
	public static final class_9331<class_9279> field_49628 = new class_9331<>("custom_data");
	public static final class_9331<class_2561> field_49631 = new class_9331<>("custom_name");
	public static final class_9331<class_2561> field_50239 = new class_9331<>("item_name");
	public static final class_9331<class_9290> field_49632 = new class_9331<>("lore");
	public static final class_9331<class_9280> field_49637 = new class_9331<>("custom_model_data");
	public static final class_9331<class_9285> field_49636 = new class_9331<>("attribute_modifiers");
	public static final class_9331<class_9301> field_49653 = new class_9331<>("writable_book_content");
	public static final class_9331<class_9302> field_49606 = new class_9331<>("written_book_content");
	public static final class_9331<class_9291> field_49614 = new class_9331<>("lodestone_tracker");
	public static final class_9331<class_9284> field_49616 = new class_9331<>("fireworks");
	public static final class_9331<class_9288> field_49622 = new class_9331<>("container");
	public static final class_9331<class_9275> field_49623 = new class_9331<>("block_state");

	private class_9334() {
	}
}
