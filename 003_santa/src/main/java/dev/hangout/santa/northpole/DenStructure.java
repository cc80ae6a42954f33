package dev.hangout.santa.northpole;

import com.mojang.serialization.MapCodec;

import dev.hangout.santa.HangoutSanta;

import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_4966;
import net.minecraft.class_5539;
import net.minecraft.class_7151;

/**
 * The North Pole Den: one template placed at a chunk corner, only where the biome matches and
 * the sampled footprint is dry land at or above sea level, no more than 7 blocks from flat.
 */
public class DenStructure extends class_3195 {
    public DenStructure(class_3195.class_7302 settings) { super(settings); }

    @Override
    protected java.util.Optional<class_3195.class_7150> method_38676(class_3195.class_7149 ctx) {
        net.minecraft.class_1923 cp = ctx.comp_568();
        var gen = ctx.comp_562();
        var rs = ctx.comp_564();
        int bx = cp.method_33940(), bz = cp.method_33942();
        // biome at the chunk centre, sampled just above sea level
        net.minecraft.class_6880<net.minecraft.class_1959> biome = gen.method_12098()
                .method_38109(net.minecraft.class_5742.method_33100(bx),
                        net.minecraft.class_5742.method_33100(gen.method_16398() + 4),
                        net.minecraft.class_5742.method_33100(bz), rs.method_42371());
        if (!ctx.comp_570().test(biome)) return java.util.Optional.empty();
        // Rotation comes from the context's random, so it is fixed per seed and chunk.
        net.minecraft.class_2470 rot = net.minecraft.class_2470.method_16548(ctx.comp_566());
        net.minecraft.class_3499 template = ctx.comp_565().method_15091(DenStructure.TEMPLATE);
        // The corner's y is replaced at 312 and does not change which columns are sampled.
        net.minecraft.class_2338 corner = new net.minecraft.class_2338(cp.method_8326(), 0, cp.method_8328());
        net.minecraft.class_3341 box = template.method_16187(DenStructure.settings(rot), corner);
        // sample the footprint's corners and centre: each must be dry land at or above sea
        // level, and all within 7 blocks of each other
        var heights = ctx.comp_569();
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE, sum = 0, n = 0;
        // Halves of the box give corners and centre. A 15-wide box samples offsets 0, 7 and 14.
        int[][] at = {{0, 0}, {2, 2}, {0, 2}, {2, 0}, {1, 1}};
        for (int[] k : at) {
            int x = box.method_35415() + (box.method_35414() - 1) * k[0] / 2;
            int z = box.method_35417() + (box.method_14663() - 1) * k[1] / 2;
            // surface() returns MIN_VALUE for a wet column, one below sea level or one with no
            // block, and any such column vetoes the site.
            int top = surface(gen.method_26261(x, z, heights, rs), heights, gen.method_16398());
            if (top == Integer.MIN_VALUE) return java.util.Optional.empty();
            min = Math.min(min, top);
            max = Math.max(max, top);
            sum += top;
            n++;
            // early-out: no point walking further once it's already too rough
            if (max - min > 7) return java.util.Optional.empty();
        }
        // Height is the rounded mean of the samples. 64, 65, 66, 64 and 65 give 64.8, which rounds
        // to 65.
        net.minecraft.class_2338 pos = corner.method_33096(Math.round((float) sum / n));
        return java.util.Optional.of(new class_3195.class_7150(pos,
                b -> b.method_35462(new Piece(ctx.comp_565(), pos, rot))));
    }

    private static int surface(class_4966 col, class_5539 h, int seaLevel) {
        // Walks down from the top to the first non-air block, and only that block decides.
        for (int y = h.method_31600() - 1; y >= h.method_31607(); y--) {
            net.minecraft.class_2680 s = col.method_32892(y);
            if (!s.method_26215()) {
                return s.method_26227().method_15769() && y >= seaLevel ? y : Integer.MIN_VALUE;
            }
        }
        return Integer.MIN_VALUE;
    }

    public static final MapCodec<DenStructure> CODEC = method_42699(DenStructure::new);

    @Override
    public class_7151<?> method_41618() { return HangoutSanta.DEN_STRUCTURE; }

    public static final class_2960 TEMPLATE = HangoutSanta.id("north_pole_lodge");

    /** Placement settings for the template at the given rotation; about 12% of the portal
     *  frames placed without a globe get one. */
    static net.minecraft.class_3492 settings(net.minecraft.class_2470 rot) {
        var s = new net.minecraft.class_3492()
                .method_15123(rot)
                .method_15125(net.minecraft.class_2415.field_11302)
                .method_16184(net.minecraft.class_3793.field_16718);
        var rules = new java.util.ArrayList<net.minecraft.class_3821>();
        // one rule per horizontal facing: a globe-less frame may gain a globe
        for (net.minecraft.class_2350 d : net.minecraft.class_2350.class_2353.field_11062) {
            var off = HangoutSanta.PORTAL_FRAME.method_9564()
                    .method_11657(net.minecraft.class_2383.field_11177, d)
                    .method_11657(PortalFrameBlock.GLOBE, false);
            rules.add(new net.minecraft.class_3821(
                    new net.minecraft.class_3823(off, 0.12f),
                    net.minecraft.class_3818.field_16868,
                    off.method_11657(PortalFrameBlock.GLOBE, true)));
        }
        return s.method_16184(new net.minecraft.class_3826(rules));
    }

    /** The den's single template piece. It saves its rotation in the tag and queues the den
     *  centre for {@link DenRegistry} once the centre's chunk is placed. */
    public static class Piece extends net.minecraft.class_3470 {
        public Piece(net.minecraft.class_3485 manager, net.minecraft.class_2338 templatePosition,
                     net.minecraft.class_2470 rotation) {
            super(HangoutSanta.DEN_PIECE, 0, manager, DenStructure.TEMPLATE,
                    DenStructure.TEMPLATE.toString(), DenStructure.settings(rotation), templatePosition);
        }
        /**
         * "Rot" must hold a class_2470 constant name as written at 371, otherwise valueOf throws.
         */
        public Piece(net.minecraft.class_3485 manager, net.minecraft.class_2487 tag) {
            super(HangoutSanta.DEN_PIECE, tag, manager, id -> DenStructure.settings(
                    net.minecraft.class_2470.valueOf(tag.method_10558("Rot"))));
        }

        @Override
        protected void method_14943(net.minecraft.class_6625 ctx, net.minecraft.class_2487 tag) {
            super.method_14943(ctx, tag);
            // Saving the rotation lets a reloaded piece rebuild the same settings, globe rule
            // included.
            tag.method_10582("Rot", this.field_15434.method_15113().name());
        }

        @Override
        public void method_14931(net.minecraft.class_5281 level, net.minecraft.class_5138 sm,
                net.minecraft.class_2794 gen, net.minecraft.class_5819 random,
                net.minecraft.class_3341 chunkBox, net.minecraft.class_1923 cp, net.minecraft.class_2338 pivot) {
            super.method_14931(level, sm, gen, random, chunkBox, cp, pivot);
            // register the den only from the chunk that holds its centre column
            if (chunkBox.method_14662(this.field_15315
                    .method_22874().method_33096(chunkBox.method_35416() + 1)
                    .method_33096(this.field_15315.method_35416()))) {
                DenRegistry.PENDING.add(this.field_15315.method_22874()
                        .method_33096(this.field_15315.method_35416() + 1));
            }
        }

        @Override
        protected void method_15026(String name, net.minecraft.class_2338 pos, net.minecraft.class_5425 level,
                net.minecraft.class_5819 random, net.minecraft.class_3341 box) {}
    }
}
