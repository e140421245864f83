/* Stand-in for ItemEnchantmentsComponent of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_9304 {
    public static class_9304 field_49385 = null;
    public Set<class_6880<class_1887>> method_57534() { return null; }
    public int method_57536(class_6880<class_1887> a0) { return 0; }
    public boolean method_57543() { return false; }
    protected class_9304() { }
    public static class class_9305 {
        public void method_57547(class_6880<class_1887> a0, int a1) { }
        public class_9304 method_57549() { return null; }
        public class_9305(class_9304 a0) { }
        protected class_9305() { }
    }
}
