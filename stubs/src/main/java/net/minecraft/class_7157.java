/* Stand-in for CommandRegistryAccess of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/** The registries command arguments may look things up in, handed to command registration. */
public class class_7157 {
    private final class_7225.class_7874 registries;

    public class_7157(class_7225.class_7874 registries) {
        this.registries = registries;
    }

    public class_7225.class_7874 registries() { return registries; }
}
