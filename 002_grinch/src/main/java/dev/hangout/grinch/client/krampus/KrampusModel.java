/*
 * Builds the Krampus entity's part tree on the client in two stages. createBodyLayer describes
 * every box, texture offset and rest pose as a layer over a 256 by 256 texture. The constructor
 * then takes the root part baked from that layer and looks up each named child, so the fields can
 * be posed directly. Parts nest, so a child follows every rotation of its ancestors: the legs,
 * tail, belt chain and torso hang off the hips; the arms, neck, sack and chest chain hang off the
 * torso; and the staff hangs off the right hand. Per-frame posing enters through method_2819, and
 * horns and bells give grouped access to the repeated parts.
 */
package dev.hangout.grinch.client.krampus;

import dev.hangout.grinch.krampus.KrampusEntity;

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
 * Entity model. Every part's mesh and default pose is declared here;
 * animation is delegated to {@link KrampusPoses}.
 */
@Environment(EnvType.CLIENT)
public class KrampusModel extends class_5597<KrampusEntity> {
	/**
	 * Top node of the tree, returned by method_32008; every other field is a descendant found by
	 * name beneath it.
	 */
	private final class_630 root;
	/**
	 * Public and final so the posing code can set their rotations each frame. Each field is fixed
	 * at construction and refers to a part inside the tree passed in, so a change to one shows up
	 * when root is rendered. The six birch rods under the staff have no field and only move with
	 * the staff.
	 */
	public final class_630 hips, beltChain, torso, sack, chestChain, neck, head, jaw, tongue,
			earR, earL, armR, forearmR, handR, armL, forearmL, handL,
			thighR, shinR, footR, thighL, shinL, footL, staff, tail, tailTip,
			bell0, bell1, bell2, hbell0, hbell1, hbell2, hbell3, sbell0, sbell1,
			snout, hornR0, hornR1, hornR2, hornR3, hornR4, hornR5, hornR6, hornR7, hornR8, hornR9, hornR10,
			hornL0, hornL1, hornL2, hornL3, hornL4, hornL5, hornL6, hornL7, hornL8, hornL9, hornL10;

	/**
	 * Expects the root baked from createBodyLayer. Each lookup goes through the part's real
	 * parent, so order matters: a parent field must be assigned before any child is fetched from
	 * it. A name that does not exist under that parent makes the lookup throw and aborts
	 * construction. For example, jaw is found under snout, not head, and tongue under jaw.
	 */
	public KrampusModel(class_630 root) {
		this.root = root;
		// hips is the only part fetched from root; every later lookup starts from a field set
		// earlier in this constructor.
		this.hips = root.method_32086("hips");
		this.beltChain = hips.method_32086("belt_chain");
		this.torso = hips.method_32086("torso");
		this.sack = torso.method_32086("sack");
		this.chestChain = torso.method_32086("chest_chain");
		this.neck = torso.method_32086("neck");
		this.head = neck.method_32086("head");
		this.snout = head.method_32086("snout");
		// The jaw hangs from the snout, so any rotation given to it is applied in the snout's
		// frame, which is already pitched 0.36 rad relative to the head.
		this.jaw = snout.method_32086("jaw");
		this.tongue = jaw.method_32086("tongue");
		this.earR = head.method_32086("ear_r");
		this.earL = head.method_32086("ear_l");
		this.armR = torso.method_32086("arm_r");
		this.forearmR = armR.method_32086("forearm_r");
		this.handR = forearmR.method_32086("hand_r");
		this.armL = torso.method_32086("arm_l");
		this.forearmL = armL.method_32086("forearm_l");
		this.handL = forearmL.method_32086("hand_l");
		this.thighR = hips.method_32086("thigh_r");
		this.shinR = thighR.method_32086("shin_r");
		this.footR = shinR.method_32086("foot_r");
		this.thighL = hips.method_32086("thigh_l");
		this.shinL = thighL.method_32086("shin_l");
		this.footL = shinL.method_32086("foot_l");
		// The staff is a child of the right hand, so it can be fetched only after handR and swings
		// with the whole right arm chain.
		this.staff = handR.method_32086("staff");
		this.tail = hips.method_32086("tail");
		this.tailTip = tail.method_32086("tail_tip");
		// Bells are looked up on their chain parts, not on the torso or hips, so they move with
		// the chain they hang on.
		this.bell0 = chestChain.method_32086("bell0");
		this.bell1 = chestChain.method_32086("bell1");
		this.bell2 = chestChain.method_32086("bell2");
		this.hbell0 = beltChain.method_32086("hbell0");
		this.hbell1 = beltChain.method_32086("hbell1");
		this.hbell2 = beltChain.method_32086("hbell2");
		this.hbell3 = beltChain.method_32086("hbell3");
		this.sbell0 = staff.method_32086("sbell0");
		this.sbell1 = staff.method_32086("sbell1");
		// All 22 horn segments are direct children of head rather than of one another; each
		// segment's curve comes from its own pivot and rotation, not from nesting.
		this.hornR0 = head.method_32086("horn_r0");
		this.hornR1 = head.method_32086("horn_r1");
		this.hornR2 = head.method_32086("horn_r2");
		this.hornR3 = head.method_32086("horn_r3");
		this.hornR4 = head.method_32086("horn_r4");
		this.hornR5 = head.method_32086("horn_r5");
		this.hornR6 = head.method_32086("horn_r6");
		this.hornR7 = head.method_32086("horn_r7");
		this.hornR8 = head.method_32086("horn_r8");
		this.hornR9 = head.method_32086("horn_r9");
		this.hornR10 = head.method_32086("horn_r10");
		this.hornL0 = head.method_32086("horn_l0");
		this.hornL1 = head.method_32086("horn_l1");
		this.hornL2 = head.method_32086("horn_l2");
		this.hornL3 = head.method_32086("horn_l3");
		this.hornL4 = head.method_32086("horn_l4");
		this.hornL5 = head.method_32086("horn_l5");
		this.hornL6 = head.method_32086("horn_l6");
		this.hornL7 = head.method_32086("horn_l7");
		this.hornL8 = head.method_32086("horn_l8");
		this.hornL9 = head.method_32086("horn_l9");
		this.hornL10 = head.method_32086("horn_l10");
	}

