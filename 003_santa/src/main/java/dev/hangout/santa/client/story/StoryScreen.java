/*
 * Builds and shows a two-page storybook from the player's progress. `layout` runs when
 * `method_25426` runs, and it turns each section into a list of `Page`s. Each page holds `Placed`
 * draw operations whose y is relative to the top of the page text area. Drawing only replays those
 * operations for the current spread, so the left page is index `spread*2` and the right page is
 * the index after it. A turn records the old spread in `from` and the time in `turnAt`, and
 * `turning` drives a 320 ms fold animation from them. Clicks on the contents page are matched
 * against the recorded line positions to jump to a chapter or to the Star pages.
 */
package dev.hangout.santa.client.story;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.advent.Ornaments;
import dev.hangout.santa.client.advent.OrnamentState;
import dev.hangout.santa.client.season.SeasonClient;
import dev.hangout.santa.client.season.SpiritStar;
import dev.hangout.santa.season.Postcards;
import dev.hangout.santa.season.StoryCompass;
import dev.hangout.santa.story.StarShards;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import org.lwjgl.glfw.GLFW;

/**
 * The Christmas Story, as a double-page book.
 *
 * Rendering is op-based: every line is recorded once with its y on its page,
 * so the book is drawn from the recorded ops and any line can answer a click.
 */
@Environment(EnvType.CLIENT)
public final class StoryScreen extends class_437 {

    /**
     * Book art, drawn 1:1 as a W×H texture at (bx, by).
     */
    private static final class_2960 BOOK = HangoutSanta.id("textures/gui/story_book.png");
    /**
     * BOOK_H is shorter than the texture height H; it is the height used for vertical centring and
     * for placing the arrows and page numbers.
     */
    private static final int W = 320, H = 212, BOOK_H = 200;
    /** Text area of each page inside the book art. */
    private static final int PAGE_W = 124, PAGE_TOP = 18, PAGE_BOTTOM = 179;
    /**
     * The left page text starts 20 px into the book art and the right page 176 px in; vertical
     * flow is LINE (10 px) per text line.
     */
    private static final int LEFT_X = 20, RIGHT_X = 176, LINE = 10;

    /**
     * Opaque ARGB inks (alpha 0xFF) shared by every page.
     */
    private static final int INK = 0xFF3B2A1A, RED = 0xFF9E1B1B, GOLD = 0xFFA8822E, GREEN = 0xFF2E5E34;
    /** Locked and secondary text. */
    private static final int FADED = 0xFF9A8B70;

    /**
     * One recorded drawing step; x is the page's left edge and y is already turned into a screen
     * coordinate by drawPage.
     */
    @Environment(EnvType.CLIENT) private interface Op { void draw(class_332 g, int x, int y); }
    /**
     * y is relative to PAGE_TOP. chapterLink is a chapter index or STAR_LINK when the line is
     * clickable on the contents page, and -1 otherwise.
     */
    @Environment(EnvType.CLIENT) private record Placed(int y, Op op, int chapterLink) {}
    /**
     * ops are drawn in insertion order; y is the flow cursor where the next block of text goes,
     * starting at 0.
     */
    @Environment(EnvType.CLIENT) private static final class Page { final List<Placed> ops = new ArrayList<>(); int y; }

    /**
     * Even indices are left-hand pages and odd indices right-hand pages; index 0 is the cover and
     * 1 the contents.
     */
    private final List<Page> pages = new ArrayList<>();
    /** First page of each chapter's spread, indexed by chapter; -1 if not in the book. */
    private final int[] chapterPage = new int[Story.CHAPTERS.size()];

    /**
     * Spread currently shown, i.e. pages spread*2 and spread*2+1.
     */
    private int spread;
    /**
     * Spread being turned away from, or -1 when no turn animation is running.
     */
    private int from = -1;
    /**
     * Index of the Star's first page. layout overwrites it, so the starting value 2 only stands
     * until layout runs.
     */
    private int starPage = 2;
    /**
     * System.nanoTime() at the start of the current turn, read by turning().
     */
    private long turnAt;
    /**
     * Screen position of the book's top-left corner, recomputed in method_25426.
     */
    private int bx, by;

    public StoryScreen() {

        super(class_2561.method_43470("The Christmas Story"));
    }

    /**
     * Sets the starting spread. method_25426 clamps it to the book's range, so out-of-range values
     * are safe to pass.
     */
    StoryScreen at(int s) { this.spread = s; return this; }
    /**
     * Chapter requested by atChapter. It is consumed by method_25426 only if that chapter actually
     * got pages.
     */
    private int openChapter = -1;
    /**
     * Sentinel link for the Christmas Star tab. The click handler checks for it before indexing
     * chapterPage, which is only Story.CHAPTERS.size() long.
     */
    private static final int STAR_LINK = 99;
    /** Opens the book at the given chapter. */
    public static StoryScreen atChapter(int n) { StoryScreen s = new StoryScreen(); s.openChapter = n; return s; }

    @Override
    protected void method_25426() {
        // Centres the book: with a 640-wide window, bx = (640 - 320) / 2 = 160.
        bx = (field_22789 - W) / 2;
        by = (field_22790 - BOOK_H) / 2;
        // Layout reads the current story state, so reopening or resizing rebuilds the book with
        // the latest progress.
        layout();
        // Only the first run after atChapter jumps. openChapter is reset here so that a later
        // re-init keeps the spread the reader turned to.
        if (openChapter >= 0 && openChapter < chapterPage.length && chapterPage[openChapter] >= 0) {
            // A chapter always begins on an even (left-hand) page, so halving gives its spread;
            // page 8 gives spread 4.
            spread = chapterPage[openChapter] / 2;
            openChapter = -1;
        }
        // Keeps a spread passed to at(), or an outdated one, inside 0..spreads()-1.
        spread = class_3532.method_15340(spread, 0, spreads() - 1);
    }

    /**
     * Rounds up, so an odd page count still gets its last spread: 7 pages give 4 spreads.
     */
    private int spreads() { return (pages.size() + 1) / 2; }

