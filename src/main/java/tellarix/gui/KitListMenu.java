/*
 * Shows the saved kits as a paged chest grid of 45 kits per page and turns a click on a kit into
 * one action picked by the Mode set at construction: a delete confirmation, an icon picker, a
 * player picker, giving the kit to a team or to everyone online, or posting a share ID to chat.
 * The kit name list is read once in the constructor. refresh redraws the grid from that list, the
 * page field and the mode whenever the page changes. Slots 45 to 53 hold filler, the page arrows
 * and a page counter, with the opener's inventory and hotbar below. The static helpers applyLabel,
 * makeItem and LockedSlot are also used by the other kit menus.
 */
package tellarix.gui;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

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
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.compat.McCompat;
import tellarix.compat.VexMenu;
import tellarix.kit.KitCli;
import tellarix.kit.KitManager;
import tellarix.kit.KitPotion;
import tellarix.kit.KitShareCodec;
import tellarix.team.TeamManager;

public class KitListMenu extends VexMenu {
    /**
     * Picks what a kit click does and which lore lines refresh shows; GIVE is the fallback branch
     * in both refresh and vexClicked, so a new constant without its own branch acts like GIVE.
     */
    public enum Mode {
        DELETE, GIVE, GIVE_TEAM, GIVE_ALL, ICON, GET_ID
    }

    private static final int ROWS = 6;
    /**
     * Container slots 0 to 44 (rows 1 to 5) hold kits; the last row, 45 to 53, is the navigation
     * bar, with SLOT_PREV and SLOT_NEXT at its two ends and SLOT_INFO in its centre.
     */
    private static final int GRID_SLOTS = 45;
    private static final int SLOT_PREV = 45;
    private static final int SLOT_INFO = 49;
    private static final int SLOT_NEXT = 53;

    /**
     * One stack per cell of the 6-row grid; only refresh writes to it, and the player cannot move
     * its stacks because each cell is wrapped in a LockedSlot.
     */
    private final class_1277 container = new class_1277(54);
    private final MinecraftServer server;
    private final Mode mode;
    /**
     * Taken once at construction, so kits saved or deleted while the menu is open do not appear
     * until a new menu is built.
     */
    private final List<String> kits;
    /**
     * Only read in GIVE_TEAM mode; the first two constructors leave it null.
     */
    private final String teamName;
    /**
     * Zero-based; the constructor uses startPage as given, which lets the preview and player menus
     * reopen the list on the page they came from.
     */
    private int page = 0;

    public KitListMenu(int containerId, class_1661 playerInventory, MinecraftServer server, Mode mode) {
        this(containerId, playerInventory, server, mode, 0, null);
    }

    public KitListMenu(int containerId, class_1661 playerInventory, MinecraftServer server, Mode mode, int startPage) {
        this(containerId, playerInventory, server, mode, startPage, null);
    }

    public KitListMenu(int containerId, class_1661 playerInventory, MinecraftServer server, String teamName) {
        this(containerId, playerInventory, server, Mode.GIVE_TEAM, 0, teamName);
    }

    /**
     * The other constructors all delegate here; refresh runs before the slots are added and needs
     * only kits, page and mode, which are set just above it.
     */
    public KitListMenu(int containerId, class_1661 playerInventory, MinecraftServer server, Mode mode, int startPage, String teamName) {
        super(class_3917.field_17327, containerId);
        BukkitCompat.setMenuPlayer(this, playerInventory);
        this.server = server;
        this.mode = mode;
        this.kits = KitManager.list(server);
        this.page = startPage;
        this.teamName = teamName;
        refresh();

        // Chest grid slot index is col + row*9, drawn 18 pixels apart from x 8, y 18; for example
        // row 5, col 4 is index 49 at (80, 108).
        int invTopY = 18;
        for (int row = 0; row < ROWS; row++)
            for (int col = 0; col < 9; col++)
                method_7621(new LockedSlot(container, col + row * 9, 8 + col * 18, invTopY + row * 18));

        // The player's main rows use inventory indices 9 to 35, so row 0, col 0 maps to index 9;
        // the hotbar (indices 0 to 8) sits 58 pixels lower, at y 161.
        int invPlayerY = 103;
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                method_7621(new class_1735(playerInventory, col + row * 9 + 9, 8 + col * 18, invPlayerY + row * 18));

        int invHotbarY = invPlayerY + 58;
        for (int col = 0; col < 9; col++)
            method_7621(new class_1735(playerInventory, col, 8 + col * 18, invHotbarY));
    }

