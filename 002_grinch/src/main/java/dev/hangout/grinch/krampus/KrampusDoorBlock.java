/*
 * A door block that stays shut while its own LOCKED property is true. A plain click only plays
 * sounds and shows an action-bar hint, and only a click holding the matching key clears the lock
 * on both halves and opens them. The northPole flag is fixed at construction and picks the key
 * item, the sounds, the particles and the message text. Unlocking runs only on the server, where
 * it also uses up one key unless the player is in creative, and then passes the position to
 * KrampusRealm.doorUnlocked. Once unlocked, clicks and neighbour updates go to the inherited door
 * behaviour.
 */
package dev.hangout.grinch.krampus;

import com.mojang.serialization.MapCodec;

import dev.hangout.grinch.HangoutGrinch;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_8177;
import net.minecraft.class_9062;

/** Locked door that only opens with its key (the cellar key, or the golden
 *  key for the north pole door). The key is used up unless in creative.
 */
public class KrampusDoorBlock extends class_2323 {
    /**
     * Extra block-state property, true in the default state. Each door half keeps its own copy,
     * and method_55765 clears both copies together.
     */
    public static final class_2746 LOCKED =
            class_2746.method_11825("locked");

    public static final MapCodec<KrampusDoorBlock> CODEC = method_54094(p -> new KrampusDoorBlock(p, false));

    private final boolean northPole;

    @SuppressWarnings({"unchecked"})
    public KrampusDoorBlock(class_4970.class_2251 settings, boolean northPole) {
        super(class_8177.field_42829, settings);
        this.northPole = northPole;
        // Starts from the inherited default state and switches only LOCKED on, so the door's other
        // property defaults are kept.
        method_9590(method_9564().method_11657(LOCKED, true));
    }

    private class_1792 key() {
        return northPole ? KrampusContent.NORTH_POLE_KEY : KrampusContent.CELLAR_KEY;
    }


    public MapCodec<? extends class_2323> method_53969() { return CODEC; }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // The inherited door properties are registered first, then LOCKED is added so states can
        // carry it; reading a property a state doesn't have throws.
        super.method_9515(builder);
        builder.method_11667(LOCKED);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // An unlocked door acts as an ordinary door. A locked one never reaches the inherited
        // handler, so a bare click can't toggle it.
        if (!state.method_11654(LOCKED)) return super.method_55766(state, level, pos, player, hit);

        // Sounds and messages are made only on the server. A null player argument sends each sound
        // to everyone nearby, including the clicker, and the true argument puts the text on the
        // action bar.
        if (!level.field_9236) {
            level.method_8396(null, pos, class_3417.field_14819, class_3419.field_15245, 0.8f, 0.6f);
            level.method_8396(null, pos, class_3417.field_14541, class_3419.field_15245, 1.0f, 0.5f);
            if (northPole) {
                level.method_8396(null, pos, HangoutGrinch.CINE_SLEIGHBELLS, class_3419.field_15245, 0.25f, 1.1f);
                player.method_7353(class_2561.method_43470("Frosted shut. Through the keyhole: warm light, and far-off sleigh bells... it needs a golden key.")
                        .method_27695(class_124.field_1065, class_124.field_1056), true);
            } else {
                // Random roll in 0..2, so this extra sound plays on roughly one locked click in
                // three.
                if (level.field_9229.method_43048(3) == 0)
                    level.method_8396(null, pos, class_3417.field_14562, class_3419.field_15251, 0.35f, 0.7f);
                player.method_7353(class_2561.method_43470("It's locked tight. Something on the other side scratches back...")
                        .method_27695(class_124.field_1064, class_124.field_1056), true);
            }
        }
        // The click counts as handled on both sides; the client flag only picks which success
        // variant is returned.
        return class_1269.method_29236(level.field_9236);
    }

    protected class_9062 method_55765(
            class_1799 stack, class_2680 state, class_1937 level, class_2338 pos,
            class_1657 player, class_1268 hand, class_3965 hit) {
        // Does nothing unless the door is still locked and the held stack is this door's key item;
        // any other case returns this early result unchanged.
        if (!state.method_11654(LOCKED) || !stack.method_31574(key())) return class_9062.field_47731;

        if (level instanceof class_3218 sw) {
            // Finds the door's other half. If this state's half property is field_12607 the
            // partner is one block up, otherwise one block down; for example, clicking the upper
            // half at y 65 checks y 64.
            class_2338 otherPos = state.method_11654(field_10946) == class_2756.field_12607 ? pos.method_10084() : pos.method_10074();
            class_2680 otherState = level.method_8320(otherPos);

            // Both halves are written unlocked and open with flag 3, so neighbours are updated and
            // clients see the change. The partner is touched only if it really is this block, so a
            // broken or replaced half is left alone.
            level.method_8652(pos, state.method_11657(LOCKED, false).method_11657(field_10945, true), 3);
            if (otherState.method_27852(this)) {
                level.method_8652(otherPos, otherState.method_11657(LOCKED, false).method_11657(field_10945, true), 3);
            }

            // The key is taken after the state change; creative players keep it.
            if (!player.method_7337()) stack.method_7934(1);
            sw.method_8396(null, pos, class_3417.field_14664, class_3419.field_15245, 1.2f, 0.45f);
            if (northPole) {
                sw.method_8396(null, pos, KrampusContent.KEY_APPEAR, class_3419.field_15245, 1.2f, 1.0f);
                sw.method_8396(null, pos, HangoutGrinch.CINE_SLEIGHBELLS, class_3419.field_15245, 1.0f, 1.0f);
                sw.method_14199(class_2398.field_11207,
                        pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5, 30, 0.4, 0.8, 0.4, 0.03);
                player.method_7353(class_2561.method_43470("The golden key turns... warm light spills out, and sleigh bells jingle beyond.")
                        .method_27695(class_124.field_1065, class_124.field_1056), true);
            } else {
                sw.method_8396(null, pos, class_3417.field_15082, class_3419.field_15245, 1.2f, 0.5f);
                sw.method_8396(null, pos, class_3417.field_24065, class_3419.field_15245, 1.4f, 0.6f);
                sw.method_8396(null, pos, KrampusContent.BELLS_FAR, class_3419.field_15251, 1.0f, 1.0f);
                sw.method_14199(class_2398.field_28013,
                        pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5, 40, 0.4, 0.8, 0.4, 0.05);
                player.method_7353(class_2561.method_43470("The key turns with a groan... and somewhere far beyond the door, bells are ringing.")
                        .method_27695(class_124.field_1064, class_124.field_1056), true);
            }
            // Runs last for both door kinds, after both halves are open and the effects are sent.
            KrampusRealm.doorUnlocked(sw, pos, northPole);
        }
        return class_9062.method_55644(level.field_9236);
    }

    @Override
    protected void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 block,
                                  class_2338 from, boolean moved) {
        // While locked, the inherited neighbour reaction, which is where a door responds to
        // redstone power, is skipped, so power can't open it without the key.
        if (!state.method_11654(LOCKED)) super.method_9612(state, level, pos, block, from, moved);
    }
}
