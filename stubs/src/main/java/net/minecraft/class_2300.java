/* Stand-in for EntitySelector of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_2300 {
    public List<class_3222> method_9813(class_2168 a0) { return null; }
    protected class_2300() { }
}
