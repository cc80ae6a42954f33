package dev.hangout.santa;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/**
 * The Giant Present in Santa's workshop. Its block entity plays the workshop music and summons Santa
 * for a challenger who comes close.
 */
public class WorkshopPresentBlock extends class_2237 {
    public WorkshopPresentBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return method_54094(WorkshopPresentBlock::new);
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new WorkshopBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // Server only: the present's entity does all its work there.
        return level.field_9236 ? null
                : method_31618(type, HangoutSanta.WORKSHOP_BLOCK_ENTITY, WorkshopBlockEntity::serverTick);
    }
}
