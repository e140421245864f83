package tellarix.kit;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Kit Potions: splash potions that carry a kit's name in their custom data. Using one restores
 * the kit (TellaRix's use-item hook); with {@code kitpotiondosplash} on it is thrown instead.
 */
public final class KitPotion {
    private KitPotion() {}

    /** Custom-data key holding the kit name. */
    private static final String KIT_KEY = "TellaRixKit";

    /** A Kit Potion for the named kit. */
    public static class_1799 create(String kitName) {
        class_1799 potion = new class_1799(class_1802.field_8436);
        // The name is for display only; the kit is read from custom data alone, so renaming the
        // potion does not change its kit.
        potion.method_57379(class_9334.field_49631, class_2561.method_43470("§dKit Potion: §e" + kitName));
        class_9279.method_57452(class_9334.field_49628, potion, tag -> tag.method_10582(KIT_KEY, kitName));
        return potion;
    }

    /** The kit name a Kit Potion carries; null for any other stack. */
    public static String getKitName(class_1799 stack) {
        if (stack == null || stack.method_7960()) return null;
        class_9279 data = stack.method_58694(class_9334.field_49628);
        if (data == null) return null;
        // A missing key reads as empty and so as no Kit Potion. A potion created with an empty kit
        // name likewise reads back as null.
        String name = data.method_57461().method_68564(KIT_KEY, "");
        return name.isEmpty() ? null : name;
    }
}
