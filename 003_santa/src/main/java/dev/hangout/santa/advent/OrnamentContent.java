/*
 * Registers the Advent ornament block and the star halo trophy item as the static fields run on
 * class load, which is why init() has an empty body. The ornament block carries a STYLE value from
 * 0 to 7 and has one fixed box shape. When a server player uses the block, it passes that player
 * and the block position to Ornaments.use, and the client only ever adds particles. The halo
 * equips to the field_6169 slot, twinkles around its wearer on the client, and shows a two-line
 * tooltip.
 */
package dev.hangout.santa.advent;

import com.mojang.serialization.MapCodec;

import dev.hangout.santa.HangoutSanta;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2398;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5151;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/** The content behind the Advent ornaments. */
public final class OrnamentContent {
	/**
	 * Private so nothing outside can build one; the class only holds static content.
	 */
	private OrnamentContent() {
	}

	/** The ornament block itself. */
	public static final class_2248 ORNAMENT = class_2378.method_10230(class_7923.field_41175, HangoutSanta.id("advent_ornament"),
			new OrnamentBlock(class_4970.class_2251.method_9637()
					.method_31710(class_3620.field_15994)
					.method_9629(-1.0F, 3_600_000.0F)
					.method_9626(class_2498.field_11537)
					.method_9631(state -> 7)
					.method_22488()
					.method_9634()
					.method_50012(class_3619.field_15972)));

	/** The trophy for finding them all, worn on the head like a halo. */
	public static final class_1792 STAR_HALO = class_2378.method_10230(class_7923.field_41178, HangoutSanta.id("star_halo"),
			new Halo(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)));

	/** Forces class loading, and with it registration. */
	static void init() {
	}

	/**
	 * Offers only the halo; no item for ORNAMENT is registered in this class, so the block itself
	 * is not listed.
	 */
	public static void creativeTab(class_1761.class_7704 out) {
		out.method_45421(STAR_HALO);
	}

	/**
	 * The ornament block: glows faintly and hands a player's use over to
	 * {@link Ornaments} on the server.
	 */
	public static final class OrnamentBlock extends class_2248 {
		/**
		 * Rebuilds the block from its properties through the public constructor, and is what the
		 * method_53969 override hands back.
		 */
		public static final MapCodec<OrnamentBlock> CODEC = method_54094(OrnamentBlock::new);

		/** Which of the 8 styles to render, in [0, 7]. */
		public static final class_2758 STYLE = class_2758.method_11867("style", 0, 7);

		/**
		 * Spans 4 to 12 on x and z and 0 to 10 on y, so it is centred on the block's x and z and
		 * stands on its floor.
		 */
		private static final class_265 SHAPE = class_2248.method_9541(4.0, 0.0, 4.0, 12.0, 10.0, 12.0);

		public OrnamentBlock(class_4970.class_2251 properties) {
			super(properties);
			// Starts from the base state with STYLE at 0, and that value holds until something
			// sets another style.
			method_9590(field_10647.method_11664().method_11657(STYLE, 0));
		}

		@Override
		protected MapCodec<? extends class_2248> method_53969() {
			return CODEC;
		}

		@Override
		protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
			// STYLE has to be added here for states to carry it; the constructor's method_11657
			// call on STYLE depends on this.
			builder.method_11667(STYLE);
		}

		@Override
		protected class_265 method_9530(class_2680 state, class_1922 getter, class_2338 pos, class_3726 context) {
			// The same box for every state, so STYLE never changes the shape.
			return SHAPE;
		}

		@Override
		protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
				class_3965 hit) {
			// Only the server side records the use.
			if (player instanceof class_3222 serverPlayer) {
				// Only the player and position are forwarded; the state and the hit result are
				// not.
				Ornaments.use(serverPlayer, pos);
			}
			// The result depends only on the level's field_9236 flag, not on whether Ornaments.use
			// ran.
			return class_1269.method_29236(level.field_9236);
		}

		/** Idle sparkle: a sparse drift of particles, roughly one tick in four. */
		@Override
		public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
			// A draw from 0 to 3 must be 0 to go on, and a zero draw makes no particle.
			if (random.method_43048(4) != 0) {
				return;
			}
			// x and z land within 0.3 of the block's centre, and y lands from 0.4 to 1.0 above its
			// base. For example, a draw of 0.9 on x gives pos + 0.5 + 0.4 × 0.6 = pos + 0.74. The
			// only motion is a slow rise of 0.004 on y.
			level.method_8406(class_2398.field_11207,
					pos.method_10263() + 0.5 + (random.method_43058() - 0.5) * 0.6,
					pos.method_10264() + 0.4 + random.method_43058() * 0.6,
					pos.method_10260() + 0.5 + (random.method_43058() - 0.5) * 0.6,
					0.0, 0.004, 0.0);
		}
	}

	/** The trophy item, equipped in the head slot. */
	public static final class Halo extends class_1792 implements class_5151 {
		public Halo(class_1792.class_1793 properties) {
			super(properties);
		}

		@Override
		public class_1304 method_7685() {
			// The same slot the tick method below checks, so the twinkle shows only when the halo
			// sits in the slot it equips to.
			return class_1304.field_6169;
		}

		@Override
		public class_6880<class_3414> method_31570() {
			// The same sound value that ROSETTE_MAT in ArchiveContent uses.
			return class_3417.field_14761;
		}

		@Override
		public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
			// Hands the whole use, and its result, to the inherited method_48576 helper with this
			// item.
			return method_48576(this, level, player, hand);
		}

		/** Sparse twinkle around the wearer's head, client side only. */
		@Override
		public void method_7888(class_1799 stack, class_1937 level, class_1297 entity, int slot, boolean selected) {
			// Returns unless the level is the client one, as the field_9236 flag shows, and the
			// holder is a player.
			if (!level.field_9236 || !(entity instanceof class_1657 player)) {
				return;
			}
			// This is a reference comparison, so only the very stack in the head slot twinkles,
			// and a halo elsewhere in the inventory does not. A draw from 0 to 7 then lets one
			// call in eight through.
			if (player.method_6118(class_1304.field_6169) != stack || level.field_9229.method_43048(8) != 0) {
				return;
			}
			// A random angle in [0, 2π) puts the particle on a circle of radius 0.4 around the
			// player's x and z. At π/2 the offset is x + 0, z + 0.4.
			double angle = level.field_9229.method_43058() * Math.PI * 2;
			// The particle sits 0.55 above the value from method_23320 and rises slowly at 0.01.
			level.method_8406(class_2398.field_11207,
					player.method_23317() + Math.cos(angle) * 0.4, player.method_23320() + 0.55,
					player.method_23321() + Math.sin(angle) * 0.4,
					0.0, 0.01, 0.0);
		}

		@Override
		public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
				class_1836 flag) {
			// The count 57 is literal text, so it does not follow any change in how many ornaments
			// exist.
			tooltip.add(class_2561.method_43470("For finding all 57 Advent ornaments")
					.method_27695(class_124.field_1065, class_124.field_1056));
			tooltip.add(class_2561.method_43470("Wear it on your head").method_27692(class_124.field_1080));
		}
	}
}
