/*
 * Draws a dialogue box with a portrait of the entity whose id it was given, reveals the current
 * node's text a few characters per tick, and shows that node's answers as buttons. Choosing a node
 * target replaces the text and rebuilds the buttons. The shop and goodbye targets send a
 * DialogueActionPayload with action 0 or 1 and close the screen. Every close path except the shop
 * sends the goodbye, including when the entity vanishes or moves more than 10 blocks away. The
 * layout numbers in rebuild and in the render method must agree, so that the box sits just above
 * the buttons.
 */
package dev.hangout.grinch.client;

import dev.hangout.grinch.GrinchNet;
import dev.hangout.grinch.ReformedGrinchEntity;

import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_124;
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

/**
 * Talking to the reformed Grinch: a small scripted dialogue tree shown in a typewriter text box
 * beside his portrait. "#shop" asks the server for the shop and "#bye" says goodbye; any other
 * target moves the talk to that node.
 */
@Environment(EnvType.CLIENT)
public class DialogueScreen extends class_437 {

    /** One step of the talk: what he says and the answers offered, each {label, target}. */
    private record Node(String text, List<String[]> options) {}

    /**
     * One greeting is picked at random when the screen opens, or the first when there is no world;
     * it stands in for root's empty text until the player picks an answer.
     */
    private static final List<String> GREETINGS = List.of(
            "Well, well! A Who! Come in out of the cold - mind the tree, it's new.",
            "Oh! It's you! Merry... Merry Christmas! Phew. Still getting the hang of that one.",
            "Welcome to Mt. Crumpit! Formerly 'Keep Out'. Now 'Please, Come In'.");

    /**
     * Every target must be a key here or one of the two # targets handled in choose; an unknown
     * target makes NODES.get return null, and choose then throws. Map.of takes at most ten pairs
     * and rejects duplicate keys, so more than ten nodes would need Map.ofEntries.
     */
    private static final Map<String, Node> NODES = Map.of(
            "root", new Node("", List.of(
                    new String[]{"What have you got for me?", "#shop"},
                    new String[]{"Why did you steal Christmas?", "why"},
                    new String[]{"What's under the tree?", "tree"},
                    new String[]{"Tell me about Max.", "max"},
                    new String[]{"You look worried.", "sack"},
                    new String[]{"Where should I go next?", "next"},
                    new String[]{"Goodbye!", "#bye"})),
            "next", new Node("Haven't been to Who-Ville yet? Look through my telescope - it's gold now, it'll show you. The portal's at the foot of the mountain. Been ALREADY? Then ask the Whos. Little Pip especially, she writes everything down. They don't tell ME anything. Can't think why.", List.of(
                    new String[]{"Thanks, Grinch!", "#bye"},
                    new String[]{"Something else...", "root"})),
            "why", new Node("All that NOISE every year! The singing, the bells, the feasting... I thought if I took the presents, Christmas wouldn't come. But down in Whoville they sang anyway - every last one of them. Turns out it was never about the stuff. Who knew? ...Well. The Whos knew.", List.of(
                    new String[]{"That's a big change of heart.", "heart"},
                    new String[]{"Let's talk about something else.", "root"})),
            "heart", new Node("Three sizes! It nearly popped right out of me. Went straight into that old sack, too - and up came the tree. I've never grown anything in my life. Except a grudge.", List.of(
                    new String[]{"It's a lovely tree.", "tree"},
                    new String[]{"Back to business.", "root"})),
            "tree", new Node("That's MY tree! There's a present under it for every Who on this mountain - your name's on one of the tags. One present each, every day. Go on, find yours! ...and no peeking at other people's.", List.of(
                    new String[]{"I'll go look!", "#bye"},
                    new String[]{"Anything else?", "root"})),
            "max", new Node("Max is my dog. Best friend a Grinch ever had - he pulled the whole sleigh up the mountain, with only one antler tied on with thread. I sell copies of the antler now. Very fashionable. Max gets royalties. In biscuits.", List.of(
                    new String[]{"Show me the antler!", "#shop"},
                    new String[]{"Ha! What else?", "root"})),
            "sack", new Node("Worried? Me? ...Fine. The night my heart grew, something rolled out of that old sack. Little piece of a star, warm as a cocoa mug. But before that, all those years, the sack used to WHISPER. Cold, like a draught under a door. Said Christmas was a waste of light. I thought it was my own voice. ...It wasn't, was it?", List.of(
                    new String[]{"Where did the star come from?", "star"},
                    new String[]{"Let's talk about something else.", "root"})),
            "star", new Node("The Star on top of the North Pole's great tree, if you ask me - it's gone dark, you can see it from my telescope. Somebody smashed it to bits and the bits went bad. Mine made me mean. Find the other pieces before they make anybody else mean... and check your book. Your book always knows.", List.of(
                    new String[]{"I'll find them.", "#bye"},
                    new String[]{"Back to business.", "root"})));   // greetings live in GREETINGS

