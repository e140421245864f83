/*
 * Shows a six-row, paged grid of gameplay settings for either the global scope or one team, and
 * changes a setting when its item is clicked. Entries come from SettingsCli.entries for the scope
 * resolved in the constructor. render lays out up to 45 of them per page, plus a bottom row of
 * paging and info items. vexClicked turns an entry click into SettingsCli.click, then redraws,
 * calls method_34252 and persists the scope. The team name is kept alongside the scope so each
 * click can look the team up again and refuse to act if it has been deleted. SPACED and ICONS only
 * change the labels and icons.
 */
package tellarix.gui;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import tellarix.BotSettings;
import tellarix.DifficultyParams;
import tellarix.TellaRix;
import tellarix.compat.McCompat;
import tellarix.compat.VexMenu;
import tellarix.settings.GameplaySettingsScope;
import tellarix.settings.SettingsCli;
import tellarix.team.TeamManager;

/**
 * Paged settings browser for either the global scope or a single team's
 * scope. Left click on a bool flips it, left/right click on a number or
 * enum steps it, shift steps bigger.
 */
public class TellaRixSettingsMenu extends VexMenu {

    private static final int ROWS   = 6;
    private static final int SIZE   = ROWS * 9;          // 54 slots
    private static final int PER_PAGE = 45;              // rows 0-4 hold entries
    /**
     * The bottom row, slots 45–53, is reserved: previous page at 45, info items at 47, 49 and 51,
     * next page at 53. The remaining cells in that row stay as filler.
     */
    private static final int SLOT_PREV       = 45;       // bottom-left
    private static final int SLOT_DIFF_INFO  = 47;       // read-only info: /tellarix difficulty
    private static final int SLOT_INFO       = 49;       // middle — tells you what scope you're in
    private static final int SLOT_TECH_INFO  = 51;       // read-only info: /tellarix techniques
    private static final int SLOT_NEXT       = 53;       // bottom-right

    private final class_1277 container = new class_1277(SIZE);
    /** Null for the global scope, a team name for a team override menu. */
    private final String teamScope;
    /** Resolved once at construction; @see tellarix.settings.GameplaySettingsScope. */
    private final GameplaySettingsScope scope;
    /**
     * Zero-based page index. render clamps it into 0..pages-1 because the entry list can be
     * shorter than when the page was chosen.
     */
    private int page = 0;

    /** Opens the global scope. */
    public TellaRixSettingsMenu(int syncId, class_1661 playerInv) {
        this(syncId, playerInv, null);
    }

    public TellaRixSettingsMenu(int syncId, class_1661 playerInv, String teamName) {
        super(class_3917.field_17327, syncId);
        BukkitCompat.setMenuPlayer(this, playerInv);
        this.teamScope = teamName;
        // A non-null team name selects that team's scope and null selects global. The same scope
        // object then serves every entries(), click and persist call for the menu's lifetime.
        this.scope = teamName != null
            ? GameplaySettingsScope.forTeam(teamName)
            : GameplaySettingsScope.global();

        render();

        // Settings grid: rows 0–5 (8 + col*18, 18 + row*18)
        for (int row = 0; row < ROWS; row++)
            for (int col = 0; col < 9; col++)
                method_7621(new LockedSlot(container, col + row * 9, 8 + col * 18, 18 + row * 18));
        // Player inventory: 3 rows then hotbar
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                method_7621(new class_1735(playerInv, col + row * 9 + 9, 8 + col * 18, 140 + row * 18));
        // Inventory rows start at y=140 and the hotbar at y=198, below the six container rows.
        // Menu slot ids run 0–53 for the container, 54–80 for inventory indices 9–35, and 81–89
        // for the hotbar.
        for (int col = 0; col < 9; col++)
            method_7621(new class_1735(playerInv, col, 8 + col * 18, 198));
    }

    /** Resolve the scoped team for per-click validation, or null if missing. */
    private TeamManager.BotTeam scopedTeam() {
        // Looks the team up on every call rather than keeping a reference, so a team deleted while
        // the menu is open yields null here.
        return teamScope != null ? TeamManager.get(teamScope) : null;
    }

    /**
     * Fetched again on every call, so the grid and the index arithmetic in vexClicked both use the
     * current entry list.
     */
    private List<SettingsCli.Entry> entries() { return SettingsCli.entries(scope); }

