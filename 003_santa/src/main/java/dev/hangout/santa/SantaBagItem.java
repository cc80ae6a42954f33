/*
 * Makes the sack item open a six-row menu over 54 slots whose contents live on the bag stack
 * itself. The use override builds a BagContainer from the held stack and wraps it in a BagMenu
 * tied to the same hand. BagContainer copies the stored contents into its slots when it is
 * created, and writes every slot back to the stack's component each time method_5431 runs. The
 * container's slot check and the menu's click filters both keep SantaBagItem stacks from being
 * placed in or moved out of the open bag.
 */
package dev.hangout.santa;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

/** The sack for carrying presents. Using it opens its inventory. */
public class SantaBagItem extends class_1792 {

    /**
     * Six rows of nine, matching the 6 rows passed to the menu; BagMenu also uses it as the bound
     * of the bag's own slots (0 to 53) when the cursor holds a bag.
     */
    public static final int SIZE = 54;

    public SantaBagItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        // Taken before the side check, so the same stack is stored in the container and returned
        // in the result.
        class_1799 bag = player.method_5998(hand);
        // The menu and the sound happen only when field_9236 is false; the result is returned
        // either way.
        if (!level.field_9236) {
            // The factory captures this bag stack and hand; the title is the stack's own name when
            // it has the field_49631 component, otherwise the fixed "Santa's Sack".
            player.method_17355(new class_747(
                (id, inv, p) -> new BagMenu(id, inv, new BagContainer(bag), hand),
                bag.method_57826(class_9334.field_49631) ? bag.method_7964() : class_2561.method_43470("Santa's Sack")));
            level.method_8396(null, player.method_24515(), class_3417.field_34375, class_3419.field_15248, 0.8F, 0.9F);
        }
        return class_1271.method_29237(bag, level.field_9236);
    }

    /** SIZE slots, read from and written back to the bag's container component. */
    static class BagContainer extends class_1277 {

        /**
         * The stack every change is written back to, and the only place the contents persist
         * between openings.
         */
        private final class_1799 bag;

        BagContainer(class_1799 bag) {
            super(SIZE);
            // Assigned before the loop below, so bag is already set if any slot write reaches the
            // method_5431 override.
            this.bag = bag;
            // Pre-filled with empty stacks, so slots the stored contents do not reach stay empty.
            class_2371<class_1799> saved = class_2371.method_10213(SIZE, class_1799.field_8037);
            bag.method_57825(class_9334.field_49622, class_9288.field_49334).method_57492(saved);
            for (int i = 0; i < SIZE; i++) {
                method_5447(i, saved.get(i));
            }
        }

        @Override
        public void method_5431() {
            super.method_5431();
            // The whole slot list is packed into a new component value that replaces the one on
            // the bag.
            bag.method_57379(class_9334.field_49622, class_9288.method_57493(method_54454()));
        }

        @Override
        public boolean method_5437(int slot, class_1799 stack) {
            // Rejects any stack whose item is a SantaBagItem, in every slot, so a bag cannot be
            // stored in a bag through this check.
            return !(stack.method_7909() instanceof SantaBagItem);
        }
    }

    /** Chest-style menu over the bag; stays open while the hand still holds a bag. */
    static class BagMenu extends class_1707 {

        /**
         * The hand the bag was opened from; method_7597 checks this hand rather than the original
         * stack.
         */
        private final class_1268 hand;

        BagMenu(int id, class_1661 inv, class_1277 container, class_1268 hand) {
            super(class_3917.field_17327, id, inv, container, 6);
            this.hand = hand;
        }

        @Override
        public void method_7593(int slotId, int button, class_1713 type, class_1657 player) {
            // never let the open bag be moved, nested, swapped or duplicated
            if (slotId >= 0 && slotId < field_7761.size()
                    && field_7761.get(slotId).method_7677().method_7909() instanceof SantaBagItem) {
                return;
            }
            // For click type field_7791 the button is read as a player inventory index, and the
            // click is dropped when that slot holds a bag.
            if (type == class_1713.field_7791
                    && player.method_31548().method_5438(button).method_7909() instanceof SantaBagItem) {
                return;
            }
            // With a bag on the cursor, clicks on the bag's own first SIZE slots are dropped;
            // clicks on the player's slots still go through.
            if (!method_34255().method_7960() && method_34255().method_7909() instanceof SantaBagItem
                    && slotId >= 0 && slotId < SIZE) {
                return;
            }
            super.method_7593(slotId, button, type, player);
        }

        @Override
        public class_1799 method_7601(class_1657 player, int index) {
            // Quick-moving a bag from any slot returns the empty stack and moves nothing.
            if (field_7761.get(index).method_7677().method_7909() instanceof SantaBagItem) {
                return class_1799.field_8037;
            }
            return super.method_7601(player, index);
        }

        @Override
        public boolean method_7597(class_1657 player) {
            // Any SantaBagItem in that hand keeps the menu open; it need not be the stack the menu
            // was opened with.
            return player.method_5998(hand).method_7909() instanceof SantaBagItem;
        }
    }
}
