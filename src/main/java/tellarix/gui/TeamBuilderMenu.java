/*
 * Builds a six-row menu in which a player picks which spawned bots and which online human players
 * belong to one named team, with every top slot locked against item moves. The constructor loads
 * the current selection from TeamManager, takes snapshots of the bot and human lists, and paints
 * the filler, the grid, the paging, count and button slots before adding the menu and
 * player-inventory slots. Every second method_7623 call re-reads both lists, repaints the grid
 * only if either list changed, and then prunes stale bot selections. Clicks arrive in vexClicked,
 * which toggles selections and writes them straight to TeamManager through commitBotRoster and
 * commitHumanRoster. Save, Targets and Settings also call SettingsPersistence.save before
 * messaging the player or handing off to another menu.
 */
package tellarix.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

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
import net.minecraft.class_747;
import net.minecraft.class_9290;
import net.minecraft.class_9296;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.SettingsPersistence;
import tellarix.TellaRix;
import tellarix.bot.BotManager;
import tellarix.compat.McCompat;
import tellarix.compat.VexMenu;
import tellarix.team.TeamManager;

/**
 * Click handling lives in the vexClicked override. A click on a slot that no branch there handles
 * ends in vanillaClick.
 */
public final class TeamBuilderMenu extends VexMenu {

    // Layout (6 rows = 54 slots):
    //  Rows 0-3 (0-32): bot grid (33 bots per page), 33-35: human paging; Row 4 (36-44): humans;
    //  Row 5 (45-53): select/deselect, bot paging, count, team targets, save, settings
    private static final int ROWS   = 6;
    /**
     * Also the container size and the bound of the constructor's filler loop, while the
     * slot-adding loop below hard-codes the same 6 rows.
     */
    private static final int SIZE   = ROWS * 9;   // 54

    // Fixed nav slots (bottom row)
    private static final int SLOT_SELECT_ALL   = 45; // bottom-left: select every listed bot and human
    private static final int SLOT_DESELECT_ALL = 46; // bottom-left+1: clear all bot and human selections
    private static final int SLOT_COUNT        = 49; // bottom info: totals + paging summary
    private static final int SLOT_TARGETS      = 50; // who this team fights
    private static final int SLOT_SAVE         = 52; // bottom row: save & close
    private static final int SLOT_SETTINGS     = 53; // team gameplay rules (same menu as /tellarix settings, team-scoped)
    /** Next bots page. */
    private static final int SLOT_BOT_NEXT     = 48;

    /**
     * Zero-based page of the bot grid. It is clamped to maxBotPage in rebuildGrid and on refresh,
     * so a shrinking bot list never leaves it past the end.
     */
    private int botPage = 0;
    /**
     * Zero-based page of the nine-wide human row, clamped in rebuildGrid when the list shrinks.
     */
    private int humanPage = 0;
    private static final int SLOT_HUMAN_ROW = 4 * 9; // 36
    /** Paging for the human row, at the end of row 3, so the bot grid stops before it. */
    private static final int SLOT_HUMAN_PREV = 33;
    /**
     * Set to 33, so the bot grid fills slots 0-32 and leaves 33-35 at the end of row 3 for human
     * paging. Slot 34 between them is never written after the constructor's filler.
     */
    private static final int BOT_GRID_MEMBERS = SLOT_HUMAN_PREV;
    private static final int SLOT_HUMAN_NEXT = 35;
    /**
     * Sits next to SLOT_BOT_NEXT at 48, so the bot paging pair straddles nothing else in the
     * bottom row.
     */
    private static final int SLOT_BOT_PREV = 47;

    private final class_1277 container;
    private final MinecraftServer server;
    private final String teamName;
    /** When true, GUI only edits roster (bots + humans); targets/settings slots only point to their commands. */
    private final boolean membersOnly;
    /** Selected bot names. */
    private final Set<String> selected = new LinkedHashSet<>();
    /** Selected human roster (canonical names). */
    private final Set<String> selectedHumans = new LinkedHashSet<>();

    /**
     * Sorted names of the listed bots. Each refresh replaces it with a new list rather than
     * editing it, so the equals test in method_7623 can detect changes.
     */
    private List<String> botList;
    /**
     * Online humans with a per-row state (available, on this team, on another team), rebuilt on
     * refresh and after every human-roster commit.
     */
    private List<PlayerMenuHelper.HumanEntry> humanList = new ArrayList<>();
    /**
     * Counts method_7623 calls. It is reset to 0 when it reaches 2, so the refresh work runs on
     * every second call.
     */
    private int refreshTick = 0;