    /** Lays out the whole book into pages. */
    private void layout() {
        // Each call starts from an empty book; chapterPage entries are rewritten below for every
        // chapter.
        pages.clear();
        class_327 f = field_22793;

        // ─── The Cover ───
        Page cover = page();
        put(cover, 6, (g, x, y) -> scaled(g, "The Christmas Story", x + PAGE_W / 2, y, 1.2f, RED, true));
        put(cover, 22, (g, x, y) -> centered(g, "a tale in five chapters", x + PAGE_W / 2, y, GOLD, true));
        put(cover, 38, (g, x, y) -> picture(g, "cover", x + 14, y));
        // Name of the local player, if there is one, captured once at layout time; otherwise the
        // cover says "you".
        String who = class_310.method_1551().field_1724 != null
                ? class_310.method_1551().field_1724.method_7334().getName() : "you";
        put(cover, 110, (g, x, y) -> centered(g, "as lived by", x + PAGE_W / 2, y, FADED, true));
        put(cover, 121, (g, x, y) -> centered(g, who, x + PAGE_W / 2, y, INK, false));
        put(cover, 140, (g, x, y) -> centered(g, "Read on, and follow", x + PAGE_W / 2, y, FADED, true));
        put(cover, 150, (g, x, y) -> centered(g, "the clues in the margins.", x + PAGE_W / 2, y, FADED, true));

        // ─── The Contents ───
        Page contents = page();
        put(contents, 4, (g, x, y) -> scaled(g, "Contents", x + PAGE_W / 2, y, 1.25f, RED, true));
        put(contents, 18, (g, x, y) -> ornament(g, x + PAGE_W / 2, y));
        // Vertical cursor for contents entries, below the title (y 4) and the divider (y 18).
        int cy = 28;
        int shownLocked = 0;
        // Chapter entries take one of three forms. Open chapters show a wrapped title that links
        // to the chapter. The first locked chapter shows its italic locked clue. Any later locked
        // chapters show "?  ?  ?" with a padlock.
        for (int i = 0; i < Story.CHAPTERS.size(); i++) {
            Story.Chapter ch = Story.CHAPTERS.get(i);
            boolean open = StoryState.has(i);
            boolean fresh = StoryState.fresh(i);

            // The last chapter stays out of the contents until it is open
            if (i == Story.CHAPTERS.size() - 1 && !open) continue;

            final int idx = i;
            // "Chapter 3" gives "3"; a number without the "Chapter " prefix is shown as "~".
            String num = ch.number().startsWith("Chapter ")
                    ? ch.number().substring("Chapter ".length())
                    : "~";
            // shownLocked++ > 0 is false only for the first locked chapter met, so that one falls
            // to the final else and shows its clue.
            if (open) {
                // Titles wrap at PAGE_W - 32, leaving 18 px on the left for the number and room on
                // the right for "new".
                List<class_5481> lines = f.method_1728(class_2561.method_43470(ch.title()), PAGE_W - 32);
                put(contents, cy, (g, x, y) -> {
                    g.method_51433(f, num, x + 2, y, fresh ? RED : GOLD, false);
                    if (fresh) g.method_51433(f, "new", x + PAGE_W - f.method_1727("new") - 1, y, RED, false);
                }, -1);
                for (int l = 0; l < lines.size(); l++) {
                    class_5481 line = lines.get(l);
                    put(contents, cy + l * 9, (g, x, y) -> g.method_51430(f, line, x + 18, y, INK, false), idx);
                }
                // Advances 9 px per title line plus a 5 px gap: a two-line title moves cy by 23.
                cy += lines.size() * 9 + 5;
            } else if (shownLocked++ > 0) {
                // Further mysteries are just a line, no riddle to give away
                put(contents, cy, (g, x, y) -> {
                    g.method_51433(f, num, x + 2, y, FADED, false);
                    g.method_51433(f, "?  ?  ?", x + 18, y, FADED, false);
                    padlock(g, x + PAGE_W - 8, y);
                }, -1);
                // A locked stub is a single line, so it advances LINE + 4 = 14 px.
                cy += LINE + 4;
            } else {
                // The next clue on the trail
                List<class_5481> lines = f.method_1728(class_2561.method_43470("(" + ch.locked() + ")")
                        .method_27694(s -> s.method_10978(true)), PAGE_W - 32);
                // The clue lines are drawn FADED and carry no link, so a locked chapter can't be
                // opened from the contents.
                put(contents, cy, (g, x, y) -> {
                    g.method_51433(f, num, x + 2, y, FADED, false);
                    padlock(g, x + PAGE_W - 8, y);
                }, -1);
                for (int l = 0; l < lines.size(); l++) {
                    class_5481 line = lines.get(l);
                    put(contents, cy + l * 9, (g, x, y) -> g.method_51430(f, line, x + 18, y, FADED, false), -1);
                }
                cy += lines.size() * 9 + 5;
            }
        }
        // The Christmas Star tab, if it still fits on the contents page
        if (cy + 14 <= 159) {
            boolean freshStar = StoryState.freshStar();
            int n = StoryState.shards();
            put(contents, cy + 2, (g, x, y) -> {
                g.method_51433(f, "✦", x + 2, y, freshStar ? RED : GOLD, false);
                g.method_51433(f, "Christmas Star", x + 18, y, INK, false);
                // Shows "new" while StoryState.freshStar() was true at layout time; otherwise
                // shows the shard count as, for example, "2/4".
                String k = freshStar ? "new" : n + "/4";
                g.method_51433(f, k, x + PAGE_W - f.method_1727(k) - 1, y, freshStar ? RED : FADED, false);
            }, STAR_LINK);
        }

        // ─── The Star's Page; its pieces as found, a riddle as not ───
        starPage = pages.size();
        // The Star pages start at pages.size() recorded just above, which is always 2 here (cover
        // and contents), so they open on the left of spread 1.
        star();

        // ─── Hints Heard ───
        hintsHeard();

        // ─── Advent ornaments, door by door ───
        ornaments();

        // ─── The Chapters, each begun on a left-hand page ───
        for (int i = 0; i < Story.CHAPTERS.size(); i++) {
            // Defaults to -1 so that a chapter not yet open has no page and its contents entry
            // can't be followed.
            chapterPage[i] = -1;
            if (!StoryState.has(i)) continue;
            // An odd page count means the next page would be right-hand; a blank page with a
            // divider is inserted so that the chapter starts on the left.
            if (pages.size() % 2 == 1) {
                Page blank = page();
                put(blank, 70, (g, x, y) -> ornament(g, x + PAGE_W / 2, y));
            }
            // Recorded after any padding, so chapterPage always holds an even index.
            chapterPage[i] = pages.size();
            chapter(Story.CHAPTERS.get(i));
            // Extra chapters bound right after the chapter they belong to
            if (i == 1 && StoryState.has(14)) {
                // Story.PIP follows chapter index 1 when StoryState.has(14); it gets its own
                // left-hand start but no chapterPage entry, so the contents can't link to it.
                if (pages.size() % 2 == 1) {
                    Page blank = page();
                    put(blank, 70, (g, x, y) -> ornament(g, x + PAGE_W / 2, y));
                }
                chapter(Story.PIP);
            }
            // Story.INTERLUDE follows chapter index 2 when StoryState.has(7), padded the same way.
            if (i == 2 && StoryState.has(7)) {
                if (pages.size() % 2 == 1) {
                    Page blank = page();
                    put(blank, 70, (g, x, y) -> ornament(g, x + PAGE_W / 2, y));
                }
                chapter(Story.INTERLUDE);
            }
        }

        // ─── The Families of Who-Ville ───
        families();

        // ─── The Letters, mine to Santa and his to me ───
        letters();

        // ─── The Postcards ───
        postcards();

        // ─── The Sequel ───
        if (StoryState.has(Story.CHAPTERS.size() - 1)) sequel();

        // Guarantees an even page count, so the last spread always has a right-hand page to draw.
        if (pages.size() % 2 == 1) { // pad to a full spread
            Page end = page();
            put(end, 70, (g, x, y) -> ornament(g, x + PAGE_W / 2, y));
        }
    }