    private int pageCount() {
        int n = entries().size();
        // Ceiling division with a floor of one page: 0 entries give 1 page, 45 give (45+44)/45 =
        // 1, and 46 give 2.
        return Math.max(1, (n + PER_PAGE - 1) / PER_PAGE);
    }

    /** (Re)draw every container slot. Called at construction and after any mutation. */
    private void render() {
        List<SettingsCli.Entry> all = entries();
        // Same page formula as pageCount, applied to the list already fetched so the count and the
        // drawn entries agree.
        int pages = Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE);
        if (page >= pages) page = pages - 1;
        if (page < 0) page = 0;

        class_1799 pane = makeItem(McCompat.pane(class_1767.field_7944), " ");
        // Every slot is reset to filler first. Slots past the last entry, and the prev/next cells
        // when they do not apply, then show filler instead of whatever was drawn before.
        for (int i = 0; i < SIZE; i++) container.method_5447(i, pane.method_7972());

        // Entry index = page*45 + slot. On the second page (page = 1), slot 0 shows entry 45.
        int base = page * PER_PAGE;
        for (int i = 0; i < PER_PAGE; i++) {
            int idx = base + i;
            // On the last page the loop stops early and the remaining entry slots keep their
            // filler.
            if (idx >= all.size()) break;
            container.method_5447(i, render(all.get(idx)));
        }

        // When this is false, the final lore argument below is null, and makeItem drops it.
        boolean overridden = isTargetingOverridden();
        container.method_5447(SLOT_INFO, makeItem(class_1802.field_8529,
            teamScope == null ? "§6TellaRix Settings"
                              : "§6Team Settings: §e" + teamScope,
            "§7Page §f" + (page + 1) + "§7 of §f" + pages
                + "§7 — §f" + all.size() + "§7 settings",
            "§8Left-click: toggle / next value",
            "§8Right-click: previous value",
            "§8Shift: bigger step on numbers",
            teamScope == null
                ? "§8Scope: global (bots with no team)"
                : "§8Scope: bots in §e" + teamScope,
            overridden ? "§8Target toggles are overridden by this team's attack mode." : null));

        // Read-only info buttons; clicks on them are ignored.
        container.method_5447(SLOT_DIFF_INFO, makeItem(class_1802.field_8407,
            "§fDifficulty §8(command-driven)",
            "§7Per-knob, not a preset picker.",
            "§e/tellarix difficulty list §7— show all knobs",
            "§e/tellarix difficulty <knob> <value>",
            "§8[Accuracy currently " + accuracyPercent() + "%]"));
        // Like the difficulty item, this one only displays command text. Clicks on slot 51 fall
        // into the ignored bottom-row range in vexClicked.
        container.method_5447(SLOT_TECH_INFO, makeItem(class_1802.field_49814,
            "§fTechniques §8(command-driven)",
            "§7Individual spear/mace techniques.",
            "§e/tellarix techniques list",
            "§e/tellarix techniques <name> <on|off>"));

