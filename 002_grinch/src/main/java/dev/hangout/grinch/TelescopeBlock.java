/*
 * Right-click behaviour for a horizontally facing block that also owns a server-ticking block
 * entity. On the server, use first reads the world's Grinch progress and whether the player
 * carries the "whoville_found" tag. Once the Grinch is reformed and the tag is absent, it tries to
 * start the telescope story, or else says the portal is not there yet. After the find, with a
 * portal recorded, it says the portal still glows. Any other server-side use shows one of four
 * random lines with a sound, and display ticks add particles only while the static glowing
 * supplier returns true.
 */
package dev.hangout.grinch;

import com.mojang.serialization.MapCodec;

import dev.hangout.grinch.whoville.GrinchProgress;
import dev.hangout.grinch.whoville.TelescopeBlockEntity;
import dev.hangout.grinch.whoville.TelescopeStory;

import java.util.function.BooleanSupplier;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_5819;

/** Spyglass block: random chatter, or the Whoville story beats once the Grinch has reformed. */
public class TelescopeBlock extends class_2383 implements class_2343 {
    public static final MapCodec<TelescopeBlock> CODEC = method_54094(TelescopeBlock::new);

    /**
     * Box from 2 to 14 on both horizontal axes and 0 to 16 vertically, so 12/16 wide and one full
     * block tall, returned for every state.
     */
    private static final class_265 SHAPE = class_2248.method_9541(2, 0, 2, 14, 16, 14);

    private static final String[] LINES = {
            "You spy on the Whos down below... they're singing again.",
            "The Whos are stringing up lights. Ugh.",
            "Roast beast in every window. Disgusting.",
            "So many presents... so many noisy, noisy presents.",
    };

    public TelescopeBlock(class_4970.class_2251 props) {
        super(props);
        // Default state faces north, and placement then overrides it with the context's direction.
        method_9590(this.field_10647.method_11664().method_11657(class_2383.field_11177, class_2350.field_11043));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // The facing property has to be registered here; setting it in the constructor or at
        // placement would fail otherwise.
        builder.method_11667(new class_2769[]{class_2383.field_11177});
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        return this.method_9564().method_11657(class_2383.field_11177, context.method_8042());
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    /** When true, the block gives off ambient particles. */
    public static BooleanSupplier glowing = () -> false;

    @Override
    public void method_9496(class_2680 state, class_1937 level, class_2338 pos, class_5819 random) {
        // The default supplier returns false, so no particles appear unless glowing is reassigned.
        if (!glowing.getAsBoolean()) return;
        for (int i = 0; i < 2; i++) {
            // Two particles per call, each randomly one of two types, spread within ±0.6 of the
            // block centre horizontally and 0.6 to 1.5 above its base, drifting up at 0.02.
            level.method_8406(
                    random.method_43056() ? class_2398.field_29642 : class_2398.field_11207,
                    pos.method_10263() + 0.5 + (random.method_43058() - 0.5) * 1.2,
                    pos.method_10264() + 0.6 + random.method_43058() * 0.9,
                    pos.method_10260() + 0.5 + (random.method_43058() - 0.5) * 1.2,
                    0.0, 0.02, 0.0);
        }
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new TelescopeBlockEntity(pos, state);
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // No ticker on the client or for another entity type; server ticks go to
        // TelescopeBlockEntity.serverTick.
        if (level.field_9236 || type != HangoutGrinch.TELESCOPE_ENTITY) return null;
        return (tickLevel, tickPos, tickState, blockEntity)
                -> TelescopeBlockEntity.serverTick(tickLevel, tickPos, tickState, (TelescopeBlockEntity) blockEntity);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
            class_1657 player, class_3965 hit) {
        // The story and portal branches run only server-side, with a server player in a server
        // world.
        if (!level.field_9236 && player instanceof class_3222 sp && level instanceof class_3218 sw) {
            GrinchProgress progress = GrinchProgress.get(sw.method_8503());
            boolean found = sp.method_5752().contains("whoville_found");
            // A true result from begin means the story has started, so the use ends here.
            if (progress.reformed() && !found && TelescopeStory.begin(sw, pos, sp)) {
                return class_1269.field_21466;
            }
            // Reached when reformed, not found and begin declined; with a portal already set, this
            // is skipped and the random line below is shown.
            if (progress.reformed() && !found && progress.portal() == null) {
                level.method_8396(null, pos, class_3417.field_26972, class_3419.field_15245, 1.0f, 0.8f);
                player.method_7353(class_2561.method_43470(
                                "You search the foot of the mountain... no sign of the Who-Ville portal yet.")
                        .method_27694(s -> s.method_36139(0xE8C060).method_10978(true)), true);
                return class_1269.field_21466;
            }
            // A player who has found Whoville but has no portal recorded falls through to the
            // random line.
            if (found && progress.portal() != null) {
                level.method_8396(null, pos, class_3417.field_26972, class_3419.field_15245, 1.0f, 0.8f);
                player.method_7353(class_2561.method_43470(
                                "Down at the foot of the mountain, the Who-Ville portal is still glowing...")
                        .method_27694(s -> s.method_36139(0xE8C060).method_10978(true)), true);
                return class_1269.field_21466;
            }
        }
        if (!level.field_9236) {
            // Index in the range 0 to LINES.length - 1, shown as a green italic overlay message.
            player.method_7353(class_2561.method_43470(LINES[level.field_9229.method_43048(LINES.length)])
                    .method_27694(s -> s.method_36139(0x5DBB2F).method_10978(true)), true);
            level.method_8396(null, pos, class_3417.field_26972, class_3419.field_15245, 1.0f, 0.8f);
        }
        // The client returns from here on every use, since all branches above are server-only.
        return class_1269.method_29236(level.field_9236);
    }
}
