/* Stand-in for ServerWorld of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import net.minecraft.server.MinecraftServer;

/**
 * A server level (the server makes one for the overworld, the nether and the end). On top of
 * {@link class_1937} it keeps an entity tracker per entity, reached through its chunk manager.
 */
public class class_3218 extends class_1937 {
    private final class_3215 chunkManager = new class_3215(this);

    public class_3218(MinecraftServer server, class_5321<class_1937> registryKey) {
        super(server, registryKey);
    }

    public class_3215 method_14178() { return chunkManager; }

    @Override
    public boolean method_8649(class_1297 entity) {
        if (!super.method_8649(entity)) return false;
        chunkManager.field_17254.field_18242.put(entity.method_5628(), new class_3898.class_3208(entity));
        return true;
    }

    @Override
    public void removeEntity(class_1297 entity) {
        super.removeEntity(entity);
        chunkManager.field_17254.field_18242.remove(entity.method_5628());
    }

    /** Sounds and particles only reach clients; the stand-in has none, so they go nowhere. */
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) { }
    public void method_60511(class_1657 except, double x, double y, double z, class_6880<class_3414> sound, class_3419 category, float volume, float pitch) { }

    /** Returns how many clients the particles were sent to: none. */
    public <T extends class_2394> int method_65096(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }
}