    /**
     * Looked up in the world each tick and each frame, so the screen always follows the live
     * entity rather than a stored reference.
     */
    private final int entityId;
    private String node = "root";
    private String text;
    /**
     * The number of characters revealed, kept as a float so it can grow by 1.6 per tick; lastTick
     * is the world time of the last typing blip.
     */
    private float typed;
    private long lastTick;

    public DialogueScreen(int entityId) {
        super(class_2561.method_43470("The Grinch"));
        this.entityId = entityId;
        this.text = GREETINGS.get(class_310.method_1551().field_1687 == null ? 0
                : class_310.method_1551().field_1687.field_9229.method_43048(GREETINGS.size()));
    }

    @Override
    protected void method_25426() { rebuild(); }

    private void rebuild() {
        method_37067();
        // Box width is the screen width less 40, capped at 420, and centred; the render method
        // repeats this formula and must stay in step.
        int boxW = Math.min(this.field_22789 - 40, 420);
        int x = (this.field_22789 - boxW) / 2;
        // Options stack up from the screen bottom; the text box grows upward above them.
        List<String[]> opts = NODES.get(node).options();
        // Buttons are 20 high on a 22-pixel pitch, so the first starts n × 22 + 26 above the
        // bottom. Example: a height of 240 with root's seven answers puts them at 60 through 192,
        // with the last ending 28 above the bottom. Each is 226 wide, right-aligned 4 pixels
        // inside the box.
        int y = this.field_22790 - 26 - opts.size() * 22;
        for (String[] o : opts) {
            String label = o[0];
            String target = o[1];
            method_37063(class_4185.method_46430(class_2561.method_43470("\u203a " + label), b -> choose(target))
                    .method_46434(x + boxW - 230, y, 226, 20).method_46431());
            y += 22;
        }
    }

    private void choose(String target) {
        class_310 mc = class_310.method_1551();
        mc.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
        // The shop closes with onClose(false), so no goodbye action follows action 0.
        if (target.equals("#shop")) {
            ClientPlayNetworking.send(new GrinchNet.DialogueActionPayload(entityId, 0));
            onClose(false);
        } else if (target.equals("#bye")) {
            method_25419();
        } else {
            if (typed < text.length()) { typed = text.length(); }  // finish before moving on
            node = target;
            // root has no text of its own, so returning to it shows a fixed prompt; the new text
            // then starts fully hidden again.
            text = target.equals("root") ? "What else can I do for you?" : NODES.get(target).text();
            typed = 0;
            rebuild();
        }
    }

    @Override
    public void method_25419() { onClose(true); }

