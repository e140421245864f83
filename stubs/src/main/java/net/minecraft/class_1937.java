/* Stand-in for World of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;

public abstract class class_1937 {
    public static class_5321<class_1937> field_25180 = null;
    public class_1657 method_18460(class_3222 a0, double a1) { return null; }
    public <T extends class_1297> List<T> method_18467(Class<T> a0, class_238 a1) { return null; }
    public class_5321<class_1937> method_27983() { return null; }
    public class_5455 method_30349() { return null; }
    public class_3610 method_8316(class_2338 a0) { return null; }
    public class_2680 method_8320(class_2338 a0) { return null; }
    public class_2586 method_8321(class_2338 a0) { return null; }
    public <T extends class_1297> List<T> method_8390(Class<T> a0, class_238 a1, Predicate<? super T> a2) { return null; }
    public void method_8396(class_1657 a0, class_2338 a1, class_3414 a2, class_3419 a3, float a4, float a5) { }
    public boolean method_8501(class_2338 a0, class_2680 a1) { return false; }
    public boolean method_8608() { return false; }
    protected class_1937() { }
}