    /**
     * The twelve families of Who-Ville; absent until a family is home or
     * chapter index 2 is open.
     */
    private void families() {
        // home is a bitmask with bit i set when family i is home; 0b101 means families 0 and 2.
        int home = SpiritStar.families();
        // A family being home is enough to show the section even before chapter index 2 is open.
        if (home == 0 && !StoryState.has(2)) return;
        class_327 f = field_22793;
        if (pages.size() % 2 == 1) {
            Page blank = page();
            put(blank, 70, (g, x, y) -> ornament(g, x + PAGE_W / 2, y));
        }
        Page p = page();
        put(p, 0, (g, x, y) -> centered(g, "THE FAMILIES", x + PAGE_W / 2, y, GOLD, false));
        put(p, 9, (g, x, y) -> centered(g, "of Who-Ville", x + PAGE_W / 2, y, FADED, true));
        // Count of families home, used to pick the closing paragraph: 0, 12, or a count such as "5
        // of the twelve".
        int n = Integer.bitCount(home);
        // Rows are 11 px apart from y 24, so the twelfth row sits at 24 + 11*11 = 145, still
        // inside the 161 px page.
        for (int i = 0; i < 12; i++) {
            boolean ok = (home & (1 << i)) != 0;
            String name = "The " + StoryCompass.FAMILIES[i];
            int yy = 24 + i * 11;
            put(p, yy, (g, x, y) -> {
                // a small globe beside the name
                g.method_25294(x + 2, y + 1, x + 8, y + 7, ok ? 0xFFF2C14E : 0xFF8A8070);
                g.method_25294(x + 4, y + 1, x + 5, y + 7, 0x60000000);
                g.method_25294(x + 2, y + 3, x + 8, y + 4, 0x60000000);
                g.method_51433(f, name, x + 12, y, ok ? INK : FADED, false);
                if (ok) g.method_51433(f, "✦", x + PAGE_W - f.method_1727("✦") - 1, y, GOLD, false);
            });
        }
        // The closing paragraph always goes on its own page, to the right of the list, because the
        // list page starts on the left.
        Page q = page();
        q.y = 4;
        text(q, n == 12
                ? "Every family is home, and Who-Ville sang till morning. You'll find the concert in your memories - and the lights still on."
                : n == 0
                ? "Twelve families of Whos, trapped in snow globes on the shelves of Krampus's lair. Somewhere among the hundreds, twelve globes glow faintly."
                : n + " of the twelve families are home again. The rest are still in their globes on Krampus's shelves - the ones that glow, just a little.",
                false, false);
    }

    /**
     * The collected postcards, six to a page. Found ones show their picture
     * and a stamp; the rest show a question mark.
     */
    private void postcards() {
        List<Postcards.Card> cards = Postcards.CARDS;
        // The section is skipped until at least one postcard is collected, but then every card in
        // Postcards.CARDS gets a slot, collected or not.
        int n = SeasonClient.postcardCount();
        if (n == 0) return;
        class_327 f = field_22793;
        if (pages.size() % 2 == 1) {
            Page blank = page();
            put(blank, 70, (g, x, y) -> ornament(g, x + PAGE_W / 2, y));
        }
        Page p = null;
        for (int i = 0; i < cards.size(); i++) {
            // Six slots per page in 2 columns × 3 rows: card 7 has slot 1, so it sits on the
            // second page at cx 63, cy 20.
            int slot = i % 6;
            if (slot == 0) {
                p = page();
                // Only the first postcard page gets the heading and the "n of total collected"
                // line; later pages start straight at slot 0.
                if (i == 0) {
                    put(p, 0, (g, x, y) -> centered(g, "POSTCARDS", x + PAGE_W / 2, y, GOLD, false));
                    put(p, 9, (g, x, y) -> centered(g, n + " of " + cards.size() + " collected",
                            x + PAGE_W / 2, y, FADED, true));
                }
            }
            // Copy of the loop index, kept for the lambda.
            int k = i;
            int cx = (slot % 2) * 63, cy = 20 + (slot / 2) * 47;
            boolean got = SeasonClient.postcard(i);
            String name = cards.get(i).name();
            put(p, cy, (g, x, y) -> {
                int px = x + cx;
                g.method_25294(px, y, px + 60, y + 41, got ? 0xFFF8F4EA : 0xFFE6DCC6);
                g.method_25294(px, y, px + 60, y + 1, 0x30000000);
                g.method_25294(px + 59, y, px + 60, y + 41, 0x30000000);
                if (got) {
                    // The 96×64 postcard texture is scaled into a 56×37 frame inside the 60×41
                    // card.
                    g.method_25293(HangoutSanta.id("textures/gui/postcard/"
                                    + cards.get(k).id() + ".png"),
                            px + 2, y + 2, 56, 37, 0, 0, 96, 64, 96, 64);
                    // Three nested rectangles draw a stamp in the card's top-right corner.
                    g.method_25294(px + 48, y + 3, px + 56, y + 12, 0xFFB8202A);
                    g.method_25294(px + 49, y + 4, px + 55, y + 11, 0xFFF4E8C8);
                    g.method_25294(px + 51, y + 6, px + 53, y + 9, 0xFFC8962E);
                } else {
                    g.method_25294(px + 2, y + 2, px + 58, y + 39, 0xFFDCD0B4);
                    scaled(g, "?", px + 30, y + 15, 1.2f, FADED, true);
                }
                // The caption sits at y + 42, just under the 41 px card, at 0.6× scale.
                scaled(g, name, px + 30, y + 42, 0.6f, got ? INK : FADED, true);
            });
        }
    }

