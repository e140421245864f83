/* Stand-in for Text of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.*;

public interface class_2561 extends Message {
    default String getString() { return null; }
    public static class_5250 method_43470(String a0) { return null; }
}
