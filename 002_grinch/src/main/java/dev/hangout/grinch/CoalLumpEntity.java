/*
 * Defines a thrown projectile whose display item is class_1802.field_8713. When it hits an entity
 * other than its owner, it deals 5.0 damage credited to itself and the owner, and it gives living
 * targets a status effect. On any collision in a class_3218 level, it spawns 8 particles and
 * removes itself.
 */
package dev.hangout.grinch;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3857;
import net.minecraft.class_3966;

/** A thrown lump of coal that damages and slows whatever it hits. */
public class CoalLumpEntity extends class_3857 {
	public CoalLumpEntity(class_1299<? extends CoalLumpEntity> type, class_1937 level) {
		super(type, level);
	}

	public CoalLumpEntity(class_1937 level, class_1309 owner) {
		super(HangoutGrinch.COAL_LUMP, owner, level);
	}

	@Override
	protected class_1792 method_16942() {
		return class_1802.field_8713;
	}

	@Override
	protected void method_7454(class_3966 hit) {
		super.method_7454(hit);
		// The owner takes neither damage nor effect, but super still runs first for every entity
		// hit.
		if (hit.method_17782() == this.method_24921()) return;
		hit.method_17782().method_5643(this.method_48923().method_48811(this, this.method_24921()), 5.0f);
		// Only class_1309 targets can hold effects: 60 ticks is three seconds, and amplifier 1 is
		// the second level.
		if (hit.method_17782() instanceof class_1309 living) {
			living.method_6092(new class_1293(class_1294.field_5909, 60, 1));
		}
	}

	@Override
	protected void method_7488(class_239 hit) {
		super.method_7488(hit);
		if (this.method_37908() instanceof class_3218 server) {
			server.method_14199(class_2398.field_11237, this.method_23317(), this.method_23318(), this.method_23321(),
					8, 0.2, 0.2, 0.2, 0.02);
			this.method_31472();
		}
	}
}
