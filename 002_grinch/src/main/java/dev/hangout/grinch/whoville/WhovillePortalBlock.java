/*
 * Defines the block that stands as the Who-Ville portal: it renders with field_11455, has an empty
 * collision shape so players walk into it, and carries a block entity whose ticker runs on the
 * server only. Placing it in the overworld stores its position in GrinchProgress, overwriting any
 * earlier one. Removing it clears that record only when the removed spot is the recorded one and
 * the block is really gone.
 */
package dev.hangout.grinch.whoville;

import com.mojang.serialization.MapCodec;

import dev.hangout.grinch.HangoutGrinch;

import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/** The Who-Ville portal: an invisible block without collision whose block entity sends players
 *  through. Placing one in the overworld records it as the portal; removing it clears that. */
public class WhovillePortalBlock extends class_2237 {
    public static final MapCodec<WhovillePortalBlock> CODEC = method_54094(WhovillePortalBlock::new);

    public WhovillePortalBlock(class_4970.class_2251 p) {
        super(p);
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected class_2464 method_9604(class_2680 s) {
        return class_2464.field_11455;
    }

    @Override
    protected class_265 method_9530(class_2680 s, class_1922 l, class_2338 p, class_3726 c) {
        return class_259.method_1073();
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new WhovillePortalBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // Clients get no ticker; on the server the ticker is bound only when the requested type is
        // the portal entity type.
        return level.field_9236 ? null
                : method_31618(type, HangoutGrinch.WHOVILLE_PORTAL_ENTITY,
                (w, bpos, bstate, be) -> WhovillePortalBlockEntity.serverTick(w, bpos, bstate, be));
    }

    @Override
    protected void method_9615(class_2680 state, class_1937 level, class_2338 pos, class_2680 old, boolean moved) {
        super.method_9615(state, level, pos, old, moved);
        // Any later placement replaces the stored position, so only the most recent overworld
        // portal is the one sendHome falls back to.
        if (level instanceof class_3218 s && s.method_27983() == class_1937.field_25179)
            GrinchProgress.get(s.method_8503()).setPortal(pos);
    }

    @Override
    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 now, boolean moved) {
        // Replacing the block with another portal block at the same spot keeps the record, and
        // removing an older portal leaves the newer recorded one untouched.
        if (level instanceof class_3218 s && s.method_27983() == class_1937.field_25179
                && !now.method_27852(this)) { // the portal really left this spot
            GrinchProgress g = GrinchProgress.get(s.method_8503());
            if (pos.equals(g.portal()))
                g.setPortal(null);
        }
        super.method_9536(state, level, pos, now, moved);
    }
}
