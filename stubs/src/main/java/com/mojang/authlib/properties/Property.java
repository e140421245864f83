/* Stand-in for com.mojang.authlib.properties.Property of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.authlib.properties;

/** One profile property, e.g. "textures"; the signature is null when unsigned. */
public record Property(String name, String value, String signature) {
    public Property(String name, String value) {
        this(name, value, null);
    }
}
