/*
 * Shows a helper's dialogue on the client. A say payload from the server either refreshes the
 * screen already open for that entity or opens a new one, and the payload's option bitmask becomes
 * a column of choice buttons. Each tick reveals more text, plays a voice blip at most every three
 * world ticks, and closes the screen once the entity is gone or more than 10 blocks away. Picking
 * a choice sends its action number back to the server. Both rebuild and the render pass call
 * choices(), so the box always sits just above the buttons.
 */
package dev.hangout.santa.client.helpers;

import dev.hangout.santa.client.story.StoryState;
import dev.hangout.santa.helpers.HelperBook;
import dev.hangout.santa.helpers.HelperEntity;
import dev.hangout.santa.helpers.HelperTalk;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_5481;

/** Client half of helper conversations: typewriter dialogue and a choices menu. */
@Environment(EnvType.CLIENT)
public final class HelperScreen extends class_437 {
	/**
	 * Incoming say payloads are matched against this id to decide between refreshing this screen
	 * and opening a new one.
	 */
	private final int entityId;
	private final HelperBook.Helper helper;
	private String text;
	/**
	 * Bitmask of offered choices; choices() turns each set bit into one button.
	 */
	private int options;
	/**
	 * Number of characters revealed so far, kept as a float; it grows 1.7 per tick, so a
	 * 34-character line is fully shown after 20 ticks.
	 */
	private float typed;
	/**
	 * World time of the last voice blip; it starts at 0, so the first blip plays on the first
	 * tick.
	 */
	private long lastTick;

	private HelperScreen(int entityId, HelperBook.Helper helper, String text, int options) {
		super(class_2561.method_43470(helper.name()));
		this.entityId = entityId;
		this.helper = helper;
		this.text = text;
		this.options = options;
	}

	public static void register() {
		ClientPlayNetworking.registerGlobalReceiver(HelperTalk.SayPayload.TYPE, (p, ctx) -> {
			// Payloads naming an unknown helper are dropped, so no screen opens.
			HelperBook.Helper h = HelperBook.ALL.get(p.helper());
			if (h == null) {
				return;
			}
			class_310 mc = class_310.method_1551();
			if (mc.field_1755 instanceof HelperScreen s && s.entityId == p.entityId()) {
				s.say(p.text(), p.options());
			} else {
				mc.method_1507(new HelperScreen(p.entityId(), h, p.text(), p.options()));
			}
		});
		ClientPlayNetworking.registerGlobalReceiver(HelperTalk.HeardPayload.TYPE,
				(p, ctx) -> StoryState.heard(p.heard()));
	}

	/**
	 * Resets the reveal so the new line types out from the start, and rebuilds the buttons because
	 * the new options may differ.
	 */
	private void say(String text, int options) {
		this.text = text;
		this.options = options;
		this.typed = 0;
		rebuild();
	}

	@Override
	protected void method_25426() {
		rebuild();
	}

