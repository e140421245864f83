/* Stand-in for ServerCommandSource of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;
import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    public MinecraftServer method_9211() { return null; }
    public void method_9213(class_2561 a0) { }
    public class_243 method_9222() { return null; }
    public class_3218 method_9225() { return null; }
    public void method_9226(Supplier<class_2561> a0, boolean a1) { }
    public class_1297 method_9228() { return null; }
    protected class_2168() { }
}
