/*
 * Lets the opener choose an online player to receive one kit. refresh places the opener first,
 * then the other players sorted by name, as heads in the first 45 slots, and records in
 * slotToPlayer which player each slot holds. refresh runs only in the constructor, so players who
 * join or leave afterwards do not show. A click on a head calls KitManager.give for that player,
 * closes the menu and reports the result to the opener, and to the target only on success. Back
 * reopens the kit list in GIVE mode on returnPage.
 */
package tellarix.gui;

import java.util.ArrayList;
import java.util.Comparator;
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
import net.minecraft.class_9296;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.compat.McCompat;
import tellarix.compat.VexMenu;
import tellarix.kit.KitManager;

public class PlayerSelectMenu extends VexMenu {
    private static final int ROWS        = 6;
    private static final int PLAYER_SLOTS = 45;
    private static final int SLOT_BACK   = 49;

    private final class_1277 container = new class_1277(54);
    private final MinecraftServer server;
    private final String kitName;
    private final int returnPage;
    /**
     * Cast from the inventory's player field, so the constructor expects an inventory that belongs
     * to a server-side player.
     */
    private final class_3222 opener;
    /**
     * Runs parallel to the container: entry i is the player whose head is in slot i, or null for
     * filler; only entries 0 to 44 are ever set.
     */
    private final class_3222[] slotToPlayer = new class_3222[54];

    public PlayerSelectMenu(int containerId, class_1661 playerInventory, MinecraftServer server, String kitName) {
        this(containerId, playerInventory, server, kitName, 0);
    }

    public PlayerSelectMenu(int containerId, class_1661 playerInventory, MinecraftServer server, String kitName, int returnPage) {
        super(class_3917.field_17327, containerId);
        BukkitCompat.setMenuPlayer(this, playerInventory);
        this.server = server;
        this.kitName = kitName;
        this.returnPage = returnPage;
        this.opener = (class_3222) playerInventory.field_7546;
        refresh();

        int invTopY = 18;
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

    private void refresh() {
        // Build sorted list: opener first, then remaining alphabetically
        List<class_3222> sorted = new ArrayList<>();
        // The opener is added first, then skipped in the stream by UUID, so they appear exactly
        // once, at slot 0.
        sorted.add(opener);
        // Sorted by the plain string of each name, which is case-sensitive; players past the 45th
        // in this order are not shown.
        server.method_3760().method_14571().stream()
            .filter(p -> !p.method_5667().equals(opener.method_5667()))
            .sorted(Comparator.comparing(p -> p.method_5477().getString()))
            .forEach(sorted::add);

        class_1799 filler = KitListMenu.makeItem(McCompat.pane(class_1767.field_7944), " ");
        // Slot i gets sorted[i], or filler and a null mapping once the list runs out.
        for (int i = 0; i < PLAYER_SLOTS; i++) {
            if (i < sorted.size()) {
                class_3222 p = sorted.get(i);
                slotToPlayer[i] = p;
                container.method_5447(i, makeHead(p));
            } else {
                slotToPlayer[i] = null;
                container.method_5447(i, filler.method_7972());
            }
        }
        // The bottom row is filled first, then the Back button replaces slot 49.
        for (int i = PLAYER_SLOTS; i < 54; i++) container.method_5447(i, filler.method_7972());
        container.method_5447(SLOT_BACK, KitListMenu.makeItem(class_1802.field_8107,
            "§f« Back to Kits", "§7Return to the kit list."));
    }

    /**
     * Head stack built from the player's profile, with their name in bold green and one lore line
     * naming the kit.
     */
    private class_1799 makeHead(class_3222 player) {
        class_1799 head = new class_1799(class_1802.field_8575);
        head.method_57379(class_9334.field_49617, class_9296.method_73307(player.method_7334()));
        head.method_57379(class_9334.field_49631,
            class_2561.method_43470("§a§l" + player.method_5477().getString())
                .method_10862(class_2583.field_24360.method_10978(false)));
        head.method_57379(class_9334.field_49632,
            new class_9290(List.of(
                class_2561.method_43470("§7Click to give §e" + kitName)
                    .method_10862(class_2583.field_24360.method_10978(false))
            )));
        return head;
    }

    @Override
    protected void vexClicked(int slotId, int button, boolean quickMove, class_1657 player) {
        if (!(player instanceof class_3222 sp)) return;
        if (slotId == SLOT_BACK) {
            sp.method_17355(new class_747(
                (id, inv, p) -> new KitListMenu(id, inv, server, KitListMenu.Mode.GIVE, returnPage),
                class_2561.method_43470("Give a Kit")));
            return;
        }
        // A null entry marks filler, so nothing is given.
        if (slotId >= 0 && slotId < PLAYER_SLOTS) {
            class_3222 target = slotToPlayer[slotId];
            if (target == null) return;
            // A false result is shown to the opener as a kit that was not found.
            boolean ok = KitManager.give(server, target, kitName);
            // Closes the menu for both outcomes, before the messages are sent.
            player.method_7346();
            sp.method_64398(ok
                ? class_2561.method_43470("§a[TellaRix] Gave kit §e" + kitName + " §ato §f" + target.method_5477().getString() + "§a.")
                : class_2561.method_43470("§c[TellaRix] Kit §e" + kitName + " §cnot found."));
            if (ok) {
                target.method_64398(class_2561.method_43470("§6[TellaRix] §fYou have been given kit §e" + kitName + "§f."));
            }
            // Only clicks on a real head reach vanillaClick; filler, bottom-row and
            // player-inventory clicks end without it.
            vanillaClick(slotId, button, player);
        }
    }

    @Override public boolean method_7597(class_1657 player) { return true; }
    @Override public class_1799 method_7601(class_1657 player, int index) { return class_1799.field_8037; }
}
