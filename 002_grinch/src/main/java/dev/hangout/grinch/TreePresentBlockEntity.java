/*
 * Holds the data of one present: the tree position it belongs to, its slot, the owner's UUID and
 * name, and an opened flag. These values are saved to and loaded from a tag. assign is the only
 * method that changes them, and it sends an update only when a value differs. The chunk-load tag
 * and the update packet are both built from that same save routine, so clients see exactly the
 * saved fields. color reads from the block state, not from stored data.
 */
package dev.hangout.grinch;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/** The data of one present dangling from a Whoville tree: which tree it belongs to, its slot,
 *  who holds it, and whether it's opened. */
public class TreePresentBlockEntity extends class_2586 {
	@Nullable private class_2338 tree;
	private int slot;
	@Nullable private UUID owner;
	private String ownerName = "";
	private boolean opened;

	public TreePresentBlockEntity(class_2338 pos, class_2680 state) {
		super(HangoutGrinch.PRESENT_ENTITY, pos, state);
	}

	/** Bind this present to a tree. Re-syncs to clients only when something actually changed. */
	public void assign(class_2338 tree, int slot, @Nullable UUID owner, String ownerName, boolean opened) {
		// A null tree is not allowed here, because tree.equals is called on the argument. A fresh
		// entity has a null tree, so its first assign always counts as changed.
		boolean changed = !Objects.equals(this.owner, owner) || !this.ownerName.equals(ownerName)
			|| this.opened != opened || this.slot != slot || !tree.equals(this.tree);
		this.tree = tree;
		this.slot = slot;
		this.owner = owner;
		this.ownerName = ownerName;
		this.opened = opened;
		if (changed) {
			method_5431();
			// Runs only when the entity has a world and that world is not the client. The old and
			// new states passed are the same, so this re-sends the entity's data without changing
			// the block.
			if (field_11863 != null && !field_11863.field_9236) {
				field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
			}
		}
	}

	@Nullable public class_2338 tree() { return tree; }
	public int slot() { return slot; }

	@Nullable public UUID owner() { return owner; }

	public String ownerName() { return ownerName; }

	public boolean opened() { return opened; }

	public int color() {
		// Returns 0 when the current state has no COLOR property.
		return method_11010().method_28498(TreePresentBlock.COLOR) ? method_11010().method_11654(TreePresentBlock.COLOR) : 0;
	}

	@Override
	protected void method_11007(class_2487 nbt, class_7225.class_7874 lookup) {
		super.method_11007(nbt, lookup);
		// Tree and Owner are written only when set. On load, a missing key sets them back to null.
		if (tree != null) nbt.method_10566("Tree", class_2512.method_10692(tree));
		nbt.method_10569("Slot", slot);
		if (owner != null) nbt.method_25927("Owner", owner);
		nbt.method_10582("OwnerName", ownerName);
		nbt.method_10556("Opened", opened);
	}

	@Override
	protected void method_11014(class_2487 nbt, class_7225.class_7874 lookup) {
		super.method_11014(nbt, lookup);
		tree = class_2512.method_10691(nbt, "Tree").orElse(null);
		slot = nbt.method_10550("Slot");
		owner = nbt.method_25928("Owner") ? nbt.method_25926("Owner") : null;
		ownerName = nbt.method_10558("OwnerName");
		opened = nbt.method_10577("Opened");
	}

	@Override
	public class_2487 method_16887(class_7225.class_7874 registries) {
		// The initial chunk data reuses the full save output, so a freshly loaded client sees the
		// same fields as the disk.
		return method_38244(registries);
	}

	@Nullable
	@Override
	public class_2596<class_2602> method_38235() {
		// The update packet is built from this entity and carries the tag above, which clients
		// receive after assign sends its update.
		return class_2622.method_38585(this);
	}
}
