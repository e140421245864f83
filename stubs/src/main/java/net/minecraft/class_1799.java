/* Stand-in for ItemStack of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.*;

public class class_1799 {
    public static Codec<class_1799> field_24671 = null;
    public static class_1799 field_8037 = null;
    public boolean method_31573(class_6862<class_1792> a0) { return false; }
    public boolean method_31574(class_1792 a0) { return false; }
    public class_1799 method_46651(int a0) { return null; }
    public <T> T method_57379(class_9331<T> a0, T a1) { return null; }
    public boolean method_57826(class_9331<?> a0) { return false; }
    public <T> T method_58694(class_9331<? extends T> a0) { return null; }
    public <T> T method_58695(class_9331<? extends T> a0, T a1) { return null; }
    public boolean method_63692() { return false; }
    public class_1792 method_7909() { return null; }
    public class_1799 method_7910(class_1937 a0, class_1309 a1) { return null; }
    public int method_7919() { return 0; }
    public float method_7924(class_2680 a0) { return 0F; }
    public void method_7933(int a0) { }
    public void method_7934(int a0) { }
    public int method_7935(class_3222 a0) { return 0; }
    public int method_7936() { return 0; }
    public int method_7947() { return 0; }
    public boolean method_7960() { return false; }
    public class_2561 method_7964() { return null; }
    public class_1799 method_7972() { return null; }
    public static boolean method_7973(class_1799 a0, class_1799 a1) { return false; }
    public void method_7974(int a0) { }
    public void method_7978(class_6880<class_1887> a0, int a1) { }
    public class_1799(class_1792 a0) { }
    public class_1799(class_1792 a0, int a1) { }
    protected class_1799() { }
}
