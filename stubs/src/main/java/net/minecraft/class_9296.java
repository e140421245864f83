/* Stand-in for ProfileComponent of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_9296 {
    public static class_9296 method_73307(GameProfile a0) { return null; }
    protected class_9296() { }
}
