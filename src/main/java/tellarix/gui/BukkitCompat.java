package tellarix.gui;

import net.minecraft.class_1661;
import net.minecraft.class_1703;

/**
 * Hooks for servers that run Fabric mods beside Bukkit plugins. Those servers keep an owning
 * player on each menu for their inventory views; plain Fabric keeps none.
 */
final class BukkitCompat {
    /**
     * This class holds static hooks only. The empty hook body lets every menu make the same call
     * on plain Fabric.
     */
    private BukkitCompat() {}

    /**
     * Called by each chest menu right after construction with the opening player's inventory. On
     * plain Fabric a menu holds no owning player, so there is nothing to record here; the menus
     * reach their player through their slots and click handlers.
     */
    static void setMenuPlayer(class_1703 menu, class_1661 playerInventory) {
    }
}