	/**
	 * Declares the whole part tree and returns it as a layer over a 256 by 256 texture. Each part
	 * is added with method_32117 under its parent. Each box is a texture offset (method_32101)
	 * followed by a cuboid given as origin x, y, z, size x, y, z and a dilation that grows the box
	 * outward on every side. The last argument of each child is its pivot relative to the parent
	 * and its rest rotation in radians about x, y and z. Names here must match the lookups in the
	 * constructor.
	 */
	public static class_5607 createBodyLayer() {
		class_5609 data = new class_5609();
		class_5610 root = data.method_32111();
		// The hips sit 7 units above the root origin and pitch 0.12 rad. The second box is 2 units
		// wider and deeper than the first (15 by 11 against 13 by 9) with dilation 0.5, so it
		// overlaps the first box's lower half as an outer layer.
		class_5610 hips = root.method_32117("hips", class_5606.method_32108().method_32101(158, 76).method_32098(-6.5f, -4f, -4.5f, 13, 8, 9, new class_5605(0))
				.method_32101(202, 76).method_32098(-7.5f, 0f, -5.5f, 15, 6, 11, new class_5605(0.5f)), class_5603.method_32091(0f, -7f, 1.5f, 0.12f, 0, 0));
		// The belt box spans 16 by 12 around the hips' 13 by 9 core. The four hip bells below sit
		// just outside it: two at z -6.2, and the other two at x 7.8 and x -7.8.
		class_5610 beltChain = hips.method_32117("belt_chain", class_5606.method_32108()
				.method_32101(44, 95).method_32098(-8f, -0.8f, -6f, 16, 2, 12, new class_5605(0.05f)), class_5603.method_32091(0f, 2f, 0f, 0, 0, 0));
		// Each hip bell is a 3-unit cube with a 1-unit box directly under it at y 3, so the small
		// box starts exactly where the cube's bottom ends.
		beltChain.method_32117("hbell0", class_5606.method_32108()
				.method_32101(48, 133).method_32098(-1.5f, 0f, -1.5f, 3, 3, 3, new class_5605(0))
				.method_32101(156, 140).method_32098(-0.5f, 3f, -0.5f, 1, 1, 1, new class_5605(0)), class_5603.method_32091(-5.5f, 1f, -6.2f, 0, 0, 0));
		beltChain.method_32117("hbell1", class_5606.method_32108()
				.method_32101(60, 133).method_32098(-1.5f, 0f, -1.5f, 3, 3, 3, new class_5605(0))
				.method_32101(160, 140).method_32098(-0.5f, 3f, -0.5f, 1, 1, 1, new class_5605(0)), class_5603.method_32091(3f, 1f, -6.2f, 0, 0, 0));
		beltChain.method_32117("hbell2", class_5606.method_32108()
				.method_32101(72, 133).method_32098(-1.5f, 0f, -1.5f, 3, 3, 3, new class_5605(0))
				.method_32101(164, 140).method_32098(-0.5f, 3f, -0.5f, 1, 1, 1, new class_5605(0)), class_5603.method_32091(7.8f, 1f, 1.5f, 0, 0, 0));
		beltChain.method_32117("hbell3", class_5606.method_32108()
				.method_32101(84, 133).method_32098(-1.5f, 0f, -1.5f, 3, 3, 3, new class_5605(0))
				.method_32101(168, 140).method_32098(-0.5f, 3f, -0.5f, 1, 1, 1, new class_5605(0)), class_5603.method_32091(-7.8f, 1f, -1.5f, 0, 0, 0));
		// Leg rest pose as a chain of pitches: thigh -0.75, shin +1.45, foot -1 rad. These add up
		// to -0.3 rad relative to the hips. The thighs also roll outward by 0.06 rad, mirrored on
		// the left.
		class_5610 thighR = hips.method_32117("thigh_r", class_5606.method_32108().method_32101(134, 0).method_32098(-3.5f, -1.5f, -3.5f, 7, 14, 7, new class_5605(0.6f)), class_5603.method_32091(-4.5f, 1f, 0f, -0.75f, 0, -0.06f));
		// The shin pivots at y 12.5, the lower end of the thigh box (y -1.5 plus height 14), so
		// the knee turns about the thigh's tip. The foot pivot repeats this at the shin box's
		// lower end.
		class_5610 shinR = thighR.method_32117("shin_r", class_5606.method_32108()
				.method_32101(74, 76).method_32098(-2.5f, 0f, -2.5f, 5, 13, 5, new class_5605(0))
				.method_32101(118, 112).method_32098(-3f, 9.5f, -3f, 6, 4, 6, new class_5605(0.3f)), class_5603.method_32091(0f, 12.5f, 0.5f, 1.45f, 0, 0));
		// The foot is a 3-unit-wide shank with two 2 by 3 by 5 boxes at its bottom. They span x
		// -2.35 to -0.35 and 0.35 to 2.35, leaving a 0.7 gap on the centre line.
		shinR.method_32117("foot_r", class_5606.method_32108()
				.method_32101(190, 95).method_32098(-1.5f, 0f, -1.5f, 3, 9, 3, new class_5605(0))
				.method_32101(40, 124).method_32098(-2.35f, 8.25f, -3.2f, 2, 3, 5, new class_5605(0))
				.method_32101(54, 124).method_32098(0.35f, 8.25f, -3.2f, 2, 3, 5, new class_5605(0)), class_5603.method_32091(0f, 12.5f, 0f, -1f, 0, 0));
		// The left leg mirrors the right: pivot x and z rotation are negated, pitch and box shapes
		// are equal, and only the texture offsets differ.
		class_5610 thighL = hips.method_32117("thigh_l", class_5606.method_32108().method_32101(162, 0).method_32098(-3.5f, -1.5f, -3.5f, 7, 14, 7, new class_5605(0.6f)), class_5603.method_32091(4.5f, 1f, 0f, -0.75f, 0, 0.06f));
		class_5610 shinL = thighL.method_32117("shin_l", class_5606.method_32108()
				.method_32101(94, 76).method_32098(-2.5f, 0f, -2.5f, 5, 13, 5, new class_5605(0))
				.method_32101(142, 112).method_32098(-3f, 9.5f, -3f, 6, 4, 6, new class_5605(0.3f)), class_5603.method_32091(0f, 12.5f, 0.5f, 1.45f, 0, 0));
		shinL.method_32117("foot_l", class_5606.method_32108()
				.method_32101(202, 95).method_32098(-1.5f, 0f, -1.5f, 3, 9, 3, new class_5605(0))
				.method_32101(68, 124).method_32098(-2.35f, 8.25f, -3.2f, 2, 3, 5, new class_5605(0))
				.method_32101(82, 124).method_32098(0.35f, 8.25f, -3.2f, 2, 3, 5, new class_5605(0)), class_5603.method_32091(0f, 12.5f, 0f, -1f, 0, 0));
		// The torso stacks four boxes over a 15-unit core. The widest is 21 units with dilation
		// 0.8, spanning y -21 to -12. The pivot is 3.5 above the hips' pivot, and the torso
		// pitches a further 0.32 rad.
		class_5610 torso = hips.method_32117("torso", class_5606.method_32108()
				.method_32101(8, 0).method_32098(-7.5f, -19f, -5f, 15, 19, 10, new class_5605(0))
				.method_32101(108, 95).method_32098(-6f, -15f, -6.2f, 12, 11, 2, new class_5605(0.4f))
				.method_32101(66, 0).method_32098(-10.5f, -21f, -6.5f, 21, 9, 13, new class_5605(0.8f))
				.method_32101(136, 95).method_32098(-9f, -24f, -4f, 18, 4, 9, new class_5605(0.6f)), class_5603.method_32091(0f, -3.5f, 0f, 0.32f, 0, 0));
		// The sack is placed behind the torso at x 2, z 5 and tilted on two axes. Its three boxes
		// narrow upward (10, then 6, then 3 units wide), ending in a 3-unit cube at y -11.
		torso.method_32117("sack", class_5606.method_32108()
				.method_32101(0, 76).method_32098(-5f, -7f, 0f, 10, 12, 7, new class_5605(0))
				.method_32101(188, 112).method_32098(-4f, -9.5f, 1f, 6, 4, 5, new class_5605(0.4f))
				.method_32101(96, 133).method_32098(-1.5f, -11f, 2f, 3, 3, 3, new class_5605(0)), class_5603.method_32091(2f, -11f, 5f, -0.20f, 0, 0.18f));
		// The chest chain starts at the core box's top edge on the negative-x side (x -7.5, y
		// -19), just in front of it. It is rolled -0.66 rad, so its 26-unit length runs diagonally
		// across the chest. Bells sit 7, 13.5 and 20 units along it.
		class_5610 chestChain = torso.method_32117("chest_chain", class_5606.method_32108()
				.method_32101(58, 0).method_32098(-0.8f, 0f, -0.8f, 2, 26, 2, new class_5605(0)), class_5603.method_32091(-7.5f, -19f, -6.6f, 0, 0, -0.66f));
		// Chest bells are 4-unit cubes starting at -1.75, so their centre sits 0.25 off the
		// chain's axis in x and z. The small box again starts at the bell's bottom (y 4).
		chestChain.method_32117("bell0", class_5606.method_32108()
				.method_32101(96, 124).method_32098(-1.75f, 0f, -1.75f, 4, 4, 4, new class_5605(0))
				.method_32101(172, 140).method_32098(-0.5f, 4f, -0.5f, 1, 1, 1, new class_5605(0)), class_5603.method_32091(0f, 7f, -0.8f, 0, 0, 0));
		chestChain.method_32117("bell1", class_5606.method_32108()
				.method_32101(112, 124).method_32098(-1.75f, 0f, -1.75f, 4, 4, 4, new class_5605(0))
				.method_32101(176, 140).method_32098(-0.5f, 4f, -0.5f, 1, 1, 1, new class_5605(0)), class_5603.method_32091(0f, 13.5f, -0.8f, 0, 0, 0));
		chestChain.method_32117("bell2", class_5606.method_32108()
				.method_32101(128, 124).method_32098(-1.75f, 0f, -1.75f, 4, 4, 4, new class_5605(0))
				.method_32101(180, 140).method_32098(-0.5f, 4f, -0.5f, 1, 1, 1, new class_5605(0)), class_5603.method_32091(0f, 20f, -0.8f, 0, 0, 0));
		// The neck pivots at the top of the core (y -19) and pitches -0.55 rad. Together with the
		// hips' 0.12, the torso's 0.32 and the head's 0.25, this leaves the head at 0.14 rad
		// relative to root.
		class_5610 neck = torso.method_32117("neck", class_5606.method_32108().method_32101(16, 95).method_32098(-3.5f, -7f, -4f, 7, 8, 7, new class_5605(0.4f)), class_5603.method_32091(0f, -19f, -3.5f, -0.55f, 0, 0f));
		class_5610 head = neck.method_32117("head", class_5606.method_32108()
				.method_32101(114, 76).method_32098(-4.5f, -9f, -5f, 9, 9, 9, new class_5605(0))
				.method_32101(48, 140).method_32098(-5f, -7.5f, -6.6f, 10, 2, 2, new class_5605(0))
				.method_32101(214, 95).method_32098(-5f, -10f, -3f, 10, 4, 8, new class_5605(0.4f))
				.method_32101(0, 112).method_32098(-5.2f, -5f, -3f, 1, 6, 6, new class_5605(0.3f))
				.method_32101(14, 112).method_32098(4.2f, -5f, -3f, 1, 6, 6, new class_5605(0.3f)), class_5603.method_32091(0f, -6.5f, -1.5f, 0.25f, 0, 0));
		// The snout pivots low on the front of the head (y -2.2, z -5) and pitches 0.36 rad. Its
		// two 1 by 3 by 1 boxes at y 3 extend below the base box, which spans y -2 to 3.
		class_5610 snout = head.method_32117("snout", class_5606.method_32108()
				.method_32101(28, 112).method_32098(-2.5f, -2f, -7f, 5, 5, 7, new class_5605(0))
				.method_32101(72, 140).method_32098(-1.5f, -2.6f, -7.6f, 3, 2, 2, new class_5605(0))
				.method_32101(82, 140).method_32098(-2.2f, 3f, -6.6f, 1, 3, 1, new class_5605(0))
				.method_32101(86, 140).method_32098(1.2f, 3f, -6.6f, 1, 3, 1, new class_5605(0)), class_5603.method_32091(0f, -2.2f, -5f, 0.36f, 0, 0));
		// The jaw pivots at y 3, the snout box's bottom edge, so any x rotation set on jaw hinges
		// there. Its two 1 by 2 by 1 boxes rise above its top face, spanning y -2 to 0.
		class_5610 jaw = snout.method_32117("jaw", class_5606.method_32108()
				.method_32101(144, 124).method_32098(-2.5f, 0f, -5.5f, 5, 2, 6, new class_5605(0))
				.method_32101(132, 140).method_32098(-2f, -2f, -5.3f, 1, 2, 1, new class_5605(0))
				.method_32101(136, 140).method_32098(1f, -2f, -5.3f, 1, 2, 1, new class_5605(0))
				.method_32101(52, 112).method_32098(-3f, 1.5f, -4.5f, 6, 8, 3, new class_5605(0))
				.method_32101(204, 133).method_32098(-1.5f, 9.5f, -4f, 3, 3, 2, new class_5605(0)), class_5603.method_32091(0f, 3f, -1f, 0, 0, 0));
		// The tongue hangs from near the jaw's front (z -5.2) as a 9-unit strip, with a 1-unit box
		// continuing from y 9 to 12.
		jaw.method_32117("tongue", class_5606.method_32108()
				.method_32101(166, 112).method_32098(-1f, 0f, -0.5f, 2, 9, 1, new class_5605(0))
				.method_32101(90, 140).method_32098(-0.5f, 9f, -0.5f, 1, 3, 1, new class_5605(0)), class_5603.method_32091(0f, 1f, -5.2f, 0.25f, 0, 0));
		// The right ear pivots at x -4.5 and its boxes extend toward negative x. ear_l mirrors it,
		// with boxes on the positive side and the y and z rotations negated.
		head.method_32117("ear_r", class_5606.method_32108().method_32101(214, 133).method_32098(-5f, -1f, -1.5f, 5, 2, 3, new class_5605(0)).method_32101(140, 140).method_32098(-7f, -0.5f, -1f, 2, 1, 2, new class_5605(0)), class_5603.method_32091(-4.5f, -5.5f, 0.5f, 0.35f, -0.3f, 0.75f));
		// Each horn box grows upward from near its pivot; for horn_r0, the bottom is at -3.885 + 4
		// = 0.115. Box size narrows from 5 to 4, 3, 2 and finally 1 over the eleven segments.
		// Every horn's y rotation is 0, so only pitch and roll shape the curve.
		head.method_32117("horn_r0", class_5606.method_32108()
				.method_32101(210, 112).method_32098(-2.5f, -3.885f, -2.5f, 5, 4, 5, new class_5605(0)),
				class_5603.method_32091(-3.4f, -8.6f, -1.5f, 0.09236829f, 0f, -0.37607908f));
		head.method_32117("horn_r1", class_5606.method_32108()
				.method_32101(166, 124).method_32098(-2f, -3.83f, -2f, 4, 4, 4, new class_5605(0)),
				class_5603.method_32091(-4.4495773f, -11.25801f, -1.7647171f, -0.37263072f, 0f, -0.42055145f));
		head.method_32117("horn_r2", class_5606.method_32108()
				.method_32101(182, 124).method_32098(-2f, -3.776f, -2f, 4, 4, 4, new class_5605(0)),
				class_5603.method_32091(-5.499155f, -13.604829f, -0.75979793f, -0.81008035f, 0f, -0.61161226f));
		head.method_32117("horn_r3", class_5606.method_32108()
				.method_32101(230, 124).method_32098(-2f, -3.222f, -2f, 4, 3, 4, new class_5605(0)),
				class_5603.method_32091(-6.5487328f, -15.1014f, 1.1606724f, -1.1189202f, 0f, -1.2379419f));
		head.method_32117("horn_r4", class_5606.method_32108()
				.method_32101(108, 133).method_32098(-1.5f, -3.168f, -1.5f, 3, 3, 3, new class_5605(0)),
				class_5603.method_32091(-7.59831f, -15.464257f, 3.4486759f, -1.01288f, 0f, -2.1909888f));
		head.method_32117("horn_r5", class_5606.method_32108()
				.method_32101(120, 133).method_32098(-1.5f, -3.115f, -1.5f, 3, 3, 3, new class_5605(0)),
				class_5603.method_32091(-8.647888f, -14.71465f, 5.5154586f, -0.62699443f, 0f, -2.5517836f));
		head.method_32117("horn_r6", class_5606.method_32108()
				.method_32101(132, 133).method_32098(-1.5f, -3.063f, -1.5f, 3, 3, 3, new class_5605(0)),
				class_5603.method_32091(-9.697465f, -13.146429f, 6.8826613f, -0.18528365f, 0f, -2.6411664f));
		head.method_32117("horn_r7", class_5606.method_32108()
				.method_32101(230, 133).method_32098(-1f, -3.011f, -1f, 2, 3, 2, new class_5605(0)),
				class_5603.method_32091(-10.747043f, -11.227136f, 7.292678f, 0.25715563f, 0f, -2.6048687f));
		head.method_32117("horn_r8", class_5606.method_32108()
				.method_32101(238, 133).method_32098(-1f, -2.961f, -1f, 2, 3, 2, new class_5605(0)),
				class_5603.method_32091(-11.79662f, -9.463096f, 6.752871f, 0.6639721f, 0f, -2.421531f));
		head.method_32117("horn_r9", class_5606.method_32108()
				.method_32101(246, 133).method_32098(-1f, -2.911f, -1f, 2, 3, 2, new class_5605(0)),
				class_5603.method_32091(-12.846198f, -8.266556f, 5.507429f, 0.9448632f, 0f, -1.9407243f));
		// horn_r10 is the 1-unit last segment; its pivot at x about -13.9 lies far outside the
		// head box's x -4.5 edge.
		head.method_32117("horn_r10", class_5606.method_32108()
				.method_32101(94, 140).method_32098(-0.5f, -2.862f, -0.5f, 1, 3, 1, new class_5605(0)),
				class_5603.method_32091(-13.895776f, -7.8595505f, 3.9501977f, 0.9130073f, 0f, -1.2256784f));
		// The right arm hangs from the torso at x -10, y -18 and pitches -0.3 rad. The forearm
		// pivots at y 12, inside the upper arm box (y -2.5 to 12.5), and bends a further -0.45
		// rad.
		class_5610 armR = torso.method_32117("arm_r", class_5606.method_32108().method_32101(190, 0).method_32098(-3f, -2.5f, -3f, 6, 15, 6, new class_5605(0.6f)), class_5603.method_32091(-10f, -18f, -0.5f, -0.3f, 0, 0.12f));
		class_5610 forearmR = armR.method_32117("forearm_r", class_5606.method_32108()
				.method_32101(34, 76).method_32098(-2.5f, 0f, -2.5f, 5, 14, 5, new class_5605(0))
				.method_32101(70, 112).method_32098(-3f, -1f, -3f, 6, 5, 6, new class_5605(0.5f)), class_5603.method_32091(0f, 12f, 0f, -0.45f, 0, 0));
		// The right hand has four 1-unit-wide boxes at x -2.4, -1.1, 0.2 and 1.5 (a 1.3 step)
		// starting at y 3.5, plus one box at x 2 further back. hand_l puts that extra box at x -3,
		// mirrored.
		class_5610 handR = forearmR.method_32117("hand_r", class_5606.method_32108()
				.method_32101(230, 112).method_32098(-2.5f, 0f, -2.5f, 5, 4, 5, new class_5605(0))
				.method_32101(246, 124).method_32098(-2.4f, 3.5f, -2.8f, 1, 6, 1, new class_5605(0))
				.method_32101(250, 124).method_32098(-1.1f, 3.5f, -2.8f, 1, 6, 1, new class_5605(0))
				.method_32101(0, 133).method_32098(0.2f, 3.5f, -2.8f, 1, 6, 1, new class_5605(0))
				.method_32101(4, 133).method_32098(1.5f, 3.5f, -2.8f, 1, 6, 1, new class_5605(0))
				.method_32101(144, 133).method_32098(2f, 1f, 0.5f, 1, 5, 1, new class_5605(0)), class_5603.method_32091(0f, 13.5f, 0f, 0, 0, 0));
		head.method_32117("ear_l", class_5606.method_32108().method_32101(0, 140).method_32098(0f, -1f, -1.5f, 5, 2, 3, new class_5605(0)).method_32101(148, 140).method_32098(5f, -0.5f, -1f, 2, 1, 2, new class_5605(0)), class_5603.method_32091(4.5f, -5.5f, 0.5f, 0.35f, 0.3f, -0.75f));
		// The left horns copy the right horns' boxes and pitch exactly, with pivot x and z
		// rotation negated, so an edit to one side needs the matching edit on the other.
		head.method_32117("horn_l0", class_5606.method_32108()
				.method_32101(0, 124).method_32098(-2.5f, -3.885f, -2.5f, 5, 4, 5, new class_5605(0)),
				class_5603.method_32091(3.4f, -8.6f, -1.5f, 0.09236829f, 0f, 0.37607908f));
		head.method_32117("horn_l1", class_5606.method_32108()
				.method_32101(198, 124).method_32098(-2f, -3.83f, -2f, 4, 4, 4, new class_5605(0)),
				class_5603.method_32091(4.4495773f, -11.25801f, -1.7647171f, -0.37263072f, 0f, 0.42055145f));
		head.method_32117("horn_l2", class_5606.method_32108()
				.method_32101(214, 124).method_32098(-2f, -3.776f, -2f, 4, 4, 4, new class_5605(0)),
				class_5603.method_32091(5.499155f, -13.604829f, -0.75979793f, -0.81008035f, 0f, 0.61161226f));
		head.method_32117("horn_l3", class_5606.method_32108()
				.method_32101(8, 133).method_32098(-2f, -3.222f, -2f, 4, 3, 4, new class_5605(0)),
				class_5603.method_32091(6.5487328f, -15.1014f, 1.1606724f, -1.1189202f, 0f, 1.2379419f));
		head.method_32117("horn_l4", class_5606.method_32108()
				.method_32101(148, 133).method_32098(-1.5f, -3.168f, -1.5f, 3, 3, 3, new class_5605(0)),
				class_5603.method_32091(7.59831f, -15.464257f, 3.4486759f, -1.01288f, 0f, 2.1909888f));
		head.method_32117("horn_l5", class_5606.method_32108()
				.method_32101(160, 133).method_32098(-1.5f, -3.115f, -1.5f, 3, 3, 3, new class_5605(0)),
				class_5603.method_32091(8.647888f, -14.71465f, 5.5154586f, -0.62699443f, 0f, 2.5517836f));
		head.method_32117("horn_l6", class_5606.method_32108()
				.method_32101(172, 133).method_32098(-1.5f, -3.063f, -1.5f, 3, 3, 3, new class_5605(0)),
				class_5603.method_32091(9.697465f, -13.146429f, 6.8826613f, -0.18528365f, 0f, 2.6411664f));
		head.method_32117("horn_l7", class_5606.method_32108()
				.method_32101(16, 140).method_32098(-1f, -3.011f, -1f, 2, 3, 2, new class_5605(0)),
				class_5603.method_32091(10.747043f, -11.227136f, 7.292678f, 0.25715563f, 0f, 2.6048687f));
		head.method_32117("horn_l8", class_5606.method_32108()
				.method_32101(24, 140).method_32098(-1f, -2.961f, -1f, 2, 3, 2, new class_5605(0)),
				class_5603.method_32091(11.79662f, -9.463096f, 6.752871f, 0.6639721f, 0f, 2.421531f));
		head.method_32117("horn_l9", class_5606.method_32108()
				.method_32101(32, 140).method_32098(-1f, -2.911f, -1f, 2, 3, 2, new class_5605(0)),
				class_5603.method_32091(12.846198f, -8.266556f, 5.507429f, 0.9448632f, 0f, 1.9407243f));
		head.method_32117("horn_l10", class_5606.method_32108()
				.method_32101(98, 140).method_32098(-0.5f, -2.862f, -0.5f, 1, 3, 1, new class_5605(0)),
				class_5603.method_32091(13.895776f, -7.8595505f, 3.9501977f, 0.9130073f, 0f, 1.2256784f));
		// The left arm mirrors arm_r, with pivot x 10 and roll -0.12.
		class_5610 armL = torso.method_32117("arm_l", class_5606.method_32108().method_32101(214, 0).method_32098(-3f, -2.5f, -3f, 6, 15, 6, new class_5605(0.6f)), class_5603.method_32091(10f, -18f, -0.5f, -0.3f, 0, -0.12f));
		class_5610 forearmL = armL.method_32117("forearm_l", class_5606.method_32108()
				.method_32101(54, 76).method_32098(-2.5f, 0f, -2.5f, 5, 14, 5, new class_5605(0))
				.method_32101(94, 112).method_32098(-3f, -1f, -3f, 6, 5, 6, new class_5605(0.5f)), class_5603.method_32091(0f, 12f, 0f, -0.45f, 0, 0));
		forearmL.method_32117("hand_l", class_5606.method_32108()
				.method_32101(20, 124).method_32098(-2.5f, 0f, -2.5f, 5, 4, 5, new class_5605(0))
				.method_32101(24, 133).method_32098(-2.4f, 3.5f, -2.8f, 1, 6, 1, new class_5605(0))
				.method_32101(28, 133).method_32098(-1.1f, 3.5f, -2.8f, 1, 6, 1, new class_5605(0))
				.method_32101(32, 133).method_32098(0.2f, 3.5f, -2.8f, 1, 6, 1, new class_5605(0))
				.method_32101(36, 133).method_32098(1.5f, 3.5f, -2.8f, 1, 6, 1, new class_5605(0))
				.method_32101(184, 133).method_32098(-3f, 1f, 0.5f, 1, 5, 1, new class_5605(0)), class_5603.method_32091(0f, 13.5f, 0f, 0, 0, 0));
		// The staff's 74-unit pole runs from y -52 to 22 around its pivot in the right hand, so it
		// extends both above and below the grip. The boxes between y -57 and -51 sit at and above
		// the pole's top. The staff pitches 0.5 rad and rolls -0.38 rad relative to the hand.
		class_5610 staff = handR.method_32117("staff", class_5606.method_32108()
				.method_32101(0, 0).method_32098(-1f, -52f, -1f, 2, 74, 2, new class_5605(0))
				.method_32101(40, 140).method_32098(-1f, -55f, -1f, 2, 3, 2, new class_5605(0))
				.method_32101(102, 140).method_32098(0.5f, -56.8f, -1f, 5, 2, 2, new class_5605(0))
				.method_32101(40, 133).method_32098(4.1f, -56f, -1f, 2, 5, 2, new class_5605(0))
				.method_32101(188, 133).method_32098(-2f, -45f, -2f, 4, 2, 4, new class_5605(0)), class_5603.method_32091(0f, 2f, -1.5f, 0.5f, 0, -0.38f));
		// Six birch rods fan out from y -44 on the staff, three at z -0.7 and three at z 0.7, each
		// with a small tilt of its own. Each box spans from its pivot upward to y -15, -16 or -17.
		staff.method_32117("birch0", class_5606.method_32108().method_32101(8, 95).method_32098(-0.5f, -15f, -0.5f, 1, 15, 1, new class_5605(0)), class_5603.method_32091(-1.1f, -44f, -0.7f, 0.12f, 0, 0));
		staff.method_32117("birch1", class_5606.method_32108().method_32101(0, 95).method_32098(-0.5f, -16f, -0.5f, 1, 16, 1, new class_5605(0)), class_5603.method_32091(0f, -44f, -0.7f, -0.10f, 0, 0.08f));
		staff.method_32117("birch2", class_5606.method_32108().method_32101(150, 76).method_32098(-0.5f, -17f, -0.5f, 1, 17, 1, new class_5605(0)), class_5603.method_32091(1.1f, -44f, -0.7f, 0.04f, 0, -0.14f));
		staff.method_32117("birch3", class_5606.method_32108().method_32101(12, 95).method_32098(-0.5f, -15f, -0.5f, 1, 15, 1, new class_5605(0)), class_5603.method_32091(-1.1f, -44f, 0.7f, -0.06f, 0, -0.06f));
		staff.method_32117("birch4", class_5606.method_32108().method_32101(4, 95).method_32098(-0.5f, -16f, -0.5f, 1, 16, 1, new class_5605(0)), class_5603.method_32091(0f, -44f, 0.7f, 0.10f, 0, 0.13f));
		staff.method_32117("birch5", class_5606.method_32108().method_32101(154, 76).method_32098(-0.5f, -17f, -0.5f, 1, 17, 1, new class_5605(0)), class_5603.method_32091(1.1f, -44f, 0.7f, 0f, 0, 0.04f));
		// The two staff bells sit near the top at x 5 and 3.2, beside the box at x 4.1 to 6.1.
		staff.method_32117("sbell0", class_5606.method_32108().method_32101(116, 140).method_32098(-1f, 0.2f, -1f, 2, 2, 2, new class_5605(0)), class_5603.method_32091(5f, -51f, 0f, 0f, 0, 0));
		staff.method_32117("sbell1", class_5606.method_32108().method_32101(124, 140).method_32098(-1f, 0f, -1f, 2, 2, 2, new class_5605(0)), class_5603.method_32091(3.2f, -53.5f, 0f, 0f, 0, 0));
		// The tail starts at the back of the hips (z 4.5) and pitches 0.45 rad. tail_tip pivots at
		// y 12, the far end of the tail box, and adds 0.3 rad.
		class_5610 tail = hips.method_32117("tail", class_5606.method_32108().method_32101(100, 95).method_32098(-1f, 0f, -1f, 2, 12, 2, new class_5605(0)), class_5603.method_32091(0f, -1f, 4.5f, 0.45f, 0, 0f));
		tail.method_32117("tail_tip", class_5606.method_32108().method_32101(172, 112).method_32098(-2f, 0f, -2f, 4, 6, 4, new class_5605(0.3f)), class_5603.method_32091(0f, 12f, 0f, 0.3f, 0, 0f));
		// Texture offsets above are read against this 256 by 256 sheet. The rightmost, 250 for a 1
		// by 6 by 1 box, needs 2 times (1 + 1) = 4 columns and ends at 254.
		return class_5607.method_32110(data, 256, 256);
	}

