/* Stand-in for Slot of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** One slot of a menu: index {@link #method_34266} of inventory {@link #field_7871}, read and written live. */
public class class_1735 {
    public final class_1263 field_7871;
    private final int index;
    /** Position of the slot in its menu's slot list, set by {@link class_1703#method_7621}. */
    public int field_7874;
    public final int field_7873;
    public final int field_7872;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public int method_34266() { return index; }

    public class_1799 method_7677() { return field_7871.method_5438(index); }

    public void method_7673(class_1799 stack) {
        field_7871.method_5447(index, stack);
        field_7871.method_5431();
    }

    /** Whether the player may take the stack out of this slot. */
    public boolean method_7674(class_1657 player) { return true; }

    /** Whether the stack may be put into this slot. */
    public boolean method_7680(class_1799 stack) { return true; }

    /** How many of the stack's item this slot holds: a full stack of it, at most 64. */
    public int method_7676(class_1799 stack) { return Math.min(64, stack.method_7914()); }
}
