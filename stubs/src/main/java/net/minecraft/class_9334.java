/* Stand-in for DataComponentTypes of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/**
 * The data component types, with their game ids and NBT forms. Types without a form
 * (written books, fireworks, banner patterns, bundles, the spear and shield components) are never set by this
 * project; a stack carrying one cannot be saved.
 */
public class class_9334 {
    private static final Map<String, class_9331<?>> BY_ID = new HashMap<>();

    /**
     * Written books, fireworks, banner patterns and bundle contents all save in the game; here
     * they have no form.
     */
    public static final class_9331<Object> field_49606 = register("written_book_content", null, null);
    public static final class_9331<class_8053> field_49607 = register("trim", class_8053::write, class_8053::read);
    public static final class_9331<Object> field_49616 = register("fireworks", null, null);
    public static final class_9331<class_9296> field_49617 = register("profile", class_9296::write, class_9296::read);
    public static final class_9331<Object> field_49619 = register("banner_patterns", null, null);
    public static final class_9331<class_9288> field_49622 = register("container", class_9288::write, class_9288::read);
    public static final class_9331<class_9279> field_49628 = register("custom_data",
            (v, r) -> v.method_57461(), (n, r) -> class_9279.method_57456(class_9331.compound(n)));
    /** DAMAGE: the durability used up. */
    public static final class_9331<Integer> field_49629 = register("damage",
            (v, r) -> class_2514.of(v), (n, r) -> class_9331.num(n).intValue());
    /**
     * Plain text only; the game keeps the name's styling.
     */
    public static final class_9331<class_2561> field_49631 = register("custom_name",
            (v, r) -> new class_2519(v.getString()), (n, r) -> class_2561.method_43470(class_9331.str(n)));
    public static final class_9331<class_9290> field_49632 = register("lore", class_9290::write, class_9290::read);
    public static final class_9331<class_9304> field_49633 = register("enchantments", class_9304::write, class_9304::read);
    public static final class_9331<Boolean> field_49641 = register("enchantment_glint_override",
            (v, r) -> class_2514.of((byte) (v ? 1 : 0)), (n, r) -> class_9331.num(n).intValue() != 0);
    /** CHARGED_PROJECTILES: what a loaded crossbow holds. */
    public static final class_9331<class_9278> field_49649 = register("charged_projectiles", class_9278::write, class_9278::read);
    public static final class_9331<Object> field_49650 = register("bundle_contents", null, null);
    public static final class_9331<class_1844> field_49651 = register("potion_contents", class_1844::write, class_1844::read);
    public static final class_9331<class_4174> field_50075 = register("food", class_4174::write, class_4174::read);
    /** BLOCKS_ATTACKS: how a shield blocks (a default of the item only, never saved). */
    public static final class_9331<class_10707> field_56396 = register("blocks_attacks", null, null);
    public static final class_9331<class_12125> field_63631 = register("piercing_weapon", null, null);
    public static final class_9331<class_12123> field_63632 = register("kinetic_weapon", null, null);

    private static <T> class_9331<T> register(String path, class_9331.Writer<T> writer, class_9331.Reader<T> reader) {
        class_9331<T> type = new class_9331<>("minecraft:" + path, writer, reader);
        BY_ID.put(type.id, type);
        return type;
    }

    /** The type with that id ("minecraft:lore"), or null. */
    static class_9331<?> byId(String id) {
        return BY_ID.get(id.contains(":") ? id : "minecraft:" + id);
    }

    protected class_9334() { }
}
