// Stand-in for Minecraft's Particle (class_703): a client-only speck with a place, velocity, age
// and colour; a tick ages it, pulls it down by its gravity and moves it; it stops on a solid block.
package net.minecraft;

public abstract class class_703 {
	protected final class_638 field_3851;
	protected final class_5819 field_3840 = class_5819.method_43047();
	protected double field_3858;
	protected double field_3838;
	protected double field_3856;
	protected double field_3874;
	protected double field_3854;
	protected double field_3871;
	protected double field_3852;
	protected double field_3869;
	protected double field_3850;
	protected boolean field_3845;
	protected boolean field_3843 = true;
	protected int field_3866;
	protected int field_3847;
	protected float field_3844;
	protected float field_3861 = 1.0F;
	protected float field_3842 = 1.0F;
	protected float field_3859 = 1.0F;
	protected float field_3841 = 1.0F;
	protected float field_3839;
	protected float field_3857;
	protected float field_28786 = 0.98F;
	private boolean dead;

	protected class_703(class_638 world, double x, double y, double z) {
		this.field_3851 = world;
		this.field_3858 = this.field_3874 = x;
		this.field_3838 = this.field_3854 = y;
		this.field_3856 = this.field_3871 = z;
		this.field_3847 = (int) (4.0F / (field_3840.method_43057() * 0.9F + 0.1F));
	}

	protected class_703(class_638 world, double x, double y, double z, double vx, double vy, double vz) {
		this(world, x, y, z);
		this.field_3852 = vx;
		this.field_3869 = vy;
		this.field_3850 = vz;
	}

	public abstract class_3999 method_18122();

	public void method_3070() {
		this.field_3858 = this.field_3874;
		this.field_3838 = this.field_3854;
		this.field_3856 = this.field_3871;
		if (this.field_3866++ >= this.field_3847) {
			method_3085();
			return;
		}
		this.field_3869 -= 0.04 * this.field_3844;
		method_3069(this.field_3852, this.field_3869, this.field_3850);
		this.field_3852 *= this.field_28786;
		this.field_3869 *= this.field_28786;
		this.field_3850 *= this.field_28786;
		if (this.field_3845) {
			this.field_3852 *= 0.7;
			this.field_3850 *= 0.7;
		}
	}

	/** Moves by the step; a step down into a solid block stops on it. */
	public void method_3069(double dx, double dy, double dz) {
		this.field_3874 += dx;
		this.field_3871 += dz;
		double y = this.field_3854 + dy;
		this.field_3845 = false;
		if (this.field_3843 && dy < 0.0) {
			class_2338 below = class_2338.method_49637(this.field_3874, y, this.field_3871);
			if (!this.field_3851.method_8320(below).method_26215()) {
				y = below.method_10264() + 1.0;
				this.field_3845 = true;
				this.field_3869 = 0.0;
			}
		}
		this.field_3854 = y;
	}

	/** getBoundingBox: the speck's box, 0.2 wide and high, standing on its place. */
	public class_238 method_3064() {
		return new class_238(field_3874 - 0.1, field_3854, field_3871 - 0.1, field_3874 + 0.1, field_3854 + 0.2, field_3871 + 0.1);
	}

	public void method_3085() {
		this.dead = true;
	}

	public boolean method_3086() {
		return !this.dead;
	}
}