    private void onClose(boolean bye) {
        if (bye) ClientPlayNetworking.send(new GrinchNet.DialogueActionPayload(entityId, 1));
        class_310.method_1551().method_1507(null);
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25393() {
        // At 1.6 characters per tick, a 160-character line is fully shown after 100 ticks.
        typed += 1.6f;
        class_310 mc = class_310.method_1551();
        class_1297 e = mc.field_1687 == null ? null : mc.field_1687.method_8469(entityId);
        // Closes once he is gone or more than 10 blocks away.
        if (e == null || mc.field_1724 == null || e.method_5739(mc.field_1724) > 10) onClose(true);
        // A blip plays at most once every three world ticks while text is still typing; lastTick
        // starts at 0, so the first one plays at once. Its pitch factor is random, from 1.6 to
        // 1.9.
        if (mc.field_1687 != null && typed < text.length() && mc.field_1687.method_8510() - lastTick > 2) {
            lastTick = mc.field_1687.method_8510();
            float pitch = 1.6f + mc.field_1687.field_9229.method_43057() * 0.3f;
            mc.method_1483().method_4873(class_1109.method_4757(class_3417.field_18311.comp_349(),
                    pitch, 0.12f));
        }
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        if (typed < text.length()) { typed = text.length(); }   // a click finishes the typewriter
        // Passing the click on afterwards lets that same click still press a button.
        return super.method_25402(mx, my, button);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partial) {
        super.method_25394(g, mouseX, mouseY, partial);
        class_310 mc = class_310.method_1551();
        int boxW = Math.min(this.field_22789 - 40, 420);
        int x = (this.field_22789 - boxW) / 2;
        int opts = NODES.get(node).options().size();
        // The box height comes from the whole text wrapped at the same width used below (boxW - 78
        // - 26 matches boxW - pw - 26), so the box does not grow while typing; change both
        // together.
        int full = field_22793.method_1728(class_2561.method_43470(text), boxW - 78 - 26).size();  // width = layout below
        // Box bottom leaves room for the option buttons stacked up from the screen bottom; the
        // box grows upward to fit its words, at least 74 pixels tall.
        int boxBottom = this.field_22790 - 30 - opts * 22;
        // boxBottom sits 4 pixels above the first button. The box height is 30 plus 10 per line,
        // at least 74: 3 lines give 74 and 5 lines give 80, plus the 4-pixel gap.
        int boxTop = boxBottom - 4 - Math.max(74, 30 + full * 10);
        // Three layers: a 3-pixel outer frame, a 1-pixel inner frame, then a vertical gradient
        // fill.
        g.method_25294(x - 3, boxTop - 3, x + boxW + 3, boxBottom + 3, 0xF0E0B040);
        g.method_25294(x - 1, boxTop - 1, x + boxW + 1, boxBottom + 1, 0xFF1B3A1B);
        g.method_25296(x, boxTop, x + boxW, boxBottom, 0xEE16301A, 0xEE0E2012);
        // portrait
        int px = x + 6;
        int pw = 78;
        g.method_25294(px, boxTop + 6, px + pw, boxBottom - 6, 0xFF0A160C);
        class_1297 e = mc.field_1687 == null ? null : mc.field_1687.method_8469(entityId);
        if (e instanceof ReformedGrinchEntity grinch) {
            // The model is drawn only when the id resolves to a ReformedGrinchEntity; otherwise
            // the portrait stays an empty dark panel.
            class_490.method_2486(g, px, boxTop + 6, px + pw, boxBottom - 6, 27,
                    0.0625f, mouseX, mouseY, grinch);
        }
        class_2561 name = class_2561.method_43470("The Grinch").method_27695(class_124.field_1060, class_124.field_1067);
        g.method_27535(field_22793, name, px + pw + 10, boxTop + 8, 0xFFFFFF);
        g.method_27535(field_22793, class_2561.method_43470("\u2665 reformed").method_27692(class_124.field_1076),
                px + pw + 10 + field_22793.method_27525(name) + 8, boxTop + 8, 0xFFFFFF);
        // Clamping keeps substring in range, since typed can run past the text length.
        String shown = text.substring(0, class_3532.method_15340((int) typed, 0, text.length()));
        List<class_5481> lines = field_22793.method_1728(class_2561.method_43470(shown), boxW - pw - 26);
        int ty = boxTop + 22;
        for (class_5481 line : lines) {
            g.method_35720(field_22793, line, px + pw + 10, ty, 0xF2F2E6);
            ty += 10;
        }
        // Follows world time: shown for 8 ticks, then hidden for 8; with no world it stays shown.
        if (typed >= text.length() && (mc.field_1687 == null || mc.field_1687.method_8510() / 8 % 2 == 0)) {
            g.method_25303(field_22793, "\u25BC", x + boxW - 12, boxBottom - 12, 0xE0B040);  // blinks once the text is done
        }
    }
}