	/**
	 * The order of the checks sets the display order, which does not follow bit order: options 0x5
	 * gives the hints choice, then the cookie offer, then Goodbye. Goodbye (action 4) has no bit
	 * and is always added last.
	 */
	private List<Choice> choices() {
		List<Choice> c = new ArrayList<>();
		if ((options & 1) != 0) c.add(new Choice("Any hints for me?", 0));
		if ((options & 2) != 0) c.add(new Choice("Can you tell me more?", 1));
		if ((options & 4) != 0) c.add(new Choice("Offer a cookie", 2));
		if ((options & 8) != 0) c.add(new Choice("Who are you?", 3));
		if ((options & 0x10) != 0) c.add(new Choice("I have all four. Show me the way up.", 5));
		if ((options & 0x200) != 0) c.add(new Choice("Can I help in Gingerbread Hollow?", 10));
		if ((options & 0x400) != 0) c.add(new Choice("I found flour, sugar and spice!", 11));
		if ((options & 0x100) != 0) c.add(new Choice("Can I help in the Toy Factory?", 9));
		if ((options & 0x400000) != 0) c.add(new Choice("A riddle, then.", 23));
		if ((options & 0x800000) != 0) c.add(new Choice("Sing me a verse.", 24));
		if ((options & 0x200000) != 0) c.add(new Choice("I've brought you some coal.", 22));
		if ((options & 0x100000) != 0) c.add(new Choice("Merry Christmas!", 21));
		if ((options & 0x40000) != 0) c.add(new Choice("I found some of your bells!", 19));
		if ((options & 0x80000) != 0) c.add(new Choice("Where are your bells?", 20));
		if ((options & 0x20000) != 0) c.add(new Choice("I found your diary pages!", 18));
		if ((options & 0x4000) != 0) c.add(new Choice("Can I help get ready for the festival?", 15));
		if ((options & 0x8000) != 0) c.add(new Choice("Everything's ready for the festival!", 16));
		if ((options & 0x10000) != 0) c.add(new Choice("Is the roast beast ready?", 17));
		if ((options & 0x2000) != 0) c.add(new Choice("Where is the Nice List kept?", 14));
		if ((options & 0x1000) != 0) c.add(new Choice("Where do you live?", 13));
		if ((options & 0x800) != 0) c.add(new Choice("Can I help with the lost letters?", 12));
		if ((options & 0x80) != 0) c.add(new Choice("Here - three cookies. All for you.", 8));
		if ((options & 0x40) != 0) c.add(new Choice("I found some stolen presents.", 7));
		if ((options & 0x20) != 0) c.add(new Choice("Is there another way up the mountain?", 6));
		c.add(new Choice("Goodbye!", 4));
		return c;
	}

	/**
	 * Buttons stack down from a start point chosen so the last one ends 6 pixels above the bottom:
	 * with 3 choices on a screen 240 high, the first y is 240-26-66 = 148, then 170 and 192. Each
	 * is 232 wide and right-aligned 4 pixels inside the box.
	 */
	private void rebuild() {
		method_37067();
		int boxW = Math.min(field_22789 - 40, 440);
		int x = (field_22789 - boxW) / 2;
		List<Choice> opts = choices();
		int y = field_22790 - 26 - opts.size() * 22;
		for (Choice o : opts) {
			method_37063(class_4185.method_46430(class_2561.method_43470("› " + o.label()),
					b -> choose(o.action())).method_46434(x + boxW - 236, y, 232, 20).method_46431());
			y += 22;
		}
	}

