/* Stand-in for MobEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** A mob. The stand-in spawns none; the type exists because the AI tells mobs from players. */
public abstract class class_1308 extends class_1309 {
    protected class_1308(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
