/*
 * Holds per-piece shaping data: a position-derived seed plus height, size, three colours and three
 * spans. Every field is written to the save tag and read back. The same data reaches clients
 * through the update tag and packet. WhoDecorBlock's chimney ticker calls the static clientTick
 * hook, which is empty by default.
 */
package dev.hangout.grinch.whoville;

import dev.hangout.grinch.HangoutGrinch;

import java.util.function.Consumer;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

/** Carries a piece's seed and shaping values, so the renderer draws the same shape each time. */
public class WhoDecorBlockEntity extends class_2586 {

    public int seed;
    /**
     * Height, size and colours start at -1, and loading overwrites them only when their key is
     * present.
     */
    public float height = -1;
    public float size = -1;
    public int colorA = -1;
    public int colorB = -1;
    public int colorC = -1;

    /** Extents for kinds that span several blocks. */
    public float spanX;
    public float spanY;
    public float spanZ;

    public WhoDecorBlockEntity(class_2338 pos, class_2680 state) {
        super(HangoutGrinch.WHO_DECOR_ENTITY, pos, state);
        // golden-ratio scramble of the position, so neighbouring pieces get different seeds.
        this.seed = (int) (pos.method_10063() * 0x9E3779B1L >>> 7);
    }

    public WhoDecorBlock.Kind kind() {
        // Falls back to WHO_TREE if the current state lacks the KIND property.
        return method_11010().method_28498(WhoDecorBlock.KIND)
                ? method_11010().method_11654(WhoDecorBlock.KIND) : WhoDecorBlock.Kind.WHO_TREE;
    }

    /** Client-side tick hook; does nothing until replaced. */
    public static Consumer<WhoDecorBlockEntity> clientTick = be -> {};

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        tag.method_10569("Seed", seed);
        tag.method_10548("Height", height);
        tag.method_10548("Size", size);
        tag.method_10569("ColorA", colorA);
        tag.method_10569("ColorB", colorB);
        tag.method_10569("ColorC", colorC);
        tag.method_10548("SpanX", spanX);
        tag.method_10548("SpanY", spanY);
        tag.method_10548("SpanZ", spanZ);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        if (tag.method_10545("Seed")) {
            seed = tag.method_10550("Seed");
        }
        if (tag.method_10545("Height")) {
            height = tag.method_10583("Height");
        }
        if (tag.method_10545("Size")) {
            size = tag.method_10583("Size");
        }
        if (tag.method_10545("ColorA")) {
            colorA = tag.method_10550("ColorA");
        }
        if (tag.method_10545("ColorB")) {
            colorB = tag.method_10550("ColorB");
        }
        if (tag.method_10545("ColorC")) {
            colorC = tag.method_10550("ColorC");
        }
        // Spans have no presence check, so the getter's result for an absent key replaces the
        // current value.
        spanX = tag.method_10583("SpanX");
        spanY = tag.method_10583("SpanY");
        spanZ = tag.method_10583("SpanZ");
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        // Reuses the full saved data, so the client gets every field method_11007 writes.
        return method_38244(registries);
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }
}
