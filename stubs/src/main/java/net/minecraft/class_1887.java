/* Stand-in for Enchantment (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.function.Predicate;

/** An enchantment: which items it goes on. The registered ones come from {@link class_1893}. */
public final class class_1887 {
    private final Predicate<class_1792> supported;

    class_1887(Predicate<class_1792> supported) {
        this.supported = supported;
    }

    /** isAcceptableItem */
    public boolean method_8192(class_1799 stack) {
        // The item is tested by a fixed predicate here; the game checks the enchantment's
        // supported-items tag.
        return supported.test(stack.method_7909());
    }
}