        // The label shows the target page as a one-based number. From page index 1 it reads "Page
        // 1", and the next button from page index 0 reads "Page 2".
        if (page > 0)
            container.method_5447(SLOT_PREV, makeItem(class_1802.field_8107,
                "§ePrevious page", "§7Page " + page + " of " + pages));
        if (page < pages - 1)
            container.method_5447(SLOT_NEXT, makeItem(class_1802.field_8107,
                "§eNext page", "§7Page " + (page + 2) + " of " + pages));
    }

    /** Builds the icon + lore for one setting; colour carries type the way it carries state. */
    private class_1799 render(SettingsCli.Entry entry) {
        String kind = entry.kind();
        String value = entry.value();
        // Only a case-insensitive "on" counts as enabled. Any other value makes a BOOL red and
        // picks the red-pane fallback icon.
        boolean on = "on".equalsIgnoreCase(value);

        // A per-key icon wins over the kind-based default. A BOOL listed in ICONS therefore keeps
        // one icon whether on or off, and only the name colour shows its state.
        class_1792 icon = ICONS.get(entry.key());
        if (icon == null) {
            icon = switch (kind) {
                case "BOOL"    -> on ? McCompat.pane(class_1767.field_7961) : McCompat.pane(class_1767.field_7964);
                case "ENUM"    -> McCompat.pane(class_1767.field_7947);
                case "PERCENT" -> McCompat.pane(class_1767.field_7955);
                // NUMBER and any kind not listed above use this fallback icon, and they all share
                // the §b colour below.
                default        -> class_1802.field_8407;
            };
        }

        String colour = switch (kind) {
            case "BOOL" -> on ? "§a" : "§c";
            case "ENUM" -> "§e";
            default     -> "§b";
        };
        // Kinds other than BOOL, ENUM, PERCENT and NUMBER get a command hint instead of a click
        // hint. Clicks on them still go to SettingsCli.click like any other entry.
        String hint = switch (kind) {
            case "BOOL"    -> "§8Click to toggle.";
            case "ENUM"    -> "§8Left/right-click to cycle: " + String.join(", ", entry.values());
            case "PERCENT" -> "§8Left +5, right −5, shift ±25.";
            case "NUMBER"  -> "§8Left/right-click to step, shift for bigger.";
            default        -> "§8Set with /tellarix settings " + entry.key() + " <value>.";
        };

        // Lore order is the shortened description, then the current value in the kind's colour,
        // then the hint.
        return makeItem(icon, colour + prettyName(entry.key()),
            wrap(entry.description()),
            "§8[Currently: " + colour + value + "§8]",
            hint);
    }

    /**
     * Example: "buildup" maps to "build up (scaffold)" and becomes "Build Up (scaffold)", because
     * only the character right after a space is uppercased and '(' has no upper case. A key
     * missing from SPACED, such as "stats", becomes "Stats".
     */
    private static String prettyName(String key) {
        String spaced = SPACED.getOrDefault(key, key);
        // Capitalise each word so the key reads like a label.
        StringBuilder out = new StringBuilder(spaced.length() + 4);
        boolean start = true;
        for (char c : spaced.toCharArray()) {
            if (c == ' ') { out.append(' '); start = true; }
            else { out.append(start ? Character.toUpperCase(c) : c); start = false; }
        }
        return out.toString();
    }

    /**
     * Keep a description to one lore line: anything longer than 46 chars is
     * cut after 45 and ends with an ellipsis.
     */
    private static String wrap(String s) {
        // A 46-character description passes unchanged. A 47-character one keeps its first 45
        // characters plus the ellipsis, so the visible text is 46 characters long either way.
        if (s.length() <= 46) return "§7" + s;
        return "§7" + s.substring(0, 45) + "…";
    }

    /** True when a scoped team has overridden target mode — that override
     *  supersedes the atomic target toggles, so we warn the user. Global
     *  scope never overrides. */
    private boolean isTargetingOverridden() {
        if (teamScope == null) return false;
        var team = scopedTeam();
        // A team that no longer exists counts as not overridden, so the warning line is simply
        // omitted.
        return team != null && team.getMode() != TeamManager.TargetMode.NONE;
    }

    private int accuracyPercent() {
        var team = scopedTeam();
        // If the scoped team cannot be found, the global knobs are shown even in a team menu.
        DifficultyParams dp = team != null
            ? team.difficultyParams
            : BotSettings.difficultyParams;
        // Rounds to a whole percent: an accuracy of 0.734 displays as 73.
        return (int) Math.round(dp.accuracy * 100.0);
    }

    // ----- Click handling ------------------------------------------------

    @Override
    protected void vexClicked(int slotId, int button, boolean shift, class_1657 player) {
        // This check runs before any slot handling. Once the scoped team is gone, every click,
        // including paging and the player's own inventory, only produces this message.
        if (teamScope != null && scopedTeam() == null) {
            tell(player, "§c[TellaRix] Team '§e" + teamScope + "§c' no longer exists. Close this menu.");
            return;
        }

        if (slotId == SLOT_PREV || slotId == SLOT_NEXT) {
            int pages = pageCount();
            // Clamped at both ends, so clicking the filler at 45 on the first page or at 53 on the
            // last page just redraws the same page.
            page = slotId == SLOT_NEXT ? Math.min(pages - 1, page + 1) : Math.max(0, page - 1);
            render();
            // Paging redraws and calls method_34252 like the entry branch, but does not persist
            // anything.
            method_34252();
            return;
        }

        if (slotId >= 0 && slotId < PER_PAGE) {
            List<SettingsCli.Entry> all = entries();
            int idx = page * PER_PAGE + slotId;
            if (idx >= all.size()) return; // blank slot on this page

            // Left = forward, right = back, shift = coarse step.
            boolean forward = button != 1;
            String err = SettingsCli.click(scope, all.get(idx).key(), forward, shift);
            // A failed click is reported, but the menu still redraws and persist is still called
            // below.
            if (err != null) tell(player, "§c[TellaRix] " + err);

            render();
            method_34252();
            // Persisting happens after every entry click, including one that reported an error.
            persistSettings();
            return;
        }

        // Bottom info row ignores clicks; player inventory and hotbar go to vanilla.
        if (slotId >= PER_PAGE && slotId < SIZE) return;
        vanillaClick(slotId, button, player);
    }

    private static void tell(class_1657 player, String msg) {
        // Players that are not class_3222 receive no message at all.
        if (player instanceof class_3222 sp) sp.method_64398(class_2561.method_43470(msg));
    }

    @Override
    public boolean method_7597(class_1657 player) { return true; }

    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) { return class_1799.field_8037; }

    // ----- Persistence hook ----------------------------------------------

    /** Saves the scope's settings when the server is available. */
    private void persistSettings() {
        // With no server reference, the scope is not persisted and the change stays only in
        // memory.
        if (TellaRix.SERVER != null) scope.persist(TellaRix.SERVER);
    }

    // ----- Presentation tables ------------------------------------------

    /** Keys whose raw CLI spelling needs spaces for readability ("equiparmor" reads poorly). */
    private static final Map<String, String> SPACED = Map.ofEntries(
        Map.entry("riptideanywhere", "riptide anywhere"),
        Map.entry("equiparmor",      "equip armour"),
        Map.entry("revengemode",     "revenge mode"),
        Map.entry("bunnyhop",        "bunny hop"),
        Map.entry("retreattohealthreshold", "retreat heal threshold"),
        Map.entry("targetplayers",   "target players"),
        Map.entry("autotarget",      "auto target"),
        Map.entry("targetbots",      "target bots"),
        Map.entry("targetmobs",      "target mobs"),
        Map.entry("usepotions",      "use potions"),
        Map.entry("attackrange",     "attack range"),
        Map.entry("bridgemode",      "bridge mode"),
        Map.entry("cartmode",        "cart mode"),
        Map.entry("ignorecreative",  "ignore creative"),
        Map.entry("enderpearl",      "ender pearl escape"),
        Map.entry("pearlchasing",    "pearl chasing"),
        Map.entry("botleaveondeath", "bot leave on death"),
        Map.entry("botdontleave",    "keep bots on restart"),
        Map.entry("kitpotiondosplash", "kit potion splash"),
        Map.entry("advancedspawn",   "advanced spawn"),
        Map.entry("orbitalstrike",   "orbital strike"),
        Map.entry("buildup",         "build up (scaffold)"),
        Map.entry("nametagcolour",   "nametag colour"),
        Map.entry("pearlcatchtype",  "pearl catch type"),
        Map.entry("chorusescape",    "chorus escape"),
        Map.entry("fireescape",      "fire escape"),
        Map.entry("shulkersteal",    "shulker steal"),
        Map.entry("webescape",       "web escape"),
        Map.entry("waterbucketclutch", "water bucket clutch"),
        Map.entry("usebows",         "use bows"),
        Map.entry("hitweb",          "hit web"),
        Map.entry("pickuploot",      "pickup loot"),
        Map.entry("fastshield",      "fast shield cooldown"),
        Map.entry("speardash",       "spear dash"),
        Map.entry("stunslam",        "stun slam"),
        Map.entry("stunslamchance",  "stun slam chance"),
        Map.entry("webdrain",        "web drain"),
        Map.entry("webdrainchance",  "web drain chance"),
        Map.entry("jumpresetchance", "jump reset chance"),
        Map.entry("counterstunchance", "counter stun chance"),
        Map.entry("shieldmacedive",  "shield on mace dive"),
        Map.entry("pearlcatch",      "pearl catch"),
        Map.entry("elytraglide",     "elytra glide"),
        Map.entry("usecobwebs",      "use cobwebs"),
        Map.entry("elytramace",      "elytra mace"),
        Map.entry("elytraspear",     "elytra spear")
    );

    /** Per-key icon so the grid reads as UI rather than a spreadsheet. */
    private static final Map<String, class_1792> ICONS = Map.ofEntries(
        Map.entry("riptideanywhere",   class_1802.field_8547),
        Map.entry("equiparmor",        class_1802.field_8058),
        Map.entry("revengemode",       class_1802.field_8371),
        Map.entry("bunnyhop",          class_1802.field_8073),
        Map.entry("retreat",           class_1802.field_8176),
        Map.entry("usepotions",        class_1802.field_8436),
        Map.entry("carting",           class_1802.field_8069),
        Map.entry("cartmode",          class_1802.field_8129),
        Map.entry("attackrange",       class_1802.field_8600),
        Map.entry("bridgemode",        class_1802.field_16482),
        Map.entry("enderpearl",        class_1802.field_8634),
        Map.entry("pearlchasing",      class_1802.field_8449),
        Map.entry("pearlcatch",        class_1802.field_8634),
        Map.entry("pearlcatchtype",    class_1802.field_8634),
        Map.entry("usecobwebs",        class_1802.field_8786),
        Map.entry("hitweb",            class_1802.field_8786),
        Map.entry("pickuploot",        class_1802.field_8239),
        Map.entry("webescape",         class_1802.field_8868),
        Map.entry("webdrain",          class_1802.field_8550),
        Map.entry("waterbucketclutch", class_1802.field_8705),
        Map.entry("fireescape",        class_1802.field_8705),
        Map.entry("chorusescape",      class_1802.field_8233),
        Map.entry("shulkersteal",      class_1802.field_8545),
        Map.entry("usebows",           class_1802.field_8102),
        Map.entry("fastshield",        class_1802.field_8255),
        Map.entry("shieldmacedive",    class_1802.field_8255),
        Map.entry("stunslam",          class_1802.field_49814),
        Map.entry("elytramace",        class_1802.field_8833),
        Map.entry("elytraspear",       class_1802.field_8833),
        Map.entry("elytraglide",       class_1802.field_8639),
        Map.entry("speardash",         class_1802.field_49098),
        Map.entry("orbitalstrike",     class_1802.field_8056),
        Map.entry("buildup",           class_1802.field_16482),
        Map.entry("nametagcolour",     class_1802.field_8448),
        Map.entry("kitpotiondosplash", class_1802.field_8436),
        Map.entry("advancedspawn",     class_1802.field_8106),
        Map.entry("stats",             class_1802.field_8674),
        Map.entry("silent",            class_1802.field_8077),
        Map.entry("botleaveondeath",   class_1802.field_8398),
        Map.entry("botdontleave",      class_1802.field_8466),
        Map.entry("wander",            class_1802.field_8251),
        Map.entry("ignorecreative",    class_1802.field_8153)
    );

    // ----- GUI helpers --------------------------------------------------

    private static class_1799 makeItem(class_1792 item, String name, String... loreLines) {
        class_1799 stack = new class_1799(item);
        stack.method_57379(class_9334.field_49631,
            class_2561.method_43470(name).method_10862(class_2583.field_24360.method_10978(false)));
        // Null lore strings are filtered out, so callers can pass a conditional line as null. Lore
        // is set only if at least one line remains.
        List<class_2561> lines = Arrays.stream(loreLines)
            .filter(Objects::nonNull)
            .map(l -> (class_2561) class_2561.method_43470(l).method_10862(class_2583.field_24360.method_10978(false)))
            .toList();
        if (!lines.isEmpty()) stack.method_57379(class_9334.field_49632, new class_9290(lines));
        return stack;
    }

    /** Locked slot that cannot be picked up or moved by the player. */
    private static final class LockedSlot extends class_1735 {
        LockedSlot(class_1277 inv, int index, int x, int y) { super(inv, index, x, y); }
        /**
         * Both checks return false for every player and stack, so vanillaClick cannot move items
         * into or out of the settings grid.
         */
        @Override public boolean method_7674(class_1657 player) { return false; }
        @Override public boolean method_7680(class_1799 stack)  { return false; }
    }
}
