/*
 * Draws elf entities with the model baked from ELF_LAYER, adds a held-item feature layer, and
 * chooses between a happy and an angry texture for each elf.
 */
package dev.hangout.santa.client;

import dev.hangout.santa.ElfEntity;
import dev.hangout.santa.HangoutSanta;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_5617;
import net.minecraft.class_927;
import net.minecraft.class_989;

@Environment(EnvType.CLIENT)
public class ElfRenderer extends class_927<ElfEntity, ElfModel> {

    private static final class_2960 HAPPY = HangoutSanta.id("textures/entity/elf_happy.png");
    private static final class_2960 ANGRY = HangoutSanta.id("textures/entity/elf_angry.png");

    public ElfRenderer(class_5617.class_5618 context) {
        // 0.35f is the shadow radius passed to the parent mob renderer.
        super(context, new ElfModel(context.method_32167(HangoutSantaClient.ELF_LAYER)), 0.35f);
        this.method_4046(new class_989<>(this, context.method_43338()));
    }

    @Override
    public class_2960 method_3931(ElfEntity elf) {
        // Evaluated every time a texture is requested, so an elf changing mood changes its look
        // without a new renderer.
        return elf.isAngry() ? ANGRY : HAPPY;
    }
}
