/*
 * Renders a two-leaf door on the client, hinged at both sides of a width set by the door entity
 * and swinging open over 26 ticks after each open or close. The render method picks one of two
 * texture sets from the door's style and turns elapsed world time into a hinge angle. It then
 * rotates the pose to the block's facing and draws each leaf twice: once lit as a thick plank,
 * once as a full-bright glow layer. A lintel box spans the top. All geometry goes into one vertex
 * buffer under a single pushed pose.
 */
package dev.hangout.santa.client.northpole;

import dev.hangout.santa.HangoutSanta;
import dev.hangout.santa.client.spirit.Draw;
import dev.hangout.santa.northpole.GrandDoor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

@Environment(EnvType.CLIENT)
public class GrandDoorRenderer implements class_827<GrandDoor.Entity> {

	/**
	 * Plank depth; the two broad faces sit 0.09 either side of the hinge line at z = 0.5.
	 */
	private static final float THICKNESS = 0.18f;
	private static final String[] STYLE = {"workshop", "mrs_claus"};

	public GrandDoorRenderer(class_5614.class_5615 ctx) {
	}

	@Override
	public void method_3569(GrandDoor.Entity door, float partial, class_4587 pose,
		class_4597 buffers, int light, int overlay) {
		// The angle needs the world clock, so without a world nothing is drawn.
		if (door.method_10997() == null) return;
		// An out-of-range style is clamped to the nearest entry, e.g. 5 selects "mrs_claus" and -3
		// selects "workshop".
		String style = STYLE[class_3532.method_15340(door.style(), 0, STYLE.length - 1)];
		class_1058 face = Draw.sprite(HangoutSanta.id("block/grand_door_" + style));
		class_1058 glow = Draw.sprite(HangoutSanta.id("block/grand_door_" + style + "_glow"));
		class_1058 edge = Draw.sprite(HangoutSanta.id("block/grand_door_" + style + "_edge"));

		// Ticks since the last change, scaled so 26 ticks give 1; e.g. 13 ticks after the change
		// with partial 0 gives t = 0.5.
		float t = (door.method_10997().method_8510() - door.changedAt() + partial) / 26.0f;
		float k = Draw.smooth(t);
		// Closing runs the same eased curve backwards, so the leaves retrace their opening path.
		float open = door.isOpen() ? k : 1.0f - k;
		// An open value of 1 gives 100 degrees, about 1.745 radians.
		float ang = open * 100.0f * (float) (Math.PI / 180.0);

		float w = door.width();
		float h = door.height();
		// Width 3 gives leaves 1.5 long, hinged at x = -1 and x = 2, meeting at the block centre x
		// = 0.5.
		float half = w / 2.0f; // each leaf
		class_2350 facing = door.method_11010().method_11654(class_2383.field_11177);

		pose.method_22903();
		// The rotation pivots on the block's horizontal centre, so the door turns in place to
		// follow the facing.
		pose.method_49278(class_7833.field_40716.rotationDegrees(-facing.method_10144()),
			0.5f, 0.0f, 0.5f);

		class_4588 vertices = buffers.getBuffer(class_1921.method_23578(class_1059.field_5275));
		class_4587.class_4665 entry = pose.method_23760();

		// Both leaves start from the outer edges and run inward; dir mirrors the second so the two
		// swing toward the same side.
		leaf(entry, vertices, 0.5f - half, 1, half, h, ang, face, edge, light);
		leaf(entry, vertices, 0.5f + half, -1, half, h, ang, face, edge, light);
		glowLeaf(entry, vertices, 0.5f - half, 1, half, h, ang, glow);
		glowLeaf(entry, vertices, 0.5f + half, -1, half, h, ang, glow);

		// The lintel across the top of both leaves.
		Draw.box(entry, vertices, 0.5f - half - 0.12f, h - 0.14f, -0.06f,
			0.5f + half + 0.12f, h + 0.12f, 1.06f,
			Draw.sprite(HangoutSanta.id("block/grand_door_workshop_edge")), 0xFFFFFF, light, 0.0f);
		// Pops the pose pushed before the rotation; without it later renders would inherit that
		// rotation.
		pose.method_22909();
	}

