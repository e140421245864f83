package tellarix.gui;

import java.util.UUID;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.server.MinecraftServer;

import tellarix.compat.McCompat;
import tellarix.compat.VexMenu;

/**
 * Read-only view of a target player's full inventory (main + hotbar + armour).
 *
 * Layout: 6 rows × 9 = 54 content slots + 36 player-inventory slots.
 *  - Rows 0-2 (0-26) : main storage (slots 9-35 of inventory)
 *  - Row 3 (27-35)   : hotbar (slots 0-8 of inventory)
 *  - Rows 4-5 (36-53): label + armour + offhand + separators
 *
 * Clicking is fully blocked for the content area (read-only).
 * A live refresh tick copies the target's current inventory into the display
 * container so the view stays up-to-date while the menu is open.
 */
public class InventoryViewMenu extends VexMenu {

    /**
     * Six rows of nine give the 54 content slots; clicks below index 54 are blocked, and the
     * viewer's own slots start at 54.
     */
    private static final int ROWS = 6;

    // ── GUI slot indices in the content area ──────────────────────────────────
    private static final int GUI_LABEL   = 36;  // player name label
    private static final int GUI_HELMET  = 37;
    private static final int GUI_CHEST   = 38;
    private static final int GUI_LEGS    = 39;
    private static final int GUI_BOOTS   = 40;
    private static final int GUI_SEP     = 41;
    private static final int GUI_OFFHAND = 42;
    // 43–44 separator

    private final class_1277 container = new class_1277(ROWS * 9);
    private final MinecraftServer server;
    private final UUID targetId;