	/**
	 * Only Goodbye closes the screen here; any other action leaves it open until the server
	 * answers with another say payload.
	 */
	private void choose(int action) {
		class_310.method_1551().method_1483()
				.method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
		ClientPlayNetworking.send(new HelperTalk.AskPayload(entityId, action));
		// action 4 is "Goodbye!"
		if (action == 4) {
			class_310.method_1551().method_1507(null);
		}
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	@Override
	public void method_25393() {
		typed += 1.7F;
		class_310 mc = class_310.method_1551();
		class_1297 e = mc.field_1687 == null ? null : mc.field_1687.method_8469(entityId);
		// The screen closes if the entity is no longer in the world, there is no player, or the
		// player is more than 10 blocks away.
		if (e == null || mc.field_1724 == null || e.method_5739(mc.field_1724) > 10F) {
			mc.method_1507(null);
			return;
		}
		// A blip plays only while text is still being revealed, and only when at least 3 world
		// ticks have passed since the last one.
		if (typed < text.length() && mc.field_1687.method_8510() - lastTick > 2) {
			lastTick = mc.field_1687.method_8510();
			float pitch = switch (helper.look()) {
				case SHADOW -> 0.55F;
				case GHOST -> 1.7F;
				case REINDEER -> 0.8F;
				case SNOWMAN -> 1.3F;
				case STAR -> 1.9F;
				// Helpers with other looks get a higher voice when small: a scale below 0.8 gives
				// pitch 1.6, otherwise 1.1, before the random offset of up to 0.15.
				default -> helper.scale() < 0.8F ? 1.6F : 1.1F;
			};
			mc.method_1483().method_4873(class_1109.method_4757(
					helper.look() == HelperBook.Look.GHOST || helper.look() == HelperBook.Look.STAR
							? class_3417.field_14725.comp_349() : class_3417.field_18311.comp_349(),
					pitch + mc.field_1687.field_9229.method_43057() * 0.15F, 0.09F));
		}
	}

	@Override
	public boolean method_25402(double mx, double my, int button) {
		// The first click while text is still typing shows it all and is consumed, so it cannot
		// also press a button.
		if (typed < text.length()) {
			typed = text.length();
			return true;
		}
		return super.method_25402(mx, my, button);
	}

	@Override
	public void method_25394(class_332 g, int mouseX, int mouseY, float partial) {
		super.method_25394(g, mouseX, mouseY, partial);
		class_310 mc = class_310.method_1551();
		int boxW = Math.min(field_22789 - 40, 440);
		int x = (field_22789 - boxW) / 2;
		int pw = 80;
		// Box height comes from the full wrapped text rather than the revealed part, so the box
		// does not grow while typing: 3 lines give max(78, 60) = 78 and 6 lines give 90.
		int full = field_22793.method_1728(class_2561.method_43470(text), boxW - pw - 26).size();
		// Sits 4 pixels above the first button that rebuild places.
		int boxBottom = field_22790 - 30 - choices().size() * 22;
		int boxTop = boxBottom - 4 - Math.max(78, 30 + full * 10);
		// ORs a high alpha byte into the helper's color for the rim.
		int rim = 0xF0000000 | helper.color();
		boolean dark = helper.look() == HelperBook.Look.SHADOW;
		g.method_25294(x - 3, boxTop - 3, x + boxW + 3, boxBottom + 3, rim);
		g.method_25294(x - 1, boxTop - 1, x + boxW + 1, boxBottom + 1, 0xFF0A0A0E);
		g.method_25296(x, boxTop, x + boxW, boxBottom, dark ? 0xEE140A12 : 0xEE162236,
				dark ? 0xEE0A0408 : 0xEE0C1422);

		// snow
		for (int i = 0; i < 9; i++) {
			// Each flake's x scrolls with world time at one of three speeds, chosen by i % 3, and
			// wraps at the box width, while y stays fixed.
			float fx = (i * 53.7F + (mc.field_1687 == null ? 0 : mc.field_1687.method_8510() + partial) * (0.3F + i % 3 * 0.15F)) % boxW;
			float fy = (i * 31.3F) % (boxBottom - boxTop - 6);
			g.method_51433(field_22793, "❄", (int) (x + fx), (int) (boxTop + 3 + fy), 0x30FFFFFF, false);
		}

		// portrait stage
		int px = x + 6;
		g.method_25294(px, boxTop + 6, px + pw, boxBottom - 6, 0xFF06080C);
		class_1297 e = mc.field_1687 == null ? null : mc.field_1687.method_8469(entityId);
		if (e instanceof HelperEntity h) {
			int size = switch (helper.look()) {
				case SNOWMAN -> 22;
				case REINDEER -> 17;
				// Size shrinks as scale grows, with scale clamped to 0.72..1.35: scale 1 gives 27,
				// and scale 0.5 is clamped to 0.72, which gives 37.
				default -> (int) (27F / Math.max(0.72F, Math.min(1.35F, helper.scale())));
			};
			class_490.method_2486(g, px, boxTop + 6, px + pw, boxBottom - 6,
					size, 0.0625F, mouseX, mouseY, h);
		}

		// text
		class_2561 name = class_2561.method_43470(helper.name()).method_27694(s -> s.method_36139(helper.color()).method_10982(true));
		g.method_27535(field_22793, name, px + pw + 10, boxTop + 8, 0xFFFFFF);
		// Clamping keeps the substring inside the text, because a click sets typed to exactly the
		// text length.
		String shown = text.substring(0, class_3532.method_15340((int) typed, 0, text.length()));
		List<class_5481> lines =
				field_22793.method_1728(class_2561.method_43470(shown), boxW - pw - 26);
		int ty = boxTop + 22;
		for (class_5481 line : lines) {
			g.method_35720(field_22793, line, px + pw + 10, ty, 0xF2F0EA);
			ty += 10;
		}
		// Once the text is complete, the arrow blinks on and off every 8 world ticks; with no
		// world it stays on.
		if (typed >= text.length() && (mc.field_1687 == null || (mc.field_1687.method_8510() / 8) % 2 == 0)) {
			g.method_25303(field_22793, "▼", x + boxW - 12, boxBottom - 12, helper.color());
		}
	}

	@Environment(EnvType.CLIENT)
	private record Choice(String label, int action) {}
}
