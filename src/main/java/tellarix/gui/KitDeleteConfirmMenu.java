/*
 * Runs a two-step confirmation before deleting a named kit. refresh rebuilds all 27 display slots
 * from the finalStep flag. vexClicked moves to the second step when the right slot is clicked. A
 * second right click then calls KitManager.delete, closes the menu and messages the player. The
 * left slot closes the menu at either step without deleting. The 27 grid slots come first in slot
 * order, followed by the player's 27 storage slots and 9 hotbar slots.
 */
package tellarix.gui;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.server.MinecraftServer;

import tellarix.compat.McCompat;
import tellarix.compat.VexMenu;
import tellarix.kit.KitManager;

/**
 * 3-row (27-slot) confirmation menu for deleting a kit, in two steps.
 *
 * Layout:
 *   Slot 11 — “Cancel”            (step 1)  / “No, go back”          (step 2)
 *   Slot 13 — kit info item       (step 1)  / warning item           (step 2)
 *   Slot 15 — “Delete”            (step 1)  / “Yes, delete forever!” (step 2)
 */
public class KitDeleteConfirmMenu extends VexMenu {

    /**
     * These sit in the middle row at columns 2, 4 and 6. For example, 11 = 2 + 1 × 9 and 15 = 6 +
     * 1 × 9.
     */
    private static final int SLOT_LEFT   = 11;
    private static final int SLOT_CENTER = 13;
    private static final int SLOT_RIGHT  = 15;

    private final class_1277 container = new class_1277(27);
    private final MinecraftServer server;
    private final String kitName;
    /**
     * Only ever set from false to true, so once the warning step is shown the menu stays on it
     * until closed.
     */
    private boolean finalStep = false;

    public KitDeleteConfirmMenu(int containerId, class_1661 playerInventory,
                                MinecraftServer server, String kitName) {
        super(class_3917.field_17326, containerId);
        BukkitCompat.setMenuPlayer(this, playerInventory);
        this.server  = server;
        this.kitName = kitName;

        // The grid is filled once here, before any slot is bound to the container.
        refresh();

        // Container slots (rows 0–2)
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                method_7621(new KitListMenu.LockedSlot(container, col + row * 9,
                        8 + col * 18, 18 + row * 18));

        // Player inventory rows 1–3 (from y=84)
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                method_7621(new class_1735(playerInventory, col + row * 9 + 9,
                        8 + col * 18, 84 + row * 18));

        // Hotbar row 4 (142)
        for (int col = 0; col < 9; col++)
            method_7621(new class_1735(playerInventory, col, 8 + col * 18, 142));
    }

    private void refresh() {
        class_1799 pane = KitListMenu.makeItem(McCompat.pane(class_1767.field_7944), " ");
        // Every slot first gets its own pane copy, so any index not set below still shows filler.
        // The three set calls afterwards overwrite slots 11, 13 and 15.
        for (int i = 0; i < 27; i++) container.method_5447(i, pane.method_7972());

        if (!finalStep) {
            container.method_5447(SLOT_CENTER, KitListMenu.makeItem(class_1802.field_8106,
                    "§e§l" + kitName,
                    "§7Contains §f"
                            + KitManager.countItems(server, kitName) + "§7 item(s)"));
            container.method_5447(SLOT_LEFT, KitListMenu.makeItem(McCompat.pane(class_1767.field_7961),
                    "§aCancel", "§7Keep this kit."));
            container.method_5447(SLOT_RIGHT, KitListMenu.makeItem(McCompat.pane(class_1767.field_7964),
                    "§cDelete",
                    "§7Are you sure you want to",
                    "§7delete kit §e" + kitName + "§7?"));
        } else {
            container.method_5447(SLOT_CENTER, KitListMenu.makeItem(class_1802.field_8077,
                    "§c§l⚠ Cannot be undone!", "§4Deleting: §e" + kitName));
            container.method_5447(SLOT_LEFT, KitListMenu.makeItem(McCompat.pane(class_1767.field_7961),
                    "§aNo, go back", "§7Kit will not be deleted."));
            container.method_5447(SLOT_RIGHT, KitListMenu.makeItem(McCompat.pane(class_1767.field_7964),
                    "§c§lYes, delete forever!", "§4This cannot be undone!"));
        }
    }

    @Override
    protected void vexClicked(int slotId, int button, boolean quickMove, class_1657 player) {
        if (!finalStep) {
            if (slotId == SLOT_RIGHT) {
                finalStep = true;
                refresh();
                // Resyncs the menu after the rebuild, the same call the inventory view uses after
                // a changed refresh.
                method_34252();
            } else if (slotId == SLOT_LEFT) {
                player.method_7346();
            }
        } else {
            if (slotId == SLOT_RIGHT) {
                // The kit is deleted before the menu closes. The chat confirmation is sent only
                // when the clicker is a server player.
                KitManager.delete(server, kitName);
                player.method_7346();
                if (player instanceof class_3222 sp) {
                    sp.method_64398(class_2561.method_43470(
                            "§a[TellaRix] Kit '§e" + kitName + "§a' has been deleted."));
                }
            } else if (slotId == SLOT_LEFT) {
                player.method_7346();
            }
        }
        // Every click, whichever branch ran above, is also handed to vanillaClick.
        vanillaClick(slotId, button, player);
    }

    /**
     * Stays valid for any player with no further check, unlike the inventory view, which requires
     * its target online and alive.
     */
    @Override public boolean method_7597(class_1657 player) { return true; }
    /**
     * Returns the empty stack for every index.
     */
    @Override public class_1799 method_7601(class_1657 player, int index) { return class_1799.field_8037; }
}
