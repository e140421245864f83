/* Stand-in for PlayerScreenHandler of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/**
 * A player's own inventory menu, open whenever no other menu is: slot n is inventory slot n
 * (0..8 hotbar, 9..35 main, 36..39 armour, 40 offhand).
 */
public class class_1723 extends class_1703 {
    private final class_1661 inventory;

    public class_1723(class_1661 inventory) {
        super(null, 0);
        this.inventory = inventory;
        for (int i = 0; i < inventory.method_5439(); i++) method_7621(new class_1735(inventory, i, 0, 0));
    }

    @Override
    public boolean method_7597(class_1657 player) { return true; }

    /** Shift-click: hotbar to main inventory, anything else to the hotbar and then the main inventory. */
    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        class_1799 stack = inventory.method_5438(slot);
        if (stack.method_7960()) return class_1799.field_8037;
        class_1799 before = stack.method_7972();
        boolean moved = slot < 9 ? inventory.insert(stack, 9, 36)
                : slot < 36 ? inventory.insert(stack, 0, 9)
                : inventory.insert(stack, 0, 36);
        inventory.method_5447(slot, stack);
        return moved ? before : class_1799.field_8037;
    }
}
