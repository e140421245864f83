/* Stand-in for EnchantmentHelper of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/** Reads enchantment effects off stacks. */
public class class_1890 {
    protected class_1890() { }

    /** getLevel(enchantment key, stack): the stack's level of that enchantment, 0 without it. */
    public static int level(class_5321<class_1887> key, class_1799 stack) {
        class_9304 ench = stack.method_58694(class_9334.field_49633);
        if (ench == null) return 0;
        for (class_6880<class_1887> e : ench.method_57534()) {
            if (e.method_40230().map(key::equals).orElse(false)) return ench.method_57536(e);
        }
        return 0;
    }

    /** getTridentSpinAttackStrength: Riptide I launches at 1.5, each further level adds 0.75; 0 without Riptide. */
    public static float method_60123(class_1799 stack, class_1657 user) {
        // Only Riptide counts here and {@code user} goes unused; the game adds up every
        // enchantment's spin-attack effect.
        int level = level(class_1893.field_9104, stack);
        return level > 0 ? 1.5F + 0.75F * (level - 1) : 0.0F;
    }
}
