/* Stand-in for LoreComponent (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_9290 {
    public List<class_2561> comp_2400() { return null; }
    public class_9290(List<class_2561> a0) { }
    protected class_9290() { }
}
