package tellarix.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.compat.McCompat;
import tellarix.compat.VexMenu;
import tellarix.kit.KitManager;

/**
 * Shows the full inventory of the selected kit and lets the creator click any
 * item to set it as the kit's display icon in the icon list.
 *
 * <p>Kit inventory is displayed in a 6-row grid that mirrors the player's view:
 * <ul>
 *   <li>Rows 0–2 (slots 0–26)  — main inventory (kit index 9–35)</li>
 *   <li>Row  3   (slots 27–35) — hotbar (kit index 0–8)</li>
 *   <li>Rows 4–5 (slots 36–53) — armour + offhand + padding + controls</li>
 * </ul>
 *
 * <p>Clicking any item stores a single-count copy of that item as the new icon.
 * The back button and “Clear Icon” controls live in the bottom bar.
 */
public final class KitIconPickMenu extends VexMenu {

    /**
     * The 54-slot grid matches the size of InventoryViewMenu, so the same slot positions and
     * player-inventory offset (y 103/161) are used.
     */
    private static final int ROWS = 6;

    // ──── Control / decor slot indices ─────────────────────────────────────────────────────────
    private static final int SLOT_BACK  = 45;   // return to icon list
    private static final int SLOT_CLEAR = 53;   // bottom-right corner
    // Decorative row (36-44)
    private static final int GUI_LABEL   = 36;
    private static final int GUI_HELMET  = 37;
    private static final int GUI_CHEST   = 38;
    private static final int GUI_LEGS    = 39;
    private static final int GUI_BOOTS   = 40;
    private static final int GUI_SEP     = 41;
    private static final int GUI_OFFHAND = 42;

    // ──── Slot mapping: GUI index → kit array index ──────────────────────────────
    // Kit array layout:  [0–8 = hotbar] [9–35 = main inv] [36–39 = armor, 40 = offhand]
    private static final int[] KIT_SLOT_FOR_GUI = new int[ROWS * 9];
    static {
        // -1 marks label, separator, padding and control slots, so clicks on them never set an
        // icon.
        Arrays.fill(KIT_SLOT_FOR_GUI, -1);
        // Rows 0-2: main inventory (kit slots 9-35)
        for (int i = 0; i < 27; i++) KIT_SLOT_FOR_GUI[i] = 9 + i;
        // Row 3: hotbar (kit slots 0-8)
        for (int i = 0; i < 9; i++) KIT_SLOT_FOR_GUI[27 + i] = i;
        // Row 4 armour + offhand
        KIT_SLOT_FOR_GUI[GUI_HELMET]  = 39;
        KIT_SLOT_FOR_GUI[GUI_CHEST]   = 38;
        KIT_SLOT_FOR_GUI[GUI_LEGS]    = 37;
        KIT_SLOT_FOR_GUI[GUI_BOOTS]   = 36;
        KIT_SLOT_FOR_GUI[GUI_OFFHAND] = 40;
    }
    // ─────────────────────────────────────────────────────────────────────────────

    private final class_1277 container = new class_1277(ROWS * 9);
    private final MinecraftServer server;
    private final String kitName;
    private final int returnPage;

    /** The kit contents as loaded by {@link KitManager}, or null. */
    private final class_1799[] kitContents;

