/*
 * Declares the altar block: a model-rendered block with an inset, shorter-than-full shape and a
 * block entity on every placed altar. Ticking is attached only on the server and only for the
 * altar's registered entity type, so all summoning logic runs in
 * MrsClausAltarBlockEntity.serverTick.
 */
package dev.hangout.santa.northpole;

import com.mojang.serialization.MapCodec;

import dev.hangout.santa.HangoutSanta;

import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/**
 * The altar Mrs. Claus steps out of. Its block entity summons her for a nearby player who has beaten
 * Santa but not yet her.
 */
public class MrsClausAltarBlock extends class_2237 {
    /** A short altar, not a full block. */
    private static final class_265 SHAPE = class_2248.method_9541(2.0, 0.0, 2.0, 14.0, 12.0, 14.0);

    public MrsClausAltarBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return method_54094(MrsClausAltarBlock::new);
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        // Drawn through its normal block model.
        return class_2464.field_11458;
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // In sixteenths of a block the shape is inset 2 on every side and 12 tall, so the box
        // spans 2 to 14 across and 0 to 12 upward.
        return SHAPE;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new MrsClausAltarBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // Clients get no ticker; method_31618 gives a ticker only when the requested type is
        // MRS_CLAUS_ALTAR_ENTITY, and null otherwise.
        return level.field_9236 ? null
                : method_31618(type, HangoutSanta.MRS_CLAUS_ALTAR_ENTITY, MrsClausAltarBlockEntity::serverTick);
    }
}
