package dev.hangout.santa.client.helpers;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.HangoutSantaClient;
import dev.hangout.santa.client.ReindeerModel;
import dev.hangout.santa.helpers.HelperBook;
import dev.hangout.santa.helpers.HelperEntity;

import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5601;
import net.minecraft.class_5602;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_5617;
import net.minecraft.class_572;
import net.minecraft.class_583;
import net.minecraft.class_591;
import net.minecraft.class_608;
import net.minecraft.class_630;
import net.minecraft.class_897;
import net.minecraft.class_922;
import net.minecraft.class_989;

/**
 * Renders helper entities. One renderer serves the whole registered type and hands each helper
 * to a humanoid, snowman or reindeer renderer depending on its look.
 */
@Environment(EnvType.CLIENT)
public class HelperRenderer extends class_897<HelperEntity> {
	/** The model layer every hat is baked from. */
	public static final class_5601 HATS_LAYER =
		new class_5601(HangoutSanta.id("helper_hats"), "main");

	/** The texture shared by all hats. */
	public static final class_2960 HATS =
		HangoutSanta.id("textures/entity/helper/hats.png");

	/** The eye texture drawn over the shadow look. */
	static final class_2960 SHADOW_EYES =
		HangoutSanta.id("textures/entity/helper/krampus_shadow_eyes.png");

	private static final class_2960 DEER =
		HangoutSanta.id("textures/entity/reindeer.png");

	private final Human human;
	private final Snow snow;
	private final Deer deer;

	public HelperRenderer(class_5617.class_5618 ctx) {
		super(ctx);
		this.human = new Human(ctx);
		this.snow = new Snow(ctx);
		this.deer = new Deer(ctx);
		this.field_4673 = 0.5F;
	}

	// Picks the renderer for the helper's look; helpers without data are drawn as humans.
	private class_922<HelperEntity, ?> pick(HelperEntity e) {
		// Render and texture both go through this choice, so the model and the texture it is given
		// always come from the same inner renderer.
		HelperBook.Helper h = e.helper();
		if (h == null) return this.human;
		return switch (h.look()) {
			case SNOWMAN -> this.snow;
			case REINDEER -> this.deer;
			// HUMAN, GHOST, SHADOW and STAR all share the humanoid. They differ only in its layer,
			// light and eyes.
			default -> this.human;
		};
	}

	@Override
	public void method_3936(HelperEntity e, float yaw, float tick,
							class_4587 matrices, class_4597 consumers, int light) {
		// This delegates to the inner renderer's full render, so its layers, scale and light rules
		// apply rather than this class's.
		pick(e).method_4054(e, yaw, tick, matrices, consumers, light);
	}

	@Override
	public class_2960 method_3931(HelperEntity e) {
		return pick(e).method_3931(e);
	}

	@Override
	protected int method_24087(HelperEntity e, class_2338 pos) {
		// Light is taken from this renderer, so the humanoid's block light rules are asked here.
		if (pick(e) == this.human) return this.human.method_24087(e, pos);
		return super.method_24087(e, pos);
	}

	/** The look a helper entity should wear, falling back to the plain humanoid. */
	static HelperBook.Look look(HelperEntity e) {
		HelperBook.Helper h = e.helper();
		return h == null ? HelperBook.Look.HUMAN : h.look();
	}

	/** The helper's draw scale, 1 when it has no helper data. */
	static float scale(HelperEntity e) {
		HelperBook.Helper h = e.helper();
		return h == null ? 1.0F : h.scale();
	}

	/**
	 * The humanoid: a player model with held items, hats and, for the shadow look, glowing eyes.
	 */
	@Environment(EnvType.CLIENT)
	static final class Human extends class_922<HelperEntity, class_591<HelperEntity>> {

