package dev.hangout.santa.spirit;

import dev.hangout.santa.finale.Finale;
import dev.hangout.santa.northpole.NorthPole;

import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_3222;

/**
 * Santa's memory at the tree. A player who has restored Santa (np_santa_done)
 * and stands in the North Pole is moved to the foot of the tree and shown a
 * one-time cutscene between the tree's foot and top.
 *
 * The tag {@link #TAG} marks players who have already seen it.
 */
public final class SantaMemory {
	public static final String TAG = "santa_memory";
	public static final int LENGTH = 640;

	private SantaMemory() {}

	public static void register() {
		// Admin preview: clear your own tag and replay it if the conditions hold.
		CommandRegistrationCallback.EVENT.register((d, ctx, env) -> d.register(class_2170
			.method_9247("santamemory").requires(src -> src.method_9259(2))
			.executes(c -> {
				class_3222 p = c.getSource().method_9207();
				// Clears the seen tag first, so the preview passes the first check in consider
				// even for a player who has already watched it.
				p.method_5738(TAG);
				return consider(p) ? 1 : 0;
			})));
	}

	/**
	 * Plays the memory for this player if they qualify. False if they already
	 * have seen it, have not restored Santa, are outside the North Pole, are in
	 * a cutscene, or their client cannot receive it.
	 */
	public static boolean consider(class_3222 p) {
		// Checks run before the tag is set, so a player who fails any of them keeps their one
		// showing for later.
		if (p.method_5752().contains(TAG)) return false;
		if (!p.method_5752().contains(Spirit.SANTA_DONE)) return false;
		if (p.method_37908().method_27983() != NorthPole.LEVEL) return false;
		// A player already in a cutscene is not interrupted.
		if (CineRig.active(p)) return false;
		// A client without the mod is refused here rather than being tagged and then sent nothing.
		if (!SpiritNet.canSend(p, SpiritNet.CinePayload.TYPE)) return false;
		// Set before the teleport and cue, so a second call in the same tick is refused by the
		// first check.
		p.method_5780(TAG);                 // plays only once per player
		class_243 foot = Finale.TREE_FOOT;
		class_243 top = Finale.TREE_TOP;
		float tyaw = 180f;             // facing used for the player and the cutscene
		// Uses the same yaw as the cue, so the player's body and the cutscene facing agree.
		p.method_14251(p.method_51469(), foot.field_1352, foot.field_1351, foot.field_1350, tyaw, 0);
		// Playback is scheduled 4 ticks after the current game time, e.g. 1000 gives a start of
		// 1004.
		long start = p.method_51469().method_8510() + 4;
		CineRig.begin(p, start, 644, foot, List.of());
		// Entity id -1 means no entity is involved. The points run from the foot to the top, and
		// the camera flag is on.
		SpiritNet.send(p, new SpiritNet.CinePayload(8, start, -1, foot, top, tyaw, true));
		return true;
	}
}
