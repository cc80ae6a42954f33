package dev.hangout.santa.client.cine;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.santa.client.xmas.Merry;
import dev.hangout.santa.spirit.SpiritNet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

/**
 * Homecoming cinematic: the camera moves from the player's eye to behind the home point and swings
 * around it while Merry's wave spreads outward, then pulls out wider as the title lands.
 */
@Environment(EnvType.CLIENT)
public final class HomecomingCine extends CineClient.Script {
	public static final int LENGTH = 440;

	private static final int RISE = 70; // the camera glides from the eye to behind the home point
	private static final int WAVE = 60; // the wave starts spreading
	private static final int WAVE_END = 290;
	private static final int WIDE = 305; // the camera starts pulling out wider
	/**
	 * The title starts at 300, between WAVE_END (290) and WIDE (305).
	 */
	private static final int TITLE = 300; // the title fades in
	private static final int RETURN = 395; // control returns to the player
	private static final float REACH = 80F;

	private final class_243 home;
	private final class_243 eye;
	private final float yaw;
	@Nullable private CineClient.Fading bells;

	HomecomingCine(SpiritNet.CinePayload p) {
		super(p);
		this.home = p.a();
		this.eye = p.b();
		this.yaw = p.yaw();
		Merry.startWave(home);
	}

	@Override
	public int length() {
		return LENGTH;
	}

	@Override
	public int returnAt() {
		return RETURN;
	}

	@Override
	public int easeIn() {
		return 30;
	}

	/** Wave radius: eases out to REACH between WAVE and WAVE_END. */
	private static float reach(float t) {
		// 60 and 230 are WAVE and WAVE_END − WAVE. The cubic ease-out gives, at t = 175, u = 0.5
		// and a radius of 80 × 0.875 = 70.
		float u = class_3532.method_15363((t - 60F) / 230F, 0F, 1F);
		return REACH * (1F - (1F - u) * (1F - u) * (1F - u));
	}

	@Override
	public CineClient.Cam shot(float t) {
		class_243 back = CineClient.dir(yaw).method_1021(-1);
		float a0 = yaw + 180F;
		if (t < RISE) {
			float k = Draw.smooth(t / RISE);
			// Radius 7 and height 4.5 match the orbit's values at u = 0, so distance and height
			// carry on without a jump.
			class_243 to = home.method_1019(back.method_1021(7)).method_1031(0, 4.5, 0);
			return new CineClient.Cam(eye.method_35590(to, k), home.method_1031(0, 1.4, 0), 70F, 0F);
		}
		float u = class_3532.method_15363((t - RISE) / (WIDE - RISE), 0F, 1F);
		// One continuous turn around the home point until the wide shot.
		float e = Draw.smooth(u);
		// Extra pull-out and climb once the wide shot starts.
		float w = Draw.smooth(class_3532.method_15363((t - WIDE) / 80F, 0F, 1F));
		// Over the turn: 190° plus 25° from the wide shot, radius 7 to 20 to 25, height 4.5 to 14
		// to 18.5. The camera is still from WIDE + 80 = 385.
		double ang = Math.toRadians(a0 + 190F * e + 25F * w);
		double rad = 7 + 13 * e + 5 * w;
		double hgt = 4.5 + 9.5 * e + 4 * w;
		class_243 pos = home.method_1031(-Math.sin(ang) * rad, hgt, Math.cos(ang) * rad);
		// The look target drops from head height to the home point as the camera pulls out.
		class_243 look = home.method_1031(0, 1.4 - 1.4 * e, 0);
		// The field of view widens from 70 to 74 during the turn.
		return new CineClient.Cam(pos, look, 70F + 4 * e, 0F);
	}

	@Override
	public void cue(class_310 mc, int t) {
		// The wave runs for every viewer, not only the one holding the camera.
		if (t >= WAVE && t <= WAVE_END) {
			Merry.wave(reach(t));
		}
		if (!p.camera()) {
			return;
		}
		if (t == 2) {
			CineClient.play(HangoutSanta.CINE_CHIMES, 1F, 0.5F);
		}
		if (t == WAVE) {
			CineClient.play(class_3417.field_43154, 0.9F, 0.6F);
			CineClient.play(HangoutSanta.CINE_WHOOSH, 0.7F, 0.25F);
		}
		if (t == 110) {
			CineClient.play(HangoutSanta.CINE_SLEIGHBELLS, 1F, 0.45F);
		}
		if (t == WAVE_END + 4) {
			// Bells start once the wave has settled and fade out after the return.
			bells = new CineClient.Fading(HangoutSanta.CINE_BELLS, 0.55F, 1F);
			mc.method_1483().method_4873(bells);
		}
		// The volume falls from 0.55 to 0 over 40 ticks after RETURN, reaching silence at t = 435.
		if (bells != null && t > RETURN) {
			bells.setVolume(0.55F * class_3532.method_15363(1F - (t - RETURN) / 40F, 0F, 1F));
		}
	}

	@Override
	public void renderHud(class_332 g, float t) {
		float bars = bars(t);
		Hud.narration(g, "You've brought the Christmas spirit home with you...",
				Hud.window(t, 16, 112, 8), bars);
		Hud.narration(g, "...and it's spreading to everything it touches.",
				Hud.window(t, 124, 236, 8), bars);
		// Title card from TITLE on, faded out after the return.
		float tt = t - TITLE;
		// The card shows from 300 until RETURN + 16 = 411 and fades out over the last 16 ticks.
		if (tt >= 0 && t < RETURN + 16) {
			float out = 1F - Draw.smooth((t - RETURN) / 16F);
			float a = Draw.smooth(tt / 14F) * out;
			// The scale is 1.18× where easeOutBack gives 0 and 1× where it gives 1, at tt = 16.
			float pop = 1F + 0.18F * (1F - Draw.easeOutBack(class_3532.method_15363(tt / 16F, 0F, 1F)));
			Hud.backdrop(g, 0.46F, g.method_51443() * 0.36F, a * 0.8F);
			Hud.title(g, "MERRY CHRISTMAS", 0.42F, 3.2F * pop, 0xFFE08A, a, 2.2F);
			// The subtitle starts fading in 18 ticks after the title.
			Hud.centered(g, class_2561.method_43470("Christmas has come home.").method_27692(class_124.field_1056),
					0.495F, 1.5F, Draw.smooth((tt - 18) / 12F) * out);
		}
	}

	@Override
	public void stop() {
		// This ends the wave started in the constructor. The bells exist only if t reached
		// WAVE_END + 4 on the camera-holding viewer.
		Merry.endWave();
		if (bells != null) {
			class_310.method_1551().method_1483().method_4870(bells);
		}
	}
}