    /** The sequel's teaser, placed on a right-hand page. */
    private void sequel() {
        // The opposite parity test to the other sections: the teaser is padded so that it lands on
        // a right-hand page.
        if (pages.size() % 2 == 0) {
            Page blank = page();
            put(blank, 70, (g, x, y) -> ornament(g, x + PAGE_W / 2, y));
        }
        Page p = page();
        put(p, 6, (g, x, y) -> centered(g, "One more thing.", x + PAGE_W / 2, y, FADED, true));
        // The paragraphs start below the heading at y 6. text returns the page it finished on, so
        // p is reassigned after each call.
        p.y = 24;
        p = text(p, "The night the Star came home, everyone watched the sky. Nobody watched the windows.", false, false);
        p.y += 4;
        p = text(p, "If they had, they'd have seen the frost on every pane spell out three words, just before dawn:", false, false);
        p.y += 8;
        // The closing lines are placed at the cursor with no room() check, so they go on whichever
        // page the paragraphs ended on.
        put(p, p.y, (g, x, y) -> scaled(g, "SEE YOU NEXT YEAR.", x + PAGE_W / 2, y, 1.0f, 0xFF5A8AB8, true));
        p.y += 16;
        put(p, p.y, (g, x, y) -> g.method_51433(field_22793, "- J. F.",
                x + PAGE_W - field_22793.method_1727("- J. F.") - 4, y, 0xFF5A8AB8, false));
    }

    /**
     * My letter to Santa, then his reply once it has arrived; until then a
     * note says where the letter was posted.
     */
    private void letters() {
        String mine = StoryState.letter();
        String his = StoryState.reply();
        // Nothing is shown until a letter exists; the reply is only looked at after that.
        if (mine.isEmpty()) return;
        if (pages.size() % 2 == 1) {
            Page blank = page();
            put(blank, 70, (g, x, y) -> ornament(g, x + PAGE_W / 2, y));
        }
        Page p = page();
        put(p, 0, (g, x, y) -> centered(g, "MY LETTER TO SANTA", x + PAGE_W / 2, y, GOLD, false));
        put(p, 11, (g, x, y) -> ornament(g, x + PAGE_W / 2, y));
        p.y = 24;
        // Each newline-separated paragraph is trimmed and flowed separately; a blank line adds a 3
        // px gap instead of a paragraph.
        for (String para : mine.split("\n")) {
            if (para.isBlank()) { p.y += 3; continue; }
            p = text(p, para.trim(), false, false);
        }
        if (his.isEmpty()) {
            // Reserves 30 px so that the posting note isn't split across a page break.
            p = room(p, 30);
            p.y += 6;
            text(p, "Posted in the golden box under the stopped clock. He'll write back once the Star's home.",
                    true, false);
            return;
        }
        // The reply always starts on a fresh page, whatever parity results.
        Page q = page();
        put(q, 0, (g, x, y) -> centered(g, "SANTA'S REPLY", x + PAGE_W / 2, y, RED, false));
        put(q, 11, (g, x, y) -> ornament(g, x + PAGE_W / 2, y));
        q.y = 24;
        for (String para : his.split("\n")) {
            if (para.isBlank()) { q.y += 3; continue; }
            q = text(q, para.trim(), false, false);
        }
    }

    /** Where each piece of the Star was found. */
    private static final String[] PIECE_FOUND = {
            "From the Grinch's sack, as his heart grew.",
            "Dropped from Krampus's staff as he fell.",
            "Inside Santa's Giant Present all along.",
            "Waiting in Mrs. Claus's cold oven."};
    /** Riddles for the pieces not yet found. */
    private static final String[] PIECE_RIDDLE = {
            "Where a heart too small grows at last.",
            "Where the rooftop bells stop jangling.",
            "Inside the biggest present of all.",
            "Where an oven went cold one night."};
    /** Title colour of each found piece. */
    private static final int[] PIECE_INK = {0xFFB0304A, 0xFFA8822E, 0xFF2E7E50, 0xFFC0602A};

    /** The Christmas Star: the image with its found pieces, then a page on each piece. */
    private void star() {
        class_327 f = field_22793;
        // Shard count taken at layout time; it chooses the paragraph and the heart layer, while
        // the piece layers below are tested at draw time.
        int n = StoryState.shards();
        Page p = page();
        put(p, 0, (g, x, y) -> centered(g, "THE CHRISTMAS STAR", x + PAGE_W / 2, y, GOLD, false));
        put(p, 11, (g, x, y) -> ornament(g, x + PAGE_W / 2, y));
        put(p, 20, (g, x, y) -> {
            // The base star with each found piece layered over it
            int sx = x + (PAGE_W - 84) / 2;
            starTex(g, "star_base", sx, y);
            for (int i = 0; i < 4; i++)
                if (StoryState.shard(i)) starTex(g, "star_" + StarShards.NAMES[i], sx, y);
            // The heart light goes on top only once all four shards were counted.
            if (n == 4) starTex(g, "star_heart_light", sx, y);
        });
        String words = n == 0
                ? "The Christmas Star on top of the Great Tree went out this year, and broke into four pieces."
                : n < 4
                ? n + " of its 4 pieces found. Each one brings a little colour back into the world."
                : "All four pieces, together again. The Star wants to go home: to the top of the Great Tree.";
        // Placed just under the star image, which runs from y 20 to 104.
        p.y = 107;
        text(p, words, false, false);

        Page q = page();
        put(q, 0, (g, x, y) -> centered(g, "The Four Pieces", x + PAGE_W / 2, y, RED, true));
        // Each piece entry takes an 11 px title row, 9 px per clue line and an 8 px gap: a
        // two-line entry advances y0 by 37.
        int y0 = 14;
        for (int i = 0; i < 4; i++) {
            final int k = i;
            boolean found = StoryState.shard(i);
            put(q, y0, (g, x, y) -> {
                // The item icon is shrunk to 0.75 in its own pose push, so the scale doesn't reach
                // the padlock or title drawn after the pop.
                g.method_51448().method_22903();
                g.method_51448().method_46416(x, y - 2, 0);
                g.method_51448().method_22905(0.75f, 0.75f, 1.0f);
                if (found)
                    g.method_51445(new class_1799(StarShards.ITEMS[k]), 0, 0);
                g.method_51448().method_22909();
                if (!found) padlock(g, x + 3, y);
                g.method_51433(f, found ? StarShards.TITLES[k] : "?  ?  ?", x + 15, y,
                        found ? PIECE_INK[k] : FADED, false);
            });
            // Found pieces say where they came from in plain text; missing ones show an italic
            // riddle, drawn GREEN.
            class_2561 line = found
                    ? class_2561.method_43470(PIECE_FOUND[i])
                    : class_2561.method_43470(PIECE_RIDDLE[i]).method_27694(s -> s.method_10978(true));
            List<class_5481> lines = f.method_1728(line, PAGE_W - 6);
            for (int l = 0; l < lines.size(); l++) {
                class_5481 ln = lines.get(l);
                put(q, y0 + 11 + l * 9,
                        (g, x, y) -> g.method_51430(f, ln, x + 4, y, found ? INK : GREEN, false));
            }
            y0 += 11 + lines.size() * 9 + 8;
        }
    }

