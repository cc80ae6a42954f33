/*
 * Shows a popup for one tree present from a GiftTagsPayload: an animated gift tag naming its
 * owner, a status line, and a list of everyone whose tag is on a present. The payload is set once
 * in the constructor and read both when the button is built and on every render. Only the tick
 * counter changes after that, and it drives the tag's pop-in and sway. The single button either
 * sends an UnwrapPayload for the present's position and closes, or just closes.
 */
package dev.hangout.grinch.client;

import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.grinch.GrinchNet;
import dev.hangout.grinch.TreePresentBlock;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7833;

@Environment(EnvType.CLIENT)
public class GiftTagsScreen extends class_437 {

    private final GrinchNet.GiftTagsPayload payload;
    private int age;

    public GiftTagsScreen(GrinchNet.GiftTagsPayload payload) {
        super(class_2561.method_43470("Presents Under the Tree"));
        this.payload = payload;
    }

    @Override
    protected void method_25426() {
        var cx = this.field_22789 / 2;
        var by = this.field_22790 / 2 + 96;
        // Only the viewer's own unopened present gets the 150 px unwrap button, centred by cx -
        // 75. Every other case, including one's own opened present, gets a 100 px close button at
        // the same height, 96 px below centre.
        if (payload.mine() && !payload.opened()) {
            this.method_37063(class_4185.method_46430(
                    class_2561.method_43470("\u2605 Unwrap it! \u2605").method_27695(class_124.field_1065, class_124.field_1067), b -> {
                        // Sends the position, plays a click at pitch 1.2 and closes at once; the
                        // screen does not wait for any reply.
                        ClientPlayNetworking.send(new GrinchNet.UnwrapPayload(payload.pos()));
                        class_310.method_1551().method_1483().method_4873(class_1109.method_4758(class_3417.field_17481, 1.2f));
                        method_25419();
                    }).method_46434(cx - 75, by, 150, 20).method_46431());
        } else {
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> method_25419())
                    .method_46434(cx - 50, by, 100, 20).method_46431());
        }
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game running while the popup is open.
        return false;
    }

    @Override
    public void method_25393() {
        // Counts ticks since the screen opened; render adds the partial tick pt so the animation
        // moves smoothly between ticks.
        age++;
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        // Runs first so the card and list are painted over the background and buttons.
        super.method_25394(g, mx, my, pt); // background and buttons

        int cx = this.field_22789 / 2;
        // Everything hangs off top = height/2 - 104. The card centre sits at top + 34, the status
        // line at top + 72 and the heading at top + 90. Rows start at top + 104, the screen
        // centre, which leaves 96 px (about seven 13 px rows) above the button.
        int top = this.field_22790 / 2 - 104;

        // The input (age + pt) / 6 is clamped to 0..1, so it reaches 1 six ticks after opening; at
        // age 3 it is 0.5.
        float pop = Draw.easeOutBack(class_3532.method_15363((age + pt) / 6f, 0f, 1f));
        // Until the pop, drawing uses the card centre as origin, scaled by pop and tilted, so the
        // card coordinates below are centred on 0,0.
        g.method_51448().method_22903();
        g.method_51448().method_46416(cx, top + 34, 0f);
        g.method_51448().method_22905(pop, pop, 1f);
        // The tilt is at most 1.5 degrees and follows sin((age + pt) * 0.08), about 78.5 ticks per
        // full swing.
        g.method_51448().method_22907(class_7833.field_40718.rotationDegrees(class_3532.method_15374((age + pt) * 0.08f) * 1.5f));

        // the card: a gift tag on a red string
        int cw = 150, ch = 62;
        // The modulo keeps the index inside the colour table; with n entries, colour n maps back
        // to entry 0.
        int hex = TreePresentBlock.RGB[payload.color() % TreePresentBlock.RGB.length];
        int deep = hex | 0xFF000000;
        // With cw 150 and ch 62 the border spans -77..77 by -33..33, the paper sits 2 px inside
        // it, and the colour strip fills -31..-25.
        g.method_25294(-cw / 2 - 2, -ch / 2 - 2, cw / 2 + 2, ch / 2 + 2, 0xFF5A3A1A);
        g.method_25294(-cw / 2, -ch / 2, cw / 2, ch / 2, 0xFFF3E6C4);
        g.method_25294(-cw / 2, -ch / 2, cw / 2, -ch / 2 + 6, deep);
        g.method_25294(-4, -ch / 2 + 9, 4, -ch / 2 + 13, 0xFF5A3A1A); // hole
        // Ends at y -20, inside the hole at -22..-18, so the string looks threaded through it.
        g.method_25294(-1, -ch / 2 - 22, 1, -ch / 2 + 11, 0xFFB0202C); // string

        var who = payload.owner().isEmpty() ? "Whoever comes next" : payload.owner();
        g.method_27534(this.field_22793, class_2561.method_43470("To: ").method_27692(class_124.field_1063)
                .method_10852(class_2561.method_43470(who).method_27695(class_124.field_1079, class_124.field_1067)), 0, -6, 0xFFFFFF);
        g.method_27534(this.field_22793, class_2561.method_43470("From: ").method_27692(class_124.field_1063)
                .method_10852(class_2561.method_43470("The Grinch \u2665").method_27695(class_124.field_1077, class_124.field_1067)), 0, 7, 0xFFFFFF);

        // There are four cases: own and opened, own and unopened, someone else's with no owner (an
        // empty line), or someone else's with a named owner.
        String sub = payload.mine() ? (payload.opened() ? "You've opened it today - come back tomorrow!" : "It's yours!")
                : (payload.owner().isEmpty() ? "" : "This one's for " + payload.owner() + ".");
        // Popping first draws the status line and the list in plain screen coordinates, unscaled
        // and unrotated.
        g.method_51448().method_22909();
        g.method_27534(this.field_22793, class_2561.method_43470(sub).method_27692(payload.mine() ? class_124.field_1065 : class_124.field_1080),
                cx, top + 72, 0xFFFFFF);

        // ---- tag list: who already has a present ----
        g.method_27534(this.field_22793,
                class_2561.method_43470("Presents under the tree").method_27695(class_124.field_1060, class_124.field_1067),
                cx, top + 90, 0xFFFFFF);
        // More than five tags switch to two 132 px columns; x0 then centres the block at cx - 132,
        // or at cx - 66 for one column.
        int cols = payload.tags().size() > 5 ? 2 : 1;
        int colW = 132;
        int x0 = cx - cols * colW / 2;
        int y0 = top + 104;
        for (int i = 0; i < payload.tags().size(); i++) {
            var tag = payload.tags().get(i);
            // Tags fill each row left to right: with two columns, tag 3 lands at column 1, row 1,
            // that is at x0 + 132, y0 + 13.
            int col = i % cols, row = i / cols;
            int tx = x0 + col * colW, ty = y0 + row * 13;
            int tr = TreePresentBlock.RGB[tag.color() % TreePresentBlock.RGB.length] | 0xFF000000;
            g.method_25294(tx + 2, ty + 1, tx + 10, ty + 9, 0xFF2A1A0A); // little box
            g.method_25294(tx + 3, ty + 2, tx + 9, ty + 8, tr);
            g.method_25294(tx + 5, ty + 2, tx + 7, ty + 8, 0xFFF6CE48);   // ribbon
            var name = class_2561.method_43470(tag.name()).method_27695(tag.you()
                    ? new class_124[]{class_124.field_1054, class_124.field_1067} : new class_124[]{class_124.field_1068});
            // Each suffix goes onto a copy of the text built so far, so a row that is both yours
            // and opened reads name, "(you)", then the tick.
            if (tag.you()) name = name.method_27661().method_10852(class_2561.method_43470(" (you)").method_27692(class_124.field_1065));
            if (tag.opened()) name = name.method_27661().method_10852(class_2561.method_43470("  \u2714").method_27692(class_124.field_1060));
            g.method_27535(this.field_22793, name, tx + 14, ty + 1, 0xFFFFFF);
        }
        // With no tags, the placeholder sits where the first row would be.
        if (payload.tags().isEmpty()) {
            g.method_27534(this.field_22793, class_2561.method_43470("(nobody's tag is on a present yet)").method_27692(class_124.field_1080),
                    cx, y0, 0xFFFFFF);
        }
    }

}
