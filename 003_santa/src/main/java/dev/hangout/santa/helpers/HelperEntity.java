/*
 * Keeps a stationary talking NPC whose identity is one helper id string held in synced entity
 * data, defaulting to "tobias". setHelper writes that id, takes the display name and colour from
 * the HelperBook entry when there is one, and on the server alone puts a matching item in the main
 * hand. A main-hand right-click opens HelperTalk for server players, while the client tick reads
 * the same id back through helper() to pick a particle trail. Saving writes the id under "Helper"
 * and loading replays it through setHelper, so the name and held item are rebuilt rather than
 * stored.
 */
package dev.hangout.santa.helpers;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1314;
import net.minecraft.class_1361;
import net.minecraft.class_1376;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_8103;

import org.jetbrains.annotations.Nullable;

/**
 * One helper NPC, configured by helper id entirely in code, carrying a themed
 * item in its main hand.
 */
public class HelperEntity extends class_1314 {
    /**
     * The id lives in tracked data rather than a plain field so that clients receive it; the
     * client-only particle code in method_6007 depends on reading it there.
     */
    private static final class_2940<String> HELPER =
            class_2945.method_12791(HelperEntity.class, class_2943.field_13326);

    public HelperEntity(class_1299<? extends class_1314> type, class_1937 level) {
        super(type, level);
        method_5971();
        method_5684(true);
    }

    /**
     * Health 20, a movement value of 0 and knockback resistance 1.0; with no movement goals the
     * body stays on its spot.
     */
    public static class_5132.class_5133 createAttributes() {
        return class_1314.method_26828()
                .method_26868(class_5134.field_23716, 20.0)
                .method_26868(class_5134.field_23719, 0.0)
                .method_26868(class_5134.field_23718, 1.0);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(HELPER, "tobias");
    }

    /**
     * Only looking goals are added: priority 1 turns toward a player within 8 blocks, and priority
     * 2 idly glances around. Nothing here makes it walk.
     */
    @Override
    protected void method_5959() {
        field_6201.method_6277(1, new class_1361(this, class_1657.class, 8.0F, 1.0F));
        field_6201.method_6277(2, new class_1376(this));
    }

    public String helperId() {
        return field_6011.method_12789(HELPER);
    }

    public @Nullable HelperBook.Helper helper() {
        return HelperBook.ALL.get(helperId());
    }

    /**
     * The id is stored even when HelperBook has no entry for it; the custom name is then left as
     * it was, and only the held item is set.
     */
    public void setHelper(String id) {
        field_6011.method_12778(HELPER, id);
        var h = HelperBook.ALL.get(id);
        if (h != null) {
            method_5665(class_2561.method_43470(h.name()).method_27694(s -> s.method_36139(h.color())));
            method_5880(true);
        }
        // Ids without a case, such as "mayor" or "ember" from the spot list, fall through to null
        // and end up with an empty main hand. Several ids share one item.
        class_1792 held = switch (id) {
            case "tobias" -> class_1802.field_8600;
            case "pip" -> class_1802.field_8674;
            case "snivel" -> class_1802.field_16998;
            case "snivel_baker" -> class_1802.field_8229;
            case "ginger" -> class_1802.field_8423;
            case "grandma_who" -> class_1802.field_8423;
            case "lamplighter" -> class_1802.field_16539;
            case "postmaster" -> class_1802.field_8407;
            case "bellwether" -> class_1802.field_16315;
            case "lad_sheep_cote_clod" -> class_1802.field_8861;
            case "lad_gully_gawk" -> class_1802.field_8600;
            case "lad_stubby" -> class_1802.field_8229;
            case "lad_spoon_licker" -> class_1802.field_8876;
            case "lad_pot_scraper" -> class_1802.field_8699;
            case "lad_bowl_licker" -> class_1802.field_8428;
            case "lad_door_slammer" -> class_1802.field_8691;
            case "lad_skyr_gobbler" -> class_1802.field_8103;
            case "lad_sausage_swiper" -> class_1802.field_8261;
            case "lad_window_peeper" -> class_1802.field_27070;
            case "lad_doorway_sniffer" -> class_1802.field_8423;
            case "lad_meat_hook" -> class_1802.field_8378;
            case "lad_candle_stealer" -> class_1802.field_27024;
            case "befana" -> class_1802.field_42716;
            case "jack_frost" -> class_1802.field_8543;
            default -> null;
        };
        // Equipment is changed only on the logical server; clients get the id through tracked data
        // and the item through normal equipment syncing.
        if (!method_37908().field_9236) {
            // held item is shown only, never dropped
            method_5673(class_1304.field_6173,
                    held == null ? class_1799.field_8037 : new class_1799(held));
            method_5946(class_1304.field_6173, 0.0F);
        }
    }

    @Override
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        // Interaction fires once per hand, so any other hand returns the pass result and
        // HelperTalk opens once per click.
        if (hand != class_1268.field_5808) return class_1269.field_5811;
        if (player instanceof class_3222 sp) HelperTalk.open(sp, this);
        // The client gets a success result and the server a consume result; the talk screen is
        // opened only for server-side players.
        return class_1269.method_29236(method_37908().field_9236);
    }

    @Override
    public void method_6007() {
        super.method_6007();
        // Runs on the client only, with a 1-in-6 roll per tick, which gives about 3 particles a
        // second at 20 ticks per second.
        if (method_37908().field_9236 && field_5974.method_43048(6) == 0) {
            HelperBook.Helper h = helper();
            // An id with no book entry has no look, so no particles are drawn.
            if (h == null) return;
            switch (h.look()) {
                // Each particle starts at a random height anywhere up the body, within 0.6 of its
                // width sideways, and drifts slowly upward.
                case GHOST -> method_37908().method_8406(class_2398.field_11207,
                        method_23322(0.6), method_23318() + field_5974.method_43058() * method_17682(),
                        method_23325(0.6), 0.0, 0.01, 0.0);
                // This trail is spread wider (0.8) and reaches up to 1.3 times the body height, so
                // it rises past the head.
                case SHADOW -> method_37908().method_8406(class_2398.field_11251,
                        method_23322(0.8), method_23318() + field_5974.method_43058() * method_17682() * 1.3,
                        method_23325(0.8), 0.0, 0.02, 0.0);
                // These start at a fixed 1.9 above the feet and fall slightly.
                case SNOWMAN -> method_37908().method_8406(class_2398.field_28013,
                        method_23322(0.7), method_23318() + 1.9, method_23325(0.7), 0.0, -0.02, 0.0);
                default -> { }
            }
        }
    }

    @Override
    public boolean method_5679(class_1282 source) {
        // only damage tagged to bypass invulnerability gets through
        return !source.method_48789(class_8103.field_42242);
    }

    // a fixed NPC: no pushing, no despawning
    public boolean method_5810() { return false; }
    public void method_5697(class_1297 other) { }
    protected void method_6070() { }
    @Override public boolean method_5974(double distance) { return false; }
    public boolean method_5931() { return false; }
    @Override public boolean method_5947() { return true; }
    protected boolean method_27071() { return false; }
    public boolean method_5753() { return true; }

    /**
     * Only the id is written; the name and held item are restored from it on load.
     */
    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        tag.method_10582("Helper", helperId());
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        // A tag without "Helper" keeps the default "tobias" id but skips setHelper, so no name or
        // held item is applied.
        if (tag.method_10545("Helper")) setHelper(tag.method_10558("Helper"));
    }
}
