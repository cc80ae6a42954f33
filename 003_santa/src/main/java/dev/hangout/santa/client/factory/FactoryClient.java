package dev.hangout.santa.client.factory;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.story.StoryState;
import dev.hangout.santa.factory.FactoryContent;
import dev.hangout.santa.factory.NutcrackerGeneral;
import dev.hangout.santa.factory.ToyFactory;
import dev.hangout.santa.factory.ToySoldier;
import dev.hangout.santa.ginger.GingerContent;
import dev.hangout.santa.ginger.StaleGiant;
import dev.hangout.santa.mixin.client.GameRendererEffects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.DimensionRenderingRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5294;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_572;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_909;
import net.minecraft.class_927;
import net.minecraft.class_953;

/**
 * The Toy Factory's client side: entity renderers, the indoor dimension
 * effects, and the greyscale pass held over the Factory level until the
 * player is near the Sorter or the story has moved on.
 */
@Environment(EnvType.CLIENT)
public final class FactoryClient {
	private FactoryClient() {
	}

	/** The grey post-processing pass used inside the Factory level. */
	private static final class_2960 DRAINED =
			HangoutSanta.id("shaders/post/drained.json");

	/** Skin shared by the General and the toy soldiers. */
	private static final class_2960 SOLDIER =
			HangoutSanta.id("textures/entity/toy_soldier.png");

	/** Whether the grey pass is currently held, so we only flip it on change. */
	private static boolean grey;

	/** Draws the General as a scaled-up nutcracker block. */
	@Environment(EnvType.CLIENT)
	static final class GeneralRenderer
			extends class_927<NutcrackerGeneral, class_572<NutcrackerGeneral>> {
		GeneralRenderer(class_5617.class_5618 ctx) {
			super(ctx, new class_572<>(ctx.method_32167(class_5602.field_27577)), 1.8f);
		}

		@Override
		public class_2960 method_3931(NutcrackerGeneral entity) {
			return SOLDIER;
		}

		@Override
		public void method_4054(
				NutcrackerGeneral entity,
				float yaw,
				float partial,
				class_4587 pose,
				class_4597 buffers,
				int light
		) {
			// The scaled-up model is the block registered as "nutcracker", in its default state.
			class_2680 state = class_7923.field_41175
					.method_10223(HangoutSanta.id("nutcracker")).method_9564();
			// Face the block north so the body rotation below turns it correctly.
			if (state.method_28498(class_2383.field_11177)) {
				state = state.method_11657(class_2383.field_11177, class_2350.field_11043);
			}
			float ageInTicks = entity.field_6012 + partial;
			// Body yaw is interpolated between the previous tick and this one by the partial tick,
			// so the turn looks smooth between ticks.
			float bodyYaw = class_3532.method_17821(partial, entity.field_6220, entity.field_6283);
			pose.method_22903();
			// Turn with the body.
			pose.method_22907(class_7833.field_40716.rotationDegrees(180.0f - bodyYaw));
			// Tip with vertical velocity while airborne.
			float tip = entity.method_24828() ? 0.0f : (float) class_3532.method_15350(entity.method_18798().field_1351 * -14.0, -10.0, 10.0);
			pose.method_22907(class_7833.field_40714.rotationDegrees(tip));
			// Wobble while dazed.
			if (entity.dazed() > 0) {
				// The factor 0.7 on age gives a slow swing of up to 9 degrees. The hurt shudder
				// below uses 2.2 for a faster, smaller one.
				pose.method_22907(class_7833.field_40718.rotationDegrees(class_3532.method_15374(ageInTicks * 0.7f) * 9.0f));
			}
			// Shudder while hurt.
			if (entity.field_6235 > 0) {
				pose.method_22907(class_7833.field_40718.rotationDegrees(class_3532.method_15374(ageInTicks * 2.2f) * 3.0f));
			}
			// Five times block size, centred on the entity.
			float k = 5.0f;
			pose.method_22905(k, k, k);
			// This comes after the scale, so -0.5 is in block units. It centres the block's
			// footprint, which reaches 2.5 blocks either side of the entity.
			pose.method_22904(-0.5, 0.0, -0.5);
			// The overlay is different while the hurt timer runs.
			int overlay = class_4608.method_23625(0, entity.field_6235 > 0 ? 3 : 10);
			class_310.method_1551().method_1541()
					.method_3353(state, pose, buffers, light, overlay);
			// Popping to match the push leaves the caller's pose unchanged.
			pose.method_22909();
		}
	}