	/**
	 * One leaf as a thick plank swinging about its vertical hinge line. {@code dir} is +1 for the leaf hinged on
	 * the low-x side and -1 for the leaf hinged on the high-x side.
	 */
	private static void leaf(class_4587.class_4665 entry, class_4588 vertices, float hinge, int dir, float len,
		float h, float ang, class_1058 face, class_1058 edge, int light) {
		// At angle 0 the plank runs along x toward the centre (ux = dir); at 90 degrees both
		// leaves point along +z.
		float ux = dir * class_3532.method_15362(ang), uz = class_3532.method_15374(ang); // along
		// The normal is the along vector turned a quarter turn: (0, -1) when shut, (dir, 0) when
		// fully open.
		float nx = uz * dir, nz = -class_3532.method_15362(ang);                          // out of the plank
		float hx = hinge, hz = 0.5f;
		Draw.face(entry, vertices, hx + nx * THICKNESS / 2, h, hz + nz * THICKNESS / 2, ux, 0, uz, 0, -1, 0, len,
			h, nx, 0, nz, face, 0xFFFFFF, 255, light, 0.0f);
		// The back face gets a slightly darker tint than the front.
		Draw.face(entry, vertices, hx - nx * THICKNESS / 2, h, hz - nz * THICKNESS / 2, ux, 0, uz, 0, -1, 0, len,
			h, -nx, 0, -nz, face, 0xE0E0E0, 255, light, 0.0f);
		// Edges: top, bottom, free end and hinge end, each spanning the thickness.
		float ex = hx + ux * len, ez = hz + uz * len;
		Draw.face(entry, vertices, hx - nx * THICKNESS / 2, h, hz - nz * THICKNESS / 2, ux, 0, uz, nx, 0, nz, len,
			THICKNESS, 0, 1, 0, edge, 0xFFFFFF, 255, light, 0.0f);
		Draw.face(entry, vertices, hx - nx * THICKNESS / 2, 0, hz - nz * THICKNESS / 2, ux, 0, uz, nx, 0, nz, len,
			THICKNESS, 0, -1, 0, edge, 0xB0B0B0, 255, light, 0.0f);
		Draw.face(entry, vertices, ex - nx * THICKNESS / 2, h, ez - nz * THICKNESS / 2, nx, 0, nz, 0, -1, 0,
			THICKNESS, h, ux, 0, uz, edge, 0xD0D0D0, 255, light, 0.0f);
		Draw.face(entry, vertices, hx - nx * THICKNESS / 2, h, hz - nz * THICKNESS / 2, nx, 0, nz, 0, -1, 0,
			THICKNESS, h, -ux, 0, -uz, edge, 0xD0D0D0, 255, light, 0.0f);
	}

	/** The unlit emissive layer, drawn at full brightness. */
	private static void glowLeaf(class_4587.class_4665 entry, class_4588 vertices, float hinge, int dir,
		float len, float h, float ang, class_1058 glow) {
		float ux = dir * class_3532.method_15362(ang), uz = class_3532.method_15374(ang);
		float nx = uz * dir, nz = -class_3532.method_15362(ang);
		// Just over half THICKNESS (0.09), so the glow floats 0.004 outside each face and does not
		// fight the plank for depth.
		float o = 0.094000004f; // just outside the plank faces
		Draw.face(entry, vertices, hinge + nx * o, h, 0.5f + nz * o, ux, 0, uz, 0, -1, 0, len, h, nx, 0, nz, glow,
			0xFFFFFF, 255, 15728880, 0.0f);
		Draw.face(entry, vertices, hinge - nx * o, h, 0.5f - nz * o, ux, 0, uz, 0, -1, 0, len, h, -nx, 0, -nz,
			glow, 0xFFFFFF, 255, 15728880, 0.0f);
	}

	@Override
	public boolean method_3563(GrandDoor.Entity door) {
		return true; // the leaves reach beyond the block's own bounds
	}

	public int method_33893() {
		return 112;
	}
}
