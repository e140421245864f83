/* Stand-in for ServerPlayerEntity of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public class_3225 field_13974;
    public class_3244 field_13987;
    public boolean field_5976;
    public double field_6017;
    public float field_6241;
    public OptionalInt method_17355(class_3908 a0) { return null; }
    public void method_18800(double a0, double a1, double a2) { }
    public class_2338 method_23312() { return null; }
    public int method_31478() { return 0; }
    public class_1661 method_31548() { return null; }
    public class_243 method_33571() { return null; }
    public float method_36454() { return 0F; }
    public float method_36455() { return 0F; }
    public void method_36456(float a0) { }
    public void method_36457(float a0) { }
    public class_3218 method_51469() { return null; }
    public void method_5636(float a0) { }
    public void method_5660(boolean a0) { }
    public void method_5673(class_1304 a0, class_1799 a1) { }
    public void method_5728(boolean a0) { }
    public float method_5739(class_1297 a0) { return 0F; }
    public float method_5791() { return 0F; }
    public boolean method_5799() { return false; }
    public class_238 method_5829() { return null; }
    public void method_5847(float a0) { }
    public class_1324 method_5996(class_6880<class_1320> a0) { return null; }
    public void method_6005(double a0, double a1, double a2) { }
    public void method_6021() { }
    public void method_6033(float a0) { }
    public boolean method_6057(class_1309 a0) { return false; }
    public class_1268 method_6058() { return null; }
    public boolean method_6059(class_6880<class_1291> a0) { return false; }
    public float method_6063() { return 0F; }
    public class_1309 method_6065() { return null; }
    public float method_6067() { return 0F; }
    public boolean method_6101() { return false; }
    public void method_6104(class_1268 a0) { }
    public class_1293 method_6112(class_6880<class_1291> a0) { return null; }
    public class_1297 method_61275(class_5454 a0) { return null; }
    public class_2168 method_64396() { return null; }
    public void method_64398(class_2561 a0) { }
    public void method_66281() { }
    public boolean method_68878() { return false; }
    public class_1730 method_7274() { return null; }
    public void method_7277(class_1297 a0) { }
    public class_1937 method_73183() { return null; }
    public void method_7324(class_1297 a0) { }
    public boolean method_7325() { return false; }
    public class_1542 method_7328(class_1799 a0, boolean a1) { return null; }
    public class_1542 method_7329(class_1799 a0, boolean a1, boolean a2) { return null; }
    public GameProfile method_7334() { return null; }
    public class_1702 method_7344() { return null; }
    public void method_7350() { }
    public void method_7353(class_2561 a0, boolean a1) { }
    public class_1796 method_7357() { return null; }
    public class_3222(MinecraftServer a0, class_3218 a1, GameProfile a2, class_8791 a3) { }
    protected class_3222() { }
}
