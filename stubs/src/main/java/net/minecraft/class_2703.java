/* Stand-in for PlayerListS2CPacket of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_2703 implements class_2596<Object> {
    public static class_2703 method_43886(Collection<class_3222> a0) { return null; }
    protected class_2703() { }
}
