/*
 * Renders the dog entity as a mob with MaxModel. The model is baked from the layer registered
 * under the id "max" with part "main". method_3931 returns the same texture for every entity, and
 * the constructor passes 0.45 to the superclass.
 */
package dev.hangout.grinch.client.whoville;

import dev.hangout.grinch.HangoutGrinch;
import dev.hangout.grinch.client.MaxModel;
import dev.hangout.grinch.whoville.MaxEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_5601;
import net.minecraft.class_5617;
import net.minecraft.class_927;

@Environment(EnvType.CLIENT)
public class MaxRenderer extends class_927<MaxEntity, MaxModel> {
    public static final class_5601 LAYER = new class_5601(HangoutGrinch.id("max"), "main");
    private static final class_2960 TEX = HangoutGrinch.id("textures/entity/max.png");

    public MaxRenderer(class_5617.class_5618 ctx) {
        super(ctx, new MaxModel(ctx.method_32167(LAYER)), 0.45f);
    }

    @Override
    public class_2960 method_3931(MaxEntity e) { return TEX; }
}
