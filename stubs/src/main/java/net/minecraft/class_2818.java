/* Stand-in for WorldChunk of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_2818 {
    public Map<class_2338,class_2586> method_12214() { return null; }
    protected class_2818() { }
}
