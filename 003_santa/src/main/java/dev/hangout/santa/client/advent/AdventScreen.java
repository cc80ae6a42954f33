/*
 * Shows a 57-door advent board built from the latest calendar packet the server sends. The packet
 * receiver keeps that packet in a static field shared by every instance, then either opens a new
 * board or, if one is already showing, timestamps the doors that have just opened so they animate.
 * Drawing and clicking both place doors through the same seeded shuffle of a 10 by 6 grid and read
 * the same state. A click on an openable door only sends a request; the door shows as open once a
 * later calendar packet sets its bit.
 */
package dev.hangout.santa.client.advent;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.advent.Advent;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import net.minecraft.class_7923;

/**
 * The 57-door advent calendar board. Door state comes from the server's
 * calendar packet; clicking an openable door asks the server to open it.
 */
@Environment(EnvType.CLIENT)
public final class AdventScreen extends class_437 {

    private static final class_2960 BOARD = HangoutSanta.id("textures/gui/advent_board.png");
    private static final int W = 336, H = 228;
    /**
     * Doors sit on a 30 px pitch (26 px door plus 4 px gap), so the grid spans 296 px from X0,
     * ending at 314 inside the 336 px board; 60 cells hold 57 doors.
     */
    private static final int COLS = 10, ROWS = 6, DOOR = 26, GAP = 4;
    private static final int X0 = 18, Y0 = 34;
    private static final int[] DOOR_COLOURS = {
            0xFFB8262E, 0xFF2E7A40, 0xFFC8962E, 0xFF2A5A9A, 0xFFE8E0D0, 0xFF8A2A6A};

    /** Grid cell of each door, shuffled with a fixed seed so everyone sees the same layout. */
    private static final int[] SLOT = new int[57];
    static {
        // Shuffling all 60 cells with a seeded Random yields the same permutation on every client;
        // the first 57 cells are used and three stay empty.
        List<Integer> cells = new ArrayList<>();
        for (int i = 0; i < 60; i++) cells.add(i);
        Collections.shuffle(cells, new Random(1225L));
        for (int i = 0; i < 57; i++) SLOT[i] = cells.get(i);
    }

    /**
     * Null until the first calendar packet arrives; while null, rendering draws nothing and clicks
     * fall through to the superclass.
     */
    private static Advent.CalendarPayload state;

    /**
     * Also registers the ornament receiver, so tooltips have ornament names and clues once that
     * packet arrives.
     */
    public static void register() {
        OrnamentState.register();
        ClientPlayNetworking.registerGlobalReceiver(Advent.CalendarPayload.TYPE, (p, ctx) -> {
            Advent.CalendarPayload was = state;
            state = p;
            class_310 mc = class_310.method_1551();
            if (mc.field_1755 instanceof AdventScreen s) {
                for (int i = 1; i <= 57; i++) {
                    // Bit n of the opened mask is door n (1 to 57; bit 0 is unused). A door counts
                    // as newly opened when its bit is set now but was clear before, or when there
                    // was no earlier packet.
                    if ((p.opened() & (1L << i)) != 0 && (was == null || (was.opened() & (1L << i)) == 0)) {
                        s.openedAt[i] = System.currentTimeMillis();
                    }
                }
            } else {
                // A fresh board has every openedAt at zero, so doors that are already open draw
                // fully open at once, since the elapsed time is huge.
                mc.method_1507(new AdventScreen());
            }
        });
    }

    /**
     * Indexed by door number 1 to 57, which is why it has 58 entries.
     */
    private final long[] openedAt = new long[58];
    private int bx, by;

    private AdventScreen() { super(class_2561.method_43470("Advent Calendar")); }

    @Override
    protected void method_25426() {
        this.bx = (this.field_22789 - W) / 2;
        this.by = (this.field_22790 - H) / 2;
    }

    @Override
    public boolean method_25421() { return false; }

    /**
     * The shuffled cell gives the column (cell % 10) and row (cell / 10); for example, cell 23 is
     * column 3, row 2, drawn at bx+108, by+94.
     */
    private int doorX(int i) { return bx + X0 + (SLOT[i] % COLS) * (DOOR + GAP); }
    private int doorY(int i) { return by + Y0 + (SLOT[i] / COLS) * (DOOR + GAP); }

