package tellarix.util;

import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

/**
 * Enchantment levels on a stack, looked up by enchantment id ("breach", or "minecraft:breach"),
 * read from the stack's enchantments through each entry's registry key.
 */
public final class EnchantmentUtils {
    private EnchantmentUtils() {}

    /** The stack's level of the enchantment, 0 when it has none. */
    public static int getEnchantLevel(class_1799 stack, String enchantId) {
        // An empty stack has no enchantments, so it gives 0 before any component is read.
        if (stack.method_7960()) return 0;
        class_9304 enchants = stack.method_58694(class_9334.field_49633);
        // A missing component and an empty one both mean level 0.
        if (enchants == null || enchants.method_57543()) return 0;
        // Bare ids are vanilla enchantments; the namespace is dropped before comparing paths.
        String path = enchantId.startsWith("minecraft:") ? enchantId.substring("minecraft:".length()) : enchantId;
        for (class_6880<class_1887> holder : enchants.method_57534()) {
            // Only the path is compared. A holder without a registry key never matches, and the
            // first match wins.
            boolean match = holder.method_40230()
                    .map(key -> key.method_29177().method_12832().equals(path))
                    .orElse(false);
            if (match) return enchants.method_57536(holder);
        }
        return 0;
    }

    /** Whether the stack carries the enchantment at minLevel or higher. */
    public static boolean hasEnchantAtLeast(class_1799 stack, String enchantId, int minLevel) {
        return getEnchantLevel(stack, enchantId) >= minLevel;
    }
}
