/* Stand-in for PotionContentsComponent (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_1844 {
    public Optional<class_6880<class_1842>> comp_2378() { return null; }
    public Optional<Integer> comp_2379() { return null; }
    public List<class_1293> comp_2380() { return null; }
    public List<class_1293> method_57397() { return null; }
    public class_1844(Optional<class_6880<class_1842>> a0, Optional<Integer> a1, List<class_1293> a2, Optional<String> a3) { }
    protected class_1844() { }
}
