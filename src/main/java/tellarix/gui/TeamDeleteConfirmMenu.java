/*
 * Shows a three-row confirmation screen for deleting one named team, and only two slots act on a
 * click. The constructor fills all 27 container slots with filler panes and places the Confirm,
 * info and Cancel items. It then adds locked container slots, followed by the player's inventory
 * and hotbar. vexClicked deletes the team and saves settings on Confirm, closes the menu on
 * Cancel, and passes every other click to vanillaClick.
 */
package tellarix.gui;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.SettingsPersistence;
import tellarix.compat.McCompat;
import tellarix.compat.VexMenu;
import tellarix.team.TeamManager;

/**
 * Delete confirmation for a team. Only mutates state on the Confirm click;
 * Cancel just closes the menu.
 *
 * Layout:
 *   row 0 (0-8):   cosmetic
 *   row 1 (9-17):  [Confirm] [·] [Info (team name)] [·] [Cancel]
 *   row 2 (18-26): cosmetic
 *   below:         player inventory
 */
public final class TeamDeleteConfirmMenu extends VexMenu {

    /**
     * The 27 slots are three rows of nine. Confirm sits at row 1, column 2, and Cancel at row 1,
     * column 6, with the info item at 13 between them.
     */
    private static final int SIZE = 27;
    private static final int SLOT_CONFIRM = 11;
    private static final int SLOT_CANCEL  = 15;

    private final class_1277 container = new class_1277(SIZE);
    /**
     * The name is used as given, both in the item lore and in the TeamManager.delete call on
     * Confirm.
     */
    private final String teamName;

    public TeamDeleteConfirmMenu(int syncId, class_1661 playerInv, String teamName) {
        super(class_3917.field_17326, syncId);
        BukkitCompat.setMenuPlayer(this, playerInv);
        this.teamName = teamName;

        class_1799 pane = makeItem(McCompat.pane(class_1767.field_7944), " ");
        // Every slot first gets a filler pane; the three calls below then overwrite indices 11, 13
        // and 15.
        for (int i = 0; i < SIZE; i++) container.method_5447(i, pane.method_7972());

        container.method_5447(SLOT_CONFIRM, makeItem(McCompat.pane(class_1767.field_7961),
            "§a✔ Confirm Delete",
            "§7This will permanently delete",
            "§7team §e" + teamName + "§7.",
            "§cThis cannot be undone!"));
        container.method_5447(13, makeItem(class_1802.field_8077,
            "§c⚠ Delete Team: §e" + teamName,
            "§7Are you sure you want to",
            "§7delete this team?"));
        container.method_5447(SLOT_CANCEL, makeItem(McCompat.pane(class_1767.field_7964),
            "§c✖ Cancel",
            "§7Keep the team."));

        // Container slots are added first, so menu slot ids 0–26 equal container indices, which is
        // what vexClicked compares against. Cells step 18 pixels: slot 11 sits at x = 8 + 2*18 =
        // 44 and y = 18 + 1*18 = 36.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                method_7621(new LockedSlot(container, col + row * 9, 8 + col * 18, 18 + row * 18));
        // Main inventory indices 9–35 (col + row*9 + 9) become menu slots 27–53. The hotbar row
        // below uses indices 0–8 as menu slots 54–62.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                method_7621(new class_1735(playerInv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++)
            method_7621(new class_1735(playerInv, col, 8 + col * 18, 142));
    }

    @Override
    protected void vexClicked(int slotId, int button, boolean shift, class_1657 player) {
        if (slotId == SLOT_CONFIRM) {
            // Deletion happens before any saving, so a player who is not a server player, or a
            // missing world or server, leaves the team removed but skips SettingsPersistence.save.
            TeamManager.delete(teamName);
            if (player instanceof class_3222 sp
                    && sp.method_51469() instanceof class_3218 lvl) {
                MinecraftServer server = lvl.method_8503();
                if (server != null) {
                    SettingsPersistence.save(server);
                }
            }
            player.method_7346();
            return;
        }
        if (slotId == SLOT_CANCEL) {
            player.method_7346();
            return;
        }
        // Other slots, including the filler and the player's own inventory, go to vanillaClick.
        // LockedSlot's two overrides return false, so container items cannot be taken out or
        // replaced.
        vanillaClick(slotId, button, player);
    }

    public boolean method_7597(class_1657 player) { return true; }
    public class_1799 method_7601(class_1657 player, int slotIndex) { return class_1799.field_8037; }

    /**
     * The name is set non-italic. Lore is added only when at least one lore string is passed, so
     * the filler pane named " " gets a name and no lore.
     */
    private static class_1799 makeItem(class_1792 item, String name, String... lore) {
        class_1799 stack = new class_1799(item);
        stack.method_57379(class_9334.field_49631,
            class_2561.method_43470(name).method_10862(class_2583.field_24360.method_10978(false)));
        if (lore.length > 0) {
            List<class_2561> lines = Arrays.stream(lore)
                .map(l -> (class_2561) class_2561.method_43470(l).method_10862(class_2583.field_24360.method_10978(false)))
                .toList();
            stack.method_57379(class_9334.field_49632, new class_9290(lines));
        }
        return stack;
    }

    private static final class LockedSlot extends class_1735 {
        LockedSlot(class_1277 inv, int index, int x, int y) { super(inv, index, x, y); }
        public boolean method_7674(class_1657 player) { return false; }
        public boolean method_7680(class_1799 stack)  { return false; }
    }
}
