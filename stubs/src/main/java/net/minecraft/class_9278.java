/* Stand-in for ChargedProjectilesComponent of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** The projectiles loaded into a crossbow; an unloaded crossbow carries an empty one or none. */
public final class class_9278 {
    private final List<class_1799> projectiles;

    private class_9278(List<class_1799> projectiles) {
        this.projectiles = List.copyOf(projectiles);
    }

    /** of(projectiles) */
    public static class_9278 method_57441(List<class_1799> projectiles) {
        return new class_9278(projectiles);
    }

    /** getProjectiles: copies of the loaded projectiles. */
    public List<class_1799> method_57437() {
        return projectiles.stream().map(class_1799::method_7972).toList();
    }

    /** NBT form: a plain list of the stacks. */
    static class_2520 write(class_9278 value, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (class_1799 s : value.projectiles) list.add(class_1799.toNbt(s, registries));
        return list;
    }

    static class_9278 read(class_2520 nbt, class_7225.class_7874 registries) {
        List<class_1799> stacks = new ArrayList<>();
        for (class_2520 e : class_9331.list(nbt)) stacks.add(class_1799.fromNbt(e, registries));
        return new class_9278(stacks);
    }

    /** Equal when the same stacks are loaded (a crossbow read back from a kit equals the saved one). */
    @Override
    public boolean equals(Object o) { return o instanceof class_9278 c && class_1799.sameStacks(c.projectiles, projectiles); }

    /**
     * Hashes by size alone, coarser than the game's per-stack hash, yet still consistent with
     * equals.
     */
    @Override public int hashCode() { return projectiles.size(); }

    /** isEmpty(): nothing loaded. */
    public boolean method_57442() {
        return projectiles.isEmpty();
    }
}