    /** The overheard hints, each stored as "speaker|words". */
    private void hintsHeard() {
        // Each entry is "speaker|words"; entries without '|' get an empty speaker and the whole
        // entry as the words.
        List<String> heard = StoryState.heard();
        if (heard.isEmpty()) return;
        class_327 f = field_22793;
        Page p = page();
        put(p, 0, (g, x, y) -> centered(g, "HINTS HEARD", x + PAGE_W / 2, y, GOLD, false));
        put(p, 11, (g, x, y) -> ornament(g, x + PAGE_W / 2, y));
        p.y = 24;
        for (String h : heard) {
            int bar = h.indexOf('|');
            String who = bar < 0 ? "" : h.substring(0, bar);
            String said = bar < 0 ? h : h.substring(bar + 1);
            // Keeps the speaker line together with room for two lines of the quote, so a name is
            // not left alone at a page bottom.
            p = room(p, LINE * 3);
            put(p, p.y, (g, x, y) -> g.method_51433(f, who, x, y, RED, false));
            p.y += LINE;
            p = text(p, "\"" + said + "\"", true, false);
        }
        // Unlike most sections this one pads after itself, so the next section starts on a
        // left-hand page.
        if (pages.size() % 2 == 1) {
            Page end = page();
            put(end, 70, (g, x, y) -> ornament(g, x + PAGE_W / 2, y));
        }
    }

    /**
     * Advent ornaments: a grid of every door (found ones as pictures, past
     * days as numbered outlines), then the clues still to find and the lore
     * of the ones found.
     */
    private void ornaments() {
        if (!OrnamentState.any()) return;
        class_327 f = field_22793;
        // Total number of doors in the grid and in the "n of 57" count.
        final int doors = 57;
        int n = OrnamentState.count();
        // Days shown as past are capped at the door count, so a larger OrnamentState.today() can't
        // go past the grid.
        int today = Math.min(OrnamentState.today(), doors);
        if (pages.size() % 2 == 1) {
            Page blank = page();
            put(blank, 70, (g, x, y) -> ornament(g, x + PAGE_W / 2, y));
        }
        Page p = page();
        put(p, 0, (g, x, y) -> centered(g, "ADVENT ORNAMENTS", x + PAGE_W / 2, y, GOLD, false));
        put(p, 11, (g, x, y) -> ornament(g, x + PAGE_W / 2, y));
        // An 8-column grid at 15 px steps: door 57 (index 56) is in row 7 at y 20 + 105, and the
        // last row ends before the count at y 144.
        final int tcols = 8, step = 15;
        put(p, 20, (g, x, y) -> {
            for (int i = 0; i < doors; i++) {
                // The grid is tested against OrnamentState.found at every draw, while the count n
                // and the lists below are fixed at layout.
                int cx = x + 2 + (i % tcols) * step, cy = y + (i / tcols) * step;
                // Three states: found doors show their ornament texture, unfound past days show a
                // numbered green outline, and days still to come show a faint dot.
                if (OrnamentState.found(i)) {
                    g.method_25293(HangoutSanta.id("textures/gui/story/orn_"
                                    + Ornaments.style(i) + ".png"),
                            cx, cy, 13, 13, 0, 0, 16, 16, 16, 16);
                } else if (i < today) {
                    // a past day not yet found: an outlined slot with its number
                    g.method_25294(cx + 2, cy, cx + 11, cy + 1, GREEN);
                    g.method_25294(cx + 2, cy + 12, cx + 11, cy + 13, GREEN);
                    g.method_25294(cx, cy + 2, cx + 1, cy + 11, GREEN);
                    g.method_25294(cx + 12, cy + 2, cx + 13, cy + 11, GREEN);
                    scaled(g, String.valueOf(i + 1), cx + 7, cy + 4, 0.6f, GREEN, true);
                } else {
                    // a door still to come: just a small dot
                    g.method_25294(cx + 5, cy + 5, cx + 8, cy + 8, 0x40806040);
                }
            }
        });
        put(p, 144, (g, x, y) -> centered(g, n + " of " + doors + " found",
                x + PAGE_W / 2, y, n == doors ? RED : INK, n < doors));
        if (n == doors)
            put(p, 155, (g, x, y) -> centered(g, "The Star Halo is yours.", x + PAGE_W / 2, y, GOLD, true));
        else
            put(p, 155, (g, x, y) ->
                    centered(g, "A new one every day!", x + PAGE_W / 2, y, FADED, true));

        Page q = page();
        put(q, 0, (g, x, y) -> centered(g, "Still to Find", x + PAGE_W / 2, y, RED, true));
        q.y = 14;
        boolean any = false;
        int listed = 0, more = 0;
        // Walks back from the latest past day, so the most recent clues are listed first.
        for (int i = today - 1; i >= 0; i--) {
            if (OrnamentState.found(i)) continue;
            any = true;
            // listed counts every unfound door, so with 13 unfound, ten are listed and more
            // becomes 3.
            if (listed++ >= 10) { more++; continue; } // at most ten clues are listed
            String name = (i + 1) + ". " + OrnamentState.name(i);
            q = room(q, LINE * 3);
            put(q, q.y, (g, x, y) -> g.method_51433(f, name, x, y, GOLD, false));
            q.y += LINE;
            q = text(q, OrnamentState.clue(i), true, false);
            q.y += 3;
        }
        if (more > 0) {
            q = room(q, 24);
            q = text(q, "...and " + more
                    + " more. Every door in your Advent Calendar says where its ornament is.", true, false);
        }
        // any stays false only when every past day has been found; the message then depends on
        // whether later doors remain.
        if (!any)
            q = text(q, today < doors
                    ? "Every one that's out, found! Another turns up tomorrow."
                    : "Every last one. Well done.", true, false);

        // The found ones, each with its picture, name and lore
        if (n > 0) {
            // Reserves four lines so that the "Found" heading stays with at least its first entry.
            q = room(q, LINE * 4);
            q.y += 6;
            put(q, q.y, (g, x, y) -> centered(g, "Found", x + PAGE_W / 2, y, RED, true));
            q.y += LINE + 2;
            for (int i = 0; i < doors; i++) {
                if (!OrnamentState.found(i)) continue;
                String name = OrnamentState.name(i);
                int style = Ornaments.style(i);
                q = room(q, LINE * 3);
                // The ornament icon is drawn at 9 px beside the name, from the same 16 px texture
                // as the grid.
                put(q, q.y, (g, x, y) -> {
                    g.method_25293(HangoutSanta.id("textures/gui/story/orn_" + style + ".png"),
                            x, y - 1, 9, 9, 0, 0, 16, 16, 16, 16);
                    g.method_51433(f, name, x + 11, y, GOLD, false);
                });
                q.y += LINE;
                q = text(q, OrnamentState.lore(i), false, false);
                q.y += 3;
            }
        }
        if (pages.size() % 2 == 1) {
            Page end = page();
            put(end, 70, (g, x, y) -> ornament(g, x + PAGE_W / 2, y));
        }
    }