    /**
     * Rebuilds all 54 container stacks from kits, page and mode; called from the constructor and
     * after each page turn.
     */
    private void refresh() {
        class_1799 filler = makeItem(McCompat.pane(class_1767.field_7944), " ");
        // The bottom row is filled first, then the arrows and the info item overwrite their slots;
        // each slot gets its own copy so no two slots share one stack.
        for (int i = GRID_SLOTS; i < 54; i++) container.method_5447(i, filler.method_7972());

        // Rounded up, with a floor of one page so an empty list still reads Page 1 / 1; for
        // example 46 kits give ceil(46/45) = 2 pages and 45 kits give 1.
        int totalPages = Math.max(1, (int) Math.ceil(kits.size() / (double) GRID_SLOTS));
        container.method_5447(SLOT_INFO, makeItem(class_1802.field_8407,
            "§fPage §e" + (page + 1) + " §f/ §e" + totalPages,
            "§7" + kits.size() + " kit(s) saved"));

        // Navigation arrows, or filler when there is no page in that direction
        container.method_5447(SLOT_PREV, page > 0
            ? makeItem(class_1802.field_8107, "§f« Previous page")
            : filler.method_7972());
        // The Next arrow shows only while a later page exists: on page 0 of 2 the test 0 + 1 < 2
        // holds, and on page 1 it does not.
        container.method_5447(SLOT_NEXT, page + 1 < totalPages
            ? makeItem(class_1802.field_8107, "§fNext page »")
            : filler.method_7972());

        // Grid slot i shows kit index page*45 + i; slots past the end of the list are set to the
        // empty stack.
        int start = page * GRID_SLOTS;
        for (int i = 0; i < GRID_SLOTS; i++) {
            int idx = start + i;
            if (idx < kits.size()) {
                String name = kits.get(idx);
                // Count and icon are loaded for each visible kit on every refresh, up to 45
                // lookups per page.
                int count = KitManager.countItems(server, name);
                class_1799 iconStack = KitManager.loadIcon(server, name);
                if (mode == Mode.DELETE) {
                    container.method_5447(i, applyLabel(iconStack,
                        "§e§l" + name,
                        "§7" + count + " item(s)",
                        "§c§lClick to delete"));
                } else if (mode == Mode.GIVE_TEAM) {
                    // The team is looked up again for each kit slot; a missing team shows 0 bots
                    // and 0 players instead of failing.
                    TeamManager.BotTeam team = TeamManager.get(teamName);
                    int botCount = team != null ? team.getBotNames().size() : 0;
                    int humCount = team != null ? team.getPlayerNames().size() : 0;
                    container.method_5447(i, applyLabel(iconStack,
                        "§e§l" + name,
                        "§7" + count + " item(s)",
                        "§a§lClick to give to team §e§l" + teamName,
                        "§7" + botCount + " bot(s), §f" + humCount + " §7player(s) on roster"));
                } else if (mode == Mode.GIVE_ALL) {
                    // Recounted for every kit on the page, so each kit shows the same number.
                    int online = countOnlineRecipients();
                    container.method_5447(i, applyLabel(iconStack,
                        "§e§l" + name,
                        "§7" + count + " item(s)",
                        "§a§lClick to give to everyone online",
                        "§7" + online + " §7player(s) + bot(s) in world"));
                } else if (mode == Mode.ICON) {
                    // An empty icon stack means no icon was saved, and applyLabel then draws its
                    // placeholder item in its place.
                    String iconHint = iconStack.method_7960()
                        ? "§7No icon set"
                        : "§7Icon: §f" + iconStack.method_7964().getString();
                    container.method_5447(i, applyLabel(iconStack,
                        "§e§l" + name,
                        "§7" + count + " item(s)",
                        iconHint,
                        "§e§lClick to set icon"));
                } else if (mode == Mode.GET_ID) {
                    container.method_5447(i, applyLabel(iconStack,
                        "§e§l" + name,
                        "§7" + count + " item(s)",
                        "§b§lClick to get kit ID",
                        "§7Posts a shareable kit ID to chat"));
                } else {
                    container.method_5447(i, applyLabel(iconStack,
                        "§e§l" + name,
                        "§7" + count + " item(s)",
                        "§a§lClick to give",
                        "§7Shift-click for §5Kit Potion"));
                }
            } else {
                container.method_5447(i, class_1799.field_8037);
            }
        }
    }

