/*
 * Defines a decorative block whose state holds one of eight Part values under the property name
 * "part". The constructor makes SWITCHED_0 the default, the builder override registers the
 * property, and the shape override returns one fixed 16 by 8 by 16 pixel box for every state, so
 * the variant never changes the shape.
 */
package dev.hangout.santa.northpole;

import java.util.Locale;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2754;
import net.minecraft.class_3542;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * A low, half-block-tall decorative mound (a ridge, a top end, a pyramid or a 4-way mound); the
 * {@link #PART} property selects the variant.
 */
public class RidgeBlock extends class_2248 {
    public enum Part implements class_3542 {
        SWITCHED_0, SWITCHED_90, TOP_END_0, TOP_END_90, TOP_END_180, TOP_END_270, PYRAMID, FOUR_WAY;

        @Override
        public String method_15434() {
            // Locale.ROOT keeps the serialized name, such as "top_end_90" for TOP_END_90, the same
            // whatever the system locale.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static final class_2754<Part> PART = class_2754.method_11850("part", Part.class);

    private static final class_265 SHAPE = class_2248.method_9541(0.0, 0.0, 0.0, 16.0, 8.0, 16.0);

    public RidgeBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(field_10647.method_11664().method_11657(PART, Part.SWITCHED_0));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(PART);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // PART is not read here, so a pyramid and a ridge share this half-height box.
        return SHAPE;
    }

}
