/*
 * Keeps a fixed table of themed shops keyed by a string. Each shop pairs a keeper name, a counter
 * item, greeting and thank-you lines, and a supplier of trades priced in class_1802.field_8423
 * (the cookie currency). The helpers sell and buy build each trade in one direction: sell takes
 * cookies and hands over goods, buy takes goods and pays cookies. get resolves a key to a shop and
 * falls back to the "giftshop" entry for unknown keys, and offers copies that shop's freshly
 * supplied trades into a new class_1916. Every item(...) registry lookup sits inside a supplier,
 * so none runs until a shop's display or offers are first asked for.
 */
package dev.hangout.santa;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_1935;
import net.minecraft.class_7923;
import net.minecraft.class_9306;

/**
 * Each shop has a theme: what it sells, how it greets people, what it thanks
 * them for. Everything is priced in cookies.
 */
public final class ShopCatalog {
	private static final int FOREVER = 2147483647;

	/**
	 * Static holder only; the private constructor stops instances.
	 */
	private ShopCatalog() {
	}

	/**
	 * A shop is: who runs it, what the counter shows, and how it talks.
	 */
	public record Shop(
			String keeper,
			Supplier<class_1799> display,
			List<String> greet,
			List<String> thanks,
			Supplier<List<class_1914>> offers
	) {
	}

	/**
	 * Resolves an item by registry lookup in class_7923.field_41178, using an id built by
	 * HangoutSanta.id. Every call sits inside a display or offers supplier, so the lookup runs
	 * each time that supplier is called, never at class initialisation.
	 */
	private static class_1792 item(String id) {
		return class_7923.field_41178.method_10223(HangoutSanta.id(id));
	}

	/**
	 * Builds a trade where the customer gives `cookies` of the currency item and receives `count`
	 * of `item`. For example, sell(GINGERBREAD_MAN, 2, 3) hands two gingerbread men over for three
	 * cookies. The last three constructor arguments are the same fixed Integer.MAX_VALUE, 0 and
	 * 0.0f for every trade built here.
	 */
	private static class_1914 sell(class_1935 item, int count, int cookies) {
		return new class_1914(new class_9306(class_1802.field_8423, cookies), new class_1799(item, count), Integer.MAX_VALUE, 0, 0.0f);
	}

	/**
	 * Mirror of sell: the customer gives `count` of `item` and receives `cookies`. For example,
	 * buy(class_1802.field_8861, 16, 2) takes sixteen of that item and pays two cookies. It shares
	 * sell's fixed trailing arguments.
	 */
	private static class_1914 buy(class_1935 item, int count, int cookies) {
		return new class_1914(new class_9306(item, count), new class_1799(class_1802.field_8423, cookies), Integer.MAX_VALUE, 0, 0.0f);
	}

