/* Stand-in for NbtCompound of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_2487 implements class_2520 {
    public Set<String> method_10541() { return null; }
    public boolean method_10545(String a0) { return false; }
    public Optional<class_2499> method_10554(String a0) { return null; }
    public void method_10556(String a0, boolean a1) { }
    public class_2520 method_10566(String a0, class_2520 a1) { return null; }
    public void method_10569(String a0, int a1) { }
    public class_2520 method_10580(String a0) { return null; }
    public void method_10582(String a0, String a1) { }
    public int method_68083(String a0, int a1) { return 0; }
    public String method_68564(String a0, String a1) { return null; }
    public boolean method_68566(String a0, boolean a1) { return false; }
    public class_2487 method_68568(String a0) { return null; }
    public class_2487() { }
}
