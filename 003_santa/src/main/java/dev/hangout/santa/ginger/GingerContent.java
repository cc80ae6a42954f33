/*
 * Registers the Gingerbread Hollow's blocks, items and two entity types through static fields, so
 * every registration runs once, in declaration order, when the class first loads. The block and
 * item helpers add each item they register to ITEMS, and creativeTab later replays that list in
 * the same order. GINGERBREAD and ICING are reused from HangoutSanta and are neither registered
 * nor listed here. WarmGingerbread holds the one gameplay hook, feeding a StaleGiant it is used
 * on, and init adds the giant's default attributes once registration is done.
 */
package dev.hangout.santa.ginger;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.northpole.GumdropBlock;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_3620;
import net.minecraft.class_4174;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/**
 * Blocks, items and entities of the Gingerbread Hollow: the stale gingerbread and chocolate
 * blocks, the yellow gumdrop, the three baking ingredients, warm gingerbread, the recipe card,
 * the Stale Giant and his thrown crumbs.
 */
public final class GingerContent {

	private GingerContent() {
	}

	/**
	 * This must stay declared above every field that calls block or item. Static initializers run
	 * top to bottom, so an ITEMS that is still null at that point would make those calls fail.
	 */
	static final List<class_1792> ITEMS = new ArrayList<>();

	/**
	 * Registers b in the block registry and a class_1747 wrapping it in the item registry under
	 * the same id. It then records that item and returns the block so a field can hold it
	 * directly.
	 */
	private static class_2248 block(String name, class_2248 b) {
		class_2378.method_10230(class_7923.field_41175, HangoutSanta.id(name), b);
		ITEMS.add(class_2378.method_10230(class_7923.field_41178, HangoutSanta.id(name),
				new class_1747(b, new class_1792.class_1793())));
		return b;
	}

	private static class_1792 item(String name, class_1792 i) {
		class_1792 reg = class_2378.method_10230(class_7923.field_41178, HangoutSanta.id(name), i);
		ITEMS.add(reg);
		return reg;
	}

	/**
	 * Shared builder for the plain blocks: only the map colour and sound vary, and every block
	 * built here gets 0.8 through method_9632.
	 */
	private static class_4970.class_2251 props(class_3620 color, class_2498 sound) {
		return class_4970.class_2251.method_9637().method_31710(color).method_9632(0.8F).method_9626(sound);
	}

	// --- Blocks ---
	public static final class_2248 GINGERBREAD = HangoutSanta.GINGERBREAD_BLOCK;
	public static final class_2248 GINGERBREAD_STALE = block("stale_gingerbread", new class_2248(props(class_3620.field_15992, class_2498.field_37641)));
	public static final class_2248 ICING = HangoutSanta.ICING_BLOCK;
	public static final class_2248 CHOCOLATE = block("chocolate_block", new class_2248(props(class_3620.field_15977, class_2498.field_37640)));
	public static final class_2248 GUMDROP_YELLOW = block("gumdrop_yellow",
			new GumdropBlock(class_4970.class_2251.method_9637().method_31710(class_3620.field_16010).method_9632(0.4F)
					.method_9626(class_2498.field_11545).method_22488()));

	/**
	 * Three of these gumdrops come from HangoutSanta and only the yellow one is registered in this
	 * class, so the array mixes both sources.
	 */
	public static final class_2248[] GUMDROPS = {
			HangoutSanta.GUMDROP_RED, HangoutSanta.GUMDROP_GREEN, HangoutSanta.GUMDROP_PURPLE, GUMDROP_YELLOW
	};

