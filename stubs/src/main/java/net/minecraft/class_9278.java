/* Stand-in for ChargedProjectilesComponent of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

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

    /** getProjectiles: copies of the loaded projectiles (the item codec saves them). */
    public List<class_1799> method_57437() {
        return projectiles.stream().map(class_1799::method_7972).toList();
    }

    /** Equal when the same stacks are loaded (a crossbow read back from a kit equals the saved one). */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof class_9278 c) || c.projectiles.size() != projectiles.size()) return false;
        for (int i = 0; i < projectiles.size(); i++) {
            if (!class_1799.method_7973(projectiles.get(i), c.projectiles.get(i))) return false;
        }
        return true;
    }

    @Override public int hashCode() { return projectiles.size(); }

    /** isEmpty(): nothing loaded. */
    public boolean method_57442() {
        return projectiles.isEmpty();
    }
}
