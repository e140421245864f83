/* Stand-in for CommandManager of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.*;

public class class_2170 {
    public void method_9249(ParseResults<class_2168> a0, String a1) { }
    protected class_2170() { }
}
