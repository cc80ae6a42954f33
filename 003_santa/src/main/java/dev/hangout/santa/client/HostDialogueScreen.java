/*
 * Runs the client-side conversation with one host spirit, Santa or Mrs. Claus, picked by the
 * constructor's who argument. Each host's lines and answer buttons come from a static Host table
 * whose nodes are linked by option targets. Clicking a button either moves to another node or
 * sends a DialogueActionPayload to the server. The tick override reveals the current line a little
 * at a time and closes the screen if the host entity goes away. The render override sizes and
 * draws the panel, portrait, name and typed text above the buttons that rebuild places.
 */
package dev.hangout.santa.client;

import dev.hangout.santa.spirit.HostEntity;
import dev.hangout.santa.spirit.SpiritNet;

import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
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
 * The dialogue screen for the host spirits — Santa and Mrs. Claus. Shows a
 * panel with the host's portrait, name and typewriter text, and one button
 * per option of the current conversation node.
 *
 * <p>Special options ({@code #shop}, {@code #treat}, {@code #bye}) message
 * the server instead of changing the node.
 */
@Environment(EnvType.CLIENT)
public class HostDialogueScreen extends class_437 {

    /**
     * Each option is a {label, target} pair: a target starting with "#" is handled as an action in
     * choose, and any other target is a key in the same host's node map.
     */
    @Environment(EnvType.CLIENT)
    private record Node(String text, List<String[]> options) {}

    /**
     * Holds everything that differs between the two hosts: name colour, the gradient and rim
     * colours of the panel, the tag drawn after the name, the greetings shown on opening, and the
     * node graph, which always starts at "root".
     */
    @Environment(EnvType.CLIENT)
    private record Host(String name, int color, int panelTop, int panelBottom, int rim,
                        String tag, List<String> greetings, Map<String, Node> nodes) {}

    /**
     * Every non-"#" target in these options names a key of this same map, so choose never looks up
     * a missing node; new options must keep to that.
     */
    private static final Host SANTA = new Host("Santa Claus", 0xFF5A5A,
        0xEE3A1010, 0xEE200808, 0xF0E8C060, "★ jolly again",
        List.of(
            "HO HO HO! There's my favourite helper! Come, come - warm your hands by the workshop fire.",
            "Ah, it's you! Do you hear that? The whole workshop is humming again. Ho ho!",
            "Merry Christmas! I've been checking my list... and you're right at the top of the nice one."),
        Map.of(
            "root", new Node("", List.of(
                new String[]{"What have you got in the shop?", "#shop"},
                new String[]{"Any presents for me today?", "#treat"},
                new String[]{"What happened to you?", "what"},
                new String[]{"Where's Mrs. Claus?", "mrs"},
                new String[]{"Why is the treetop empty?", "star"},
                new String[]{"Goodbye, Santa!", "#bye"})),
            "what", new Node("I'm ashamed to say it, but... somewhere along the way I forgot what all this was for. I counted presents instead of smiles. The lights went grey, the elves went quiet, and I didn't even notice. Then you reminded me. Thank you, my friend.",
                List.of(new String[]{"What brought it back?", "back"},
                        new String[]{"Let's talk about something else.", "root"})),
            "back", new Node("That giant present in the middle of my workshop! Every Christmas wish the children ever made is wrapped up inside it. When it opened up and the spirit came pouring out... ho ho, I felt like a young elf again!",
                List.<String[]>of(new String[]{"That's wonderful.", "root"})),
            "mrs", new Node("My dear wife has been behind the golden door at the back of the workshop ever since the spirit faded. If anyone can warm her heart again, it's you. Bring her a smile and the whole North Pole will shine like never before!",
                List.of(new String[]{"I'll go see her!", "#bye"},
                        new String[]{"Anything else?", "root"})),
            "star", new Node("The Star... Look up, at the very top of the Great Tree. Empty. It went out the night everything went grey, and it broke into four. One piece was right here in my workshop the whole time - wrapped up inside that Giant Present - and I never knew. Four pieces: the Grinch's, Krampus's, mine... and dear Martha's.",
                List.of(new String[]{"What happens when they're together?", "together"},
                        new String[]{"Let's talk about something else.", "root"})),
            "together", new Node("Then you bring them to the Great Tree, and we'll see. But mark me: something PUT that Star out, my friend. And whatever it was, it's still up there - in the dark, above the northern lights.",
                List.<String[]>of(new String[]{"I'll find out what.", "root"}))
        ));

    /**
     * As with Santa, the "root" node has empty text, because choose replaces it with a fixed line
     * when the player returns to it.
     */
    private static final Host MRS = new Host("Mrs. Claus", 0xFF8FD0,
        0xEE3A1030, 0xEE200818, 0xF0F0C8E0, "♥ kind again",
        List.of(
            "Oh, hello dear! Come in, come in - the cocoa's just about ready.",
            "There you are! I saved you the gingerbread man with the most buttons.",
            "Bless you, sweetheart. Just look at the North Pole - glowing from end to end!"),
        Map.of(
            "root", new Node("", List.of(
                new String[]{"What's baking?", "#shop"},
                new String[]{"Could I have a treat?", "#treat"},
                new String[]{"Are you feeling better?", "better"},
                new String[]{"Any baking tips?", "tips"},
                new String[]{"Is your oven alright?", "oven"},
                new String[]{"Goodbye, Mrs. Claus!", "#bye"})),
            "better", new Node("Much better, dear. When the spirit faded I shut myself away with my rolling pin and grumbled at anyone who came near. But that warm light from my altar - the smell of gingerbread, the candles - it brought it all back. I'm so sorry for the fuss!",
                List.<String[]>of(new String[]{"No harm done!", "root"})),
            "tips", new Node("The secret is love, a pinch of cinnamon, and never, ever letting Santa near the cookie jar before Christmas Eve. Bring me wheat, sugar, eggs and milk and I'll pay you in cookies - the elves' favourite currency!",
                List.of(new String[]{"Show me the kitchen!", "#shop"},
                        new String[]{"Ha! Anything else?", "root"})),
            "oven", new Node("My oven went cold the very night the Star did. Not a flicker - and I've baked every single night for three hundred years! There was something in it, all wrapped in frost... a little piece of light. You have it now, I think. Keep it warm, dear.",
                List.of(new String[]{"Why did the Star go out?", "why"},
                        new String[]{"Back to the baking!", "root"})),
            "why", new Node("Nobody knows. That night a hush came over the whole Pole, and a cold that came DOWN out of the sky instead of in on the wind. Santa's been staring up at that empty treetop ever since. Ask him, dear - and wrap up warm.",
                List.<String[]>of(new String[]{"I will.", "root"}))
        ));

    private final int entityId;
    private final Host host;

    /**
     * node is the current key; text is the full line being revealed; typed counts revealed
     * characters as a float so it can grow by fractions; lastTick is the world time of the last
     * typing blip and starts at 0, so the first blip plays at once.
     */
    private String node = "root";
    private String text;
    private float typed = 0f;
    private long lastTick;

    /**
     * Only the exact string "mrsclaus" selects Mrs. Claus; every other value, the title included,
     * falls back to Santa.
     */
    public HostDialogueScreen(int entityId, String who) {
        super(class_2561.method_43470(who.equals("mrsclaus") ? "Mrs. Claus" : "Santa Claus"));
        this.entityId = entityId;
        this.host = who.equals("mrsclaus") ? MRS : SANTA;
        class_310 client = class_310.method_1551();
        // Picks a random greeting index in [0, size) from the world's random source, or index 0
        // when no world is loaded.
        this.text = host.greetings.get(client.field_1687 == null ? 0
                : client.field_1687.field_9229.method_43048(host.greetings.size()));
    }

    @Override
    protected void method_25426() {
        // The buttons are built here, from the current width and height, so that each new layout
        // places them afresh.
        rebuild();
    }

    private void rebuild() {
        // Clears the old buttons first, so moving to a new node does not stack its buttons on top
        // of the previous node's.
        method_37067();
        // The panel is 40 px narrower than the screen but at most 440 px, and is centred: at width
        // 400, boxW is 360 and x is 20.
        int boxW = Math.min(field_22789 - 40, 440);
        int x = (field_22789 - boxW) / 2;
        List<String[]> opts = host.nodes.get(node).options();
        // The buttons stack upward from 26 px above the bottom, 22 px apart: six options at height
        // 300 start at y 142, and each is 232 px wide, right-aligned in the panel.
        int y = field_22790 - 26 - opts.size() * 22;
        for (String[] o : opts) {
            String label = o[0];
            String target = o[1];
            method_37063(class_4185.method_46430(class_2561.method_43470("› " + label),
                            b -> choose(target))
                    .method_46434(x + boxW - 236, y, 232, 20).method_46431());
            y += 22;
        }
    }

    private void choose(String target) {
        class_310 client = class_310.method_1551();
        // Every choice plays the click sound, whatever the target.
        client.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
        switch (target) {
            case "#shop" -> {
                // Sends action code 0 and closes without code 1, so for a shop request the server
                // receives only this one message.
                ClientPlayNetworking.send(new SpiritNet.DialogueActionPayload(entityId, 0));
                close(false);
            }
            case "#treat" -> {
                // Sends action code 2 but keeps the screen open, swapping in a host-specific reply
                // and restarting the typing from zero.
                ClientPlayNetworking.send(new SpiritNet.DialogueActionPayload(entityId, 2));
                text = host == SANTA ? "Ho ho! Let me see what's in my sack..."
                        : "Of course, dear - fresh from the oven!";
                typed = 0f;
            }
            case "#bye" -> close(true);
            default -> {
                node = target;
                // The root node's own text is empty, so returning to it shows this fixed line
                // instead.
                text = target.equals("root") ? "What else can I do for you, dear friend?"
                        : host.nodes.get(target).text();
                typed = 0f;
                // Rebuilding is needed because the new node has a different set of options.
                rebuild();
            }
        }
    }

    @Override
    public void method_25419() {
        // Closing through the screen's standard close path still notifies the server, just like
        // choosing goodbye.
        close(true);
    }

    private void close(boolean notifyServer) {
        if (notifyServer) {
            // Action code 1 tells the server the conversation has ended.
            ClientPlayNetworking.send(new SpiritNet.DialogueActionPayload(entityId, 1));
        }
        // Setting no screen returns the player to the game.
        class_310.method_1551().method_1507(null);
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game running in single-player while the dialogue is open, so
        // world time advances for the blips and the distance check.
        return false;
    }

    @Override
    public void method_25393() {
        // The line is revealed at 1.6 characters per tick, so a 160-character line takes 100 ticks
        // to finish.
        typed += 1.6f;
        class_310 client = class_310.method_1551();
        class_1297 e = client.field_1687 == null ? null : client.field_1687.method_8469(entityId);
        // Closes and notifies the server when the host entity is no longer in the client world,
        // when there is no player, or when the player is more than 10 blocks away.
        if (e == null || client.field_1724 == null || e.method_5739(client.field_1724) > 10) {
            close(true);
            return;
        }
        // While text is still typing, a blip plays at most once every 3 world ticks, pitched
        // around 0.9–1.1 for Santa and 1.5–1.7 for Mrs. Claus.
        if (typed < text.length() && client.field_1687.method_8510() - lastTick > 2) {
            lastTick = client.field_1687.method_8510();
            client.method_1483().method_4873(class_1109.method_4757(
                    class_3417.field_14793.comp_349(),
                    (host == SANTA ? 0.9F : 1.5F) + client.field_1687.field_9229.method_43057() * 0.2F, 0.1F));
        }
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // The first click finishes the line at once, and the click is still passed on, so the same
        // click can also press a button.
        if (typed < text.length()) {
            typed = text.length();
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float partial) {
        super.method_25394(ctx, mouseX, mouseY, partial);
        class_310 client = class_310.method_1551();

        int boxW = Math.min(field_22789 - 40, 440);
        int x = (field_22789 - boxW) / 2;
        int opts = host.nodes.get(node).options().size();

        // The whole line is wrapped at boxW − 106, the same width the typed text later wraps at
        // (boxW − pw − 26 with pw = 80), so the panel is sized for the finished line and does not
        // grow while typing.
        int full = field_22793.method_1728(class_2561.method_43470(text), boxW - 80 - 26).size();
        int boxBottom = field_22790 - 30 - opts * 22;
        // The panel ends 4 px above the first button and is at least 82 px tall: with 6 options at
        // height 300, boxBottom is 138, and a three-line text gives max(78, 60) = 78, so boxTop is
        // 56.
        int boxTop = boxBottom - 4 - Math.max(78, 30 + full * 10);

        // Three layers: a 3 px rim in the host colour, a dark 1 px border, then the vertical
        // gradient.
        ctx.method_25294(x - 3, boxTop - 3, x + boxW + 3, boxBottom + 3, host.rim);
        ctx.method_25294(x - 1, boxTop - 1, x + boxW + 1, boxBottom + 1, 0xFF140606);
        ctx.method_25296(x, boxTop, x + boxW, boxBottom, host.panelTop, host.panelBottom);
        // Nine faint snowflakes drift right at one of three speeds chosen by i % 3, wrapping
        // around the panel width; without a world they stay still.
        for (int i = 0; i < 9; i++) {
            float fx = (i * 53.7f + (client.field_1687 == null ? 0 : client.field_1687.method_8510() + partial)
                    * (0.3f + (i % 3) * 0.15f)) % boxW;
            // Each flake's height is fixed by its index; because the panel is at least 82 px tall,
            // the modulus here is always positive.
            float fy = (i * 31.3f) % (boxBottom - boxTop - 6);
            ctx.method_51433(field_22793, "❄", (int) (x + fx), (int) (boxTop + 3 + fy),
                    0x30FFFFFF, false);
        }

        int px = x + 6, pw = 80;
        ctx.method_25294(px, boxTop + 6, px + pw, boxBottom - 6, 0xFF0C0505);
        class_1297 portrait = client.field_1687 == null ? null : client.field_1687.method_8469(entityId);
        // The live entity is drawn as the portrait only if it is both a HostEntity and a living
        // entity, at size 24 for Santa and 28 for Mrs. Claus.
        if (portrait instanceof HostEntity && portrait instanceof class_1309 living) {
            class_490.method_2486(ctx, px, boxTop + 6, px + pw, boxBottom - 6,
                    host == SANTA ? 24 : 28, 0.0625f, mouseX, mouseY, living);
        }
        class_2561 name = class_2561.method_43470(host.name)
                .method_27694(s -> s.method_36139(host.color).method_10982(true));
        ctx.method_27535(field_22793, name, px + pw + 10, boxTop + 8, 0xFFFFFF);
        // The tag starts 8 px after the name, using the measured width of the bold name.
        ctx.method_27535(field_22793, class_2561.method_43470(host.tag).method_27692(class_124.field_1065),
                px + pw + 10 + field_22793.method_27525(name) + 8, boxTop + 8, 0xFFFFFF);

        // typed is clamped to [0, text.length()], so the substring stays in range even after a
        // click jumps typed to the end.
        String shown = text.substring(0, class_3532.method_15340((int) typed, 0, text.length()));
        List<class_5481> lines = field_22793.method_1728(class_2561.method_43470(shown),
                boxW - pw - 26);
        int ty = boxTop + 22;
        for (class_5481 l : lines) {
            ctx.method_35720(field_22793, l, px + pw + 10, ty, 0xF6F0E6);
            ty += 10;
        }
        // Once the line is complete, a ▼ blinks, switching every 8 world ticks; it stays lit when
        // there is no world.
        if (typed >= text.length() && (client.field_1687 == null
                || (client.field_1687.method_8510() / 8) % 2 == 0)) {
            ctx.method_25303(field_22793, "▼", x + boxW - 12, boxBottom - 12, 0xE8C060);
        }
    }
}