    public KitIconPickMenu(int containerId, class_1661 playerInventory,
                           MinecraftServer server, String kitName, int returnPage) {
        super(class_3917.field_17327, containerId);
        BukkitCompat.setMenuPlayer(this, playerInventory);
        this.server     = server;
        this.kitName    = kitName;
        this.returnPage = returnPage;
        // May be null. buildContents then shows only panes and Back, and clicks never set an icon.
        // When it is not null, indices up to 40 are read, so at least 41 entries are needed.
        this.kitContents = KitManager.load(server, kitName);

        buildContents();

        // ── Content slots (rows 0–5) ──────────────────────────────────────────────
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < 9; col++) {
                method_7621(new KitListMenu.LockedSlot(container, col + row * 9,
                        8 + col * 18, 18 + row * 18));
            }
        }

        // ── Player inventory rows 1–3 (y=103) ────────────────────────────────────
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                method_7621(new class_1735(playerInventory,
                        col + row * 9 + 9,
                        8 + col * 18, 103 + row * 18));
            }
        }

        // ── Player hotbar (y=161) ───────────────────────────────────────────────
        for (int col = 0; col < 9; col++) {
            method_7621(new class_1735(playerInventory, col, 8 + col * 18, 161));
        }
    }

    private void buildContents() {
        class_1799 pane = KitListMenu.makeItem(McCompat.pane(class_1767.field_7944), " ");

        // With no loaded kit, Back is the only working control. Clear Icon is not placed.
        if (kitContents == null) {
            for (int i = 0; i < ROWS * 9; i++) container.method_5447(i, pane.method_7972());
            container.method_5447(SLOT_BACK, makeBack());
            return;
        }

        // Main inventory (kit 9-35 → GUI rows 0-2)
        for (int i = 0; i < 27; i++) {
            class_1799 s = kitContents[9 + i];
            // Copies are shown, so adding the hint lore never changes kitContents. A clicked icon
            // is taken from kitContents without that lore.
            container.method_5447(i, s.method_7960() ? pane.method_7972() : withClickHint(s.method_7972()));
        }
        // Hotbar (kit 0-8 → GUI row 3)
        for (int i = 0; i < 9; i++) {
            class_1799 s = kitContents[i];
            container.method_5447(27 + i, s.method_7960() ? pane.method_7972() : withClickHint(s.method_7972()));
        }
        // Armour and offhand row
        container.method_5447(GUI_LABEL,   KitListMenu.makeItem(McCompat.pane(class_1767.field_7944), "§7Armor & Offhand"));
        container.method_5447(GUI_HELMET,  armorSlot(kitContents[39], "§8(no helmet)"));
        container.method_5447(GUI_CHEST,   armorSlot(kitContents[38], "§8(no chestplate)"));
        container.method_5447(GUI_LEGS,    armorSlot(kitContents[37], "§8(no leggings)"));
        container.method_5447(GUI_BOOTS,   armorSlot(kitContents[36], "§8(no boots)"));
        container.method_5447(GUI_SEP,     pane.method_7972());
        container.method_5447(GUI_OFFHAND, armorSlot(kitContents[40], "§8(no offhand)"));
        container.method_5447(GUI_SEP + 2, pane.method_7972());
        container.method_5447(GUI_SEP + 3, pane.method_7972());
        // Row 5 padding + controls
        for (int i = 45; i < ROWS * 9; i++) container.method_5447(i, pane.method_7972());
        container.method_5447(SLOT_BACK, makeBack());
        container.method_5447(SLOT_CLEAR, KitListMenu.makeItem(class_1802.field_8077, "§cClear Icon",
                "§7Remove the custom icon", "§7and revert to §7chest."));

        // Show currently set icon if one exists
        class_1799 existing = KitManager.loadIcon(server, kitName);
        if (!existing.method_7960()) {
            container.method_5447(SLOT_CLEAR, KitListMenu.makeItem(class_1802.field_8077,
                    "§cClear Icon",
                    "§7Current: §f" + existing.method_7964().getString(),
                    "§7Click to remove."));
        }
    }

    private class_1799 armorSlot(class_1799 s, String emptyLabel) {
        if (s.method_7960()) return KitListMenu.makeItem(McCompat.pane(class_1767.field_7944), emptyLabel);
        return withClickHint(s.method_7972());
    }

    /**
     * Appends a "§eClick to set as icon" lore line to {@code stack} and returns it,
     * so the creator knows what to do.
     */
    private static class_1799 withClickHint(class_1799 stack) {
        class_9290 existing = stack.method_58694(class_9334.field_49632);
        List<class_2561> lines = new ArrayList<>();
        if (existing != null) lines.addAll(existing.comp_2400());
        lines.add(class_2561.method_43470("§e§lClick to set as icon")
                .method_10862(class_2583.field_24360.method_10978(false)));
        // Changes the copy that was passed in and returns that same object.
        stack.method_57379(class_9334.field_49632, new class_9290(lines));
        return stack;
    }

    @Override
    protected void vexClicked(int slotId, int button, boolean quickMove, class_1657 player) {
        // Only server players are handled. For any other player, even the vanilla click is
        // skipped.
        if (!(player instanceof class_3222 sp)) return;

        if (slotId == SLOT_BACK) {
            openIconList(sp); return;
        }
        // Clear Icon is only placed for a loaded kit; otherwise that corner is a plain pane.
        if (slotId == SLOT_CLEAR && kitContents != null) {
            KitManager.deleteIcon(server, kitName);
            sp.method_64398(class_2561.method_43470(
                    "§a[TellaRix] Cleared icon for kit §e" + kitName + "§a."));
            openIconList(sp);
            return;
        }

        // Set icon — only content slots (0-53) that have a mapping and contain an item
        if (kitContents != null && slotId >= 0 && slotId < ROWS * 9) {
            int kitSlot = KIT_SLOT_FOR_GUI[slotId];
            if (kitSlot >= 0 && !kitContents[kitSlot].method_7960()) {
                // A single-item copy, so a stack of 64 is saved as one icon.
                class_1799 icon = kitContents[kitSlot].method_46651(1);
                KitManager.saveIcon(server, kitName, icon);
                sp.method_64398(class_2561.method_43470(
                        "§a[TellaRix] Set icon for kit §e" + kitName + "§a to §f"
                                + icon.method_7964().getString() + "§a."));
                // Opening the icon list replaces this menu; the click still falls through to
                // vanillaClick below. Clicks on empty or unmapped slots only reach vanillaClick.
                openIconList(sp);
            }
        }
        vanillaClick(slotId, button, player);
    }

    private void openIconList(class_3222 sp) {
        // Returns to the icon list on the same page the user came from.
        sp.method_17355(new class_747(
                (id, inv, p) -> new KitListMenu(id, inv, server,
                        KitListMenu.Mode.ICON, returnPage, null),
                class_2561.method_43470("§6Kit Icons")));
    }

    private static class_1799 makeBack() {
        return KitListMenu.makeItem(class_1802.field_8107, "§f« Back to Kits", "§7Return to the kit list.");
    }

    @Override public boolean method_7597(class_1657 player) { return true; }
    @Override public class_1799 method_7601(class_1657 player, int index) { return class_1799.field_8037; }
}
