/* Stand-in for com.mojang.authlib.properties.PropertyMap of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.authlib.properties;

import com.google.common.collect.*;

/** Properties by name. Immutable, as in authlib 7: a change means a new map (and a new profile). */
public class PropertyMap extends ForwardingMultimap<String,Property> {
    private final Multimap<String,Property> properties;

    public PropertyMap(Multimap<String,Property> properties) {
        this.properties = ImmutableMultimap.copyOf(properties);
    }

    @Override
    public Multimap<String,Property> delegate() {
        return properties;
    }
}
