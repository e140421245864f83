/*
 * Fills the 54-slot grid once, in the constructor, from the array KitManager.load returns for one
 * kit, placing a copy of each stack. buildPreview reads fixed indices 0 to 40, so a loaded array
 * needs at least 41 entries. Empty armour and offhand entries become labelled panes, and every
 * unused cell becomes filler. The Back button is the only active slot: it reopens the kit list in
 * GIVE mode on the stored page, and any other click goes to vanillaClick.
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
import net.minecraft.class_747;
import net.minecraft.server.MinecraftServer;

import tellarix.compat.McCompat;
import tellarix.compat.VexMenu;
import tellarix.kit.KitManager;

/**
 * Read-only preview of a saved kit laid out in Minecraft inventory format.
 * The container slots are display-only.
 *
 * Layout (saved kit[] index → GUI slot):
 *   Main inventory (GUI  0–26) ← kit[ 9–35]
 *   Hotbar         (GUI 27–35) ← kit[ 0– 8]
 *   Armour row     (GUI 36–44) — label, helmet, chestplate, leggings, boots, filler, offhand, filler
 *   Bottom row     (GUI 45–53) — filler with the back button at 49
 */
public class KitPreviewMenu extends VexMenu {
    /**
     * 6 rows of 9 give the 54 container cells; Back sits at 49, the middle of the bottom row.
     */
    private static final int ROWS      = 6;
    private static final int SLOT_BACK = 49;

    // Armour-row helper slots
    private static final int GUI_LABEL    = 36; // "Armor & Offhand" header pane
    /**
     * Helmet to boots read from kit[39] down to kit[36], so slot 37 shows kit[39] and slot 40
     * shows kit[36].
     */
    private static final int GUI_HELMET   = 37;
    private static final int GUI_CHEST    = 38;
    private static final int GUI_LEGS     = 39;
    private static final int GUI_BOOTS    = 40;
    private static final int GUI_SEP      = 41; // filler separator
    /**
     * Offhand reads kit[40], the entry after the four armour pieces.
     */
    private static final int GUI_OFFHAND  = 42;

    private final class_1277   container = new class_1277(6 * 9);
    private final MinecraftServer server;
    private final String kitName;
    /**
     * Page of the kit list that Back reopens.
     */
    private final int returnPage;

    public KitPreviewMenu(int containerId, class_1661 playerInventory,
                          MinecraftServer server, String kitName, int returnPage) {
        super(class_3917.field_17327, containerId);
        BukkitCompat.setMenuPlayer(this, playerInventory);
        this.server    = server;
        this.kitName   = kitName;
        this.returnPage = returnPage;
        buildPreview();

        // All container slots are display-only
        int invTopY = 18;
        // Same cell coordinates as the kit list's grid, with every cell a KitListMenu.LockedSlot.
        for (int row = 0; row < ROWS; row++)
            for (int col = 0; col < 9; col++)
                method_7621(new KitListMenu.LockedSlot(container, col + row * 9, 8 + col * 18, invTopY + row * 18));

        int invPlayerY = 103;
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                method_7621(new class_1735(playerInventory, col + row * 9 + 9, 8 + col * 18, invPlayerY + row * 18));

        int invHotbarY = invPlayerY + 58;
        for (int col = 0; col < 9; col++)
            method_7621(new class_1735(playerInventory, col, 8 + col * 18, invHotbarY));
    }

    private void buildPreview() {
        class_1799[] kit = KitManager.load(server, kitName);
        class_1799 fill = KitListMenu.makeItem(McCompat.pane(class_1767.field_7944), " ");

        // A kit that fails to load shows only filler and the Back button.
        if (kit == null) {
            for (int i = 0; i < 6 * 9; i++) container.method_5447(i, fill.method_7972());
            container.method_5447(SLOT_BACK, makeBack());
            return;
        }

        // Row 1 (top): kit[ 9–17]  → GUI 0– 8
        for (int i = 0; i <  9; i++) container.method_5447(i, kit[9 + i].method_7972());
        // Row 2 (mid): kit[18–26]  → GUI 9–17
        for (int i = 0; i <  9; i++) container.method_5447(9 + i, kit[18 + i].method_7972());
        // Row 3 (mid2): kit[27–35] → GUI 18–26
        for (int i = 0; i <  9; i++) container.method_5447(18 + i, kit[27 + i].method_7972());
        // Hotbar: kit[0–8]         → GUI 27–35
        for (int i = 0; i <  9; i++) container.method_5447(27 + i, kit[i].method_7972());

        // Armour row (36–44)
        container.method_5447(GUI_LABEL,   KitListMenu.makeItem(McCompat.pane(class_1767.field_7944), "§7Armor & Offhand"));
        // An empty armour or offhand entry becomes a grey pane naming the missing piece instead of
        // a blank cell.
        container.method_5447(GUI_HELMET,  kit[39].method_7960() ? KitListMenu.makeItem(McCompat.pane(class_1767.field_7944), "§8(no helmet)")     : kit[39].method_7972());
        container.method_5447(GUI_CHEST,   kit[38].method_7960() ? KitListMenu.makeItem(McCompat.pane(class_1767.field_7944), "§8(no chestplate)")  : kit[38].method_7972());
        container.method_5447(GUI_LEGS,    kit[37].method_7960() ? KitListMenu.makeItem(McCompat.pane(class_1767.field_7944), "§8(no leggings)")    : kit[37].method_7972());
        container.method_5447(GUI_BOOTS,   kit[36].method_7960() ? KitListMenu.makeItem(McCompat.pane(class_1767.field_7944), "§8(no boots)")       : kit[36].method_7972());
        container.method_5447(GUI_SEP,     fill.method_7972());
        container.method_5447(GUI_OFFHAND, kit[40].method_7960() ? KitListMenu.makeItem(McCompat.pane(class_1767.field_7944), "§8(no offhand)")      : kit[40].method_7972());
        // The last two armour-row cells are plain filler.
        container.method_5447(43, fill.method_7972());
        container.method_5447(44, fill.method_7972());

        // The whole bottom row is filled first, then the Back button replaces slot 49.
        for (int i = 45; i < 54; i++) container.method_5447(i, fill.method_7972());
        container.method_5447(SLOT_BACK, makeBack());
    }

    private static class_1799 makeBack() {
        return KitListMenu.makeItem(class_1802.field_8107, "§f« Back to Kits", "§7Return to the kit list.");
    }

    @Override
    protected void vexClicked(int slotId, int button, boolean quickMove, class_1657 player) {
        // Back works only for a server-side player; Back from anything else, and every other
        // click, goes to vanillaClick.
        if (slotId == SLOT_BACK && player instanceof class_3222 sp) {
            // Always reopens in GIVE mode on returnPage.
            sp.method_17355(new class_747(
                (id, inv, p) -> new KitListMenu(id, inv, server, KitListMenu.Mode.GIVE, returnPage),
                class_2561.method_43470("Give a Kit")));
            return;
        }
        vanillaClick(slotId, button, player);
    }

    @Override public boolean method_7597(class_1657 player) { return true; }
    @Override public class_1799 method_7601(class_1657 player, int index) { return class_1799.field_8037; }
}
