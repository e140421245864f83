/* Stand-in for ScreenHandler of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/**
 * A menu: a list of slots over inventories and the stack on the player's cursor. Clicks
 * ({@link #method_7593}) move stacks between slots and the cursor, as far as each slot allows.
 * Syncing to a client does nothing: the stand-in has no clients.
 */
public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();
    public final int field_7763;
    private class_1799 cursorStack = class_1799.field_8037;
    /**
     * The title the menu was opened with. In the game it lives on the client's screen; the
     * stand-in keeps it here so the console can print the open menu.
     */
    private class_2561 title;

    /** The type only tells a client which screen to draw; there is no client to tell. */
    public class_1703(class_3917<?> type, int syncId) {
        this.field_7763 = syncId;
    }

    public class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    public class_1735 method_7611(int index) { return field_7761.get(index); }

    public class_1799 method_34255() { return cursorStack; }
    public void method_34254(class_1799 stack) { cursorStack = stack.method_7960() ? class_1799.field_8037 : stack; }

    public class_2561 getTitle() { return title; }
    public void setTitle(class_2561 title) { this.title = title; }

    /** Whether the player may keep this menu open. */
    public abstract boolean method_7597(class_1657 player);

    /** Shift-click on a slot: moves (part of) its stack elsewhere and returns what moved, or the empty stack. */
    public abstract class_1799 method_7601(class_1657 player, int slot);

    /** Sends changed slots to the client: nothing to do without one. */
    public void method_7623() { }

    /** Sends the whole menu to the client: nothing to do without one. */
    public void method_34252() { }

    /** The menu is closing: the stack on the cursor goes back to the player (dropped if it does not fit). */
    public void method_7595(class_1657 player) {
        if (cursorStack.method_7960()) return;
        player.method_31548().method_7394(cursorStack);
        if (!cursorStack.method_7960() && player instanceof class_3222 sp) sp.method_7328(cursorStack, false);
        cursorStack = class_1799.field_8037;
    }

    /**
     * A click on slot {@code slotId}: PICKUP (left button 0 takes or puts the whole stack, right
     * button 1 half of it or one item), QUICK_MOVE (shift-click, through {@link #method_7601}) or
     * SWAP (with hotbar slot {@code button}). Clicks outside the slots do nothing.
     */
    public void method_7593(int slotId, int button, class_1713 actionType, class_1657 player) {
        if (slotId < 0 || slotId >= field_7761.size()) return;
        class_1735 slot = field_7761.get(slotId);
        switch (actionType) {
            case field_7790 -> pickup(slot, button, player);
            case field_7794 -> quickMove(slotId, slot, player);
            case field_7791 -> swap(slot, button, player);
        }
    }

    private void pickup(class_1735 slot, int button, class_1657 player) {
        class_1799 inSlot = slot.method_7677();
        if (cursorStack.method_7960()) {
            if (inSlot.method_7960() || !slot.method_7674(player)) return;
            int take = button == 0 ? inSlot.method_7947() : (inSlot.method_7947() + 1) / 2;
            method_34254(inSlot.method_46651(take));
            inSlot.method_7934(take);
            slot.method_7673(inSlot.method_7960() ? class_1799.field_8037 : inSlot);
        } else if (inSlot.method_7960()) {
            if (!slot.method_7680(cursorStack)) return;
            int put = Math.min(button == 0 ? cursorStack.method_7947() : 1, slot.method_7676(cursorStack));
            slot.method_7673(cursorStack.method_46651(put));
            cursorStack.method_7934(put);
            method_34254(cursorStack);
        } else if (class_1799.method_7973(inSlot.method_46651(1), cursorStack.method_46651(1))) {
            // Same item and components: merge what fits.
            if (!slot.method_7680(cursorStack)) return;
            int put = Math.min(button == 0 ? cursorStack.method_7947() : 1, slot.method_7676(inSlot) - inSlot.method_7947());
            if (put <= 0) return;
            inSlot.method_7933(put);
            slot.method_7673(inSlot);
            cursorStack.method_7934(put);
            method_34254(cursorStack);
        } else {
            // Different stacks: swap them, if the slot gives up its stack and takes the cursor's.
            if (!slot.method_7674(player) || !slot.method_7680(cursorStack)
                    || cursorStack.method_7947() > slot.method_7676(cursorStack)) return;
            slot.method_7673(cursorStack);
            method_34254(inSlot);
        }
    }

    private void quickMove(int slotId, class_1735 slot, class_1657 player) {
        if (!slot.method_7674(player)) return;
        // Repeats while the subclass keeps moving stacks of the same item out of the slot; the
        // empty stack ends it.
        class_1799 moved = method_7601(player, slotId);
        while (!moved.method_7960() && slot.method_7677().method_31574(moved.method_7909())) {
            moved = method_7601(player, slotId);
        }
    }

    private void swap(class_1735 slot, int hotbarSlot, class_1657 player) {
        class_1661 inv = player.method_31548();
        class_1799 hotbar = inv.method_5438(hotbarSlot);
        class_1799 inSlot = slot.method_7677();
        if (!inSlot.method_7960() && !slot.method_7674(player)) return;
        if (!hotbar.method_7960() && !slot.method_7680(hotbar)) return;
        inv.method_5447(hotbarSlot, inSlot);
        slot.method_7673(hotbar);
    }
}
