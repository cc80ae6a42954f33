/*
 * Creates the seasonal blocks, items and entity type as static fields, passing each through
 * class_2378.method_10230 with an id from HangoutSanta.id and keeping the value it returns, and
 * defines the classes behind them. Fields initialize from top to bottom, so FILLED, USED, LIT and
 * TUNE are declared before the block constructors that read them. The block classes keep little
 * logic of their own and, only when a server player or server level is present, hand off to
 * StNicholas (boot), Lucia (lantern), SecretSanta (mailbox) or Carols (music box). init registers
 * the singer's attributes, and creativeTab lists five of the items.
 */
package dev.hangout.santa.season;

import com.mojang.serialization.MapCodec;

import dev.hangout.santa.HangoutSanta;

import java.util.List;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1311;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2383;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_2758;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5151;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * The seasonal blocks, items and entity: the nicholas boot, lucia's lantern and crown,
 * music boxes that play carols, the secret santa mailbox, the starlight trail and gifts.
 */
public final class SeasonContent {
	private SeasonContent() {}

	/**
	 * State flags shared across blocks: Boot uses FILLED and USED, and Lantern uses LIT. Their
	 * constructors set these flags on the default state, so these fields must stay above
	 * NICHOLAS_BOOT and LUCIA_LANTERN.
	 */
	public static final class_2746 FILLED = class_2746.method_11825("filled");
	public static final class_2746 USED = class_2746.method_11825("used");
	public static final class_2746 LIT = class_2746.method_11825("lit");

	/** Left out on the night of the 5th of December; St Nicholas may fill it. */
	public static final class_2248 NICHOLAS_BOOT = class_2378.method_10230(
			class_7923.field_41175, HangoutSanta.id("nicholas_boot"),
			new Boot(class_4970.class_2251.method_9637()
					.method_31710(class_3620.field_16020)
					.method_9632(0.4F).method_9626(class_2498.field_11543).method_22488().method_9640()));