	/** Dimension effects for the Factory: no clouds and no sky. */
	@Environment(EnvType.CLIENT)
	static final class Indoors extends class_5294 {
		Indoors() {
			// No clouds, no sky, no brightened lighting.
			super(Float.NaN, false, class_5294.class_5401.field_25639, false, false);
		}

		@Override
		public class_243 method_28112(class_243 fogColor, float sunHeight) {
			// Fog keeps its colour instead of shifting with sun height.
			return fogColor;
		}

		@Override
		public boolean method_28110(int x, int y) {
			// No position is ever given thick fog.
			return false;
		}
	}

	public static void register() {
		DimensionRenderingRegistry.registerDimensionEffects(HangoutSanta.id("indoors"), new Indoors());

		EntityRendererRegistry.register(FactoryContent.GENERAL, GeneralRenderer::new);

		EntityRendererRegistry.register(FactoryContent.TOY_SOLDIER,
				ctx -> new class_909<ToySoldier, class_572<ToySoldier>>(
						ctx, new class_572<>(ctx.method_32167(class_5602.field_27577)), 0.3f) {
					@Override
					public class_2960 method_3931(ToySoldier entity) {
						return SOLDIER;
					}

					@Override
					protected void method_4042(ToySoldier entity, class_4587 pose, float partial) {
						// The soldier is drawn at 0.55 of the model's size.
						pose.method_22905(0.55f, 0.55f, 0.55f);
					}
				});

		// Drawn as its item.
		EntityRendererRegistry.register(FactoryContent.CANNONBALL,
				ctx -> new class_953(ctx, 1.6f, false));

		EntityRendererRegistry.register(GingerContent.STALE_GIANT,
				ctx -> new class_909<StaleGiant, class_572<StaleGiant>>(
						ctx, new class_572<>(ctx.method_32167(class_5602.field_27577)), 1.6f) {
					@Override
					public class_2960 method_3931(StaleGiant entity) {
						return HangoutSanta.id("textures/entity/stale_giant.png");
					}

					@Override
					protected void method_4042(StaleGiant entity, class_4587 pose, float partial) {
						// The giant is drawn at three times the model's size.
						pose.method_22905(3f, 3f, 3f);
					}
				});

		// Drawn as its item.
		EntityRendererRegistry.register(GingerContent.CRUMB,
				ctx -> new class_953(ctx, 1.4f, false));

		ClientTickEvents.END_CLIENT_TICK.register(FactoryClient::tick);
	}

	private static void tick(class_310 minecraft) {
		// The squared distance is compared against 256, which is 16 squared, so this means within
		// 16 blocks.
		boolean bySorter = minecraft.field_1724 != null
				&& minecraft.field_1724.method_19538().method_1025(ToyFactory.SORTER) < 256.0;
		// Grey inside the Factory level, except within 16 blocks of the Sorter
		// or once story step 13 is reached.
		boolean want = minecraft.field_1687 != null
				&& minecraft.field_1687.method_27983() == ToyFactory.LEVEL
				&& !bySorter
				&& !StoryState.has(13);
		// Reload the pass if something else cleared it.
		if (want && (!grey || minecraft.field_1773.method_3183() == null)) {
			((GameRendererEffects) minecraft.field_1773).hangoutsanta$loadEffect(DRAINED);
			grey = true;
		} else if (!want && grey) {
			// Clearing only when this class set the pass means it does not remove another pass on
			// every tick.
			minecraft.field_1773.method_3207();
			grey = false;
		}
	}
}