    /** One 96 px star layer, drawn at 84 px. */
    private void starTex(class_332 g, String name, int x, int y) {
        g.method_25293(HangoutSanta.id("textures/gui/story/" + name + ".png"),
                x, y, 84, 84, 0, 0, 96, 96, 96, 96);
    }

    private void chapter(Story.Chapter ch) {
        class_327 f = field_22793;
        Page p = page();
        // The chapter's number string is uppercased as the page heading.
        put(p, 0, (g, x, y) -> centered(g, ch.number().toUpperCase(), x + PAGE_W / 2, y, GOLD, false));
        // The title wraps at PAGE_W - 32 and each line is drawn at 1.3×; lines are placed 12 px
        // apart from y 11.
        List<class_5481> title = f.method_1728(class_2561.method_43470(ch.title()), PAGE_W - 32);
        int ty = 11;
        for (class_5481 line : title) {
            final int yy = ty;
            put(p, yy, (g, x, y) -> scaledSeq(g, line, x + PAGE_W / 2, y, 1.3f, RED));
            ty += 12;
        }
        // With a one-line title, ty is 23, so the divider goes at 24, the picture at 35, and the
        // text at 35 + 64 + 8 = 107.
        put(p, ty + 1, (g, x, y) -> ornament(g, x + PAGE_W / 2, y));

        put(p, ty + 12, (g, x, y) -> picture(g, ch.picture(), x + (PAGE_W - 96) / 2, y));
        p.y = ty + 12 + 64 + 8;

        boolean first = true;
        for (Story.Block b : ch.blocks()) {
            // Block kinds: 'D' is a divider, 'N' an italic note, and anything else a paragraph;
            // only the first paragraph gets a drop cap.
            switch (b.kind()) {
                case 'D' -> {
                    // The divider takes LINE + 4 px and moves to a new page when it doesn't fit.
                    Page q = room(p, LINE + 4);
                    put(q, q.y + 2, (g, x, y) -> ornament(g, x + PAGE_W / 2, y));
                    q.y += LINE + 4;
                    p = q;
                }
                case 'N' -> p = text(p, b.text(), true, false);
                default -> { p = text(p, b.text(), false, first); first = false; }
            }
        }
    }

    /** Recorded wrapped text; illuminated caps and italic marginalia. */
    private Page text(Page p, String s, boolean note, boolean dropCap) {
        class_327 f = field_22793;
        // Notes are indented 9 px to leave room for the ❦ bullet.
        int indent = note ? 9 : 0;
        if (dropCap) {
            String cap = s.substring(0, 1);
            String rest = s.substring(1);
            String[] split = wrap(rest, PAGE_W - 18, 2);
            // Both cap lines must fit on one page, so the whole block may move to a new page
            // first.
            p = room(p, LINE * 2 + 2);
            final int y0 = p.y;
            // The cap spans the first two lines of body text
            put(p, y0, (g, x, y) ->
                    scaled(g, cap, x + 6, y - 1, 2.3f, RED, false));
            for (int i = 0; i < 2; i++) {
                String line = split[i];
                put(p, y0 + i * LINE, (g, x, y) -> g.method_51433(f, line, x + 17, y, INK, false));
            }
            p.y = y0 + LINE * 2;
            // When nothing spills past the two cap lines, the paragraph ends there with its 4 px
            // gap.
            if (split[2].isEmpty()) {
                p.y += 4;
                return p;
            }
            // The spillover goes through the normal wrapping below as the rest of the same
            // paragraph.
            s = split[2];
        }
        class_2561 comp = note
                ? class_2561.method_43470(s).method_27696(class_2583.field_24360.method_10978(true))
                : class_2561.method_43470(s);
        // Notes wrap at PAGE_W - 11 (9 px indent plus 2), and body text at the full PAGE_W.
        List<class_5481> lines = f.method_1728(comp, PAGE_W - indent - (note ? 2 : 0));
        for (int i = 0; i < lines.size(); i++) {
            // Page breaks are checked line by line, so a long paragraph runs across as many pages
            // as it needs; p ends on the last one.
            p = room(p, LINE);
            class_5481 line = lines.get(i);
            // Only the first line of a note gets the bullet, in RED, with the line text in GREEN.
            boolean bullet = note && i == 0;
            final int col = note ? GREEN : INK;
            put(p, p.y, (g, x, y) -> {
                if (bullet) g.method_51433(f, "❦", x, y, RED, false);
                g.method_51430(f, line, x + indent, y, col, false);
            });
            p.y += LINE;
        }
        // Paragraph gap: 5 px after a note and 4 px after body text.
        p.y += note ? 5 : 4;
        return p;
    }