		Human(class_5617.class_5618 ctx) {
			super(ctx, new class_591<>(ctx.method_32167(class_5602.field_27577), false), 0.5F);
			this.method_4046(new class_989<>(this, ctx.method_43338()));
			this.method_4046(new Hats<>(this, ctx, m -> m.field_3398));
			this.method_4046(new class_3887<HelperEntity, class_591<HelperEntity>>(this) {
				// The shadow look draws its eye texture over the model at full brightness.
				@Override
				public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light,
										HelperEntity e, float limbAngle, float limbDistance,
										float tickDelta, float animationProgress,
										float headYaw, float headPitch) {
					if (HelperRenderer.look(e) == HelperBook.Look.SHADOW) {
						class_591<HelperEntity> model = this.method_17165();
						model.method_60879(matrices,
							vertexConsumers.getBuffer(class_1921.method_23026(SHADOW_EYES)),
							15728880,
							class_4608.field_21444);
					}
				}
			});
		}

		@Override
		public void method_4054(HelperEntity e, float yaw, float tick,
								class_4587 matrices, class_4597 consumers, int light) {
			// The main arm holds its item out only when the main hand is not empty; the off arm
			// always hangs empty.
			class_591<HelperEntity> model = this.method_4038();
			// field_3395 and field_3399 are set before every render because the model is shared by
			// all humanoid helpers and keeps the last helper's poses.
			model.field_3395 = e.method_6047().method_7960()
				? class_572.class_573.field_3409 : class_572.class_573.field_3410;
			model.field_3399 = class_572.class_573.field_3409;
			super.method_4054(e, yaw, tick, matrices, consumers, light);
		}

		@Override
		public class_2960 method_3931(HelperEntity e) {
			HelperBook.Helper h = e.helper();
			// skin() becomes part of a resource path, so it may only hold characters a resource
			// path allows. With skin "mayor" this yields textures/entity/helper/mayor.png.
			return HangoutSanta.id("textures/entity/helper/"
				+ (h == null ? "tobias" : h.skin()) + ".png");
		}

		@Override
		protected void method_4042(HelperEntity e, class_4587 matrices, float tick) {
			// The player model's usual scale, times the helper's own.
			float s = 0.9375F * scale(e);
			matrices.method_22905(s, s, s);
		}

		@Override
		protected class_1921 method_24302(HelperEntity e, boolean spirit, boolean ghost, boolean glow) {
			// Ghost, shadow and star looks draw translucent.
			HelperBook.Look l = HelperRenderer.look(e);
			if (l == HelperBook.Look.GHOST || l == HelperBook.Look.SHADOW
				|| l == HelperBook.Look.STAR) {
				// The translucent layer uses the same skin texture as method_3931, so the look
				// changes only the blending.
				return class_1921.method_23580(this.method_3931(e));
			}
			return super.method_24302(e, spirit, ghost, glow);
		}

