// Stand-in for Minecraft's AbstractBlock (class_4970), its state (class_4971) and settings (class_2251): what every block does by default.
package net.minecraft;

import java.util.Map;
import java.util.function.ToIntFunction;

import com.mojang.serialization.MapCodec;

public abstract class class_4970 {
	protected final class_2251 field_23155;

	protected class_4970(class_2251 settings) {
		this.field_23155 = settings;
	}

	/** getCodec */
	protected abstract MapCodec<? extends class_2248> method_53969();

	/** asItem: the block item registered for this block, else air. */
	public class_1792 method_8389() {
		return class_1792.method_7867((class_2248) this);
	}

	/** getOutlineShape: a full cube. */
	protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return class_259.method_1077();
	}

	/** getCollisionShape: the outline, or nothing for a block without collision. */
	protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return field_23155.collidable ? state.method_26172(world, pos, context) : class_259.method_1073();
	}

	/** getCameraCollisionShape */
	protected class_265 method_26159(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return method_9549(state, world, pos, context);
	}

	/** getCullingShape */
	protected class_265 method_9571(class_2680 state, class_1922 world, class_2338 pos) {
		return method_9530(state, world, pos, class_3726.method_16194());
	}

	/** getRenderType */
	protected class_2464 method_9604(class_2680 state) {
		return class_2464.field_11458;
	}

	/** getFluidState: no fluid. */
	protected class_3610 method_9545(class_2680 state) {
		return class_3610.EMPTY;
	}

	/** isTransparent: light passes a block that is not opaque. */
	protected boolean method_9579(class_2680 state, class_1922 world, class_2338 pos) {
		return !field_23155.opaque && state.method_26227().method_15769();
	}

	/** getAmbientOcclusionLightLevel */
	protected float method_9575(class_2680 state, class_1922 world, class_2338 pos) {
		return state.method_26234(world, pos) ? 0.2f : 1.0f;
	}

	/** isSideInvisible */
	protected boolean method_9522(class_2680 state, class_2680 stateFrom, class_2350 direction) {
		return false;
	}

	/** hasSidedTransparency */
	protected boolean method_9526(class_2680 state) {
		return false;
	}

	/** canPathfindThrough: a walker passes a block without collision. */
	protected boolean method_9516(class_2680 state, class_10 type) {
		return !field_23155.collidable;
	}

	/** canPlaceAt */
	protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
		return true;
	}

	/** hasRandomTicks */
	protected boolean method_9542(class_2680 state) {
		return field_23155.ticksRandomly;
	}

	/** onUse: nothing happens. */
	protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
		return class_1269.field_5811;
	}

	/** onUseWithItem: passes on to the plain use of the block. */
	protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos,
			class_1657 player, class_1268 hand, class_3965 hit) {
		return class_9062.field_47731;
	}

	/** onEntityCollision */
	protected void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {
	}

	/** scheduledTick */
	protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
	}

	/** randomTick */
	protected void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
	}

	/** onBlockAdded */
	protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
	}

	/** onStateReplaced */
	protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
	}

	/** neighborUpdate */
	protected void method_9612(class_2680 state, class_1937 world, class_2338 pos, class_2248 sourceBlock, class_2338 sourcePos, boolean notify) {
	}

	/** onSyncedBlockEvent */
	protected boolean method_9592(class_2680 state, class_1937 world, class_2338 pos, int type, int data) {
		return false;
	}

	/** createCodec: a codec that makes the block from its settings. */
	protected static <B extends class_2248> MapCodec<B> method_54094(java.util.function.Function<class_2251, B> factory) {
		return new MapCodec<B>() {
		};
	}

	/** Settings: what a block is made of, set up by chained calls. */
	public static class class_2251 {
		class_3620 mapColor = class_3620.field_16008;
		ToIntFunction<class_2680> luminance = state -> 0;
		boolean collidable = true;
		boolean opaque = true;
		boolean replaceable;
		boolean ticksRandomly;
		boolean dropsNothing;
		boolean burnable;
		boolean breakParticles = true;
		float hardness;
		float resistance;
		float slipperiness = 0.6f;
		class_2498 sounds = class_2498.field_11544;
		class_3619 pistonBehavior = class_3619.field_15974;
		class_4972<class_1299<?>> allowsSpawning = (state, world, pos, type) -> state.method_26234(world, pos);
		class_4973 solidBlock = (state, world, pos) -> state.method_26234(world, pos);
		class_4973 suffocates = (state, world, pos) -> state.method_26234(world, pos);
		class_4973 blockVision = (state, world, pos) -> state.method_26234(world, pos);

		/** create */
		public static class_2251 method_9637() {
			return new class_2251();
		}

		/** copy: the settings of another block. */
		public static class_2251 method_9630(class_4970 block) {
			class_2251 from = block.field_23155;
			class_2251 s = new class_2251();
			s.mapColor = from.mapColor;
			s.luminance = from.luminance;
			s.collidable = from.collidable;
			s.opaque = from.opaque;
			s.replaceable = from.replaceable;
			s.ticksRandomly = from.ticksRandomly;
			s.dropsNothing = from.dropsNothing;
			s.burnable = from.burnable;
			s.breakParticles = from.breakParticles;
			s.hardness = from.hardness;
			s.resistance = from.resistance;
			s.slipperiness = from.slipperiness;
			s.sounds = from.sounds;
			s.pistonBehavior = from.pistonBehavior;
			s.allowsSpawning = from.allowsSpawning;
			s.solidBlock = from.solidBlock;
			s.suffocates = from.suffocates;
			s.blockVision = from.blockVision;
			return s;
		}

		/** mapColor */
		public class_2251 method_31710(class_3620 color) {
			mapColor = color;
			return this;
		}

		/** luminance */
		public class_2251 method_9631(ToIntFunction<class_2680> light) {
			luminance = light;
			return this;
		}

		/** noCollision */
		public class_2251 method_9634() {
			collidable = false;
			opaque = false;
			return this;
		}

		/** nonOpaque */
		public class_2251 method_22488() {
			opaque = false;
			return this;
		}

		/** replaceable: another block may be placed over it. */
		class_2251 replaceable() {
			replaceable = true;
			return this;
		}

		/** ticksRandomly */
		public class_2251 method_9640() {
			ticksRandomly = true;
			return this;
		}

		/** dropsNothing */
		public class_2251 method_42327() {
			dropsNothing = true;
			return this;
		}

		/** burnable */
		public class_2251 method_50013() {
			burnable = true;
			return this;
		}

		/** noBlockBreakParticles */
		public class_2251 method_45477() {
			breakParticles = false;
			return this;
		}

		/** strength: hardness and blast resistance. */
		public class_2251 method_9629(float hardness, float resistance) {
			this.hardness = hardness;
			this.resistance = Math.max(0, resistance);
			return this;
		}

		/** strength */
		public class_2251 method_9632(float strength) {
			return method_9629(strength, strength);
		}

		/** breakInstantly */
		public class_2251 method_9618() {
			return method_9632(0);
		}

		/** slipperiness */
		public class_2251 method_9628(float value) {
			slipperiness = value;
			return this;
		}

		/** sounds */
		public class_2251 method_9626(class_2498 group) {
			sounds = group;
			return this;
		}

		/** pistonBehavior */
		public class_2251 method_50012(class_3619 behavior) {
			pistonBehavior = behavior;
			return this;
		}

		/** allowsSpawning */
		public class_2251 method_26235(class_4972<class_1299<?>> predicate) {
			allowsSpawning = predicate;
			return this;
		}

		/** solidBlock */
		public class_2251 method_26236(class_4973 predicate) {
			solidBlock = predicate;
			return this;
		}

		/** suffocates */
		public class_2251 method_26243(class_4973 predicate) {
			suffocates = predicate;
			return this;
		}

		/** blockVision */
		public class_2251 method_26245(class_4973 predicate) {
			blockVision = predicate;
			return this;
		}
	}

	/** TypedContextPredicate: a test on a block in place, for something of type A. */
	@FunctionalInterface
	public interface class_4972<A> {
		boolean test(class_2680 state, class_1922 world, class_2338 pos, A type);
	}

	/** ContextPredicate: a test on a block in place. */
	@FunctionalInterface
	public interface class_4973 {
		boolean test(class_2680 state, class_1922 world, class_2338 pos);
	}

	/** AbstractBlockState: a block with its property values; asks its block. */
	public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
		protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
			super(block, values);
		}

		private class_2680 self() {
			return (class_2680) this;
		}

		/** getBlock */
		public class_2248 method_26204() {
			return field_24739;
		}

		/** isOf */
		public boolean method_27852(class_2248 block) {
			return field_24739 == block;
		}

		/** isIn */
		public boolean method_26164(class_6862<class_2248> tag) {
			return tag.contains(field_24739);
		}

		/** isAir */
		public boolean method_26215() {
			return field_24739 == class_2246.field_10124;
		}

		/** hasBlockEntity */
		public boolean method_31709() {
			return field_24739 instanceof class_2343;
		}

		/** getFluidState */
		public class_3610 method_26227() {
			return field_24739.method_9545(self());
		}

		/** getLuminance */
		public int method_26213() {
			return field_24739.field_23155.luminance.applyAsInt(self());
		}

		/** getMapColor */
		public class_3620 method_26205(class_1922 world, class_2338 pos) {
			return field_24739.field_23155.mapColor;
		}

		/** getSoundGroup */
		public class_2498 method_26231() {
			return field_24739.field_23155.sounds;
		}

		/** isReplaceable */
		public boolean method_45474() {
			return field_24739.field_23155.replaceable;
		}

		/** isSolid: a block that stands in the way and is not swept aside by placing another. */
		public boolean method_51367() {
			class_2251 s = field_24739.field_23155;
			return !method_26215() && s.collidable && !s.replaceable && method_26227().method_15769();
		}

		/** getOutlineShape */
		public class_265 method_26172(class_1922 world, class_2338 pos, class_3726 context) {
			return field_24739.method_9530(self(), world, pos, context);
		}

		/** getOutlineShape */
		public class_265 method_26218(class_1922 world, class_2338 pos) {
			return method_26172(world, pos, class_3726.method_16194());
		}

		/** getCollisionShape */
		public class_265 method_26220(class_1922 world, class_2338 pos) {
			return field_24739.method_9549(self(), world, pos, class_3726.method_16194());
		}

		/** getCollisionShape */
		public class_265 method_26194(class_1922 world, class_2338 pos, class_3726 context) {
			return field_24739.method_9549(self(), world, pos, context);
		}

		/** isFullCube */
		public boolean method_26234(class_1922 world, class_2338 pos) {
			return method_26220(world, pos).full();
		}

		/** isSideSolidFullSquare */
		public boolean method_26206(class_1922 world, class_2338 pos, class_2350 direction) {
			return method_26220(world, pos).coversFace(direction);
		}

		/** onUse: the block's answer to a player using it with an empty hand. */
		public class_1269 method_55781(class_1937 world, class_1657 player, class_3965 hit) {
			return field_24739.method_55766(self(), world, hit.method_17777(), player, hit);
		}

		/** onUseWithItem: the block's answer to a player using it with an item. */
		public class_9062 method_55780(class_1799 stack, class_1937 world, class_1657 player, class_1268 hand, class_3965 hit) {
			return field_24739.method_55765(stack, self(), world, hit.method_17777(), player, hand, hit);
		}
	}
}
