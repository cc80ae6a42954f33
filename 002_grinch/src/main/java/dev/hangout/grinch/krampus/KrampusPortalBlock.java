/*
 * Turns a block into a warp portal: a server-side block entity checks its opening every fourth
 * game tick and sends each player it finds to the place named by its stored destination number.
 * The block has no shape or collision and shows itself only through random particles. The
 * destination is saved under "Destination" and sent to clients with the block entity's update
 * data. The block state carries only FACING, which sets the shape of the trigger area.
 */
package dev.hangout.grinch.krampus;

import com.mojang.serialization.MapCodec;

import dev.hangout.grinch.krampus.lair.KrampusLair;

import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2383;
import net.minecraft.class_2398;
import net.minecraft.class_2464;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_5819;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/**
 * Portal frame that sends players standing in its opening to the Krampus street, the North Pole,
 * Who-Ville or the lair, depending on its block entity's destination.
 */
public class KrampusPortalBlock extends class_2237 {

	public static final MapCodec<KrampusPortalBlock> CODEC = method_54094(KrampusPortalBlock::new);
	public static final class_2753 FACING = class_2383.field_11177;

	/**
	 * Destination codes kept in Entity.destination; TO_WHOVILLE has no case of its own in
	 * serverTick and reaches leaveToWhoville through the default branch.
	 */
	public static final int TO_STREET = 0;
	public static final int TO_NORTH_POLE = 1;
	public static final int TO_WHOVILLE = 2;
	public static final int TO_LAIR = 3;
	public static final int OUT_OF_LAIR = 4;

	public KrampusPortalBlock(class_4970.class_2251 settings) {
		super(settings);
		// New portals face field_11043 until placement or another state says otherwise.
		method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
	}

	@Override
	protected MapCodec<? extends class_2237> method_53969() {
		return CODEC;
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(FACING);
	}

	@Override
	protected class_2464 method_9604(class_2680 state) {
		return class_2464.field_11455; // not rendered; the portal shows itself through particles
	}

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
		return class_259.method_1073(); // you walk *into* the portal, so it has no collision
	}

	@Override
	public @Nullable class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new Entity(pos, state);
	}

	@Override
	public <T extends class_2586> @Nullable class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
		// On the client (field_9236) no ticker is returned, so warps are only ever decided on the
		// server.
		return level.field_9236 ? null
				: method_31618(type, KrampusContent.KRAMPUS_PORTAL_ENTITY, (lvl, pos, st, be) -> Entity.serverTick(lvl, pos, st, be));
	}

	@Override
	public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
		// One call in three spawns a particle, within 1.2 of the block centre on x and z and up to
		// 3 blocks above its base.
		if (random.method_43048(3) == 0) level.method_8406(class_2398.field_23190,
				pos.method_10263() + 0.5 + (random.method_43058() - 0.5) * 2.4, pos.method_10264() + random.method_43058() * 3.0,
				pos.method_10260() + 0.5 + (random.method_43058() - 0.5) * 2.4, 0, 0.02, 0);
	}

	public static class Entity extends class_2586 {
		/**
		 * Starts as TO_STREET; a saved tag without the key also reads back as 0, so it ends up the
		 * same.
		 */
		public int destination = TO_STREET;

		public Entity(class_2338 pos, class_2680 state) {
			super(KrampusContent.KRAMPUS_PORTAL_ENTITY, pos, state);
		}

		/** The area around the frame where stepping in triggers the warp. */
		public class_238 opening() {
			boolean facingNorthSouth = method_11010().method_11654(FACING).method_10166() == class_2350.class_2351.field_11051;
			// With FACING on axis field_11051 the block box grows 1.1 on x and 0.45 on z,
			// otherwise the other way round, and is then stretched 2 upward; for a block at 0..1
			// on x this gives -1.1..2.1 on x and -0.45..1.45 on z.
			return new class_238(field_11867).method_1009(facingNorthSouth ? 1.1 : 0.45, 0, facingNorthSouth ? 0.45 : 1.1).method_1012(0, 2, 0);
		}

		public static void serverTick(class_1937 level, class_2338 pos, class_2680 state, Entity be) {
			// Only one tick in four is checked, and only in a class_3218 level.
			if (level.method_8510() % 4 != 0 || !(level instanceof class_3218 server)) return;
			for (class_3222 player : server.method_18467(class_3222.class, be.opening())) {
				// Players for whom method_7325 or method_30230 holds are passed over; the warp
				// methods call method_30229 before they move anyone.
				if (player.method_7325() || player.method_30230()) continue;
				// Any code outside 0, 1, 3 and 4 also goes to leaveToWhoville.
				switch (be.destination) {
					case TO_NORTH_POLE -> KrampusRealm.toNorthPole(player, pos);
					case TO_LAIR -> KrampusLair.enter(player);
					case OUT_OF_LAIR -> KrampusLair.leave(player);
					case TO_STREET -> KrampusRealm.enter(player, pos);
					default -> KrampusRealm.leaveToWhoville(player);
				}
			}
		}

		@Override
		protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
			super.method_11007(tag, registries);
			tag.method_10569("Destination", destination);
		}

		@Override
		protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
			super.method_11014(tag, registries);
			destination = tag.method_10550("Destination");
		}

		@Override
		public class_2487 method_16887(class_7225.class_7874 registries) {
			// The update tag is built from method_38244, so the client gets the same fields,
			// Destination among them.
			return method_38244(registries);
		}

		@Override
		public class_2596<class_2602> method_38235() {
			return class_2622.method_38585(this);
		}
	}
}
