/* Stand-in for com.mojang.authlib.properties.Property of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.authlib.properties;


public class Property {
    public String value() { return null; }
    public Property(String a0, String a1) { }
    public Property(String a0, String a1, String a2) { }
    protected Property() { }
}
