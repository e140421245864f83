/* Stand-in for com.mojang.authlib.GameProfile of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.authlib;

import java.util.*;
import com.google.common.collect.ImmutableMultimap;
import com.mojang.authlib.properties.PropertyMap;

/** A player's identity: UUID, name and signed properties (skin textures). Immutable, as in authlib 7. */
public record GameProfile(UUID id, String name, PropertyMap properties) {
    /** A profile without properties, as a fresh login or a new bot has. */
    public GameProfile(UUID id, String name) {
        this(id, name, new PropertyMap(ImmutableMultimap.of()));
    }
}
