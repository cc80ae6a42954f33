/*
 * Holds per-block data for a street decoration: an integer seed, variant, color and state, plus
 * span, rotation and size floats. All of it is written under named keys on save and read back on
 * load. The constructor sets the seed from the block position, so entities created at the same
 * position start with the same seed. The kind comes from the block state, and both sync methods
 * send the full saved tag to clients.
 */
package dev.hangout.grinch.krampus;

import java.util.function.Consumer;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

public class StreetDecorBlockEntity extends class_2586 {
   public int seed;
   public int variant;
   public int color;
   public int state;
   public float spanX;
   public float spanY;
   public float spanZ;
   public float yaw;
   public float pitch;
   public float roll;
   public float size;
   /**
    * Does nothing by default; code that holds the class can replace it to run per-entity logic on
    * the client.
    */
   public static Consumer<StreetDecorBlockEntity> clientTick = be -> {
   };

   public StreetDecorBlockEntity(class_2338 pos, class_2680 state) {
      super(KrampusContent.STREET_DECOR_ENTITY, pos, state);
      // -1 and 1.0 are the defaults that remain when a loaded tag has no Color or Size.
      this.color = -1;
      this.size = 1.0F;
      // multiplicative hash of the packed position gives a stable per-block seed
      this.seed = (int)(pos.method_10063() * 2654435761L >>> 7);
   }

   public StreetDecorBlock.Kind kind() {
      // A state without the KIND property falls back to CAR instead of failing the lookup.
      return this.method_11010().method_28498(StreetDecorBlock.KIND) ? this.method_11010().method_11654(StreetDecorBlock.KIND) : StreetDecorBlock.Kind.CAR;
   }

   protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
      super.method_11007(tag, registries);
      tag.method_10569("Seed", this.seed);
      tag.method_10569("Variant", this.variant);
      tag.method_10569("Color", this.color);
      tag.method_10569("State", this.state);
      tag.method_10548("SpanX", this.spanX);
      tag.method_10548("SpanY", this.spanY);
      tag.method_10548("SpanZ", this.spanZ);
      tag.method_10548("Yaw", this.yaw);
      tag.method_10548("Pitch", this.pitch);
      tag.method_10548("Roll", this.roll);
      tag.method_10548("Size", this.size);
   }

   protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
      super.method_11014(tag, registries);
      // Seed, Color and Size are read only when their keys are present, so the constructor
      // defaults survive. The other keys read as zero when missing.
      if (tag.method_10545("Seed")) {
         this.seed = tag.method_10550("Seed");
      }

      this.variant = tag.method_10550("Variant");
      this.state = tag.method_10550("State");
      if (tag.method_10545("Color")) {
         this.color = tag.method_10550("Color");
      }

      this.spanX = tag.method_10583("SpanX");
      this.spanY = tag.method_10583("SpanY");
      this.spanZ = tag.method_10583("SpanZ");
      this.yaw = tag.method_10583("Yaw");
      this.pitch = tag.method_10583("Pitch");
      this.roll = tag.method_10583("Roll");
      if (tag.method_10545("Size")) {
         this.size = tag.method_10583("Size");
      }
   }

   public class_2487 method_16887(class_7225.class_7874 registries) {
      // Sends the same full tag that saving writes, so a client gets every field when the chunk
      // loads.
      return this.method_38244(registries);
   }

   public class_2596<class_2602> method_38235() {
      // The update packet is built from this entity and carries that tag.
      return class_2622.method_38585(this);
   }
}
