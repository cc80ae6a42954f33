package dev.hangout.santa.client;

import dev.hangout.santa.SleighEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_5597;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_630;

/**
 * Santa's sleigh: two runners with a curled front, a floor, low sides and two bench seats, the
 * driver's in front and one behind it, where SleighEntity seats its riders.
 *
 * Texture atlas is 128x64. Model space is y-down with the runners' feet at y=24; front is -z. The
 * renderer draws it 1.25 times larger, so a seat 0.62 blocks up is about 8 units above the feet.
 */
@Environment(EnvType.CLIENT)
public class SleighModel extends class_5597<SleighEntity> {
    private final class_630 root;

    public SleighModel(class_630 root) {
        this.root = root;
    }

    public static class_5607 createBodyLayer() {
        class_5609 mesh = new class_5609();
        class_5610 root = mesh.method_32111();

        // Runners: long thin rails on the ground with a rising curl at the front.
        root.method_32117("runner_l", class_5606.method_32108()
                        .method_32101(0, 0).method_32098(-0.5f, 0f, -16f, 1f, 1f, 30f, new class_5605(0f))
                        .method_32101(0, 31).method_32098(-0.5f, -6f, -17f, 1f, 6f, 1f, new class_5605(0f)),
                class_5603.method_32091(-7f, 23f, 0f, 0f, 0f, 0f));
        root.method_32117("runner_r", class_5606.method_32108()
                        .method_32101(0, 0).method_32098(-0.5f, 0f, -16f, 1f, 1f, 30f, new class_5605(0f))
                        .method_32101(0, 31).method_32098(-0.5f, -6f, -17f, 1f, 6f, 1f, new class_5605(0f)),
                class_5603.method_32091(7f, 23f, 0f, 0f, 0f, 0f));

        // The body: floor, sides, a tall curved front and a back board.
        class_5610 body = root.method_32117("body", class_5606.method_32108()
                        .method_32101(32, 0).method_32098(-8f, -2f, -12f, 16f, 2f, 26f, new class_5605(0f))
                        .method_32101(54, 28).method_32098(-8f, -8f, -12f, 1f, 6f, 26f, new class_5605(0f))
                        .method_32101(54, 28).method_32098(7f, -8f, -12f, 1f, 6f, 26f, new class_5605(0f))
                        .method_32101(88, 0).method_32098(-8f, -14f, -14f, 16f, 12f, 2f, new class_5605(0f))
                        .method_32101(88, 14).method_32098(-8f, -10f, 13f, 16f, 8f, 1f, new class_5605(0f)),
                class_5603.method_32091(0f, 21f, 0f, 0f, 0f, 0f));

        // Two bench seats: the driver's in front, the passenger's behind it.
        body.method_32117("seat_front", class_5606.method_32108()
                        .method_32101(56, 40).method_32098(-6f, -6f, -3f, 12f, 2f, 6f, new class_5605(0f)),
                class_5603.method_32091(0f, 0f, -5f, 0f, 0f, 0f));
        body.method_32117("seat_back", class_5606.method_32108()
                        .method_32101(56, 48).method_32098(-6f, -6f, -3f, 12f, 2f, 6f, new class_5605(0f))
                        .method_32101(92, 48).method_32098(-6f, -12f, 3f, 12f, 6f, 1f, new class_5605(0f)),
                class_5603.method_32091(0f, 0f, 7f, 0f, 0f, 0f));

        return class_5607.method_32110(mesh, 128, 64);
    }

    @Override
    public class_630 method_32008() {
        return root;
    }

    @Override
    public void method_2819(SleighEntity sleigh, float limbSwing, float limbAmount, float age, float yaw, float pitch) {
        // A sleigh has no moving parts.
    }
}
