/*
 * Defines a breedable reindeer whose synced RUDOLPH flag marks the red-nose variant. The flag is
 * rolled one in twelve on first spawn, handed down in breeding and saved as "Rudolph". GrazeGoal
 * runs the grazing: the server times it with grazeTicks and signals start and stop to clients with
 * status bytes 10 and 11. The clients then keep their own countdown and ease graze between 0 and
 * 1, which getGrazeAmount exposes for animation. canSpawn allows spawning only on a solid block
 * with light above 8.
 */
package dev.hangout.santa;

import java.util.EnumSet;

import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1315;
import net.minecraft.class_1341;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1353;
import net.minecraft.class_1361;
import net.minecraft.class_1374;
import net.minecraft.class_1376;
import net.minecraft.class_1391;
import net.minecraft.class_1394;
import net.minecraft.class_1429;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

/** A reindeer. One in a while carries the Red Nose. */
public class ReindeerEntity extends class_1429 {
	private static final class_2940<Boolean> RUDOLPH = class_2945.method_12791(ReindeerEntity.class, class_2943.field_13323);
	/**
	 * These four items both tempt and breed, through the tempt goal and method_6481.
	 */
	private static final class_1856 FOOD = class_1856.method_8091(
			class_1802.field_8179, class_1802.field_8071,
			class_1802.field_8861, class_1802.field_16998);
	/**
	 * On the server, this times the current graze; on clients, it is set to 100 or 0 by status
	 * bytes and counted down locally.
	 */
	private int grazeTicks;
	/**
	 * Eased 0 to 1 graze amount, and grazeO is its value from the previous client tick.
	 */
	private float graze;
	private float grazeO;

	public ReindeerEntity(class_1299<? extends class_1429> type, class_1937 level) {
		super(type, level);
	}

	public static class_5132.class_5133 createAttributes() {
		return class_1429.method_26828()
				.method_26868(class_5134.field_23716, 16.0)
				.method_26868(class_5134.field_23719, 0.22)
				// steps up full blocks
				.method_26868(class_5134.field_47761, 1.0);
	}

	public static boolean canSpawn(class_1299<ReindeerEntity> type, class_1936 level,
			class_3730 reason, class_2338 pos, class_5819 random) {
		// Solid ground below and enough light
		class_2680 below = level.method_8320(pos.method_10074());
		// The light value must be 9 or more.
		return below.method_51367()
				&& level.method_22335(pos, 0) > 8;
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		super.method_5693(builder);
		builder.method_56912(RUDOLPH, false);
	}

	public boolean isRudolph() {
		return this.field_6011.method_12789(RUDOLPH);
	}

	public void setRudolph(boolean rudolph) {
		this.field_6011.method_12778(RUDOLPH, rudolph);
	}

	protected void method_5959() {
		this.field_6201.method_6277(0, new class_1347(this));
		this.field_6201.method_6277(1, new class_1374(this, 1.6));
		this.field_6201.method_6277(2, new class_1341(this, 1.0));
		this.field_6201.method_6277(3, new class_1391(this, 1.15, FOOD, false));
		this.field_6201.method_6277(4, new class_1353(this, 1.1));
		this.field_6201.method_6277(5, new GrazeGoal());
		this.field_6201.method_6277(6, new class_1394(this, 0.9));
		this.field_6201.method_6277(7, new class_1361(this, class_1657.class, 8.0F));
		this.field_6201.method_6277(8, new class_1376(this));
	}

	/** Stands still and grazes for a few seconds. */
	private class GrazeGoal extends class_1352 {
		GrazeGoal() {
			// Claims two control flags, so lower-priority goals needing the same flags cannot run
			// while she grazes.
			this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
		}

		public boolean method_6264() {
			// Starts with a 1 in 300 chance per check when method_6109 is true and 1 in 600
			// otherwise, and only on the ground.
			return ReindeerEntity.this.method_59922().method_43048(ReindeerEntity.this.method_6109() ? 300 : 600) == 0
					&& ReindeerEntity.this.method_24828();
		}

