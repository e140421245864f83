/* Stand-in for ContainerComponent of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_9288 {
    public static class_9288 method_57493(List<class_1799> a0) { return null; }
    public List<class_1799> method_59715() { return null; }
    protected class_9288() { }
}
