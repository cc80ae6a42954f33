package dev.hangout.santa.client.cine;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;

import org.jetbrains.annotations.Nullable;

/**
 * Scripted poses for cutscene characters, kept per entity outside the entity itself. Held weakly, so
 * an entry vanishes with its entity.
 */
@Environment(EnvType.CLIENT)
public final class CinePose {
    private CinePose() {}

    // Slot indexes into an entity's pose array.
    public static final int KNEEL = 0;
    public static final int REACH = 1;
    public static final int EAT = 2;
    public static final int HUSH = 3;
    public static final int LAUGH = 4;
    public static final int WAVE = 5;

    /**
     * Keys are held weakly, so this map never keeps an entity alive.
     */
    private static final Map<class_1297, float[]> POSES = new WeakHashMap<>();

    /** The pose slots for {@code e}, created on first use. */
    public static float[] of(class_1297 e) {
        // Six slots, one per constant above; a new slot needs a larger array.
        return POSES.computeIfAbsent(e, k -> new float[6]);
    }

    /** The slots, or null if no scene has touched this entity. */
    @Nullable
    public static float[] get(class_1297 e) {
        return POSES.get(e);
    }
}
