/* Stand-in for NbtList of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    public class_2520 get(int a0) { return null; }
    public int size() { return 0; }
    public class_2499() { }
}