    /**
     * Full editor: membersOnly is false, so the Targets and Settings slots act as buttons.
     */
    public TeamBuilderMenu(int containerId, class_1661 playerInventory,
            MinecraftServer server, String teamName) {
        this(containerId, playerInventory, server, teamName, false);
    }

    public TeamBuilderMenu(int containerId, class_1661 playerInventory,
            MinecraftServer server, String teamName, boolean membersOnly) {
        super(class_3917.field_17327, containerId);
        BukkitCompat.setMenuPlayer(this, playerInventory);
        this.server      = server;
        this.teamName    = teamName;
        this.membersOnly = membersOnly;
        this.container   = new class_1277(SIZE);

        // Pre-populate from any existing team assignment
        TeamManager.BotTeam existing = TeamManager.get(teamName);
        // With no existing team, both selection sets start empty.
        if (existing != null) {
            selected.addAll(existing.getBotNames());
            // addHumanSelected collapses names that differ only in case into one entry.
            for (String pname : existing.getPlayerNames()) addHumanSelected(pname);
        }

        // Snapshot of available bots/humans; auto-refresh runs on menu updates
        this.botList = currentBotList();
        this.humanList = PlayerMenuHelper.onlineHumans(server, teamName);

        // Background filler
        class_1799 filler = makeItem(McCompat.pane(class_1767.field_7944), " ");
        // Nothing in this class writes slots 34 and 51 again, so they keep this filler.
        for (int i = 0; i < SIZE; i++) container.method_5447(i, filler.method_7972());

        // Fill the bot grid and human row
        rebuildGrid();
        refreshCountSlot();
        refreshSelectAllSlots();

        // -- Save Team button (bottom row) --
        container.method_5447(SLOT_SAVE, makeItem(McCompat.pane(class_1767.field_7961),
                membersOnly ? "§a✔ Save roster" : "§a✔ Save Team",
                membersOnly ? "§7Save bots + human players for §e" + teamName + "§7."
                        : "§7Save and assign selected bots",
                membersOnly ? "" : "§7to team §e" + teamName + "§7."));

        // In this mode these two slots only show the commands. vexClicked tests !membersOnly
        // before acting on them, so clicks here fall through to vanillaClick.
        if (membersOnly) { // attack targets + gameplay are edited via the commands shown
            container.method_5447(SLOT_TARGETS, makeItem(class_1802.field_8407, "§7Attack targets",
                    "§8/tellarix teamtargets " + teamName));
            container.method_5447(SLOT_SETTINGS, makeItem(class_1802.field_8407, "§7Gameplay settings",
                    "§8/tellarix teamsettings " + teamName));
        } else {
            container.method_5447(SLOT_TARGETS, makeItem(class_1802.field_8371, "§cAttack Targets →",
                    "§7Who this team fights (modes, grid).",
                    "§8§e/tellarix teamtargets " + teamName));
            container.method_5447(SLOT_SETTINGS, makeItem(class_1802.field_8251, "§eGameplay Settings →",
                    "§7Same options as §e/tellarix settings",
                    "§7but only for bots in §e" + teamName + "§7."));
        }

        // Top rows: read-only (player cannot move items in/out)
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 9; col++) {
                int slot = col + row * 9;
                // These 54 slots are added first and in index order, so the slotId values 0-53
                // that vexClicked compares line up with container indexes. Rows step 18 pixels
                // from y=18, and the last menu row sits at y=108.
                method_7621(new LockedSlot(container, slot, 8 + col * 18, 18 + row * 18));
            }
        }
        // Player main inventory
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indexes 9-35, that is col + row*9 + 9, placed from y=138 below
                // the menu.
                method_7621(new class_1735(playerInventory, col + row * 9 + 9,
                        8 + col * 18, 138 + row * 18));
            }
        }
        // Player hotbar
        for (int col = 0; col < 9; col++) {
            // Hotbar indexes 0-8 along a single row at y=196.
            method_7621(new class_1735(playerInventory, col, 8 + col * 18, 196));
        }
    }

    // -- Auto-refresh on every 2nd update ---------------------------------------------

    @Override
    public void method_7623() {
        super.method_7623();
        // The first call raises refreshTick to 1 and returns. The second call raises it to 2, runs
        // the refresh and resets it.
        if (++refreshTick < 2) return;
        refreshTick = 0;

        // Auto-refresh bot grid
        List<String> freshBots = currentBotList();
        // List equality checks order as well as contents. Because botList is sorted, a bot that
        // joins, leaves or changes team shows up as a change.
        boolean botsChanged = !freshBots.equals(botList);
        botList = freshBots;

        List<PlayerMenuHelper.HumanEntry> freshHumans = PlayerMenuHelper.onlineHumans(server, teamName);
        boolean humansChanged = !freshHumans.equals(humanList);
        humanList = freshHumans;

        // Repaints only on a list change, so heads are not rebuilt every other tick. Clicks
        // repaint their own slots in vexClicked.
        if (botsChanged || humansChanged) {
            // Example: 34 bots on page 1; one leaves, maxBotPage becomes (33-1)/33 = 0, so botPage
            // drops to 0.
            if (botPage > maxBotPage()) botPage = maxBotPage();
            rebuildGrid();
            refreshSelectAllSlots();
        }

        // Another menu/command may have removed a bot from the roster — drop stale selection
        pruneSelectedFromStaleRoster();

        // Runs on every refresh and after pruning, so a dropped selection shows in the totals
        // straight away, before method_34252 is called.
        refreshCountSlot();
        method_34252();
    }

    /** Keeps {@link #selected} aligned with {@link TeamManager} + currently known bot names. */
    private void pruneSelectedFromStaleRoster() {
        // With no stored team there is nothing to compare against, so the selection is left alone.
        TeamManager.BotTeam roster = TeamManager.get(teamName);
        if (roster == null) return;
        // A name is kept if it is on the stored roster or still listed. An offline roster bot
        // therefore stays selected, while one moved to another team and gone from botList is
        // dropped.
        selected.removeIf(n -> !roster.getBotNames().contains(n) && !botList.contains(n));
    }

    /** Bots per page: every slot above the human row but the human paging slots. */
    private int botPageSize() {
        // A fixed 33, the size of the grid above the human row.
        return BOT_GRID_MEMBERS;
    }

    private int maxBotPage() {
        int ps = botPageSize();
        if (botList.isEmpty() || ps <= 0) return 0;
        // Zero-based last page; e.g. 33 bots gives (33-1)/33 = 0 (one page), 34 bots gives 1 (two
        // pages).
        return (botList.size() - 1) / ps;
    }

    private List<String> currentBotList() {
        // Takes the entries of server.method_3760().method_14571() that
        // PlayerMenuHelper.isRealPlayer rejects, and hides any that belong to another team. A bot
        // can therefore be picked here only if it is free or already on this team. Names sort in
        // natural String order, so uppercase comes before lowercase.
        return server.method_3760().method_14571().stream()
                .filter(p -> !PlayerMenuHelper.isRealPlayer(p))
                .filter(p -> {
                    // Show bot if not in any team, or if it's already in THIS team
                    TeamManager.BotTeam assignedTeam = TeamManager.getTeamForBot(p.method_5477().getString());
                    return assignedTeam == null || assignedTeam.getName().equals(teamName);
                })
                .map(p -> p.method_5477().getString())
                .sorted()
                .collect(Collectors.toList());
    }

    // -- Grid rebuild ----------------------------------------------------------------

    private void rebuildGrid() {
        // Clears only slots 0-32. The paging and human slots are rewritten below.
        class_1799 filler = makeItem(McCompat.pane(class_1767.field_7944), " ");
        int ps = botPageSize();
        for (int i = 0; i < ps; i++) container.method_5447(i, filler.method_7972());

        // With no bots the page resets and a single hint item goes in slot 4.
        if (botList.isEmpty()) {
            botPage = 0;
            container.method_5447(4, makeItem(class_1802.field_8077, "§cNo bots spawned yet",
                    "§7Use §e/tellarix spawn <name>", "§7to spawn bots, then reopen",
                    "§7this menu to assign them."));
        } else {
            if (botPage > maxBotPage()) botPage = maxBotPage();
            int offset = botPage * ps;
            // Last page may be partial; e.g. 40 bots on page 1 gives offset 33 and shows 7 heads,
            // the rest stay filler.
            int shown = Math.min(ps, botList.size() - offset);
            for (int i = 0; i < shown; i++) {
                container.method_5447(i, makeBotHead(botList.get(offset + i)));
            }
        }

        // Runs after the grid because the paging labels read the page number that was just
        // clamped.
        refreshPaginationSlots(filler);

        int maxHumanPage = maxHumanPage();
        if (humanPage > maxHumanPage) humanPage = maxHumanPage;
        // Example: humanPage 1 shows humanList indexes 9-17.
        int hOffset = humanPage * 9;
        for (int j = 0; j < 9; j++) {
            int slot = SLOT_HUMAN_ROW + j;
            int hidx = hOffset + j;
            if (hidx < humanList.size()) {
                container.method_5447(slot, makeHumanHead(humanList.get(hidx)));
            } else if (j == 4 && humanList.isEmpty()) {
                container.method_5447(slot, makeItem(class_1802.field_8575, "§8No guests online",
                        "§7LAN / Essential friends appear here", "§7when they join your world."));
            } else {
                container.method_5447(slot, filler.method_7972());
            }
        }
        refreshHumanPaginationSlots(filler);
    }

    private int maxHumanPage() {
        if (humanList.isEmpty()) return 0;
        // Example: 9 humans gives page 0 only, and 10 humans gives (10-1)/9 = 1, so two pages.
        return (humanList.size() - 1) / 9;
    }

    private void refreshHumanPaginationSlots(class_1799 filler) {
        // With one page both paging slots become filler. vexClicked's page-bound checks then fail
        // and the click reaches vanillaClick.
        if (maxHumanPage() <= 0) {
            container.method_5447(SLOT_HUMAN_PREV, filler.method_7972());
            container.method_5447(SLOT_HUMAN_NEXT, filler.method_7972());
            return;
        }
        int pages = maxHumanPage() + 1;
        String pageLine = "§7Players page §f" + (humanPage + 1) + "§7/§f" + pages;
        // On the first page the slot shows a dim pane. The humanPage > 0 test in vexClicked, not
        // the item, is what makes it do nothing.
        if (humanPage > 0) {
            container.method_5447(SLOT_HUMAN_PREV, makeItem(class_1802.field_8236, "§e◀ Prev players", pageLine));
        } else container.method_5447(SLOT_HUMAN_PREV, makeItem(McCompat.pane(class_1767.field_7944), "§8◀ First page", pageLine));
        if (humanPage < maxHumanPage()) {
            container.method_5447(SLOT_HUMAN_NEXT, makeItem(class_1802.field_8236, "§eNext players ▶", pageLine));
        } else container.method_5447(SLOT_HUMAN_NEXT, makeItem(McCompat.pane(class_1767.field_7944), "§8Last page ▶", pageLine));
    }

    private void refreshPaginationSlots(class_1799 filler) {
        // The same rule as the human paging, applied to slots 47 and 48 and to botPage.
        if (maxBotPage() <= 0) {
            container.method_5447(SLOT_BOT_PREV, filler.method_7972());
            container.method_5447(SLOT_BOT_NEXT, filler.method_7972());
            return;
        }
        int pages = maxBotPage() + 1;
        String pageLine = "§7Bots page §f" + (botPage + 1) + "§7/§f" + pages;
        if (botPage > 0) {
            container.method_5447(SLOT_BOT_PREV, makeItem(class_1802.field_8236, "§e◀ Previous bots", pageLine,
                    "§8Click for previous " + botPageSize() + " bots"));
        } else container.method_5447(SLOT_BOT_PREV, makeItem(McCompat.pane(class_1767.field_7944), "§8◀ First page", pageLine));

        if (botPage < maxBotPage()) {
            container.method_5447(SLOT_BOT_NEXT, makeItem(class_1802.field_8236, "§eNext bots ▶", pageLine,
                    "§8Click for next " + botPageSize() + " bots"));
        } else container.method_5447(SLOT_BOT_NEXT, makeItem(McCompat.pane(class_1767.field_7944), "§8Last page ▶", pageLine));
    }

    // -- Click handling --------------------------------------------------------------

    @Override
    protected void vexClicked(int slotId, int button, boolean quickMove, class_1657 player) {
        // Save Team
        if (slotId == SLOT_SAVE) {
            // Both rosters are committed before SettingsPersistence.save, so the saved state
            // includes the latest toggles. The message below re-reads TeamManager, so its counts
            // show what TeamManager now holds, not the local sets.
            commitBotRoster();
            commitHumanRoster();
            if (TellaRix.SERVER != null) SettingsPersistence.save(TellaRix.SERVER);
            if (player instanceof class_3222 sp) {
                TeamManager.BotTeam saved = TeamManager.get(teamName);
                String humans = (saved == null || saved.getPlayerNames().isEmpty())
                        ? "§8(none)"
                        : "§f" + String.join("§7, §f", saved.getPlayerNames());
                sp.method_64398(class_2561.method_43470("§a[TellaRix] Team §e" + teamName
                        + " §asaved — §7bots: §f" + (saved != null ? saved.getBotNames().size() : 0)
                        + "§7, humans: " + humans + "§7. §8(Use §e/tellarix teamjoin§8 to add yourself; deselect here to remove.)"));
                sp.method_7346();
            }
            return;
        }
        // Commits and saves before handing sp.method_17355 a class_747 whose factory builds
        // TeamTargetsMenu, so that menu sees the current roster.
        if (!membersOnly && slotId == SLOT_TARGETS) {
            commitBotRoster();
            commitHumanRoster();
            if (TellaRix.SERVER != null) SettingsPersistence.save(TellaRix.SERVER);
            if (player instanceof class_3222 sp) {
                sp.method_17355(new class_747(
                        (id, inv, p) -> new TeamTargetsMenu(id, inv, server, teamName),
                        class_2561.method_43470("Team targets: " + teamName)));
            }
            return;
        }

        // Same order as the Targets branch, with TellaRixSettingsMenu scoped by teamName.
        if (!membersOnly && slotId == SLOT_SETTINGS) {
            commitBotRoster();
            commitHumanRoster();
            if (TellaRix.SERVER != null) SettingsPersistence.save(TellaRix.SERVER);
            if (player instanceof class_3222 sp) {
                sp.method_17355(new class_747(
                        (id, inv, p) -> new TellaRixSettingsMenu(id, inv, teamName),
                        class_2561.method_43470("Team settings: " + teamName)));
            }
            return;
        }

        // Select all (every matching bot in the list + human roster rows below the grid)
        if (slotId == SLOT_SELECT_ALL) {
            // botList already holds only free bots or this team's bots. Humans on another team are
            // skipped so no one is pulled off a different roster.
            selected.addAll(botList);
            for (PlayerMenuHelper.HumanEntry e : humanList) {
                if (e.state() == PlayerMenuHelper.HumanRowState.ON_OTHER_TEAM) continue;
                addHumanSelected(e.name());
            }
            // Select and deselect write to TeamManager at once, and commitHumanRoster also removes
            // humans no longer selected. Save is not needed for TeamManager to change.
            commitBotRoster();
            commitHumanRoster();
            // Repaints heads on the current pages without re-clamping them. commitHumanRoster has
            // just rebuilt humanList, so the row states are current.
            refreshBotAndHumanVisuals();
            refreshCountSlot();
            refreshSelectAllSlots();
            method_34252();
            return;
        }

        // Deselect all bots and humans
        if (slotId == SLOT_DESELECT_ALL) {
            // Deselect commits an empty set for both rosters, which commitHumanRoster turns into
            // removing every previous human member.
            selected.clear();
            selectedHumans.clear();
            commitBotRoster();
            commitHumanRoster();
            refreshBotAndHumanVisuals();
            refreshCountSlot();
            refreshSelectAllSlots();
            method_34252();
            return;
        }

        // At page 0 this test fails. Slot 47 is outside every range below, so the click reaches
        // vanillaClick.
        if (slotId == SLOT_BOT_PREV && botPage > 0) {
            botPage--;
            rebuildGrid();
            refreshCountSlot();
            refreshSelectAllSlots();
            method_34252();
            return;
        }
        if (slotId == SLOT_BOT_NEXT && botPage < maxBotPage()) {
            botPage++;
            rebuildGrid();
            refreshCountSlot();
            refreshSelectAllSlots();
            method_34252();
            return;
        }

        // Bot head click — toggle selection
        int ps = botPageSize();
        int offset = botPage * ps;
        // The slot maps to list index botPage*33 + slotId; for example page 1, slot 5 gives index
        // 38. A filler slot past the end of the list returns without any change.
        if (slotId >= 0 && slotId < ps) {
            int idx = offset + slotId;
            if (idx < botList.size()) {
                String name = botList.get(idx);
                if (selected.contains(name)) selected.remove(name);
                else selected.add(name);
                commitBotRoster();
                // makeBotHead reads TeamManager after the commit just made, so the label reflects
                // what the stored roster now says about this bot.
                container.method_5447(slotId, makeBotHead(name));
                refreshCountSlot();
                refreshSelectAllSlots();
                method_34252();
            }
            return;
        }

        // Human row paging
        if (slotId == SLOT_HUMAN_PREV && humanPage > 0) {
            humanPage--;
            rebuildGrid();
            refreshCountSlot();
            refreshSelectAllSlots();
            method_34252();
            return;
        }
        if (slotId == SLOT_HUMAN_NEXT && humanPage < maxHumanPage()) {
            humanPage++;
            rebuildGrid();
            refreshCountSlot();
            refreshSelectAllSlots();
            method_34252();
            return;
        }

        // Human head click — toggle roster for this team
        if (slotId >= SLOT_HUMAN_ROW && slotId <= SLOT_HUMAN_ROW + 8) {
            // Column plus nine per page; for example page 2, slot 39 gives index 21.
            int idx = humanPage * 9 + (slotId - SLOT_HUMAN_ROW);
            if (idx >= 0 && idx < humanList.size()) {
                PlayerMenuHelper.HumanEntry entry = humanList.get(idx);
                // One who left the other team since the row was built is toggled like anyone else.
                if (entry.state() == PlayerMenuHelper.HumanRowState.ON_OTHER_TEAM
                        && TeamManager.getTeamForMember(entry.name()) != null) {
                    if (player instanceof class_3222 sp) {
                        sp.method_64398(class_2561.method_43470("§c[TellaRix] §e" + entry.name()
                                + " §cis on team §e" + TeamManager.getTeamForMember(entry.name()).getName()
                                + "§c — remove them there first."));
                    }
                    return;
                }
                String hname = entry.name();
                // Matching ignores case, so a stored "Alex" is removed by clicking a row named
                // "alex".
                if (containsHumanSelected(hname)) removeHumanSelected(hname);
                else addHumanSelected(hname);
                commitHumanRoster();
                container.method_5447(slotId, makeHumanHead(entry));
                refreshCountSlot();
                refreshSelectAllSlots();
                method_34252();
            }
            return;
        }

        // Inventory interactions in locked top grid and player area
        vanillaClick(slotId, button, player);
    }

    // -- Helpers ---------------------------------------------------------------------

    private void commitBotRoster() {
        TeamManager.setTeamBots(teamName, selected);
    }

    /**
     * Turns selectedHumans into the stored human roster, then rebuilds humanList so row states
     * follow the new roster.
     */
    private void commitHumanRoster() {
        TeamManager.BotTeam team = TeamManager.get(teamName);
        // The old member names are copied before setTeamPlayers runs, so the loop below still sees
        // who was there.
        Set<String> previous = team != null ? new LinkedHashSet<>(team.getPlayerNames()) : Set.of();
        LinkedHashSet<String> normalized = new LinkedHashSet<>();
        for (String name : selectedHumans) {
            if (name == null || name.isBlank()) continue;
            class_3222 live = BotManager.resolveNonBotPlayerByName(server, name);
            // A name that resolves to an online non-bot player takes that player's current
            // spelling. Otherwise it is stripped, so " alex " becomes "alex".
            normalized.add(live != null ? live.method_5477().getString() : name.strip());
        }
        selectedHumans.clear();
        selectedHumans.addAll(normalized);
        TeamManager.setTeamPlayers(teamName, selectedHumans);
        // Each former member whose name matches no selection, ignoring case, is removed from the
        // team explicitly.
        for (String old : previous) {
            if (!containsHumanSelected(old)) {
                TeamManager.removePlayerFromTeam(teamName, old);
            }
        }
        humanList = PlayerMenuHelper.onlineHumans(server, teamName);
    }

    /**
     * Like the paging part of rebuildGrid, but it leaves botPage and humanPage as they are and
     * writes no empty-list hints.
     */
    private void refreshBotAndHumanVisuals() {
        class_1799 filler = makeItem(McCompat.pane(class_1767.field_7944), " ");
        int ps = botPageSize();
        int offset = botPage * ps;
        for (int i = 0; i < ps; i++) {
            if (offset + i < botList.size()) {
                container.method_5447(i, makeBotHead(botList.get(offset + i)));
            } else {
                container.method_5447(i, filler.method_7972());
            }
        }
        refreshPaginationSlots(filler);
        int hOffset = humanPage * 9;
        for (int j = 0; j < 9; j++) {
            int hidx = hOffset + j;
            int slot = SLOT_HUMAN_ROW + j;
            if (hidx < humanList.size()) {
                container.method_5447(slot, makeHumanHead(humanList.get(hidx)));
            } else {
                container.method_5447(slot, filler.method_7972());
            }
        }
        refreshHumanPaginationSlots(filler);
    }

    /**
     * Case-insensitive membership test that skips null entries. Use it instead of
     * selectedHumans.contains for human names.
     */
    private boolean containsHumanSelected(String name) {
        for (String s : selectedHumans) {
            if (s != null && s.equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    /**
     * Removing first keeps at most one spelling per name, ignoring case. The new spelling goes to
     * the end of the insertion order.
     */
    private void addHumanSelected(String name) {
        removeHumanSelected(name);
        selectedHumans.add(name);
    }

    private void removeHumanSelected(String name) {
        selectedHumans.removeIf(s -> s != null && s.equalsIgnoreCase(name));
    }

    @Override
    public boolean method_7597(class_1657 player) { return true; }

    @Override
    public class_1799 method_7601(class_1657 player, int index) { return class_1799.field_8037; }

    /**
     * Used for all 54 menu slots. Both overrides return false, which is what keeps the menu items
     * in place.
     */
    private static final class LockedSlot extends class_1735 {
        LockedSlot(class_1277 container, int index, int x, int y) {
            super(container, index, x, y);
        }
        @Override
        public boolean method_7674(class_1657 player) { return false; }
        @Override
        public boolean method_7680(class_1799 stack) { return false; }
    }

    /**
     * Selection is tested ignoring case. The skin data is applied only when the name resolves to
     * an online non-bot player, and otherwise the plain item stays.
     */
    private class_1799 makeHumanHead(PlayerMenuHelper.HumanEntry entry) {
        String playerName  = entry.name();
        boolean isSelected = containsHumanSelected(playerName);

        class_1799 head = new class_1799(class_1802.field_8575);
        class_3222 sp = BotManager.resolveNonBotPlayerByName(server, playerName);
        if (sp != null) {
            head.method_57379(class_9334.field_49617, class_9296.method_73307(sp.method_7334()));
        }

        // A switch expression over the three row states, so a new HumanRowState constant would
        // need a case here before this compiles.
        String prefix = switch (entry.state()) {
            case ON_OTHER_TEAM -> "§8";
            case ON_THIS_TEAM, AVAILABLE -> isSelected ? "§b" : "§7";
        };
        // A selected mark wins over the other-team tag, because isSelected is tested first.
        String suffix = isSelected ? " §b✔"
                : (entry.state() == PlayerMenuHelper.HumanRowState.ON_OTHER_TEAM ? " §8(other team)" : "");
        head.method_57379(class_9334.field_49631,
                class_2561.method_43470(prefix + playerName + suffix).method_10862(class_2583.field_24360.method_10978(false)));

        List<class_2561> lore = new ArrayList<>();
        if (entry.state() == PlayerMenuHelper.HumanRowState.ON_OTHER_TEAM) {
            TeamManager.BotTeam other = TeamManager.getTeamForMember(playerName);
            // "?" covers the case where the row still says another team but TeamManager no longer
            // finds one.
            lore.add(class_2561.method_43470("§8On team §e" + (other != null ? other.getName() : "?"))
                    .method_10862(class_2583.field_24360.method_10978(false)));
            lore.add(class_2561.method_43470("§8Cannot add here")
                    .method_10862(class_2583.field_24360.method_10978(false)));
        } else if (isSelected) {
            lore.add(class_2561.method_43470("§b✔ On team roster")
                    .method_10862(class_2583.field_24360.method_10978(false)));
            lore.add(class_2561.method_43470("§8Click to remove")
                    .method_10862(class_2583.field_24360.method_10978(false)));
        } else {
            lore.add(class_2561.method_43470("§8Click to add to team")
                    .method_10862(class_2583.field_24360.method_10978(false)));
        }
        lore.add(class_2561.method_43470("§8Real player (LAN guest OK)")
                .method_10862(class_2583.field_24360.method_10978(false)));
        head.method_57379(class_9334.field_49632, new class_9290(lore));
        return head;
    }

    private class_1799 makeBotHead(String botName) {
        // Three looks: selected and stored shows green "In this team", selected but not stored
        // shows yellow "unsaved", and unselected shows grey.
        boolean isSelected = selected.contains(botName);
        TeamManager.BotTeam savedTeam = TeamManager.get(teamName);
        boolean isSaved = savedTeam != null && savedTeam.getBotNames().contains(botName);

        class_1799 head = new class_1799(class_1802.field_8575);

        // Skin data is added only when BotManager resolves a tracked bot player for the name.
        class_3222 botPlayer = BotManager.resolveTrackedBotPlayer(server, botName);
        if (botPlayer != null) {
            head.method_57379(class_9334.field_49617,
                    class_9296.method_73307(botPlayer.method_7334()));
        }

        String displayName = isSelected ? "§a" + botName + " §a✔" : "§7" + botName;
        head.method_57379(class_9334.field_49631,
                class_2561.method_43470(displayName).method_10862(class_2583.field_24360.method_10978(false)));

        List<class_2561> lore = new ArrayList<>();
        if (isSelected) {
            lore.add(class_2561.method_43470(isSaved ? "§a✔ In this team" : "§e✔ Selected (unsaved)")
                    .method_10862(class_2583.field_24360.method_10978(false)));
        } else {
            lore.add(class_2561.method_43470("§8Click to add to team")
                    .method_10862(class_2583.field_24360.method_10978(false)));
        }
        head.method_57379(class_9334.field_49632, new class_9290(lore));
        return head;
    }

    /** Updates select-all / deselect-all panes based on current selection vs listed bots and humans. */
    private void refreshSelectAllSlots() {
        // An empty bot list makes allBots false, so with no bots Select All never takes the "all
        // selected" colour. allHumans is true when no humans are listed or every listed one is on
        // another team.
        boolean allBots = !botList.isEmpty() && selected.containsAll(botList);
        boolean allHumans = humanList.isEmpty()
                || humanList.stream()
                        .filter(e -> e.state() != PlayerMenuHelper.HumanRowState.ON_OTHER_TEAM)
                        .allMatch(e -> containsHumanSelected(e.name()));
        boolean allSelected = allBots && allHumans;
        // Only the pane colour changes with the state. The deselect pane is always the same.
        container.method_5447(SLOT_SELECT_ALL, makeItem(
                allSelected ? McCompat.pane(class_1767.field_7961) : McCompat.pane(class_1767.field_7942),
                "§a✔ Select All",
                "§7All listed bots + online real players (row below bots)."));
        container.method_5447(SLOT_DESELECT_ALL, makeItem(
                McCompat.pane(class_1767.field_7964),
                "§c✖ Deselect All",
                "§7Clears bot and human selections."));
    }

    private void refreshCountSlot() {
        // Counts every selected bot, including ones on other pages and offline roster bots that
        // pruning keeps. Example: a roster of 3 with one offline shows "3 bots" beside "2 bots
        // online".
        int selBots = selected.size();
        int onlineBots = botList.size();
        int hSel = selectedHumans.size();
        int hOnline = humanList.size();
        String text = "§a" + selBots + " §7bots §8| §b" + hSel + "§7/§f" + hOnline + " §7humans"
                + " §8| §f" + onlineBots + " §7bots online";
        // Page info is appended only when there is more than one page.
        if (maxBotPage() > 0) {
            text += " §8| §7bot p.§f" + (botPage + 1) + "§7/§f" + (maxBotPage() + 1);
        }
        if (maxHumanPage() > 0) {
            text += " §8| §7player p.§f" + (humanPage + 1) + "§7/§f" + (maxHumanPage() + 1);
        }
        // The pane stays dim only when neither bots nor humans are selected.
        container.method_5447(SLOT_COUNT, makeItem(
                selBots <= 0 && selectedHumans.isEmpty()
                        ? McCompat.pane(class_1767.field_7944)
                        : McCompat.pane(class_1767.field_7961),
                text));
    }

    /**
     * Shared builder for named items. Empty lore strings are dropped, so callers can pass "" for a
     * line they leave out, and if every line is empty no lore component is set.
     */
    static class_1799 makeItem(class_1792 item, String name, String... lore) {
        class_1799 stack = new class_1799(item);
        stack.method_57379(class_9334.field_49631,
                class_2561.method_43470(name).method_10862(class_2583.field_24360.method_10978(false)));
        List<String> loreLines = Arrays.stream(lore).filter(s -> !s.isEmpty()).toList();
        if (!loreLines.isEmpty()) {
            List<class_2561> components = loreLines.stream()
                    .map(l -> (class_2561) class_2561.method_43470(l).method_10862(class_2583.field_24360.method_10978(false)))
                    .toList();
            stack.method_57379(class_9334.field_49632, new class_9290(components));
        }
        return stack;
    }
}
