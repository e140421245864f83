/* Stand-in for PlayerRemoveS2CPacket (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_7828 implements class_2596<Object> {
    public class_7828(List<UUID> a0) { }
    protected class_7828() { }
}