		public void method_6269() {
			// Lasts 60 to 119 ticks, while clients animate for 100 until byte 11 cuts it short.
			ReindeerEntity.this.grazeTicks = 60 + ReindeerEntity.this.method_59922().method_43048(60);
			ReindeerEntity.this.method_5942().method_6340();
			ReindeerEntity.this.method_37908().method_8421(ReindeerEntity.this, (byte) 10);
		}

		public boolean method_6266() {
			return ReindeerEntity.this.grazeTicks > 0;
		}

		public void method_6268() {
			// Clamped so it never goes below 0.
			ReindeerEntity.this.grazeTicks = Math.max(0, ReindeerEntity.this.grazeTicks - 1);
		}

		public void method_6270() {
			ReindeerEntity.this.grazeTicks = 0;
			ReindeerEntity.this.method_37908().method_8421(ReindeerEntity.this, (byte) 11);
		}
	}

	@Override
	public void method_5711(byte id) {
		// Other ids go to super so the built-in entity statuses still work.
		if (id == 10) this.grazeTicks = 100;
		else if (id == 11) this.grazeTicks = 0;
		else super.method_5711(id);
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (this.method_37908().field_9236) {
			this.grazeO = this.graze;
			if (this.grazeTicks > 0) this.grazeTicks--;
			// Moves 15% of the way toward its target each tick; starting from 0 it reads 0.15,
			// then about 0.28.
			this.graze += ((this.grazeTicks > 0 ? 1.0F : 0.0F) - this.graze) * 0.15F;
		} else if (this.field_6012 % 30 == 0 && this.method_18798().method_37268() > 0.002
				&& this.field_5974.method_43048(3) == 0) {
			// An occasional soft sound while on the move
			this.method_5783(class_3417.field_26980, 0.35F, 1.6F + this.field_5974.method_43057() * 0.3F);
		}

	}

	public float getGrazeAmount() {
		// Always blends halfway between the last two ticks, not by the frame's partial tick.
		return this.grazeO + (this.graze - this.grazeO) * 0.5F;
	}

	public boolean method_6481(class_1799 stack) {
		return FOOD.method_8093(stack);
	}

	public class_1296 method_5613(class_3218 level, class_1296 other) {
		// Returns null if the entity cannot be created, and then no flag is set.
		ReindeerEntity baby = HangoutSanta.REINDEER.method_5883(level);
		if (baby != null) {
			// The Red Nose is rare, but it runs in the blood
			boolean rare = this.isRudolph() || (other instanceof ReindeerEntity parent && parent.isRudolph());
			// Gives a 40% chance if either parent is Rudolph and 5% otherwise.
			baby.setRudolph(this.field_5974.method_43057() < (rare ? 0.4F : 0.05F));
		}
		return baby;
	}

	@Override
	public class_1315 method_5943(class_5425 level, class_1266 difficulty,
			class_3730 reason, class_1315 data) {
		this.setRudolph(this.field_5974.method_43048(12) == 0); // one in twelve spawns as Rudolph
		return super.method_5943(level, difficulty, reason, data);
	}

	protected class_3414 method_5994() {
		return class_3417.field_29809;
	}

	protected class_3414 method_6011(class_1282 source) {
		return class_3417.field_29811;
	}

	protected class_3414 method_6002() {
		return class_3417.field_29810;
	}

	public float method_6017() {
		// Pitch varies between 0.65 and 0.75.
		return 0.65F + this.field_5974.method_43057() * 0.1F;
	}

	@Override
	public void method_5652(class_2487 tag) {
		super.method_5652(tag);
		tag.method_10556("Rudolph", this.isRudolph());
	}

	@Override
	public void method_5749(class_2487 tag) {
		super.method_5749(tag);
		this.setRudolph(tag.method_10577("Rudolph"));
	}
}