    @Override
    protected void vexClicked(int slotId, int button, boolean quickMove, class_1657 player) {
        // Clicks from anything but a server-side player are dropped, vanillaClick included.
        if (!(player instanceof class_3222 sp)) return;
        // On page 0 a click on this slot fails this test and falls through to the checks below,
        // which skip slot 45, so it ends in vanillaClick.
        if (slotId == SLOT_PREV && page > 0) {
            page--;
            refresh();
            method_34252();
            return;
        }
        if (slotId == SLOT_NEXT) {
            // Computed without the one-page floor; with no kits this is 0, the test 0 + 1 < 0
            // fails, and the click falls through.
            int totalPages = (int) Math.ceil(kits.size() / (double) GRID_SLOTS);
            if (page + 1 < totalPages) {
                page++;
                refresh();
                method_34252();
                return;
            }
        }
        if (slotId >= 0 && slotId < GRID_SLOTS) {
            // Same mapping refresh uses; for example page 1, slot 3 is kit 48. A click on an empty
            // slot past the list end returns here without reaching vanillaClick.
            int idx = page * GRID_SLOTS + slotId;
            if (idx >= kits.size()) return;
            String kitName = kits.get(idx);
            // A shift-click in GIVE or GIVE_ALL mode hands the clicker a kit potion instead of the
            // normal action; if adding it to the inventory returns false, the stack is dropped at
            // the player.
            if ((mode == Mode.GIVE || mode == Mode.GIVE_ALL) && quickMove) {
                class_1799 potion = KitPotion.create(kitName);
                if (!sp.method_31548().method_7394(potion)) sp.method_7328(potion, false);
                return;
            }
            if (mode == Mode.DELETE) {
                // Deletion is not done here; a confirmation menu for this kit is opened instead.
                sp.method_17355(new class_747(
                    (containerId, inv, p) -> new KitDeleteConfirmMenu(containerId, inv, server, kitName),
                    class_2561.method_43470("§cDelete Kit: §e" + kitName)));
            } else if (mode == Mode.GIVE_TEAM) {
                giveKitToTeam(sp, kitName);
            } else if (mode == Mode.GIVE_ALL) {
                giveKitToEveryone(sp, kitName);
            } else if (mode == Mode.ICON) {
                // Passes the current page so the icon picker can come back to it.
                sp.method_17355(new class_747(
                    (containerId, inv, p) -> new KitIconPickMenu(containerId, inv, server, kitName, page),
                    class_2561.method_43470("§6Set Icon: §e" + kitName)));
            } else if (mode == Mode.GET_ID) {
                // Closes the menu first; a null result from encode is reported in chat and nothing
                // else is sent.
                sp.method_7346();
                String id = KitShareCodec.encode(server, kitName);
                if (id == null) {
                    sp.method_64398(class_2561.method_43470("[TellaRix] Could not encode kit '§e" + kitName + "§r'."));
                    return;
                }
                KitCli.sendKitIdMessage(sp.method_64396(), kitName, id);
            } else {
                // Takes a copy of the page value now, so the player menu returns to the page the
                // click came from.
                final int currentPage = page;
                sp.method_17355(new class_747(
                    (containerId, inv, p) -> new PlayerSelectMenu(containerId, inv, server, kitName, currentPage),
                    class_2561.method_43470("§aGive Kit: §e" + kitName)));
            }
        }
        // Reached after every grid action except the potion, a failed GET_ID and an empty-slot
        // click, and after any click outside the grid, including the inventory rows.
        vanillaClick(slotId, button, player);
    }

    private void giveKitToTeam(class_3222 requester, String kitName) {
        KitCli.giveToTeam(requester.method_64396(), server, teamName, kitName);
    }

    private void giveKitToEveryone(class_3222 requester, String kitName) {
        KitCli.giveToAll(requester.method_64396(), server, kitName);
    }

    /**
     * seen.add returns false for a UUID already counted, so the && stops a repeat from raising n.
     */
    private int countOnlineRecipients() {
        // Counts each living, non-spectator player once, keyed by UUID
        int n = 0;
        Set<UUID> seen = new HashSet<>();
        for (class_3222 p : server.method_3760().method_14571()) {
            if (p.method_5805() && !p.method_7325() && seen.add(p.method_5667())) n++;
        }
        return n;
    }

    /**
     * Current zero-based page, moved by the arrows.
     */
    public int getPage() { return page; }

    @Override public boolean method_7597(class_1657 player) { return true; }
    @Override public class_1799 method_7601(class_1657 player, int index) { return class_1799.field_8037; }

    /**
     * Copies the icon at count 1, or starts from a fixed placeholder item when the icon is empty.
     * It then sets the name and, only when lore lines are passed, the lore, with italics turned
     * off on every line.
     */
    static class_1799 applyLabel(class_1799 icon, String name, String... lore) {
        class_1799 stack = icon.method_7960() ? new class_1799(class_1802.field_8106) : icon.method_46651(1);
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

    /**
     * Same labelling as applyLabel but on a new single stack of the given item; used here and in
     * the other kit menus for filler panes, arrows and the page counter.
     */
    static class_1799 makeItem(class_1792 item, String name, String... lore) {
        class_1799 stack = new class_1799(item);
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(name).method_10862(class_2583.field_24360.method_10978(false)));
        if (lore.length > 0) {
            List<class_2561> lines = Arrays.stream(lore)
                .map(l -> (class_2561) class_2561.method_43470(l).method_10862(class_2583.field_24360.method_10978(false)))
                .toList();
            stack.method_57379(class_9334.field_49632, new class_9290(lines));
        }
        return stack;
    }

    /**
     * Refuses both taking and inserting, so the shown stacks cannot be picked up or replaced by
     * the player.
     */
    static final class LockedSlot extends class_1735 {
        LockedSlot(class_1277 inventory, int index, int x, int y) { super(inventory, index, x, y); }
        @Override public boolean method_7674(class_1657 player) { return false; }
        @Override public boolean method_7680(class_1799 stack) { return false; }
    }
}
