package dev.hangout.santa.northpole;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * One block of a {@link PropsList} kind: a decorative block whose shape comes
 * from its spec, rotated to follow its facing.
 */
public class PropBlock extends class_2383 {
    /**
     * Filled once in the constructor for the four horizontal facings, the only values the facing
     * property takes here.
     */
    private final Map<class_2350, class_265> shapes = new EnumMap<>(class_2350.class);
    private final PropsList.Spec spec;

    public PropBlock(class_4970.class_2251 settings, PropsList.Spec spec) {
        super(settings);
        this.spec = spec;
        method_9590(method_9564().method_11657(field_11177, class_2350.field_11043));
        // Every horizontal facing's shape is derived from the spec's north-facing one.
        for (class_2350 dir : class_2350.class_2353.field_11062) shapes.put(dir, rotated(spec, dir));
    }

    /** The north footprint turned a quarter at a time to face {@code dir}, clamped to the block. */
    private static class_265 rotated(PropsList.Spec spec, class_2350 dir) {
        double x0 = spec.x0(), z0 = spec.z0(), x1 = spec.x1(), z1 = spec.z1();
        // Each quarter turn maps (x, z) to (16-z, x). For example, east (one turn) takes x 2..6, z
        // 0..4 to x 12..16, z 2..6.
        for (int turn = 0; turn < switch (dir) {
            case field_11034 -> 1; case field_11035 -> 2; case field_11039 -> 3; default -> 0; }; turn++) {
            double nx0 = 16 - z1, nx1 = 16 - z0, nz0 = x0, nz1 = x1;
            x0 = nx0; x1 = nx1; z0 = nz0; z1 = nz1;
        }
        // The footprint is clamped to 0..16 and the height kept at least 1 px, so a flat or
        // oversized spec still gives a valid box.
        return class_2248.method_9541(Math.max(0, x0), spec.y0(), Math.max(0, z0),
                Math.min(16, x1), Math.max(spec.y0() + 1, spec.y1()), Math.min(16, z1));
    }

    public PropsList.Spec spec() { return spec; }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        return method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return shapes.get(state.method_11654(field_11177));
    }
}