    /**
     * Adds slots in a fixed order: content 0-53, then viewer main 54-80, then viewer hotbar 81-89.
     * Click handling relies on content indices coming first.
     */
    public InventoryViewMenu(int containerId, class_1661 viewerInventory,
                             MinecraftServer server, class_3222 target) {
        super(class_3917.field_17327, containerId);
        BukkitCompat.setMenuPlayer(this, viewerInventory);
        this.server = server;
        // Only the UUID is kept, so each tick and validity check looks the player up again instead
        // of holding a stale player object after a relog.
        this.targetId = target.method_5667();

        // Decor goes in first and is never rewritten; refreshView only touches slots 0-35 and the
        // five armour/offhand slots, so the two never overlap.
        buildStaticDecor(target);
        refreshView(target);

        // ── Content slots (rows 0–5) ──────────────────────────────────────────
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < 9; col++) {
                // Container index is col + row * 9, so slot 0 sits at pixel (8, 18) and each step
                // adds 18 pixels. For example, slot 53 sits at (152, 108).
                method_7621(new KitListMenu.LockedSlot(container, col + row * 9,
                        8 + col * 18, 18 + row * 18));
            }
        }

        // ── Viewer's own player inventory and hotbar ──────────────────────────
        int playerTopY    = 103;
        int hotbarY       = 161;

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Viewer inventory indices 9-35 are main storage, placed three rows down from
                // playerTopY. Hotbar indices 0-8 come after.
                method_7621(new class_1735(viewerInventory, col + row * 9 + 9,
                        8 + col * 18, playerTopY + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            method_7621(new class_1735(viewerInventory, col, 8 + col * 18, hotbarY));
        }
    }

    // ── Tick: refresh the live view of the target's inventory ─────────────────

    @Override
    public void method_7623() {
        super.method_7623();
        // Runs every tick. If the target is offline, the last copied view stays on screen.
        class_3222 target = server.method_3760().method_14602(targetId);
        if (target == null) return; // player offline — keep last view
        // The sync is only sent when at least one display slot actually changed, so an idle view
        // sends nothing.
        if (refreshView(target)) {
            method_34252();
        }
    }

    // ── Helpers ────────────────────────────────────────────────────────────────

    /** Fills only the separator / label slots that don't change. */
    private void buildStaticDecor(class_3222 target) {
        class_1799 pane = KitListMenu.makeItem(McCompat.pane(class_1767.field_7944), " ");
        // The tag check runs once at open, so a tag added later does not update the label.
        String nameTag = McCompat.tags(target).contains("tellarix") ? " §7(TellaRix)" : "";
        container.method_5447(GUI_LABEL, KitListMenu.makeItem(class_1802.field_8575,
                "§f" + target.method_5477().getString() + nameTag,
                "§7Live inventory view"));
        container.method_5447(GUI_SEP,     pane.method_7972());
        // GUI_SEP + 1 is the offhand slot, so the separators are 41, 43 and 44, skipping 42.
        container.method_5447(GUI_SEP + 2, pane.method_7972());
        container.method_5447(GUI_SEP + 3, pane.method_7972());
        // Bottom padding row (slots 45-53)
        for (int i = 45; i < ROWS * 9; i++) container.method_5447(i, pane.method_7972());
    }

    /**
     * Copies the target player's current inventory into the display slots.
     * Returns {@code true} if anything actually changed (triggers a sync).
     */
    private boolean refreshView(class_3222 target) {
        class_1661 inv = target.method_31548();
        boolean changed = false;

        // Main inventory: inventory slots 9–35 → content slots 0–26 (rows 0–2)
        for (int i = 0; i < 27; i++) {
            // The |= is used on purpose instead of ||, so every slot is still copied after the
            // first change.
            changed |= setIfDifferent(i, inv.method_5438(9 + i));
        }
        // Hotbar: inventory slots 0–8 → content slots 27–35 (row 3)
        for (int i = 0; i < 9; i++) {
            changed |= setIfDifferent(27 + i, inv.method_5438(i));
        }

        // Armour
        changed |= setIfDifferent(GUI_HELMET,  inv.method_5438(39), "§8(no helmet)");
        changed |= setIfDifferent(GUI_CHEST,   inv.method_5438(38), "§8(no chestplate)");
        changed |= setIfDifferent(GUI_LEGS,    inv.method_5438(37), "§8(no leggings)");
        changed |= setIfDifferent(GUI_BOOTS,   inv.method_5438(36), "§8(no boots)");

        // Offhand
        changed |= setIfDifferent(GUI_OFFHAND, inv.method_5438(40), "§8(no offhand)");

        return changed;
    }

    /** Copies {@code src} into display slot {@code guiSlot} if it differs. */
    private boolean setIfDifferent(int guiSlot, class_1799 src) {
        return setIfDifferent(guiSlot, src, null);
    }

    private boolean setIfDifferent(int guiSlot, class_1799 src, String emptyLabel) {
        // The display always holds a copy, never the target's live stack. An empty armour or
        // offhand slot becomes a labelled pane instead of staying empty.
        class_1799 next = emptyLabel != null ? emptyOrItem(src, emptyLabel) : src.method_7972();
        class_1799 current = container.method_5438(guiSlot);
        // Compares item, count and components. An unchanged placeholder pane compares equal, so it
        // is not rewritten.
        if (class_1799.method_7973(current, next)) return false;
        container.method_5447(guiSlot, next);
        return true;
    }

    private static class_1799 emptyOrItem(class_1799 stack, String emptyLabel) {
        if (stack.method_7960()) return KitListMenu.makeItem(McCompat.pane(class_1767.field_7944), emptyLabel);
        return stack.method_7972();
    }

    // ── Click handling — read-only ────────────────────────────────────────────

    @Override
    protected void vexClicked(int slotId, int button, boolean quickMove, class_1657 player) {
        // Block all clicks inside the content area (display-only).
        if (slotId >= 0 && slotId < ROWS * 9) return;
        // Clicks on the viewer's own inventory slots pass through.
        vanillaClick(slotId, button, player);
    }

    // ── Container lifecycle ────────────────────────────────────────────────────

    @Override public boolean method_7597(class_1657 player) {
        class_3222 target = server.method_3760().method_14602(targetId);
        // The menu closes when the target logs off or dies, even though the tick keeps the last
        // view while the target is offline.
        return target != null && target.method_5805();
    }

    /**
     * Shift-click moves nothing in either direction.
     */
    @Override public class_1799 method_7601(class_1657 player, int index) {
        return class_1799.field_8037;
    }
}