    /** Word-wrap by measured width; returns the wrapped lines, then the spillover. */
    private String[] wrap(String s, int width, int lines) {
        // lines slots for the wrapped lines plus one for the spillover, all empty by default so
        // that missing lines are "".
        String[] out = new String[lines + 1];
        Arrays.fill(out, "");
        String[] words = s.split(" ");
        int w = 0;
        for (int l = 0; l < lines; l++) {
            StringBuilder b = new StringBuilder();
            while (w < words.length) {
                // Greedy fill: a word is added if the line still fits. A word wider than width is
                // still placed when the line is empty, so the loop always moves forward.
                String t = b.length() == 0 ? words[w] : b + " " + words[w];
                if (field_22793.method_1727(t) > width && b.length() > 0) break;
                b.setLength(0);
                b.append(t);
                w++;
            }
            out[l] = b.toString();
        }
        // Unused words rejoined with single spaces: with three words of which two fit the first
        // line and none the second, out[2] holds the third.
        out[lines] = String.join(" ", Arrays.copyOfRange(words, w, words.length));
        return out;
    }

    /** Starts a new page when the block won't fit on this one. */
    private Page room(Page p, int need) {
        // Pages hold PAGE_BOTTOM - PAGE_TOP = 161 px of flow: at y 155, a 10 px need goes to a new
        // page, whose y starts at 0.
        if (p.y + need <= PAGE_BOTTOM - PAGE_TOP) return p;
        return page();
    }

    private Page page() {
        // Every new page goes straight onto the end of pages, so its index fixes which side it
        // lands on.
        Page p = new Page();
        pages.add(p);
        return p;
    }

    private void put(Page p, int y, Op op) { put(p, y, op, -1); }

    private void put(Page p, int y, Op op, int link) {
        // Placed ops are drawn in the order they are added, so later ops paint over earlier ones
        // at the same spot.
        p.ops.add(new Placed(y, op, link));
    }

    // ─── Render & flip ───
    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        super.method_25394(g, mx, my, pt);
        // The book art is drawn before any page op, so the text lies on top of it.
        g.method_25290(BOOK, bx, by, 0, 0, W, H, W, H);

        // k is 1 when idle; during a turn it runs 0→1, and its two halves fold the old leaf shut,
        // then unfold the new one.
        float k = turning();
        int l = spread * 2, r = l + 1;
        // With no turn running, both pages of the current spread are drawn flat.
        if (k >= 1f || from < 0) {
            drawPage(g, l, bx + LEFT_X, 1f);
            drawPage(g, r, bx + RIGHT_X, 1f);
        } else if (spread > from) { // forward: the right leaf peels up and over
            drawPage(g, from * 2, bx + LEFT_X, 1f); // old spread rests left
            drawPage(g, r, bx + RIGHT_X, 1f);       // new spread beneath
            // Forward turn at k = 0.25: the old right page is drawn at half width (fold 1 - 0.5);
            // from k = 0.5 the new left page opens with fold 2(k - 0.5).
            if (k < 0.5f) drawPage(g, from * 2 + 1, bx + RIGHT_X, 1f - k * 2f); // closing
            else drawPage(g, l, bx + LEFT_X, (k - 0.5f) * 2f);                   // opening
        } else { // back: the left leaf turns into view
            // Backward turn: the new left and old right pages stay flat underneath, while the old
            // left page folds shut and then the new right page unfolds.
            drawPage(g, l, bx + LEFT_X, 1f);
            drawPage(g, from * 2 + 1, bx + RIGHT_X, 1f);
            if (k < 0.5f) drawPage(g, from * 2, bx + LEFT_X, 1f - k * 2f);
            else drawPage(g, r, bx + RIGHT_X, (k - 0.5f) * 2f);
        }