		@Override
		protected int method_24087(HelperEntity e, class_2338 pos) {
			// Ghosts glow at block light 13, the star look at full light.
			if (HelperRenderer.look(e) == HelperBook.Look.GHOST) return 13;
			if (HelperRenderer.look(e) == HelperBook.Look.STAR) return 15;
			return super.method_24087(e, pos);
		}
	}

	/** The snowman: the snow golem's model with its own texture and the hats layer. */
	@Environment(EnvType.CLIENT)
	static final class Snow extends class_922<HelperEntity, class_608<HelperEntity>> {
		private static final class_2960 TEX =
			HangoutSanta.id("textures/entity/helper/flurry.png");

		Snow(class_5617.class_5618 ctx) {
			super(ctx, new class_608<>(ctx.method_32167(class_5602.field_27656)), 0.5F);
			// Hats follow the snow golem's head.
			this.method_4046(new Hats<>(this, ctx, class_608::method_2834));
		}

		@Override
		public class_2960 method_3931(HelperEntity e) {
			return TEX;
		}
	}

	/** The reindeer: the mod's own reindeer model, drawn slightly smaller. */
	@Environment(EnvType.CLIENT)
	static final class Deer extends class_922<HelperEntity, ReindeerModel<HelperEntity>> {

		Deer(class_5617.class_5618 ctx) {
			super(ctx, new ReindeerModel<>(ctx.method_32167(HangoutSantaClient.REINDEER_LAYER)), 0.6F);
		}

		@Override
		public class_2960 method_3931(HelperEntity e) {
			return DEER;
		}

		@Override
		protected void method_4042(HelperEntity e, class_4587 matrices, float tick) {
			// This fixed scale ignores the helper's own scale, unlike the humanoid.
			matrices.method_22905(0.82F, 0.82F, 0.82F);
		}
	}

	/**
	 * Headwear for particular helpers, chosen by the helper's id and posed on the parent
	 * model's head part.
	 */
	@Environment(EnvType.CLIENT)
	static final class Hats<M extends class_583<HelperEntity>>
		extends class_3887<HelperEntity, M> {

		private final class_630 topHat;
		private final class_630 elfHat;
		private final class_630 shako;
		private final class_630 horns;
		private final class_630 crown;
		private final class_630 chef;
		private final class_630 ghostHat;
		private final Function<M, class_630> head;

		Hats(class_3883<HelperEntity, M> parent, class_5617.class_5618 ctx, Function<M, class_630> head) {
			super(parent);
			// Each child name below must match a part name made in createLayer, or the lookup
			// fails when the renderer is built.
			class_630 root = ctx.method_32167(HATS_LAYER);
			this.topHat = root.method_32086("top_hat");
			this.ghostHat = root.method_32086("ghost_hat");
			this.elfHat = root.method_32086("elf_hat");
			this.shako = root.method_32086("shako");
			this.horns = root.method_32086("horns");
			this.crown = root.method_32086("crown");
			this.chef = root.method_32086("chef");
			this.head = head;
		}

		@Override
		public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light,
								HelperEntity e, float limbAngle, float limbDistance,
								float tickDelta, float animationProgress,
								float headYaw, float headPitch) {
			// A null helperId() throws here, since a switch on a null String throws; ids not
			// listed get no hat, which is the usual case.
			class_630 hat = switch (e.helperId()) {
				case "mayor" -> this.topHat;
				case "lost_caroler" -> this.ghostHat;
				case "bellwether" -> this.elfHat;
				case "flurry" -> this.shako;
				case "krampus_shadow" -> this.horns;
				case "star_keeper" -> this.crown;
				case "snivel_baker" -> this.chef;
				default -> null;
			};
			if (hat == null) return;

			// Copies the head part's pose onto the hat on every frame, so the hat turns and tilts
			// with whichever head the parent renderer chose.
			hat.method_17138(this.head.apply(this.method_17165()));
			int overlay = class_922.method_23622(e, 0.0F);
			// The crown alone draws at full brightness.
			boolean lit = hat == this.crown;

			// Ghost helpers get a translucent, fully lit hat.
			if (HelperRenderer.look(e) == HelperBook.Look.GHOST) {
				hat.method_22699(matrices,
					vertexConsumers.getBuffer(class_1921.method_23580(HelperRenderer.HATS)),
					15728880, overlay, 0xA8FFFFFF);
				return;
			}

			// The crown uses the same full-bright layer as the shadow eyes and ignores the world
			// light. Every other hat takes the light passed in.
			hat.method_22698(matrices,
				vertexConsumers.getBuffer(lit
					? class_1921.method_23026(HelperRenderer.HATS)
					: class_1921.method_23578(HelperRenderer.HATS)),
				lit ? 15728880 : light, overlay);
		}

		/** The layer the hats bake from, one root part per hat. */
		public static class_5607 createLayer() {
			class_5609 mesh = new class_5609();
			class_5610 root = mesh.method_32111();

			// The mayor's top hat: brim, tilted crown and band.
			class_5610 hats = root.method_32117("top_hat",
				class_5606.method_32108(), class_5603.field_27701);
			hats.method_32117("brim", class_5606.method_32108()
				.method_32101(0, 0).method_32097(-5.0F, -8.6F, -5.0F, 10.0F, 1.0F, 10.0F),
				class_5603.field_27701);
			hats.method_32117("crown", class_5606.method_32108()
				.method_32101(0, 12).method_32097(-3.5F, -15.5F, -3.5F, 7.0F, 7.0F, 7.0F),
				class_5603.method_32092(-0.06F, 0.0F, 0.04F));
			// Band and crown share one pivot and tilt so the band stays on the crown. The band has
			// the crown's 7 × 7 footprint, so the 0.12 grow puts its faces just outside the
			// crown's faces rather than on them.
			hats.method_32117("band", class_5606.method_32108()
				.method_32101(28, 12).method_32098(-3.5F, -10.5F, -3.5F, 7.0F, 2.0F, 7.0F,
					new class_5605(0.12F)),
				class_5603.method_32092(-0.06F, 0.0F, 0.04F));

			// --- The lost caroler's hat: the top hat's shape on its own texture rows, tilted otherwise.
			class_5610 ghost = root.method_32117("ghost_hat",
				class_5606.method_32108(), class_5603.field_27701);
			// The UV rows 96 and 108 need the 128-tall texture: the 7-cube crown's UV is 14 rows
			// high, so 108 + 14 = 122 still fits.
			ghost.method_32117("brim", class_5606.method_32108()
				.method_32101(0, 96).method_32097(-5.0F, -8.6F, -5.0F, 10.0F, 1.0F, 10.0F),
				class_5603.method_32092(0.05F, 0.0F, -0.05F));
			ghost.method_32117("crown", class_5606.method_32108()
				.method_32101(0, 108).method_32097(-3.5F, -15.5F, -3.5F, 7.0F, 7.0F, 7.0F),
				class_5603.method_32092(0.02F, 0.0F, -0.1F));
			ghost.method_32117("band", class_5606.method_32108()
				.method_32101(28, 108).method_32098(-3.5F, -10.5F, -3.5F, 7.0F, 2.0F, 7.0F,
					new class_5605(0.12F)),
				class_5603.method_32092(0.02F, 0.0F, -0.1F));

			// The bellwether's cap: a fur rim, three tapering cone pieces and a bell at the tip.
			class_5610 bell = root.method_32117("elf_hat",
				class_5606.method_32108(), class_5603.field_27701);
			bell.method_32117("fur", class_5606.method_32108()
				.method_32101(0, 28).method_32097(-4.5F, -9.0F, -4.5F, 9.0F, 2.0F, 9.0F),
				class_5603.field_27701);
			class_5610 c1 = bell.method_32117("cone1", class_5606.method_32108()
				.method_32101(36, 28).method_32097(-3.5F, -3.0F, -3.5F, 7.0F, 3.0F, 7.0F),
				class_5603.method_32090(0.0F, -9.0F, 0.0F));
			// Each cone's pivot sits 2.6 above the one before, while each cone is 3 tall, so
			// neighbouring pieces overlap by 0.4. The tilts add along the chain: 0.35 then 0.5,
			// 0.85 radians at the tip.
			class_5610 c2 = c1.method_32117("cone2", class_5606.method_32108()
				.method_32101(0, 40).method_32097(-2.5F, -3.0F, -2.5F, 5.0F, 3.0F, 5.0F),
				class_5603.method_32091(0.0F, -2.6F, 0.3F, 0.35F, 0.0F, 0.0F));
			class_5610 c3 = c2.method_32117("cone3", class_5606.method_32108()
				.method_32101(20, 40).method_32097(-1.5F, -3.0F, -1.5F, 3.0F, 3.0F, 3.0F),
				class_5603.method_32091(0.0F, -2.6F, 0.2F, 0.5F, 0.0F, 0.0F));
			c3.method_32117("bell", class_5606.method_32108()
				.method_32101(32, 40).method_32097(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F),
				class_5603.method_32090(0.0F, -3.2F, 0.4F));

			// --- The flurry's shako: body, visor and plume. ---
			class_5610 tw = root.method_32117("shako",
				class_5606.method_32108(), class_5603.field_27701);
			tw.method_32117("body", class_5606.method_32108()
				.method_32101(0, 48).method_32097(-3.5F, -14.0F, -3.5F, 7.0F, 6.0F, 7.0F),
				class_5603.field_27701);
			tw.method_32117("visor", class_5606.method_32108()
				.method_32101(28, 48).method_32097(-3.5F, -8.6F, -5.5F, 7.0F, 1.0F, 2.0F),
				class_5603.field_27701);
			tw.method_32117("plume", class_5606.method_32108()
				.method_32101(48, 48).method_32097(-0.5F, -17.5F, -3.0F, 1.0F, 4.0F, 1.0F),
				class_5603.field_27701);

			// --- The krampus shadow's horns: one mirrored horn per side. ---
			// Three segments apiece, each chained to the previous one and bent further.
			class_5610 hn = root.method_32117("horns",
				class_5606.method_32108(), class_5603.field_27701);
			// side takes only -1 and 1. Negating the x offset and roll mirrors the right horn into
			// the left one.
			for (int side = -1; side <= 1; side += 2) {
				String s = side < 0 ? "_l" : "_r";
				class_5610 h1 = hn.method_32117("horn1" + s, class_5606.method_32108()
					.method_32101(44, 0).method_32097(-1.0F, -3.0F, -1.0F, 2.0F, 3.0F, 2.0F),
					class_5603.method_32091(side * 2.8F, -7.6F, -0.5F,
						-0.25F, 0.0F, side * 0.75F));
				class_5610 h2 = h1.method_32117("horn2" + s, class_5606.method_32108()
					.method_32101(52, 0).method_32098(-1.0F, -3.0F, -1.0F, 2.0F, 3.0F, 2.0F,
						new class_5605(-0.25F)),
					class_5603.method_32091(0.0F, -2.6F, 0.0F, -0.45F, 0.0F, side * 0.35F));
				h2.method_32117("horn3" + s, class_5606.method_32108()
					.method_32101(44, 6).method_32097(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F),
					class_5603.method_32091(0.0F, -2.6F, 0.0F, -0.55F, 0.0F, -side * 0.2F));
			}

			// --- The star keeper's crown: a band and five upright points.
			class_5610 cr = root.method_32117("crown",
				class_5606.method_32108(), class_5603.field_27701);
			// The band is four bars turned a quarter apart around the head.
			for (int k = 0; k < 4; k++) {
				// k × 1.5707964 is k quarter turns. Each bar lies 3.5 out along z before turning,
				// so four bars close a square band.
				cr.method_32117("band" + k, class_5606.method_32108()
					.method_32101(28, 56).method_32097(-4.5F, -10.6F, 3.5F, 9.0F, 1.0F, 1.0F),
					class_5603.method_32092(0.0F, k * 1.5707964F, 0.0F));
			}
			for (int k = 0; k < 5; k++) {
				// This gives five points 72 degrees apart. For k = 1, a ≈ 1.257, which places the
				// point at x ≈ 3.42, z ≈ 1.11 on a radius of 3.6, turned to face outward.
				float a = k * 6.2831855F / 5.0F;
				cr.method_32117("point" + k, class_5606.method_32108()
					.method_32101(56, 52).method_32097(-0.5F, -3.0F, -0.5F, 1.0F, 3.0F, 1.0F),
					class_5603.method_32091(class_3532.method_15374(a) * 3.6F, -10.4F,
						class_3532.method_15362(a) * 3.6F, 0.0F, a, 0.0F));
			}

			// --- The snivel baker's chef hat: a band and a tilted puff over it.
			class_5610 ch = root.method_32117("chef",
				class_5606.method_32108(), class_5603.field_27701);
			ch.method_32117("band", class_5606.method_32108()
				.method_32101(0, 64).method_32097(-4.5F, -10.0F, -4.5F, 9.0F, 2.0F, 9.0F),
				class_5603.field_27701);
			ch.method_32117("puff", class_5606.method_32108()
				.method_32101(0, 76).method_32097(-5.0F, -14.5F, -5.0F, 10.0F, 5.0F, 10.0F),
				class_5603.method_32092(-0.05F, 0.0F, 0.08F));

			// The texture size must match hats.png's layout, 64 wide and 128 tall, or every UV
			// offset above lands wrong.
			return class_5607.method_32110(mesh, 64, 128);
		}
	}

	/** Registers the hat layer and the helper entity's renderer. */
	public static void register() {
		// The layer has to be registered before any HelperRenderer is built, since Hats bakes
		// HATS_LAYER in its constructor.
		EntityModelLayerRegistry.registerModelLayer(HATS_LAYER, Hats::createLayer);
		EntityRendererRegistry.register(HangoutSanta.HELPER, HelperRenderer::new);
	}
}
