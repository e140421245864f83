/* Stand-in for ProfileComponent of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import java.util.UUID;

/** The player a head shows (PROFILE), skin properties included. */
public final class class_9296 {
    private final GameProfile profile;

    private class_9296(GameProfile profile) {
        this.profile = profile;
    }

    /** ofStatic(profile) */
    public static class_9296 method_73307(GameProfile profile) {
        return new class_9296(profile);
    }

    static class_2520 write(class_9296 value, class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        // This stub writes the id as a hyphenated UUID string, while the game's profile codec
        // stores a profile id as an array of four ints.
        if (value.profile.id() != null) tag.method_10582("id", value.profile.id().toString());
        if (value.profile.name() != null) tag.method_10582("name", value.profile.name());
        class_2499 props = new class_2499();
        value.profile.properties().forEach((name, p) -> {
            class_2487 e = new class_2487();
            e.method_10582("name", name);
            e.method_10582("value", p.value());
            if (p.signature() != null) e.method_10582("signature", p.signature());
            props.add(e);
        });
        tag.method_10566("properties", props);
        return tag;
    }

    static class_9296 read(class_2520 nbt, class_7225.class_7874 registries) {
        class_2487 tag = class_9331.compound(nbt);
        String id = tag.method_68564("id", null);
        Multimap<String, Property> props = LinkedHashMultimap.create();
        for (class_2520 e : tag.method_10554("properties").orElse(new class_2499())) {
            class_2487 p = class_9331.compound(e);
            String name = p.method_68564("name", "");
            props.put(name, new Property(name, p.method_68564("value", ""), p.method_68564("signature", null)));
        }
        return new class_9296(new GameProfile(id == null ? null : UUID.fromString(id), tag.method_68564("name", null), new PropertyMap(props)));
    }

    @Override public boolean equals(Object o) { return o instanceof class_9296 p && p.profile.equals(profile); }

    @Override public int hashCode() { return profile.hashCode(); }
}