	/**
	 * Item form of the boot, built around NICHOLAS_BOOT; its only addition is a styled hint line
	 * in the tooltip.
	 */
	public static final class_1792 NICHOLAS_BOOT_ITEM = class_2378.method_10230(
			class_7923.field_41178, HangoutSanta.id("nicholas_boot"),
			new class_1747(NICHOLAS_BOOT, new class_1792.class_1793()) {
				@Override
				public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
					tooltip.add(class_2561.method_43470("Leave it by your door on the night of the 5th of December")
							.method_27695(class_124.field_1080, class_124.field_1056));
				}
			});

	/**
	 * The method_9631 function reads LIT and gives 15 when it is set and 0 otherwise, so lighting
	 * the lantern needs only a state change.
	 */
	public static final class_2248 LUCIA_LANTERN = class_2378.method_10230(
			class_7923.field_41175, HangoutSanta.id("lucia_lantern"),
			new Lantern(class_4970.class_2251.method_9637()
					.method_31710(class_3620.field_16005)
					.method_9629(-1.0F, 3600000.0F)
					.method_9626(class_2498.field_17734).method_22488()
					.method_9631(state -> state.method_11654(LIT) ? 15 : 0)
					.method_50012(class_3619.field_15972)));

	public static final class_1792 LUCIA_CROWN = class_2378.method_10230(
			class_7923.field_41178, HangoutSanta.id("lucia_crown"),
			new Crown(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903)));

	/**
	 * Ranges from 0 to 7, one value for each of the eight titles in MusicBox.NAMES; MusicBox reads
	 * it to choose a carol and then moves it on.
	 */
	public static final class_2758 TUNE = class_2758.method_11867("tune", 0, 7);

	public static final class_2248 MUSIC_BOX = class_2378.method_10230(
			class_7923.field_41175, HangoutSanta.id("carol_music_box"),
			new MusicBox(class_4970.class_2251.method_9637()
					.method_31710(class_3620.field_15996)
					.method_9632(0.8F).method_9626(class_2498.field_11547).method_22488()));

	public static final class_1792 MUSIC_BOX_ITEM = class_2378.method_10230(
			class_7923.field_41178, HangoutSanta.id("carol_music_box"),
			new class_1747(MUSIC_BOX, new class_1792.class_1793()) {
				@Override
				public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
					tooltip.add(class_2561.method_43470("Wind it up for a carol. Again for the next one.")
							.method_27695(class_124.field_1080, class_124.field_1056));
				}
			});

	public static final class_2248 SANTA_MAILBOX = class_2378.method_10230(
			class_7923.field_41175, HangoutSanta.id("secret_santa_mailbox"),
			new Mailbox(class_4970.class_2251.method_9637()
					.method_31710(class_3620.field_16020)
					.method_9629(-1.0F, 3600000.0F)
					.method_9626(class_2498.field_11533).method_22488()
					.method_50012(class_3619.field_15972)));

	/** Leaves a trail of particles behind the player carrying it while they walk. */
	public static final class_1792 STARLIGHT_TRAIL = class_2378.method_10230(
			class_7923.field_41178, HangoutSanta.id("starlight_trail"),
			new class_1792(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)) {
				@Override
				public void method_7888(class_1799 stack, class_1937 level, class_1297 entity, int slot, boolean selected) {
					if (!level.field_9236 || !(entity instanceof class_1657 player)) return;
					// Skips when method_24828 is false, when method_18798().method_37268() is
					// below 0.002, or when field_6012 is odd. With the last check, a counter
					// running 10, 11, 12 gives particles only at 10 and 12.
					if (!player.method_24828() || player.method_18798().method_37268() < 0.002 || (player.field_6012 % 2) != 0) return;
					class_5819 random = level.field_9229;
					// The first particle kind is used when random.method_43048(3) is 0 and
					// field_29642 otherwise. Each sideways offset is (r − 0.5) × 0.4, so r = 0.9
					// gives +0.16 and r = 0.1 gives −0.16. The particle starts 0.1 above the
					// player and drifts up at 0.02.
					level.method_8406(random.method_43048(3) == 0 ? class_2398.field_11207 : class_2398.field_29642,
							player.method_23317() + (random.method_43058() - 0.5) * 0.4, player.method_23318() + 0.1,
							player.method_23321() + (random.method_43058() - 0.5) * 0.4, 0.0, 0.02, 0.0);
				}

				// Answers true for every stack, whatever its contents.
				@Override
				public boolean method_7886(class_1799 stack) {
					return true;
				}

				@Override
				public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
					tooltip.add(class_2561.method_43470("Starlight, shaken loose from the Gloam")
							.method_27695(class_124.field_1075, class_124.field_1056));
					tooltip.add(class_2561.method_43470("Carry it, and you leave a trail of stars wherever you walk")
							.method_27692(class_124.field_1080));
				}
			});

	public static final class_1792 CHRISTMAS_GIFT = class_2378.method_10230(
			class_7923.field_41178, HangoutSanta.id("christmas_gift"),
			new Gift(new class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8907)));

	/**
	 * Singer entity, 0.6 wide and 1.8 tall, created through LuciaSinger::new; it needs the
	 * attributes that init registers.
	 */
	public static final class_1299<LuciaSinger> LUCIA_SINGER = class_2378.method_10230(
			class_7923.field_41177, HangoutSanta.id("lucia_singer"),
			class_1299.class_1300.method_5903(LuciaSinger::new, class_1311.field_17715)
					.method_17687(0.6F, 1.8F).method_27299(10).method_5905("lucia_singer"));

	/**
	 * Hands the attribute set from LuciaSinger.createAttributes to FabricDefaultAttributeRegistry
	 * for LUCIA_SINGER. It is package-private, so its caller lives in this package.
	 */
	static void init() {
		FabricDefaultAttributeRegistry.register(LUCIA_SINGER, LuciaSinger.createAttributes());
	}

	/**
	 * Adds five items in a fixed order. The lantern and mailbox blocks have no item in this class,
	 * so neither is listed.
	 */
	public static void creativeTab(class_1761.class_7704 output) {
		output.method_45421(NICHOLAS_BOOT_ITEM);
		output.method_45421(LUCIA_CROWN);
		output.method_45421(CHRISTMAS_GIFT);
		output.method_45421(MUSIC_BOX_ITEM);
		output.method_45421(STARLIGHT_TRAIL);
	}

	/**
	 * Directional block that carries FILLED and USED alongside field_11177. Its default state
	 * faces field_11043 with both flags false, and only StNicholas changes the flags, through
	 * check and empty.
	 */
	public static final class Boot extends class_2383 {
		public static final MapCodec<Boot> CODEC = method_54094(Boot::new);
		/**
		 * Box from (4, 0, 3) to (12, 11, 13) in method_9541 units, so it is 8 across, 11 high and
		 * 10 deep.
		 */
		private static final class_265 SHAPE = class_2248.method_9541(4.0, 0.0, 3.0, 12.0, 11.0, 13.0);

		public Boot(class_4970.class_2251 properties) {
			super(properties);
			method_9590(this.field_10647.method_11664()
					.method_11657(field_11177, class_2350.field_11043)
					.method_11657(FILLED, false).method_11657(USED, false));
		}

		@Override
		protected MapCodec<? extends class_2383> method_53969() {
			return CODEC;
		}

		@Override
		protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
			// Declares the three properties that the constructor and method_9605 set on states.
			builder.method_11667(field_11177, FILLED, USED);
		}

		@Override
		public class_2680 method_9605(class_1750 context) {
			// Faces the opposite of context.method_8042(): a result of field_11043 becomes its
			// opposite.
			return this.method_9564().method_11657(field_11177, context.method_8042().method_10153());
		}

		@Override
		protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
			return SHAPE;
		}

		@Override
		protected void method_9514(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
			// Each call passes the state, server level and position to StNicholas.check; any
			// filling of the boot happens there.
			StNicholas.check(state, level, pos);
		}

		@Override
		protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
			// An empty boot returns field_5811 at once and never reaches StNicholas.
			if (!state.method_11654(FILLED)) {
				return class_1269.field_5811;
			}
			// The boot is emptied only for a class_3222 player. Both sides still return
			// method_29236(level.field_9236).
			if (player instanceof class_3222 serverPlayer) {
				StNicholas.empty(serverPlayer, state, pos);
			}
			return class_1269.method_29236(level.field_9236);
		}

		@Override
		public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
			// Only a filled boot spawns particles, and only when method_43048(3) is 0. If
			// method_43058 gives values from 0 to 1, x and z land 0.3 to 0.7 into the block and y
			// lands 0.8 to 1.1 up.
			if (state.method_11654(FILLED) && random.method_43048(3) == 0) {
				level.method_8406(class_2398.field_29643, pos.method_10263() + 0.3 + random.method_43058() * 0.4,
						pos.method_10264() + 0.8 + random.method_43058() * 0.3,
						pos.method_10260() + 0.3 + random.method_43058() * 0.4, 0.0, 0.02, 0.0);
			}
		}
	}

	/**
	 * Non-directional block whose only property is LIT, false by default.
	 */
	public static final class Lantern extends class_2248 {
		public static final MapCodec<Lantern> CODEC = method_54094(Lantern::new);
		private static final class_265 SHAPE = class_2248.method_9541(4.0, 0.0, 4.0, 12.0, 13.0, 12.0);

		public Lantern(class_4970.class_2251 properties) {
			super(properties);
			method_9590(this.field_10647.method_11664().method_11657(LIT, false));
		}

		@Override
		protected MapCodec<? extends class_2248> method_53969() {
			return CODEC;
		}

		@Override
		protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
			builder.method_11667(LIT);
		}

		@Override
		protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
			return SHAPE;
		}

		@Override
		protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
			// A lit lantern returns field_5811 without acting. An unlit one goes to Lucia.light
			// only for a server player, so whether LIT changes is decided there.
			if (state.method_11654(LIT)) {
				return class_1269.field_5811;
			}
			if (player instanceof class_3222 serverPlayer) {
				Lucia.light(serverPlayer, pos);
			}
			return class_1269.method_29236(level.field_9236);
		}

		@Override
		public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
			// Unlit lanterns show nothing. A lit one spawns field_27783 at the centre, 0.62 up, on
			// every call. When method_43048(4) is 0, it also adds field_11207 up to half a block
			// off-centre and one to two blocks up.
			if (!state.method_11654(LIT)) return;
			level.method_8406(class_2398.field_27783, pos.method_10263() + 0.5, pos.method_10264() + 0.62,
					pos.method_10260() + 0.5, 0.0, 0.005, 0.0);
			if (random.method_43048(4) == 0) {
				level.method_8406(class_2398.field_11207, pos.method_10263() + 0.5 + (random.method_43058() - 0.5),
						pos.method_10264() + 1 + random.method_43058(),
						pos.method_10260() + 0.5 + (random.method_43058() - 0.5), 0.0, 0.01, 0.0);
			}
		}
	}

	public static final class MusicBox extends class_2383 {
		public static final MapCodec<MusicBox> CODEC = method_54094(MusicBox::new);
		private static final class_265 SHAPE = class_2248.method_9541(3.0, 0.0, 4.0, 13.0, 8.0, 12.0);

		/**
		 * Indexed by TUNE, so the eight titles line up with TUNE's values 0 to 7.
		 */
		static final String[] NAMES = {
				"Jingle Bells", "Jingle Bells (slowly)", "Silent Night", "Deck the Halls",
				"O Christmas Tree", "Carol of the Bells", "We Wish You a Merry Christmas",
				"Joy to the World",
		};

		public MusicBox(class_4970.class_2251 properties) {
			super(properties);
			method_9590(this.field_10647.method_11664()
					.method_11657(field_11177, class_2350.field_11043).method_11657(TUNE, 0));
		}

		@Override
		protected MapCodec<? extends class_2383> method_53969() {
			return CODEC;
		}

		@Override
		protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
			builder.method_11667(field_11177, TUNE);
		}

		@Override
		public class_2680 method_9605(class_1750 context) {
			return this.method_9564().method_11657(field_11177, context.method_8042().method_10153());
		}

		@Override
		protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
			return SHAPE;
		}

		@Override
		protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
			// All the work runs on the server level; on the client only the method_29236 result
			// comes back.
			if (level instanceof class_3218 serverLevel) {
				class_243 at = class_243.method_24953(pos);
				// If Carols.stop returns true for this block's centre, the handler returns
				// field_5812 before TUNE is read. A use while a carol is playing here therefore
				// stops it rather than starting the next one.
				if (Carols.stop(serverLevel, at)) {
					player.method_7353(class_2561.method_43470("The music box winds down.")
							.method_27692(class_124.field_1080), true);
					return class_1269.field_5812;
				}
				int tune = state.method_11654(TUNE);
				// The same carol in two voices: the music box, with a quieter harp underneath.
				Carols.play(serverLevel, at, Carols.ALL.get(tune), Carols.Voice.MUSIC_BOX, 1.0F);
				Carols.play(serverLevel, at, Carols.ALL.get(tune), Carols.Voice.HARP, 0.55F);
				// Moves TUNE on, wrapping with the size of Carols.ALL. With eight carols, a box at
				// 7 goes back to 0.
				serverLevel.method_8652(pos, state.method_11657(TUNE, (tune + 1) % Carols.ALL.size()), 3);
				serverLevel.method_8396(null, pos, class_3417.field_14699, class_3419.field_15245, 0.6F, 1.6F);
				// Uses the tune read before the update, so the title names the carol just started,
				// not the next one.
				player.method_7353(class_2561.method_43470("\u266A " + NAMES[tune]).method_27692(class_124.field_1065), true);
			}
			return class_1269.method_29236(level.field_9236);
		}
	}

	/**
	 * Directional block with only field_11177. For a server player, each action goes to
	 * SecretSanta.use, which receives the player but not this block's position or state.
	 */
	public static final class Mailbox extends class_2383 {
		public static final MapCodec<Mailbox> CODEC = method_54094(Mailbox::new);
		private static final class_265 SHAPE = class_2248.method_9541(4.0, 0.0, 4.0, 12.0, 16.0, 12.0);

		public Mailbox(class_4970.class_2251 properties) {
			super(properties);
			method_9590(this.field_10647.method_11664().method_11657(field_11177, class_2350.field_11043));
		}

		@Override
		protected MapCodec<? extends class_2383> method_53969() {
			return CODEC;
		}

		@Override
		protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
			builder.method_11667(field_11177);
		}

		@Override
		protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
			return SHAPE;
		}

		@Override
		protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
			if (player instanceof class_3222 serverPlayer) {
				SecretSanta.use(serverPlayer);
			}
			return class_1269.method_29236(level.field_9236);
		}
	}

	/** One wrapped parcel holding a random toy, a random treat and something shiny. */
	public static final class Gift extends class_1792 {
		/**
		 * Each row pairs an item id with a stack count written as a decimal string.
		 * Integer.parseInt turns that string into the size of the stack.
		 */
		private static final String[][] TOYS = {
				{"hangoutsanta:teddy_bear", "1"}, {"hangoutsanta:rocking_horse", "1"},
				{"hangoutsanta:toy_train", "1"}, {"hangoutsanta:jack_in_the_box", "1"},
				{"hangoutsanta:nutcracker", "1"}, {"hangoutsanta:toy_drum", "1"},
				{"hangoutsanta:candy_jar", "1"}, {"hangoutsanta:snow_globe", "1"},
		};
		private static final String[][] TREATS = {
				{"hangoutsanta:hot_cocoa", "2"}, {"hangoutsanta:gingerbread_man", "4"},
				{"hangoutsanta:candy_cane", "6"}, {"hangoutsanta:peppermint_bark", "3"},
				{"hangoutsanta:mince_pie", "4"}, {"hangoutsanta:fruitcake", "2"},
				{"hangoutsanta:christmas_pudding", "1"},
		};
		private static final String[][] SHINY = {
				{"minecraft:diamond", "2"}, {"minecraft:emerald", "6"}, {"minecraft:gold_ingot", "5"},
				{"minecraft:golden_apple", "1"}, {"minecraft:experience_bottle", "8"},
		};

		public Gift(class_1792.class_1793 properties) {
			super(properties);
		}

		@Override
		public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
			class_1799 stack = player.method_5998(hand);
			if (level instanceof class_3218 serverLevel) {
				class_5819 random = serverLevel.field_9229;
				// Makes one random pick from each pool in turn, so a gift yields at most three
				// stacks, for example one toy_train, six candy_cane and two diamond.
				for (String[][] pool : new String[][][] {TOYS, TREATS, SHINY}) {
					String[] pick = pool[random.method_43048(pool.length)];
					class_1792 item = class_7923.field_41178.method_10223(
							class_2960.method_60654(pick[0]));
					// If the id lookup returns field_8162, that pool is skipped and gives nothing.
					if (item == class_1802.field_8162) continue;
					class_1799 drop = new class_1799(item, Integer.parseInt(pick[1]));
					// A stack that method_7394 does not accept is handed to method_7328 instead.
					if (!player.method_31548().method_7394(drop)) {
						player.method_7328(drop, false);
					}
				}
				serverLevel.method_8396(null, player.method_24515(), class_3417.field_34375, class_3419.field_15248, 1.0F, 1.2F);
				serverLevel.method_8396(null, player.method_24515(), class_3417.field_14725.comp_349(), class_3419.field_15248, 0.7F, 1.5F);
				serverLevel.method_14199(class_2398.field_11211, player.method_23317(), player.method_23318() + 1.2,
						player.method_23321(), 12, 0.4, 0.4, 0.4, 0.1);
				// One gift is used up only when method_31549().field_7477 is false; otherwise the
				// stack is left as it was.
				if (!player.method_31549().field_7477) {
					stack.method_7934(1);
				}
			}
			// Returns the stack, shrunk by one on the server unless the field_7477 case applied.
			return class_1271.method_29237(stack, level.field_9236);
		}

		@Override
		public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
			tooltip.add(class_2561.method_43470("Merry Christmas! Use it to unwrap it.")
					.method_27695(class_124.field_1065, class_124.field_1056));
		}
	}

	/**
	 * Wearable item: method_7685 names field_6169, and method_7836 passes straight to
	 * method_48576.
	 */
	public static final class Crown extends class_1792 implements class_5151 {
		public Crown(class_1792.class_1793 properties) {
			super(properties);
		}

		@Override
		public class_1304 method_7685() {
			return class_1304.field_6169;
		}

		@Override
		public class_6880<class_3414> method_31570() {
			return class_3417.field_14581;
		}

		@Override
		public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
			return method_48576(this, level, player, hand);
		}

		@Override
		public void method_7888(class_1799 stack, class_1937 level, class_1297 entity, int slot, boolean selected) {
			if (!level.field_9236 || !(entity instanceof class_1657 player)) return;
			// Particles appear only while this very stack, compared by reference, is the one in
			// field_6169.
			if (player.method_6118(class_1304.field_6169) != stack) return;
			// Continues only when method_43048(4) is 0.
			if (level.field_9229.method_43048(4) != 0) return;
			// The angle is the yaw plus 90 degrees plus (n − 2) × 40 degrees, where n comes from
			// method_43048(5). The particle sits 0.25 out along that angle and 0.62 above
			// method_23320. For example, yaw 0 with n = 2 gives 90 degrees, which is 0.25 along
			// +z.
			double yaw = Math.toRadians(player.method_36454() + 90.0F + (level.field_9229.method_43048(5) - 2) * 40);
			level.method_8406(class_2398.field_27783, player.method_23317() + Math.cos(yaw) * 0.25,
					player.method_23320() + 0.62, player.method_23321() + Math.sin(yaw) * 0.25, 0.0, 0.01, 0.0);
		}

		@Override
		public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
			tooltip.add(class_2561.method_43470("For lighting St Lucia's lanterns on the longest nights")
					.method_27695(class_124.field_1065, class_124.field_1056));
			tooltip.add(class_2561.method_43470("Wear it on your head")
					.method_27692(class_124.field_1080));
		}
	}
}