	/**
	 * Map.ofEntries builds an unmodifiable map and throws at class initialisation if two entries
	 * share a key. Because display and offers are suppliers that construct new stacks, lists and
	 * class_1914 objects on every call, no two callers ever share the same trade objects. Each
	 * greet and thanks list is non-empty, which a caller picking a random line by index relies on.
	 */
	public static final Map<String, Shop> SHOPS = Map.ofEntries(
			Map.entry("bakery", new Shop("Pip the Baker",
					() -> new class_1799(FestiveFood.GINGERBREAD_MAN),
					List.of("Fresh gingerbread, still warm from the oven!", "Mind the flour, we've been baking since dawn.", "Fruitcake? A bold choice. It'll outlast us all.", "Bring me wheat, sugar or eggs and I'll pay you in cookies!"),
					List.of("Enjoy every crumb!", "Merry Christmas! Come back hungry.", "Careful, the pudding's still flaming!"),
					() -> List.of(
							sell(FestiveFood.GINGERBREAD_MAN, 2, 3),
							sell(FestiveFood.MINCE_PIE, 1, 3),
							sell(FestiveFood.FRUITCAKE, 1, 6),
							sell(FestiveFood.CHRISTMAS_PUDDING, 1, 9),
							sell(class_1802.field_17534, 1, 8),
							sell(class_1802.field_8741, 2, 3),
							sell(class_1802.field_8229, 3, 2),
							sell(item("gingerbread_block"), 4, 3),
							sell(item("icing_block"), 4, 3),
							buy(class_1802.field_8861, 16, 2),
							buy(class_1802.field_8479, 12, 2),
							buy(class_1802.field_8803, 12, 3),
							buy(class_1802.field_8116, 8, 3)))),

			Map.entry("cafe", new Shop("Holly the Barista",
					() -> new class_1799(FestiveFood.HOT_COCOA),
					List.of("Welcome to the Cocoa Cafe! Marshmallows on top?", "Nothing beats the cold like a mug of hot cocoa.", "Try the peppermint, it's Santa's favourite.", "Careful, it's hot! Blow on it first."),
					List.of("Enjoy your cocoa!", "Bring the mug back any time!", "Stay warm out there!"),
					() -> List.of(
							sell(FestiveFood.HOT_COCOA, 1, 3),
							sell(FestiveFood.PEPPERMINT_COCOA, 1, 5),
							sell(FestiveFood.MARSHMALLOW_COCOA, 1, 5),
							sell(FestiveFood.EGGNOG, 1, 6),
							sell(FestiveFood.ROASTED_CHESTNUTS, 1, 3),
							sell(FestiveFood.PEPPERMINT_BARK, 2, 3),
							sell(FestiveFood.MUG, 2, 1),
							sell(item("cocoa_tray"), 1, 6),
							buy(FestiveFood.MUG, 4, 1)))),

			Map.entry("giftshop", new Shop("Tinsel the Shopkeeper",
					() -> new class_1799(item("gift_red")),
					List.of("Looking for the perfect present? You've come to the right elf!", "Every bow tied by hand, I promise.", "Wreaths, lights, ornaments - deck those halls!", "Cookies only, please. We don't take coal."),
					List.of("Wrapped with love! Merry Christmas!", "Somebody's going to be very happy!", "Thank you kindly!"),
					() -> List.of(
							// Presents
							sell(item("gift_red"), 1, 4),
							sell(item("gift_green"), 1, 4),
							sell(item("gift_blue"), 1, 4),
							sell(item("gift_gold"), 1, 5),
							// Decorations
							sell(item("ornament_red"), 2, 2),
							sell(item("ornament_gold"), 2, 2),
							sell(item("ornament_blue"), 2, 2),
							sell(item("ornament_silver"), 2, 2),
							sell(item("christmas_lights"), 4, 4),
							sell(item("wreath"), 1, 5),
							sell(item("stocking"), 1, 4),
							sell(item("christmas_star"), 1, 12),
							sell(item("present_pile"), 1, 10),
							sell(item("candy_jar"), 1, 5),
							// Greenery
							sell(HangoutSanta.FESTIVE_LEAVES_ITEM, 8, 4),
							// Fancy dress
							sell(ModArmor.HELMET, 1, 20),
							sell(ModArmor.CHESTPLATE, 1, 32),
							sell(ModArmor.LEGGINGS, 1, 28),
							sell(ModArmor.BOOTS, 1, 16),
							sell(HangoutSanta.CANDY_CANE, 1, 24)))),

			Map.entry("toyhall", new Shop("Jingle the Toymaker",
					() -> new class_1799(item("toy_train")),
					List.of("Every toy here was tested by an elf. Thoroughly.", "The rocking horses are back in stock!", "Mind the toy train, it doesn't have brakes.", "Wind it up and watch it go!"),
					List.of("Have fun with it!", "Play nice now! Merry Christmas!", "Another happy customer!"),
					() -> List.of(
							sell(item("toy_train"), 1, 6),
							sell(item("teddy_bear"), 1, 5),
							sell(item("rocking_horse"), 1, 8),
							sell(item("jack_in_the_box"), 1, 6),
							sell(item("toy_drum"), 1, 4),
							sell(item("nutcracker"), 1, 7),
							sell(class_1802.field_8639, 4, 3),
							sell(class_1802.field_8543, 16, 1),
							sell(class_1802.field_8075, 1, 24)))),

			Map.entry("postoffice", new Shop("Sprocket the Postmaster",
					() -> new class_1799(class_1802.field_8407),
					List.of("Letters to Santa go in the red sack, please.", "Need paper? Ink? A nice sturdy book?", "We deliver everywhere. Even the Nether. Eventually.", "Stamp, sort, sack - next!"),
					List.of("Signed, sealed, delivered!", "Thank you! Mind the sacks on your way out.", "Merry Christmas!"),
					() -> List.of(
							sell(class_1802.field_8407, 12, 2),
							sell(class_1802.field_8529, 2, 3),
							sell(class_1802.field_8674, 1, 4),
							sell(item("letter_sack"), 1, 6),
							sell(class_1802.field_8794, 4, 2),
							sell(class_1802.field_8153, 4, 1),
							sell(class_1802.field_8895, 1, 4),
							sell(class_1802.field_8448, 1, 12)))),

			Map.entry("inn", new Shop("Mistletoe the Innkeeper",
					() -> new class_1799(class_1802.field_8308),
					List.of("Welcome, traveller! Warm beds and warmer stew.", "Kick the snow off your boots, friend.", "The fire's lit and the stew is on.", "Stay as long as you like, the North Pole never sleeps."),
					List.of("Rest well!", "Enjoy your stay!", "Merry Christmas, traveller!"),
					() -> List.of(
							sell(class_1802.field_8308, 1, 4),
							sell(class_1802.field_8208, 1, 2),
							sell(class_1802.field_8512, 4, 2),
							sell(class_1802.field_8176, 3, 3),
							sell(FestiveFood.HOT_COCOA, 1, 3),
							sell(class_1802.field_8789, 1, 6),
							sell(class_1802.field_16539, 2, 2),
							sell(class_1802.field_17346, 1, 3)))),

			Map.entry("infohut", new Shop("Compass the Guide",
					() -> new class_1799(class_1802.field_8895),
					List.of("They say folk came here through the old dens once. Now they come through some terrible street, past Krampus himself!", "The workshop is straight up the main road, past the big tree.", "Need a map? I draw them myself!", "Ask me anything about the North Pole!"),
					List.of("Safe travels!", "Don't get lost out there!", "Merry Christmas, explorer!"),
					() -> List.of(
							sell(class_1802.field_8895, 1, 3),
							sell(class_1802.field_8251, 1, 4),
							sell(class_1802.field_27070, 1, 6),
							sell(class_1802.field_8557, 1, 6),
							sell(HangoutSanta.SLEIGH_ITEM, 1, 64)))), // Your own sleigh: 64 cookies

			Map.entry("market_food", new Shop("Nutmeg",
					() -> new class_1799(FestiveFood.ROASTED_CHESTNUTS),
					List.of("Roasted chestnuts! Get 'em while they're hot!", "Gingerbread, peppermint bark, cocoa - step right up!", "Fresh from the market fire!"),
					List.of("Enjoy!", "Merry Christmas!", "Come back soon!"),
					() -> List.of(
							sell(FestiveFood.ROASTED_CHESTNUTS, 1, 3),
							sell(FestiveFood.GINGERBREAD_MAN, 2, 3),
							sell(FestiveFood.PEPPERMINT_BARK, 2, 3),
							sell(FestiveFood.HOT_COCOA, 1, 3),
							sell(class_1802.field_8279, 4, 1),
							sell(class_1802.field_16998, 8, 1)))),

			Map.entry("market_decor", new Shop("Garland",
					() -> new class_1799(item("wreath")),
					List.of("Make your house the brightest on the street!", "Lights, wreaths, candles - everything sparkly!", "A sapling for your own Christmas tree?"),
					List.of("Deck those halls!", "Merry Christmas!", "It'll look wonderful!"),
					() -> List.of(
							sell(class_1802.field_17536, 2, 1),
							sell(class_1802.field_27061, 2, 1),
							sell(class_1802.field_27025, 2, 1),
							sell(class_1802.field_27060, 2, 1),
							sell(item("christmas_lights"), 4, 4),
							sell(item("wreath"), 1, 5),
							sell(class_1802.field_16539, 2, 2),
							sell(class_1802.field_8246, 8, 1)))),

			Map.entry("market_toys", new Shop("Sleighbell",
					() -> new class_1799(item("toy_drum")),
					List.of("Toys! Toys for good girls and boys!", "Snowball fight? I've got ammunition!", "Fireworks for the big night!"),
					List.of("Have fun!", "Merry Christmas!", "Don't tell Santa where you got it!"),
					() -> List.of(
							sell(item("toy_drum"), 1, 4),
							sell(item("teddy_bear"), 1, 5),
							sell(item("jack_in_the_box"), 1, 6),
							sell(class_1802.field_8639, 4, 3),
							sell(class_1802.field_8543, 16, 1))))
	);

	/**
	 * Looks the key up with getOrDefault, so get("bakery") returns Pip the Baker's shop while
	 * get("workshop") returns the gift shop. The default SHOPS.get("giftshop") is evaluated on
	 * every call, even when the key exists. A null key throws NullPointerException, because maps
	 * from Map.ofEntries reject null lookups.
	 */
	public static Shop get(String key) {
		return SHOPS.getOrDefault(key, SHOPS.get("giftshop"));
	}

	/**
	 * Returns a new class_1916 that the caller owns, filled by calling the shop's offers supplier
	 * once. Since the supplier builds new class_1914 objects each time, changes to the returned
	 * trades never reach the catalog or another caller's list. Unknown keys get the gift shop's
	 * trades through get.
	 */
	public static class_1916 offers(String key) {
		class_1916 out = new class_1916();
		out.addAll(get(key).offers().get());
		return out;
	}
}
