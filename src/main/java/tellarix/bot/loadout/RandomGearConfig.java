/*
 * Holds on/off flags for random gear categories and per-food flags, both treated as allowed unless
 * set to false, and moves them to and from a JSON object with "categories" and "foods"
 * sub-objects. The setters and readFrom fill two insertion-ordered maps, allow and foodAllowed
 * read them with a true default, and copy gives an independent pair of maps.
 */
package tellarix.bot.loadout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Random gear whitelist. Per-category allow booleans plus a per-food allow map; everything defaults
 * to allowed.
 */
public final class RandomGearConfig {

    /**
     * Category names accepted by isValidKey; setAllow and readFrom do not check keys against this
     * list.
     */
    public static final String[] KEYS = {
            "allowleather", "allowcopper", "allowiron", "allowdiamond", "allownetherite",
            "allowcrystals", "allowanchors", "allowcarts", "allowmace", "allowtrident", "allowelytra",
            "allowbow", "allowcrossbow", "allowarrows", "allowwebs", "allowpearls", "allowtotems",
            "allowgapples", "allowegaps", "allowshields", "allowtools", "allowblocks", "allowwindcharges",
            "allowsnowballs", "allowbuckets", "allowenchants"
    };

    private final Map<String, Boolean> categories = new LinkedHashMap<>();
    private final Map<String, Boolean> foods = new LinkedHashMap<>();

    /**
     * A key that was never set, or was wiped by readFrom, reports true, so an empty config allows
     * everything.
     */
    public boolean allow(String key) { return categories.getOrDefault(key, Boolean.TRUE); }
    public void setAllow(String key, boolean v) { categories.put(key, v); }

    public boolean foodAllowed(String name) { return foods.getOrDefault(name, Boolean.TRUE); }
    public void setFood(String name, boolean v) { foods.put(name, v); }

    /**
     * Linear scan of the 26 names with exact, case-sensitive matching; a null key matches nothing
     * and returns false.
     */
    public static boolean isValidKey(String key) {
        for (String k : KEYS) if (k.equals(key)) return true;
        return false;
    }

    /**
     * Returns the live map, so changes a caller makes here alter this config.
     */
    public Map<String, Boolean> categories() { return categories; }
    public Map<String, Boolean> foods() { return foods; }

    public RandomGearConfig copy() {
        RandomGearConfig c = new RandomGearConfig();
        c.categories.putAll(categories);
        c.foods.putAll(foods);
        return c;
    }

    /**
     * Writes only explicitly set entries, in insertion order, and replaces any existing
     * "categories" or "foods" member of o.
     */
    public void writeTo(JsonObject o) {
        JsonObject cats = new JsonObject();
        for (Map.Entry<String, Boolean> e : categories.entrySet()) cats.addProperty(e.getKey(), e.getValue());
        o.add("categories", cats);
        JsonObject fds = new JsonObject();
        for (Map.Entry<String, Boolean> e : foods.entrySet()) fds.addProperty(e.getKey(), e.getValue());
        o.add("foods", fds);
    }

    /**
     * A null object keeps the current settings. Otherwise both maps are cleared first, so a
     * missing or non-object section resets that section to all-allowed.
     */
    public void readFrom(JsonObject o) {
        if (o == null) return;
        categories.clear();
        foods.clear();
        if (o.has("categories") && o.get("categories").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("categories").entrySet()) {
                categories.put(e.getKey(), e.getValue().getAsBoolean());
            }
        }
        if (o.has("foods") && o.get("foods").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("foods").entrySet()) {
                foods.put(e.getKey(), e.getValue().getAsBoolean());
            }
        }
    }
}