	@Override
	public class_630 method_32008() {
		// The superclass draws the model through this part, so every child declared in
		// createBodyLayer is rendered through it.
		return root;
	}

	/**
	 * Builds a new 22-element array on every call, right horn base to tip, then left horn base to
	 * tip, so indices i and i + 11 are mirror partners.
	 */
	public class_630[] horns() {
		return new class_630[]{
				hornR0, hornR1, hornR2, hornR3, hornR4, hornR5, hornR6, hornR7, hornR8, hornR9, hornR10,
				hornL0, hornL1, hornL2, hornL3, hornL4, hornL5, hornL6, hornL7, hornL8, hornL9, hornL10
		};
	}

	/**
	 * Builds a new 9-element array per call in a fixed order: chest bells at 0 to 2, hip bells at
	 * 3 to 6, staff bells at 7 and 8.
	 */
	public class_630[] bells() {
		return new class_630[]{bell0, bell1, bell2, hbell0, hbell1, hbell2, hbell3, sbell0, sbell1};
	}

	/**
	 * Poses the animated parts from entity state; the work is done in KrampusPoses.
	 */
	@Override
	public void method_2819(KrampusEntity e, float limbSwing, float limbAmount,
							float age, float yaw, float pitch) {
		// Passes this model, so the posing code can reach its public part fields, together with
		// the entity and all five frame values unchanged.
		KrampusPoses.animate(this, e, limbSwing, limbAmount, age, yaw, pitch);
	}
}
