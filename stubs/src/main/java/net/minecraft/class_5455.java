/* Stand-in for DynamicRegistryManager (implied: return of MinecraftServer.method_30611 / World.method_30349) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/** All registries of a running game, by registry key. */
public interface class_5455 extends class_7225.class_7874 {
    /** Immutable: the frozen manager a server runs with. */
    public static interface class_6890 extends class_5455 {
    }

    /** The stand-in host's one registry manager (what MinecraftServer.method_30611 and World.method_30349 answer). */
    static class_6890 host() {
        return Host.INSTANCE;
    }

    /**
     * The manager itself: the static item, status-effect and potion registries (their holders are
     * loaded first so the registries are filled), plus the enchantment and armour-trim registries.
     */
    final class Host implements class_6890 {
        static final Host INSTANCE = new Host();

        private final Map<class_5321<?>, class_2378<?>> registries = new HashMap<>();

        private Host() {
            // Reading a field of each holder runs its registrations: items, then effects, then potions (which use the effects).
            class_1792 air = class_1802.field_8162;
            class_6880<class_1291> speed = class_1294.field_5904;
            class_1847.bootstrap();
            registries.put(class_7924.field_41197, class_7923.field_41178);
            registries.put(class_7924.field_41208, class_7923.field_41174);
            registries.put(class_7924.field_41215, class_7923.field_41179);

            class_2370<class_1887> enchantments = new class_2370<>(class_7924.field_41265);
            class_1893.bootstrap(enchantments);
            registries.put(class_7924.field_41265, enchantments);

            class_2370<class_8056> patterns = new class_2370<>(class_7924.field_42082);
            for (String p : List.of("sentry", "dune", "coast", "wild", "ward", "eye", "vex", "tide", "snout", "rib",
                    "spire", "wayfinder", "shaper", "silence", "raiser", "host", "flow", "bolt")) {
                class_2378.method_10230(patterns, class_2960.method_60656(p), new class_8056(class_2960.method_60656(p)));
            }
            registries.put(class_7924.field_42082, patterns);

            class_2370<class_8054> materials = new class_2370<>(class_7924.field_42083);
            for (String m : List.of("quartz", "iron", "netherite", "redstone", "copper", "gold", "emerald", "diamond",
                    "lapis", "amethyst", "resin")) {
                class_2378.method_10230(materials, class_2960.method_60656(m), new class_8054(m));
            }
            registries.put(class_7924.field_42083, materials);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> Optional<class_7225.class_7226<T>> method_46759(class_5321<? extends class_2378<? extends T>> registryKey) {
            // Registries not put in above answer empty here, while the game's manager also holds
            // the other static registries such as blocks and entity types.
            return Optional.ofNullable((class_7225.class_7226<T>) registries.get(registryKey));
        }
    }
}
