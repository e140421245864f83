/* Stand-in for MinecraftServer of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft.server;

import net.minecraft.*;

public abstract class MinecraftServer {
    public java.nio.file.Path method_27050(class_5218 a0) { return null; }
    public class_5455.class_6890 method_30611() { return null; }
    public class_3324 method_3760() { return null; }
    public int method_3780() { return 0; }
    public String method_3827() { return null; }
    public java.nio.file.Path method_3831() { return null; }
    public class_3218 method_3847(class_5321<class_1937> a0) { return null; }
    protected MinecraftServer() { }
}
