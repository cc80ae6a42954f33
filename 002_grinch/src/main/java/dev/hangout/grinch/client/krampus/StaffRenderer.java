package dev.hangout.grinch.client.krampus;

import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.grinch.krampus.KrampusStaffEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4722;
import net.minecraft.class_5617;
import net.minecraft.class_765;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/** The thrown staff — a dark-oak pole with a crook, birch staves, a gold tip and a band of brown wool, quick-spun end
 *  over end along its flight. Local model units are 1.5/16 block. */
@Environment(EnvType.CLIENT)
public class StaffRenderer extends class_897<KrampusStaffEntity> {
	public StaffRenderer(class_5617.class_5618 ctx) {
		super(ctx);
	}

	@Override
	public class_2960 method_3931(KrampusStaffEntity e) {
		// This is the block atlas, which the sprites in drawStaff are taken from.
		return class_1059.field_5275;
	}

	@Override
	public void method_3936(KrampusStaffEntity e, float yaw, float tickDelta, class_4587 matrices,
					   class_4597 vcs, int light) {
		class_243 v = e.method_18798();
		// Yaw from atan2 of the x and z velocity. A motionless staff gets heading 0.
		float heading = (float) (class_3532.method_15349(v.field_1352, v.field_1350) * (180f / (float) Math.PI));
		matrices.method_22903();
		matrices.method_22907(class_7833.field_40716.rotationDegrees(heading));
		// Applied after the heading, so the spin follows the flight direction. At 38° per tick,
		// one full turn takes about 9.5 ticks.
		matrices.method_22907(class_7833.field_40714.rotationDegrees((e.field_6012 + tickDelta) * 38f)); // quick spin
		drawStaff(matrices, vcs, lightFloor(light));
		matrices.method_22909();
		// Called after the pop, so the base renderer sees the unrotated matrices.
		super.method_3936(e, yaw, tickDelta, matrices, vcs, light);
	}

	// Below full bright, raise the packed light to at least block 6 / sky 6.
	private static int lightFloor(int light) {
		// 15728880 packs block 15 and sky 15. 6291552 packs block 6 and sky 6, so a light of 0
		// becomes 6291552.
		return 15728880 > light
				? class_765.method_23687(Math.max(class_765.method_24186(light), 6), Math.max(class_765.method_24187(light), 6))
				: light;
	}

	// All units are 1.5/16 of a block.
	static void drawStaff(class_4587 matrices, class_4597 vcs, int light) {
		// Every part shares this one buffer, since all the sprites come from the same atlas.
		class_4588 vc = vcs.getBuffer(class_4722.method_24074());
		class_1058 dark = StreetDecorRenderer.sp("minecraft:block/dark_oak_log");
		class_1058 birch = StreetDecorRenderer.sp("minecraft:block/birch_log");
		class_1058 wool = StreetDecorRenderer.sp("minecraft:block/brown_wool");
		class_1058 gold = StreetDecorRenderer.sp("minecraft:block/gold_block");
		class_4587.class_4665 en = matrices.method_23760();
		// This is 1.5 / 16. The shaft runs from -24u to 24u, which is 4.5 blocks, and the crook
		// reaches 29.4u.
		float u = 0.09375f;
		// dark shaft
		Draw.box(en, vc, -1 * u, -24 * u, -1 * u, 1 * u, 24 * u, 1 * u, dark, 0x6A4A34, light, 0);
		// crook at the top end
		Draw.box(en, vc, -1.2f * u, 24 * u, -1.2f * u, 1.2f * u, 27 * u, 1.2f * u, dark, 0x5A3E2C, light, 0);
		Draw.box(en, vc, 0.5f * u, 27 * u, -1 * u, 5.5f * u, 29.4f * u, 1 * u, dark, 0x5A3E2C, light, 0);
		Draw.box(en, vc, 4 * u, 24 * u, -1 * u, 6.2f * u, 29 * u, 1 * u, dark, 0x5A3E2C, light, 0);
		// bundled birch staves
		Draw.box(en, vc, -2.4f * u, 11 * u, -2.4f * u, 2.4f * u, 22 * u, 2.4f * u, birch, 0xD8D2C4, light, 0);
		// wool binding the bundle
		Draw.box(en, vc, -2.7f * u, 16 * u, -2.7f * u, 2.7f * u, 17.5f * u, 2.7f * u, wool, 0x7A5A3A, light, 0);
		// gold tip of the crook
		Draw.box(en, vc, 3.8f * u, 21.6f * u, -1.2f * u, 6.2f * u, 24 * u, 1.2f * u, gold, 0xD8A848, light, 0);
	}
}