    @Override
    public void method_25394(class_332 g, int mx, int my, float partial) {
        super.method_25394(g, mx, my, partial);
        Advent.CalendarPayload st = state;
        if (st == null) return;

        g.method_25290(BOARD, bx, by, 0, 0, W, H, W, H);
        int today = st.today();
        // Days below 1 mean the calendar has not started, and days above 57 mean it has ended.
        String title = today < 1 ? "Opens on the 5th of November!"
                : today > 57 ? "Happy New Year! See you next November."
                : "Advent Calendar  ·  Day " + today;
        g.method_27534(this.field_22793,
                class_2561.method_43470(title).method_27692(class_124.field_1067), bx + W / 2, by + 14, 0xFFFFE8A0);

        long now = System.currentTimeMillis();
        int hover = -1;
        for (int i = 0; i < 57; i++) {
            int n = i + 1, x = doorX(i), y = doorY(i);
            boolean open = (st.opened() & (1L << n)) != 0;
            // A door is openable only if it is still closed, its day has come, and the calendar
            // has not ended.
            boolean can = !open && n <= today && today <= 57;
            boolean isToday = n == today;
            boolean over = mx >= x && mx < x + DOOR && my >= y && my < y + DOOR;
            if (over) hover = i;

            // dark frame, then the door's recess
            g.method_25294(x, y, x + DOOR, y + DOOR, 0xFF1A0E08);
            g.method_25294(x + 1, y + 1, x + DOOR - 1, y + DOOR - 1, 0xFF2E1A10);
            if (open) {
                // the door's item icon, shown behind the opened door
                String id = st.icons().get(i);
                if (!id.isEmpty()) {
                    g.method_51427(new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(id))), x + 5, y + 5);
                }
                // the door swings open over the first ~0.35s
                float t = class_3532.method_15363((now - openedAt[n]) / 350f, 0f, 1f);
                // The door panel shrinks from 24 px to 4 px as t goes from 0 to 1 over 350 ms; at
                // 175 ms, t is 0.5 and the panel is 14 px wide.
                float open0 = class_3532.method_16439(t, DOOR - 2f, 4f);
                int dw = (int) open0;
                int col = DOOR_COLOURS[n % DOOR_COLOURS.length];
                g.method_25294(x + 1, y + 1, x + 1 + dw, y + DOOR - 1, col);
                // A translucent one-pixel line marks the swinging door's free edge.
                g.method_25294(x + 1 + dw - 1, y + 1, x + 1 + dw, y + DOOR - 1, 0x60000000);
                // a sparkle once this door's ornament has been found
                if (OrnamentState.found(i)) {
                    g.method_51433(this.field_22793, "✦", x + DOOR - 8, y + 1, 0xFFFFD860, true);
                }
            } else {
                // doors that can't be opened are frosted over
                int col = DOOR_COLOURS[n % DOOR_COLOURS.length];
                // Doors that are closed but not openable, whether future or after the end, are
                // drawn in a paler frosted colour.
                if (!can) col = mixFrost(col);
                g.method_25294(x + 1, y + 1, x + DOOR - 1, y + DOOR - 1, col);
                // a highlight along the top edge, and the door knob
                g.method_25294(x + 2, y + 2, x + DOOR - 2, y + 3, 0x40FFFFFF);
                g.method_25294(x + DOOR - 6, y + DOOR / 2 - 1, x + DOOR - 4, y + DOOR / 2 + 1, 0xFFE8C860);
                // Marks an openable door whose day has already passed.
                if (can && !isToday) {
                    // a dark strip marks a missed door that can still be opened
                    g.method_25294(x + DOOR - 3, y + 2, x + DOOR - 1, y + DOOR - 2, 0xFF120804);
                }
                String num = String.valueOf(n);
                // Colour index 4 is the cream door, so its number is drawn dark to stay readable.
                int tc = (n % DOOR_COLOURS.length == 4) ? 0xFF3A2010 : 0xFFFFF4D8;
                g.method_51433(this.field_22793, num, x + DOOR / 2 - this.field_22793.method_1727(num) / 2,
                        y + DOOR / 2 - 4, can ? tc : 0x90FFFFFF, false);
                if (isToday && can) {
                    // a soft pulse around today's door
                    int a = (int) (0x78 + 0x64 * Math.sin(now / 260.0));
                    int c = (a << 24) | 0x00FFD050;
                    g.method_25294(x - 2, y - 2, x + DOOR + 2, y, c);
                    g.method_25294(x - 2, y + DOOR, x + DOOR + 2, y + DOOR + 2, c);
                    g.method_25294(x - 2, y, x, y + DOOR, c);
                    g.method_25294(x + DOOR, y, x + DOOR + 2, y + DOOR, c);
                }
                if (over && can) g.method_25294(x + 1, y + 1, x + DOOR - 1, y + DOOR - 1, 0x30FFFFFF);
            }
        }
        if (hover >= 0) tooltip(g, hover, mx, my);
    }

    /**
     * Each channel is averaged with a pale constant weighted two to one; the red door 0xB8262E
     * becomes (194, 156, 172). The largest possible result, (255+470)/3 = 241, still fits in a
     * byte.
     */
    private static int mixFrost(int col) {
        int r = (col >> 16) & 0xFF, gg = (col >> 8) & 0xFF, b = col & 0xFF;
        r = (r + 400) / 3; gg = (gg + 430) / 3; b = (b + 470) / 3;
        return 0xFF000000 | (r << 16) | (gg << 8) | b;
    }

    /**
     * Called only from rendering, after the state null check, so state is non-null here.
     */
    private void tooltip(class_332 g, int i, int mx, int my) {
        int n = i + 1;
        Advent.CalendarPayload st = state;
        int today = st.today();
        boolean open = (st.opened() & (1L << n)) != 0;
        List<class_5481> lines = new ArrayList<>();
        // The date comes from Advent.dateOf and is formatted with UK month names, for example "5
        // November".
        String date = Advent.dateOf(n).format(DateTimeFormatter.ofPattern("d MMMM", Locale.UK));
        lines.add(class_2561.method_43470("Door " + n + "  ·  " + date).method_27692(class_124.field_1065).method_30937());
        if (open) {
            String id = st.icons().get(i);
            if (!id.isEmpty()) {
                lines.add(new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(id)))
                        .method_7964().method_27661().method_27692(class_124.field_1068).method_30937());
            }
            // Notes and clues are wrapped to 180 px lines so the tooltip stays narrow.
            lines.addAll(this.field_22793.method_1728(class_2561.method_43470(st.notes().get(i))
                    .method_27695(class_124.field_1080, class_124.field_1056), 180));
            // The door's ornament, with its clue until it has been found.
            String orn = OrnamentState.name(i);
            // An empty name means there is no ornament to show, which is also the case before any
            // ornament packet has arrived.
            if (!orn.isEmpty()) {
                boolean got = OrnamentState.found(i);
                lines.add(class_2561.method_43470("✦ " + orn + (got ? "  - found!" : ""))
                        .method_27692(class_124.field_1065).method_30937());
                if (!got) {
                    lines.addAll(this.field_22793.method_1728(class_2561.method_43470(OrnamentState.clue(i))
                            .method_27695(class_124.field_1060, class_124.field_1056), 180));
                }
            }
        } else if (today > 57) {
            lines.add(class_2561.method_43470("You missed this one. Next year!")
                    .method_27692(class_124.field_1080).method_30937());
        } else if (n <= today) {
            lines.add(class_2561.method_43470(n == today ? "Open me!" : "You missed this one - open it now!")
                    .method_27692(class_124.field_1060).method_30937());
        } else {
            // A pre-start day (today below 1) counts as day 0, so before the start door 1 reads
            // "Opens in 1 day".
            lines.add(class_2561.method_43470("Opens in " + (n - Math.max(today, 0)) + (n - today == 1 ? " day" : " days"))
                    .method_27692(class_124.field_1080).method_30937());
        }
        g.method_51447(this.field_22793, lines, mx, my);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Only left clicks on a loaded board are handled here.
        if (state == null || button != 0) return super.method_25402(mx, my, button);
        int today = state.today();
        for (int i = 0; i < 57; i++) {
            int n = i + 1, x = doorX(i), y = doorY(i);
            if (mx < x || mx >= x + DOOR || my < y || my >= y + DOOR) continue;
            boolean open = (state.opened() & (1L << n)) != 0;
            if (!open && n <= today && today <= 57) {
                // Local state is left untouched; the server's reply packet sets the bit and starts
                // the swing animation.
                ClientPlayNetworking.send(new Advent.OpenPayload(n));
                class_310.method_1551().method_1483().method_4873(
                        class_1109.method_4757(class_3417.field_14932, 1.3f, 0.7f));
            } else {
                // a low sound for a door that can't be opened
                class_310.method_1551().method_1483().method_4873(
                        class_1109.method_4757(class_3417.field_14699, 0.8f, 0.4f));
            }
            // A click on any door is consumed, even one that cannot open, so it never reaches the
            // superclass.
            return true;
        }
        return super.method_25402(mx, my, button);
    }
}
