/* Stand-in for com.mojang.authlib.GameProfile of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.authlib;

import java.util.*;
import java.util.function.*;
import com.mojang.authlib.properties.PropertyMap;

public class GameProfile {
    public UUID id() { return null; }
    public String name() { return null; }
    public PropertyMap properties() { return null; }
    public GameProfile(UUID a0, String a1, PropertyMap a2) { }
    protected GameProfile() { }
}
