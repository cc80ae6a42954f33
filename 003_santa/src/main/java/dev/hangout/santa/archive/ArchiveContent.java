/*
 * Registers the Nice List archive blocks and items as the static fields run on class load, with an
 * empty init() as the call that sets this off. block() registers a block together with a
 * class_1747 for it under one id, and item() registers a single item. Both add the item to ITEMS
 * in field order, so creativeTab lists the items in that order. ROSETTE reads ROSETTE_MAT, so
 * static field order has to keep the material above it.
 */
package dev.hangout.santa.archive;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.letters.LettersContent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1856;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/** Blocks and items for the Nice List archive and the Naughty List vault. */
public final class ArchiveContent {
	private ArchiveContent() {
	}

	/**
	 * Declared above the content fields, so the list exists before block() and item() run during
	 * static initialization. Declared later, it would still be null when they ran.
	 */
	static final List<class_1792> ITEMS = new ArrayList<>();

	/**
	 * Block and item share one id, and only the item goes into ITEMS.
	 */
	private static class_2248 block(String name, class_2248 block) {
		class_2378.method_10230(class_7923.field_41175, HangoutSanta.id(name), block);
		ITEMS.add(class_2378.method_10230(class_7923.field_41178, HangoutSanta.id(name),
				new class_1747(block, new class_1792.class_1793())));
		return block;
	}

	/**
	 * Keeps and adds the value the registry call returns, not the argument.
	 */
	private static class_1792 item(String name, class_1792 item) {
		class_1792 registered = class_2378.method_10230(class_7923.field_41178, HangoutSanta.id(name), item);
		ITEMS.add(registered);
		return registered;
	}

	/**
	 * Used by both ledger shelves, so LEDGERS and LEDGERS_GREEN differ only by id.
	 */
	private static class_4970.class_2251 wood() {
		return class_4970.class_2251.method_9637()
				.method_31710(class_3620.field_15977)
				.method_9632(1.5F)
				.method_9626(class_2498.field_41085);
	}

	// --- building blocks ---------------------------------------------------

	public static final class_2248 LEDGERS = block("ledger_shelf", new class_2248(wood()));
	public static final class_2248 LEDGERS_GREEN = block("ledger_shelf_green", new class_2248(wood()));
	/**
	 * PAGE and COVER share hardness 0.8 and the same sound, and differ only in their class_3620
	 * value.
	 */
	public static final class_2248 PAGE = block("nice_list_page", new class_2248(class_4970.class_2251.method_9637()
			.method_31710(class_3620.field_16003)
			.method_9632(0.8F)
			.method_9626(class_2498.field_11543)));
	public static final class_2248 COVER = block("nice_list_cover", new class_2248(class_4970.class_2251.method_9637()
			.method_31710(class_3620.field_16020)
			.method_9632(0.8F)
			.method_9626(class_2498.field_11543)));
	/**
	 * VAULT and VAULT_LOCK are built from identical settings, including the -1 and 3,600,000
	 * strength pair also used by the ornament and aurora blocks.
	 */
	public static final class_2248 VAULT = block("naughty_vault", new class_2248(class_4970.class_2251.method_9637()
			.method_31710(class_3620.field_16009)
			.method_9629(-1.0F, 3_600_000.0F)
			.method_9626(class_2498.field_22150)));
	public static final class_2248 VAULT_LOCK = block("naughty_vault_lock", new class_2248(class_4970.class_2251.method_9637()
			.method_31710(class_3620.field_16009)
			.method_9629(-1.0F, 3_600_000.0F)
			.method_9626(class_2498.field_22150)));

	// --- items ---------------------------------------------------------------

	public static final class_1792 KEY = item("archivist_key",
			new class_1792(new class_1792.class_1793().method_7889(3).method_7894(class_1814.field_8903)) {
				// An anonymous class_1792 whose only change is this tooltip. The method_7889(3)
				// above uses the same count of three that the text names.
				@Override
				public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
						class_1836 flag) {
					tooltip.add(class_2561.method_43470("One of the Archivist's three keys to the Naughty List vault")
							.method_27695(class_124.field_1065, class_124.field_1056));
				}
			});

	/**
	 * Built as a LettersContent.Letter rather than a plain item, with true as its second argument.
	 */
	public static final class_1792 PAGE_ITEM = item("nice_list_page_item",
			new LettersContent.Letter(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904), true));

	/** The armor material of the Nice rosette. */
	public static final class_6880<class_1741> ROSETTE_MAT = class_2378.method_47985(class_7923.field_48976,
			HangoutSanta.id("nice_rosette"), new class_1741(
					class_156.method_654(new EnumMap<>(class_1738.class_8051.class), map -> {
						// Maps every class_8051 value to 1, so no type is missing from the map.
						for (class_1738.class_8051 type : class_1738.class_8051.values()) {
							map.put(type, 1);
						}
					}),
					25, class_3417.field_14761, () -> class_1856.field_9017,
					List.of(new class_1741.class_9196(HangoutSanta.id("nice_rosette"))), 0.0F, 0.0F));

	/**
	 * Must stay below ROSETTE_MAT, which it reads. It is built with type class_8051.field_41934,
	 * while its tooltip says to wear it on the head.
	 */
	public static final class_1792 ROSETTE = item("nice_rosette",
			new class_1738(ROSETTE_MAT, class_1738.class_8051.field_41934,
					new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)) {
				@Override
				public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
						class_1836 flag) {
					tooltip.add(class_2561.method_43470("From the Naughty List vault, for somebody who's on the Nice one")
							.method_27695(class_124.field_1065, class_124.field_1056));
					tooltip.add(class_2561.method_43470("Wear it on your head").method_27692(class_124.field_1080));
				}
			});

	/** Forces class loading, and with it registration. */
	public static void init() {
	}

	/**
	 * Adds everything in ITEMS in registration order: the block items first, then KEY, PAGE_ITEM
	 * and ROSETTE.
	 */
	public static void creativeTab(class_1761.class_7704 out) {
		ITEMS.forEach(out::method_45421);
	}
}