        // Arrows are drawn only where a turn is possible and go RED when hovered, using the same
        // boxes as the clicks.
        boolean canBack = spread > 0, canOn = spread < spreads() - 1;
        if (canBack) g.method_51433(field_22793, "◀", bx + 22, by + BOOK_H - 18,
                over(mx, my, true) ? RED : GOLD, false);
        if (canOn) g.method_51433(field_22793, "▶", bx + W - 30, by + BOOK_H - 18,
                over(mx, my, false) ? RED : GOLD, false);
        // Page numbers are 1-based: spread 2 shows "5    6".
        String pn = (l + 1) + "    " + (r + 1);
        g.method_51433(field_22793, pn, bx + W / 2 - field_22793.method_1727(pn) / 2, by + BOOK_H - 17, FADED, false);
    }

    private void drawPage(class_332 g, int i, int x, float fold) {
        // Indices past the end are skipped, so a missing right-hand page just draws nothing; folds
        // at or below 0.01 are skipped too.
        if (i < 0 || i >= pages.size() || fold <= 0.01f) return;
        g.method_51448().method_22903();
        if (fold < 1f) { // turn about the spine
            // Scaling x about the book's spine, x' = spine + (x - spine) × fold, squeezes the page
            // toward the centre as if it were turning.
            float spine = bx + W / 2f;
            g.method_51448().method_46416(spine, 0, 0);
            g.method_51448().method_22905(fold, 1f, 1f);
            g.method_51448().method_46416(-spine, 0, 0);
        }
        // Each op gets the page's left edge and its screen y: by + PAGE_TOP + its recorded y.
        for (Placed p : pages.get(i).ops) p.op.draw(g, x, by + PAGE_TOP + p.y);
        g.method_51448().method_22909();
    }

    /** Runs from 0 to 1 over 320 ms; clears the turn once settled. */
    private float turning() {
        if (from < 0) return 1f;
        // Elapsed nanoseconds over 0.32 s: 160 ms in gives k = 0.5.
        float k = (System.nanoTime() - turnAt) / 1e9f / 0.32f;
        // Clears from as a side effect, so the frame after a turn ends takes the flat path in
        // method_25394.
        if (k >= 1f) from = -1;
        return class_3532.method_15363(k, 0f, 1f);
    }

    private boolean over(double mx, double my, boolean back) {
        // The back box is 24×22 px starting 14 px in from the left edge and the forward box starts
        // 38 px in from the right, both 26 px above the bottom.
        int ax = back ? bx + 14 : bx + W - 38, ay = by + BOOK_H - 26;
        return mx >= ax && mx < ax + 24 && my >= ay && my < ay + 22;
    }

    private void turn(int to) {
        // Turns past either end are clamped, and a clamped no-op plays no sound and starts no
        // animation.
        to = class_3532.method_15340(to, 0, spreads() - 1);
        if (to == spread) return;
        // A turn started mid-animation restarts the animation from the spread just set, not from
        // the page being drawn.
        from = spread;
        spread = to;
        turnAt = System.nanoTime();
        class_310.method_1551().method_1483()
                .method_4873(class_1109.method_4758(class_3417.field_17481, 1f));
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Only button 0 is handled here; other buttons and unmatched clicks go to super.
        if (button == 0) {
            if (over(mx, my, true)) { turn(spread - 1); return true; }
            if (over(mx, my, false)) { turn(spread + 1); return true; }
            // Tapping a line in the table of contents turns to that chapter
            if (spread == 0)
                for (Placed p : pages.size() > 1 ? pages.get(1).ops : List.<Placed>of()) {
                    if (p.chapterLink < 0) continue;
                    int y = by + PAGE_TOP + p.y;
                    if (p.chapterLink == STAR_LINK) {
                        // The hit box spans the full page width and one line's height from y - 1
                        // to y + LINE - 1, around where the text is drawn.
                        if (mx >= bx + RIGHT_X && mx < bx + RIGHT_X + PAGE_W && my >= y - 1 && my < y + LINE - 1) {
                            // The Star tab is marked seen before turning to the Star's spread.
                            StoryState.seenStar();
                            turn(starPage / 2);
                            return true;
                        }
                        continue;
                    }
                    // Entries whose chapter has no page (chapterPage -1) are skipped instead of
                    // turning.
                    if (mx >= bx + RIGHT_X && mx < bx + RIGHT_X + PAGE_W && my >= y - 1 && my < y + LINE - 1
                            && chapterPage[p.chapterLink] >= 0) {
                        // Marks the chapter seen on the way to it, which clears its "new" tag on
                        // the next layout.
                        StoryState.seen(p.chapterLink);
                        turn(chapterPage[p.chapterLink] / 2);
                        return true;
                    }
                }
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Right, D and Page Down go forward; Left, A and Page Up go back; all are consumed even
        // when no turn happens.
        if (key == GLFW.GLFW_KEY_RIGHT || key == GLFW.GLFW_KEY_D || key == GLFW.GLFW_KEY_PAGE_DOWN) {
            turn(spread + 1); return true;
        }
        if (key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_A || key == GLFW.GLFW_KEY_PAGE_UP) {
            turn(spread - 1); return true;
        }
        return super.method_25404(key, scan, mods);
    }

    @Override
    public boolean method_25401(double mx, double my, double sx, double sy) {
        // Scrolling down (negative sy) goes forward. The event is reported as handled even when sy
        // is 0 or no turn happens.
        if (sy < 0) turn(spread + 1);
        else if (sy > 0) turn(spread - 1);
        return true;
    }

    @Override
    public boolean method_25421() { return false; } // the world keeps running while the book is open

    /** Closing the book marks everything as seen. */
    @Override
    public void method_25419() {
        // Runs before super, so the seen state is updated before the screen is closed.
        StoryState.seenAll();
        super.method_25419();
    }

    // ─── Mid-page drawing helpers ───
    private void centered(class_332 g, String s, int cx, int y, int col, boolean italic) {
        // The width is measured on the styled component, so italic text is centred by its own
        // width.
        class_2561 c = italic ? class_2561.method_43470(s).method_27694(st -> st.method_10978(true)) : class_2561.method_43470(s);
        g.method_51439(field_22793, c, cx - field_22793.method_27525(c) / 2, y, col, false);
    }

    private void scaled(class_332 g, String s, int cx, int y, float k, int col, boolean centre) {
        g.method_51448().method_22903();
        // When centring, the left edge is cx minus half the scaled width: 40 px of text at 1.2×
        // starts 24 px left of cx.
        g.method_51448().method_46416(centre ? cx - field_22793.method_1727(s) * k / 2f : cx, y, 0);
        g.method_51448().method_22905(k, k, 1f);
        g.method_51433(field_22793, s, 0, 0, col, false);
        g.method_51448().method_22909();
    }

    private void scaledSeq(class_332 g, class_5481 s, int cx, int y, float k, int col) {
        g.method_51448().method_22903();
        // Always centred, measured from the wrapped line's own width and scaled by k.
        g.method_51448().method_46416(cx - field_22793.method_30880(s) * k / 2f, y, 0);
        g.method_51448().method_22905(k, k, 1f);
        g.method_51430(field_22793, s, 0, 0, col, false);
        g.method_51448().method_22909();
    }

    private void ornament(class_332 g, int cx, int y) {
        // Shared divider glyphs, centred on cx, used both between sections and on blank padding
        // pages.
        String s = "✦  ❄  ✦";
        g.method_51433(field_22793, s, cx - field_22793.method_1727(s) / 2, y, GOLD, false);
    }

    /** A small padlock for locked entries. */
    private static void padlock(class_332 g, int x, int y) {
        // A 6×8 px padlock in FADED, with the keyhole cut in a light parchment tone.
        int c = FADED;
        g.method_25294(x + 1, y, x + 5, y + 1, c);     // the shackle's crown
        g.method_25294(x + 1, y, x + 2, y + 3, c);     // left arm
        g.method_25294(x + 4, y, x + 5, y + 3, c);     // right arm
        g.method_25294(x, y + 3, x + 6, y + 8, c);     // the body
        g.method_25294(x + 2, y + 5, x + 4, y + 6, 0xFFF3E7C9); // the keyhole
    }

    /** A framed 96x64 picture. */
    private void picture(class_332 g, String name, int x, int y) {
        // Two-pixel frame: an outer gold rectangle 100×68 and a dark inner one 98×66 around the
        // 96×64 picture.
        g.method_25294(x - 2, y - 2, x + 98, y + 66, 0xFFC9A24A);
        g.method_25294(x - 1, y - 1, x + 97, y + 65, 0xFF6B4A1E);
        g.method_25290(HangoutSanta.id("textures/gui/story/" + name + ".png"), x, y, 0, 0, 96, 64, 96, 64);
    }
}
