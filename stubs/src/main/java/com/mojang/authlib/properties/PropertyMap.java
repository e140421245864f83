/* Stand-in for com.mojang.authlib.properties.PropertyMap of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.authlib.properties;

import com.google.common.collect.*;

public class PropertyMap extends ForwardingMultimap<String,Property> {
    public Multimap<String,Property> delegate() { return null; }
    public PropertyMap(Multimap<String,Property> a0) { }
    protected PropertyMap() { }
}