	// --- Items ---
	public static final class_1792 FLOUR = item("sack_of_flour", flavored("A whole sack. Gingerbread's mostly flour, really."));
	public static final class_1792 SUGAR = item("sugar_crystals", flavored("Big as your fist and twice as sweet."));
	public static final class_1792 SPICE = item("jar_of_spice", flavored("Ginger, cinnamon, clove. Smells like the warmest room you ever stood in."));
	public static final class_1792 WARM_GINGERBREAD = item("warm_gingerbread", new WarmGingerbread(new class_1792.class_1793()
			.method_19265(new class_4174.class_4175().method_19238(6).method_19237(0.8F).method_19242()).method_7894(class_1814.field_8907)));
	/**
	 * The anonymous subclass only adds three fixed tooltip lines. The stack is never read, so
	 * every card shows the same text.
	 */
	public static final class_1792 RECIPE_CARD = item("recipe_card", new class_1792(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903)) {
		@Override
		public void method_7851(class_1799 stack, class_1792.class_9635 ctx, List<class_2561> tooltip, class_1836 type) {
			tooltip.add(class_2561.method_43470("Mrs. Claus's Gingerbread, in her own hand")
					.method_27695(class_124.field_1065, class_124.field_1056));
			tooltip.add(class_2561.method_43470("\"The secret is a warm oven. It's ALWAYS a warm oven.\"")
					.method_27695(class_124.field_1080, class_124.field_1056));
			tooltip.add(class_2561.method_43470("Craft: wheat + sugar + honey bottle -> gingerbread")
					.method_27692(class_124.field_1063));
		}
	});

	/** A plain item with a single grey, italic tooltip line. */
	private static class_1792 flavored(String flavor) {
		// Each call builds a separate anonymous item that keeps its own flavor string for its
		// tooltip.
		return new class_1792(new class_1792.class_1793()) {
			@Override
			public void method_7851(class_1799 stack, class_1792.class_9635 ctx, List<class_2561> tooltip, class_1836 type) {
				tooltip.add(class_2561.method_43470(flavor).method_27695(class_124.field_1080, class_124.field_1056));
			}
		};
	}

	/** Food that, used on the Stale Giant, is fed to him instead. */
	public static final class WarmGingerbread extends class_1792 {
		public WarmGingerbread(class_1792.class_1793 settings) {
			super(settings);
		}

		@Override
		public void method_7851(class_1799 stack, class_1792.class_9635 ctx, List<class_2561> tooltip, class_1836 type) {
			tooltip.add(class_2561.method_43470("Still warm. Steam curls off it.").method_27695(class_124.field_1065, class_124.field_1056));
			tooltip.add(class_2561.method_43470("Use on the Stale Giant: softens him").method_27692(class_124.field_1080));
		}

		@Override
		public class_1269 method_7847(class_1799 stack, class_1657 player, class_1309 target, class_1268 hand) {
			// Only a StaleGiant target is handled. The server side feeds him and takes one from
			// the stack unless the player is in creative (method_7337). Both sides then answer
			// with method_29236, given whether they are the client, instead of field_5811.
			if (target instanceof StaleGiant giant) {
				if (!player.method_37908().field_9236) {
					giant.feed(player);
					if (!player.method_7337()) stack.method_7934(1);
				}
				return class_1269.method_29236(player.method_37908().field_9236);
			}
			return class_1269.field_5811;
		}
	}

	// --- Entities ---
	public static final class_1299<StaleGiant> STALE_GIANT = class_2378.method_10230(class_7923.field_41177,
			HangoutSanta.id("stale_giant"),
			class_1299.class_1300.<StaleGiant>method_5903(StaleGiant::new, class_1311.field_6302).method_17687(2.6F, 5.6F).method_27299(10).method_5905("stale_giant"));

	public static final class_1299<Crumb> CRUMB = class_2378.method_10230(class_7923.field_41177,
			HangoutSanta.id("gingerbread_crumb"),
			class_1299.class_1300.<Crumb>method_5903(Crumb::new, class_1311.field_17715).method_17687(0.4F, 0.4F).method_27299(8).method_27300(5).method_5905("gingerbread_crumb"));

	/**
	 * Calling init also loads this class, which runs every static registration above before the
	 * giant's default attributes are registered, so it has to run before anything else reads these
	 * fields.
	 */
	public static void init() {
		FabricDefaultAttributeRegistry.register(STALE_GIANT, StaleGiant.createAttributes());
	}

	/**
	 * Adds items in the order they were registered here; blocks taken from HangoutSanta are not in
	 * ITEMS and never appear through this method.
	 */
	public static void creativeTab(class_1761.class_7704 out) {
		ITEMS.forEach(out::method_45421);
	}
}
