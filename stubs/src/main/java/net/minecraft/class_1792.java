/* Stand-in for Item of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;
import java.util.function.BiConsumer;

/**
 * An item type. Its properties are set once by {@link class_1802}'s table through the small
 * builder methods below; the public fields are what the entity side of the host reads for combat
 * and armour.
 */
public class class_1792 {
    /** Melee damage dealt with this item in the main hand, the wielder's own 1.0 included (a bare hand deals 1). */
    public float attackDamage = 1.0F;
    /** Attacks per second at full strength (a full swing recharges in 20 / attackSpeed ticks). */
    public float attackSpeed = 4.0F;
    /** Armour points and toughness given while worn in {@link #slot}. */
    public int armor;
    public float toughness;
    /** The equipment slot this item is worn in (armour, elytra, shield in the offhand), or null. */
    public class_1304 slot;

    int maxCount = 64;
    int maxDamage;
    /** How long using it takes, in ticks (eating, drinking, drawing a bow); 0 = not usable over time. */
    int useTicks;
    /** Tool kind ("sword", "axe", "pickaxe", "shovel", "shears"...) deciding enchantment targets and mining speed; null for others. */
    String kind;
    float miningSpeed = 1.0F;
    final Map<class_9331<?>, Object> components = new LinkedHashMap<>();
    final Set<class_6862<class_1792>> tags = new HashSet<>();
    /** Extra effect of finishing use (a golden apple's effects, a chorus fruit's teleport). */
    BiConsumer<class_1799, class_1309> onConsumed;

    public class_1792() { }

    // ---- table builders (class_1802) ----

    class_1792 stack(int n) { maxCount = n; return this; }

    class_1792 durability(int d) { maxDamage = d; maxCount = 1; return this; }

    class_1792 melee(float damage, float speed) { attackDamage = damage; attackSpeed = speed; return this; }

    class_1792 kind(String k, float speed) { kind = k; miningSpeed = speed; return this; }

    class_1792 wear(class_1304 s, int points, float tough) { slot = s; armor = points; toughness = tough; maxCount = 1; return this; }

    class_1792 use(int ticks) { useTicks = ticks; return this; }

    class_1792 tag(class_6862<class_1792> t) { tags.add(t); return this; }

    <T> class_1792 component(class_9331<T> type, T value) { components.put(type, value); return this; }

    class_1792 food(int nutrition, float saturation, boolean always) {
        components.put(class_9334.field_50075, new class_4174(nutrition, saturation, always));
        return use(32);
    }

    class_1792 consumed(BiConsumer<class_1799, class_1309> effect) { onConsumed = effect; return this; }

    // ---- behaviour ----

    /** getName: the item's readable name, from its id ("diamond_sword" → "Diamond Sword"). */
    public class_2561 method_7848() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        StringBuilder b = new StringBuilder();
        for (String w : (id == null ? "unknown" : id.method_12832()).split("_")) {
            if (w.isEmpty()) continue;
            if (b.length() > 0) b.append(' ');
            b.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return class_2561.method_43470(b.toString());
    }

    /**
     * use: items used over time (food the user may eat, potions, bows, shields) start being used
     * and answer CONSUME; anything else passes.
     */
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (method_7881(stack, user) <= 0) return class_1269.field_5811;
        class_4174 food = stack.method_58694(class_9334.field_50075);
        if (food != null && !food.comp_2493() && user instanceof class_3222 p && p.method_7344().method_7586() >= 20) {
            return class_1269.field_5814;
        }
        user.method_6019(hand);
        return class_1269.field_21466;
    }

    /** onStoppedUsing: released before the use finished; nothing happens for plain items. */
    public boolean method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        return false;
    }

    /**
     * finishUsing: the eater gets the food, the item's own effect applies, and one item is used up
     * (not in creative). Answers what stays in the hand.
     */
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        class_4174 food = stack.method_58694(class_9334.field_50075);
        if (food != null && user instanceof class_3222 p) p.method_7344().method_7579(food);
        if (onConsumed != null) onConsumed.accept(stack, user);
        if (!(user instanceof class_3222 p && p.method_68878())) stack.method_7934(1);
        return stack;
    }

    /** getMaxUseTime */
    public int method_7881(class_1799 stack, class_1309 user) {
        return useTicks;
    }

    /**
     * getMiningSpeed: a tool is fast on the blocks of its kind (told from the block's id), a sword
     * or shears on cobweb; everything else mines at hand speed 1.
     */
    public float method_7865(class_1799 stack, class_2680 state) {
        if (kind == null) return 1.0F;
        String id = state.method_26204().toString();
        if (id.endsWith("cobweb")) return kind.equals("sword") || kind.equals("shears") ? 15.0F : 1.0F;
        String[] words = switch (kind) {
            case "pickaxe" -> new String[]{"stone", "cobble", "obsidian", "anchor", "ore", "deepslate", "magma", "shulker_box", "hopper", "rail", "glowstone"};
            case "axe" -> new String[]{"log", "wood", "planks", "chest", "barrel", "scaffolding"};
            case "shovel" -> new String[]{"dirt", "grass", "sand", "gravel", "snow", "clay", "mud"};
            default -> new String[0];
        };
        for (String w : words) if (id.contains(w)) return miningSpeed;
        return 1.0F;
    }

    /** The registry id, as the game prints an item. */
    @Override
    public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? "unregistered item" : id.toString();
    }
}
