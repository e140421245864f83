/*
 * Builds and runs a six-row locked menu that edits one team's attack settings. The top rows hold a
 * banner, mode buttons, a revenge toggle, a roster hint, delete and paging buttons, and a status
 * item; the bottom two rows hold a grid of player heads or other-team heads. The constructor
 * snapshots the online candidates and other team names, fills the container through
 * buildContainer, then registers the 54 menu slots before the player's inventory and hotbar.
 * Clicks arrive in vexClicked, which either changes settings through TeamManager and then rebuilds
 * and saves, or only moves a page and rebuilds. method_7623 rebuilds when those snapshots go
 * stale.
 */
package tellarix.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1767;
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

public final class TeamTargetsMenu extends VexMenu {

    private static final int ROWS = 6;
    /**
     * Six rows of nine gives 54 container slots, indexes 0-53.
     */
    private static final int SIZE = ROWS * 9;

    /* ── Slot assignments ─────────────────────────────────────────────── */
    private static final int SLOT_STOP     = 9;   // stop all attacks (no scripted target)
    /**
     * Menu slot ids 9-17 form the control row. Because the container slots are registered first,
     * each of these ids equals its container index.
     */
    private static final int SLOT_ALL      = 10;
    private static final int SLOT_SPEC     = 11;
    private static final int SLOT_EDIT     = 12;  // tells the player how to edit the roster
    private static final int SLOT_REVENGE  = 13;
    private static final int SLOT_SPEC_TEAMS = 14;
    private static final int SLOT_DELETE   = 17;
    private static final int SLOT_PAGE_PREV = 15;
    private static final int SLOT_PAGE_NEXT = 16;
    /** Footer status item; slots 18-34 above it are filler. */
    private static final int SLOT_STATUS   = 35;

    /**
     * Entity / team grid: the bottom two rows, 18 heads per page.
     */
    private static final int ENTITY_GRID_START = 36;
    /**
     * Also the page length for both lists: page p covers list indexes p*18 through p*18+17.
     */
    private static final int ENTITY_GRID_SIZE = 18;

    private final class_1277 container = new class_1277(SIZE);
    private final MinecraftServer server;
    private final String teamName;
    /**
     * Sorted snapshot of online candidates. method_7623 compares it with a fresh one to decide
     * whether to rebuild.
     */
    private List<TargetCandidate> entityList;
    private List<String> teamList;
    /**
     * The two pages are kept apart, so switching between the team grid and the entity grid keeps
     * each list's page. buildContainer and method_7623 both clamp them to the last page.
     */
    private int entityPage = 0;
    private int teamPage = 0;

    public TeamTargetsMenu(int containerId, class_1661 playerInv, MinecraftServer server, String teamName) {
        super(class_3917.field_17327, containerId);
        BukkitCompat.setMenuPlayer(this, playerInv);
        this.server = server;
        this.teamName = teamName;
        // Both lists must exist before buildContainer runs, since it reads them for counts, page
        // clamping and the grid.
        this.entityList = computeEntityList();
        this.teamList = computeTeamList();

        buildContainer();

        int row, col;
        for (row = 0; row < ROWS; row++) {
            for (col = 0; col < 9; col++) {
                // Container slots are registered first, so menu slot ids 0-53 equal container
                // indexes and the SLOT_* constants can be compared directly with the clicked
                // slotId.
                this.method_7621(new LockedSlot(container, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        for (row = 0; row < 3; row++) {
            for (col = 0; col < 9; col++) {
                // Player inventory indexes 9-35 (the three main rows) sit below the menu and
                // become menu slot ids 54-80.
                this.method_7621(new class_1735(playerInv, col + row * 9 + 9, 8 + col * 18, 138 + row * 18));
            }
        }
        for (col = 0; col < 9; col++) {
            // Hotbar indexes 0-8 become menu ids 81-89. Clicks here and in the inventory rows
            // reach vanillaClick, because handleEntityGridClick rejects slots not backed by the
            // container.
            this.method_7621(new class_1735(playerInv, col, 8 + col * 18, 196));
        }
    }

    @Override
    protected void vexClicked(int slotId, int button, boolean quickMove, class_1657 player) {
        // The team is looked up again on every click. If it no longer exists, every click is
        // ignored, including clicks in the player's own inventory.
        TeamManager.BotTeam team = TeamManager.get(teamName);
        if (team == null) return;

        // Stop clears both target lists as well as the mode, so re-entering a specific mode starts
        // with nothing chosen.
        if (slotId == SLOT_STOP) {
            TeamManager.setTargets(teamName, Collections.emptyList());
            TeamManager.setTargetTeams(teamName, Collections.emptyList());
            TeamManager.setMode(teamName, TeamManager.TargetMode.NONE);
            rebuildAndSync();
            return;
        }

        if (slotId == SLOT_ALL) {
            // Only the mode changes here; unlike the stop button, this branch clears no target
            // list.
            TeamManager.setMode(teamName, TeamManager.TargetMode.ALL_PLAYERS);
            rebuildAndSync();
            return;
        }

        if (slotId == SLOT_SPEC) {
            // The mode is set only when it differs, but the rebuild and save run on every click.
            if (team.getMode() != TeamManager.TargetMode.SPECIFIC) {
                TeamManager.setMode(teamName, TeamManager.TargetMode.SPECIFIC);
            }
            rebuildAndSync();
            return;
        }

        if (slotId == SLOT_SPEC_TEAMS) {
            if (team.getMode() != TeamManager.TargetMode.SPECIFIC_TEAMS) {
                TeamManager.setMode(teamName, TeamManager.TargetMode.SPECIFIC_TEAMS);
            }
            rebuildAndSync();
            return;
        }

        if (slotId == SLOT_EDIT) {
            // Only class_3222 players get the chat hint; for any other player type the click does
            // nothing.
            if (player instanceof class_3222 sp) {
                sp.method_64398(class_2561.method_43470(
                        "\u00A77Edit who is on this team: \u00A7e/tellarix teammembers " + teamName));
            }
            return;
        }

        if (slotId == SLOT_DELETE) {
            if (player instanceof class_3222 sp) {
                // Deletion is left to TeamDeleteConfirmMenu; this branch only opens it with the
                // same team name.
                sp.method_17355(new class_747(
                        (id, inv, p) -> new TeamDeleteConfirmMenu(id, inv, teamName),
                        class_2561.method_43470("Delete Team: " + teamName)
                ));
            }
            return;
        }

        if (slotId == SLOT_REVENGE) {
            // Flips the flag read from the team resolved at the top of this method.
            TeamManager.setTeamRevengeMode(teamName, !team.isRevengeMode());
            rebuildAndSync();
            return;
        }

        if (slotId == SLOT_PAGE_PREV) {
            // Paging follows the current mode: team pages in SPECIFIC_TEAMS, entity pages
            // otherwise. The bounds are checked here, so clicking a page button that shows filler
            // does nothing. Paging uses rebuildVisuals, which skips the save.
            if (team.getMode() == TeamManager.TargetMode.SPECIFIC_TEAMS && teamPage > 0) {
                teamPage--;
                rebuildVisuals();
            } else if (team.getMode() != TeamManager.TargetMode.SPECIFIC_TEAMS && entityPage > 0) {
                entityPage--;
                rebuildVisuals();
            }
            return;
        }

        if (slotId == SLOT_PAGE_NEXT) {
            if (team.getMode() == TeamManager.TargetMode.SPECIFIC_TEAMS && teamPage < maxTeamPage()) {
                teamPage++;
                rebuildVisuals();
            } else if (team.getMode() != TeamManager.TargetMode.SPECIFIC_TEAMS && entityPage < maxEntityPage()) {
                entityPage++;
                rebuildVisuals();
            }
            return;
        }

        // Head clicks in the grid are handled before the vanilla click
        if (handleEntityGridClick(slotId, team, player)) {
            return;
        }

        // Reached by player inventory slots and by every container slot that is neither named
        // above nor in the grid, such as the banner, the status item and the filler.
        vanillaClick(slotId, button, player);
    }

    @Override public boolean method_7597(class_1657 player) { return true; }
    @Override public class_1799 method_7601(class_1657 player, int index) { return class_1799.field_8037; }

    /**
     * Runs whenever the menu broadcasts changes; rebuilds the contents only
     * when the online player list or the team list has changed.
     */
    @Override
    public void method_7623() {
        // super runs first, then both snapshots are recomputed on every broadcast. The comparison
        // uses record equality, so a change in a candidate's bot or teammate flag also counts as a
        // change.
        super.method_7623();
        List<TargetCandidate> freshE = computeEntityList();
        List<String> freshT = computeTeamList();
        // List equality depends on order. The sorting in both compute methods keeps the same names
        // in the same order between calls.
        if (freshE.equals(entityList) && freshT.equals(teamList)) return;
        entityList = freshE;
        teamList = freshT;
        // Clamp example: 37 candidates on page 2 drop to 18, so maxEntityPage becomes 0 and the
        // page is pulled back to 0.
        if (entityPage > maxEntityPage()) entityPage = maxEntityPage();
        if (teamPage > maxTeamPage()) teamPage = maxTeamPage();
        buildContainer();
        // The rebuilt contents are sent without saving, since no stored setting changed.
        method_34252();
    }

    /** Grid entry: an online player's name, whether it is a bot, and whether it is on this team. */
    private record TargetCandidate(String name, boolean bot, boolean teammate) {}

    private List<TargetCandidate> computeEntityList() {
        List<TargetCandidate> humans = new ArrayList<TargetCandidate>();
        List<TargetCandidate> bots = new ArrayList<TargetCandidate>();
        // Players for which method_7325 returns true are left out. Bots on this team's roster are
        // dropped entirely. Human teammates stay in with teammate set, so they render as gray
        // roster heads that cannot be targeted.
        for (class_3222 p : server.method_3760().method_14571()) {
            if (p.method_7325()) continue;
            String name = p.method_5477().getString();
            boolean teammate = TeamManager.isMemberOfTeam(teamName, name);
            if (!PlayerMenuHelper.isRealPlayer(p)) {
                if (!teammate) {
                    bots.add(new TargetCandidate(name, true, false));
                }
            } else {
                humans.add(new TargetCandidate(name, false, teammate));
            }
        }
        // Humans come before bots, and each group follows String natural order, which is
        // case-sensitive: "Zed" sorts before "alex".
        humans.sort(Comparator.comparing(c -> c.name));
        bots.sort(Comparator.comparing(c -> c.name));
        List<TargetCandidate> out = new ArrayList<TargetCandidate>(humans.size() + bots.size());
        out.addAll(humans);
        out.addAll(bots);
        return out;
    }

    private List<String> computeTeamList() {
        // Only other teams are listed, sorted so the list compares equal between refreshes and the
        // grid order stays stable.
        return TeamManager.teamNames().stream()
                .filter(name -> !name.equals(teamName))
                .sorted()
                .collect(Collectors.toList());
    }

    private int maxEntityPage() {
        if (entityList.isEmpty()) return 0;
        // Index of the last page: 18 entries give 0, 19 give 1 and 37 give 2. An empty list still
        // has page 0.
        return (entityList.size() - 1) / ENTITY_GRID_SIZE;
    }

    private int maxTeamPage() {
        if (teamList.isEmpty()) return 0;
        return (teamList.size() - 1) / ENTITY_GRID_SIZE;
    }

    /* ══════════════════════════════════════════════════════════════════
       CONTAINER BUILD
    ══════════════════════════════════════════════════════════════════ */

    private void buildContainer() {
        TeamManager.BotTeam team = TeamManager.get(teamName);
        // A missing team is drawn as mode NONE with no targets instead of failing, since this
        // method also runs from method_7623.
        TeamManager.TargetMode mode = team != null ? team.getMode() : TeamManager.TargetMode.NONE;
        Set<String> targets = team != null ? team.getTargetNames() : Collections.emptySet();
        Set<String> targetTeams = team != null ? team.getTargetTeamNames() : Collections.emptySet();
        // Only the page of the grid that will actually be drawn is clamped.
        if (mode == TeamManager.TargetMode.SPECIFIC_TEAMS) {
            if (teamPage > maxTeamPage()) teamPage = maxTeamPage();
        } else if (entityPage > maxEntityPage()) {
            entityPage = maxEntityPage();
        }

        // Filler for every slot not set below.
        class_1799 filler = TeamBuilderMenu.makeItem(McCompat.pane(class_1767.field_7944), " ");
        // Every slot first gets a fresh filler stack, so slots not set below, such as 0-3 and 5-8,
        // never keep items from the previous build.
        for (int i = 0; i < SIZE; i++) container.method_5447(i, filler.method_7972());

        // Roster counts come from the stored team whether or not members are online. The
        // attackable counts come from the online snapshot.
        int nb = team == null ? 0 : team.getBotNames().size();
        int np = team == null ? 0 : team.getPlayerNames().size();
        // humanCandidates excludes teammates. botCandidates needs no such filter because teammate
        // bots were never added, so teammatesShown counts human teammates only.
        long humanCandidates = entityList.stream().filter(c -> !c.bot && !c.teammate).count();
        long botCandidates = entityList.stream().filter(c -> c.bot).count();
        long teammatesShown = entityList.stream().filter(c -> c.teammate).count();
        List<String> bannerLore = new ArrayList<>();
        bannerLore.add("\u00A77Roster: \u00A7a" + nb + " \u00A77bot(s), \u00A7b" + np + " \u00A77player(s)");
        bannerLore.add("\u00A77Attackable: \u00A7a" + botCandidates + " \u00A77bot(s), \u00A7b" + humanCandidates + " \u00A77player(s)");
        if (teammatesShown > 0) {
            bannerLore.add("\u00A78Teammates shown (\u00A7e" + teammatesShown + "\u00A78) — remove via \u00A7e/tellarix teammembers");
        }
        bannerLore.add("\u00A78Roster: \u00A7e/tellarix teammembers " + teamName);
        bannerLore.add("\u00A78Gameplay: \u00A7e/tellarix teamsettings " + teamName);
        // Slot 4, the middle of the top row, holds the banner.
        container.method_5447(4, TeamBuilderMenu.makeItem(class_1802.field_8448,
                "\u00A7eTeam: " + teamName,
                bannerLore.toArray(new String[0])));

        // Each mode button takes its own colour only when it matches the stored mode, and the
        // filler's pane colour otherwise. Since the status switch below names exactly four modes,
        // exactly one button is lit.
        boolean stopActive = mode == TeamManager.TargetMode.NONE;
        container.method_5447(SLOT_STOP, TeamBuilderMenu.makeItem(
                stopActive ? McCompat.pane(class_1767.field_7964) : McCompat.pane(class_1767.field_7944),
                stopActive ? "\u00A7c\u2716 Stop Attacking \u00A7c[Active]" : "\u00A77\u2716 Stop Attacking",
                "\u00A77No scripted targets. Enable \u00A7eAuto Target",
                "\u00A77in team settings to hunt while stopped."
        ));

        boolean allActive = mode == TeamManager.TargetMode.ALL_PLAYERS;
        container.method_5447(SLOT_ALL, TeamBuilderMenu.makeItem(
                allActive ? McCompat.pane(class_1767.field_7961) : McCompat.pane(class_1767.field_7944),
                allActive ? "\u00A7a\u2694 Attack All \u00A7a[Active]" : "\u00A77\u2694 Attack All",
                "\u00A77Bots will attack the nearest",
                "\u00A77non-team entity."
        ));

        boolean specActive = mode == TeamManager.TargetMode.SPECIFIC;
        container.method_5447(SLOT_SPEC, TeamBuilderMenu.makeItem(
                specActive ? McCompat.pane(class_1767.field_7955) : McCompat.pane(class_1767.field_7944),
                specActive ? "\u00A7b\uD83D\uDC65 Attack Specific \u00A7b[Active]" : "\u00A77\uD83D\uDC65 Attack Specific",
                specActive ? "\u00A77" + targets.size() + " target(s) chosen." : "\u00A77Pick targets below.",
                "\u00A78Click to enable, then pick targets."
        ));

        boolean specTeamsActive = mode == TeamManager.TargetMode.SPECIFIC_TEAMS;
        container.method_5447(SLOT_SPEC_TEAMS, TeamBuilderMenu.makeItem(
                specTeamsActive ? McCompat.pane(class_1767.field_7966) : McCompat.pane(class_1767.field_7944),
                specTeamsActive ? "\u00A79\uD83D\uDEE1 Attack Teams \u00A79[Active]" : "\u00A77\uD83D\uDEE1 Attack Teams",
                specTeamsActive ? "\u00A77" + targetTeams.size() + " team(s) chosen." : "\u00A77Pick teams below.",
                "\u00A78Click to enable, then pick teams."
        ));

        container.method_5447(SLOT_EDIT, TeamBuilderMenu.makeItem(
                class_1802.field_8674, "\u00A7e\u270F Team roster",
                "\u00A77Run \u00A7e/tellarix teammembers " + teamName,
                "\u00A77to add or remove bots.",
                "\u00A78(Humans: \u00A7e/tellarix teamjoin " + teamName + "\u00A78)"
        ));

        // Revenge shows OFF when the team is missing.
        boolean revenge = team != null && team.isRevengeMode();
        container.method_5447(SLOT_REVENGE, TeamBuilderMenu.makeItem(
                revenge ? McCompat.pane(class_1767.field_7961) : McCompat.pane(class_1767.field_7964),
                revenge ? "\u00A7aRevenge Mode \u00A7a[ON]" : "\u00A7cRevenge Mode \u00A7c[OFF]",
                "\u00A77Bots retaliate when hit by a player.",
                "\u00A78(Overrides team targeting.)",
                "\u00A78[Currently: " + (revenge ? "\u00A7aON" : "\u00A7cOFF") + "\u00A78]"
        ));

        container.method_5447(SLOT_DELETE, TeamBuilderMenu.makeItem(
                class_1802.field_8626, "\u00A7c\uD83D\uDDD1 Delete Team",
                "\u00A77Permanently delete team \u00A7e" + teamName + "\u00A77.",
                "\u00A78Opens a confirmation menu."
        ));

        // Pagination is drawn after the control items and sets slots 15 and 16 for the active grid
        // only.
        refreshPaginationSlots(filler, mode);

        // Slots 18-34 are filler.
        for (int s = 18; s <= 34; s++) container.method_5447(s, filler.method_7972());

        // The switch has no default, so it compiles only while it names every TargetMode constant;
        // a new mode needs a case here.
        String statusText = switch (mode) {
            case NONE -> "\u00A7cNo attack directive. \u00A77(Enable \u00A7eAuto Target \u00A77in team settings to hunt.)";
            case ALL_PLAYERS -> "\u00A7aAttacking all non-team entities.";
            case SPECIFIC -> targets.isEmpty()
                    ? "\u00A7eSpecific mode \u2014 pick targets above."
                    : "\u00A7aTargeting \u00A7e" + targets.size() + " \u00A7aentit(ies).";
            case SPECIFIC_TEAMS -> targetTeams.isEmpty()
                    ? "\u00A7eTeam mode \u2014 pick teams above."
                    : "\u00A7aTargeting \u00A7e" + targetTeams.size() + " \u00A7ateam(s).";
        };
        List<String> statusLore = new ArrayList<>();
        if (teammatesShown > 0) {
            statusLore.add("\u00A78Teammates (gray heads) cannot be attack targets.");
            statusLore.add("\u00A78Remove from roster: \u00A7e/tellarix teammembers " + teamName);
        }
        // This hint appears only when no one online is attackable: no human outside the roster and
        // no bot outside it.
        if (humanCandidates == 0 && botCandidates == 0) {
            statusLore.add("\u00A78No attackable players online — invite friends or pick Attack Teams.");
        }
        class_1799 statusItem = TeamBuilderMenu.makeItem(class_1802.field_8407, statusText,
                statusLore.toArray(new String[0]));
        container.method_5447(SLOT_STATUS, statusItem);

        if (mode == TeamManager.TargetMode.SPECIFIC_TEAMS) {
            // Example: 20 other teams on page 1 give offset 18, so indexes 18 and 19 land in slots
            // 36 and 37, and slots 38-53 get filler.
            int offset = teamPage * ENTITY_GRID_SIZE;
            for (int i = 0; i < ENTITY_GRID_SIZE; i++) {
                int slot = ENTITY_GRID_START + i;
                int idx = offset + i;
                if (idx < teamList.size()) {
                    container.method_5447(slot, makeTeamTargetHead(teamList.get(idx), targetTeams));
                } else {
                    container.method_5447(slot, filler.method_7972());
                }
            }
        } else {
            // The entity grid is drawn in NONE, ALL_PLAYERS and SPECIFIC; each head's lore states
            // which mode applies.
            int offset = entityPage * ENTITY_GRID_SIZE;
            for (int i = 0; i < ENTITY_GRID_SIZE; i++) {
                int slot = ENTITY_GRID_START + i;
                int idx = offset + i;
                if (idx < entityList.size()) {
                    container.method_5447(slot, makeEntityHead(entityList.get(idx), targets, mode, team));
                } else {
                    container.method_5447(slot, filler.method_7972());
                }
            }
        }
    }

    /**
     * Prev/next buttons only render when there is more than one page of content,
     * and only one navigation type is active at a time (team mode OR entity mode).
     */
    private void refreshPaginationSlots(class_1799 filler, TeamManager.TargetMode mode) {
        // Example: 40 candidates on entity page 0 give maxPage 2 and the line "targets page 1/3".
        // Previous becomes a filler-coloured "First page" pane and Next is active.
        boolean teamPaging = mode == TeamManager.TargetMode.SPECIFIC_TEAMS && teamList.size() > ENTITY_GRID_SIZE;
        boolean entityPaging = mode != TeamManager.TargetMode.SPECIFIC_TEAMS && entityList.size() > ENTITY_GRID_SIZE;
        if (!teamPaging && !entityPaging) {
            container.method_5447(SLOT_PAGE_PREV, filler.method_7972());
            container.method_5447(SLOT_PAGE_NEXT, filler.method_7972());
            return;
        }
        int page = teamPaging ? teamPage : entityPage;
        int maxPage = teamPaging ? maxTeamPage() : maxEntityPage();
        String kind = teamPaging ? "teams" : "targets";
        String pageLine = "\u00A77" + kind + " page \u00A7f" + (page + 1)
                + "\u00A77/\u00A7f" + (maxPage + 1);
        // These items only show state; vexClicked checks the page bounds itself.
        if (page > 0) {
            container.method_5447(SLOT_PAGE_PREV, TeamBuilderMenu.makeItem(
                    class_1802.field_8236, "\u00A7e\u25C0 Previous", pageLine, "\u00A78Click for previous " + ENTITY_GRID_SIZE + " " + kind));
        } else {
            container.method_5447(SLOT_PAGE_PREV, TeamBuilderMenu.makeItem(
                    McCompat.pane(class_1767.field_7944), "\u00A78\u25C0 First page", pageLine));
        }
        if (page < maxPage) {
            container.method_5447(SLOT_PAGE_NEXT, TeamBuilderMenu.makeItem(
                    class_1802.field_8236, "\u00A7eNext \u25B6", pageLine, "\u00A78Click for next " + ENTITY_GRID_SIZE + " " + kind));
        } else {
            container.method_5447(SLOT_PAGE_NEXT, TeamBuilderMenu.makeItem(
                    McCompat.pane(class_1767.field_7944), "\u00A78Last page \u25B6", pageLine));
        }
    }

    /** Rebuilds the container contents and sends them to the client. */
    private void rebuildVisuals() {
        // Used directly by paging and method_7623, which change no stored settings, so nothing is
        // saved.
        buildContainer();
        method_34252();
    }

    /** Rebuilds the container, then saves the settings. */
    private void rebuildAndSync() {
        rebuildVisuals();
        // Save so the GUI change is persisted.
        if (TellaRix.SERVER != null) {
            SettingsPersistence.save(TellaRix.SERVER);
        }
    }

    /* ── Entity / team grid click: head only (no surrounding controls) ───────── */

    private boolean handleEntityGridClick(int slotId, TeamManager.BotTeam team, class_1657 player) {
        // slotId can be negative, for example on a click outside the window, so it is
        // bounds-checked before the lookup.
        if (slotId < 0 || slotId >= this.field_7761.size()) return false;
        // field_7761 holds slots in registration order, so ids 0-53 are container slots and the
        // rest belong to playerInv.
        class_1735 clicked = this.field_7761.get(slotId);
        // Slots from playerInv fail this check and fall through to vanillaClick.
        if (clicked.field_7871 != this.container) return false;
        int containerSlot = clicked.method_34266();
        // Container index 36 maps to grid cell 0 and index 53 to cell 17; anything else is not a
        // head.
        int gridIdx = containerSlot - ENTITY_GRID_START;
        if (gridIdx < 0 || gridIdx >= ENTITY_GRID_SIZE) return false;

        TeamManager.TargetMode mode = team.getMode();
        // NONE, ALL_PLAYERS and SPECIFIC all skip this block and use the toggle below, so clicking
        // a head in NONE or ALL_PLAYERS edits the stored target names without changing the mode.
        if (mode != TeamManager.TargetMode.SPECIFIC
                && mode != TeamManager.TargetMode.NONE
                && mode != TeamManager.TargetMode.ALL_PLAYERS) {
            if (mode == TeamManager.TargetMode.SPECIFIC_TEAMS) {
                int idx = teamPage * ENTITY_GRID_SIZE + gridIdx;
                // An empty cell past the end of the list is consumed with no effect, so it never
                // reaches vanillaClick.
                if (idx >= teamList.size()) return true;
                String targetTeam = teamList.get(idx);
                // A mutable copy that keeps insertion order: clicking a selected team removes it,
                // and clicking an unselected one adds it.
                Set<String> currentTeams = new LinkedHashSet<>(team.getTargetTeamNames());
                if (currentTeams.contains(targetTeam)) {
                    currentTeams.remove(targetTeam);
                } else {
                    currentTeams.add(targetTeam);
                }
                TeamManager.setTargetTeams(teamName, currentTeams);
                rebuildAndSync();
                return true;
            }
            return false;
        }

        int idx = entityPage * ENTITY_GRID_SIZE + gridIdx;
        if (idx >= entityList.size()) return true;
        TargetCandidate candidate = entityList.get(idx);
        // Teammates are shown but refused: the click is consumed with a chat notice, and the
        // target set is left untouched.
        if (candidate.teammate()) {
            if (player instanceof class_3222 sp) {
                sp.method_64398(class_2561.method_43470(
                        "\u00A7c[TellaRix] \u00A7e" + candidate.name() + " \u00A7cis on your team roster — cannot attack. "
                                + "Remove them with \u00A7e/tellarix teammembers " + teamName));
            }
            return true;
        }
        String targetName = candidate.name();

        Set<String> current = new LinkedHashSet<>(team.getTargetNames());
        // The boolean result picks the chat message below; the changed copy is then stored whole.
        boolean nowTargeted = TeamManager.toggleTargetName(current, targetName);
        TeamManager.setTargets(teamName, current);
        rebuildAndSync();
        if (player instanceof class_3222 sp) {
            // n is the size after the toggle, so adding a second name gives n = 2, which appends
            // the note about splitting bots.
            int n = current.size();
            sp.method_64398(class_2561.method_43470(nowTargeted
                    ? "\u00A7a[TellaRix] Now targeting \u00A7e" + targetName
                    + (n >= 2 ? " \u00A77(\u00A7f" + n + " \u00A77targets — bots split evenly by gear power)" : "")
                    : "\u00A77[TellaRix] Removed \u00A7e" + targetName + " \u00A77from targets"));
        }
        return true;
    }

    private class_1799 makeEntityHead(TargetCandidate candidate, Set<String> targets,
                                      TeamManager.TargetMode mode, TeamManager.BotTeam team) {
        String name = candidate.name();
        boolean isTargeted = TeamManager.targetNamesContains(targets, name);
        // A bot count appears only for a targeted name on a team with at least two bots. Otherwise
        // assigned stays null and the lore leaves it out.
        String assigned = team != null && isTargeted && team.getBotNames().size() >= 2
                ? countBotsAssignedTo(team, name) + " bots" : null;

        class_1799 head = new class_1799(class_1802.field_8575);

        // Resolve the player for skin / profile (non-bot humans and tracked online bots).
        class_3222 p = BotManager.resolveTrackedBotPlayer(server, name);
        // Tracked bots are tried first, then non-bot players. When neither resolves, no profile is
        // set and the head keeps its default look.
        if (p == null) {
            p = BotManager.resolveNonBotPlayerByName(server, name);
        }
        if (p != null) {
            head.method_57379(class_9334.field_49617, class_9296.method_73307(p.method_7334()));
        }

        // Teammate styling takes precedence over targeted styling.
        String prefix = candidate.teammate() ? "\u00A78" : (isTargeted ? "\u00A7a" : "\u00A77");
        String suffix = candidate.teammate() ? " \u00A78(roster)" : (isTargeted ? " \u00A7a\u2714" : "");
        head.method_57379(class_9334.field_49631,
            class_2561.method_43470(prefix + name + suffix)
                .method_10862(class_2583.field_24360.method_10978(false)));

        List<class_2561> lore = new ArrayList<class_2561>();
        if (candidate.teammate()) {
            lore.add(class_2561.method_43470("\u00A78On your team — not attackable")
                    .method_10862(class_2583.field_24360.method_10978(false)));
            lore.add(class_2561.method_43470("\u00A78/tellarix teammembers " + teamName)
                    .method_10862(class_2583.field_24360.method_10978(false)));
        } else if (mode == TeamManager.TargetMode.SPECIFIC || mode == TeamManager.TargetMode.NONE) {
            lore.add(class_2561.method_43470(isTargeted
                    ? "\u00A7a\u2714 Targeted" + (assigned != null ? " \u00A77(" + assigned + ")" : "")
                    : "\u00A78Click to target")
                .method_10862(class_2583.field_24360.method_10978(false)));
        } else if (mode == TeamManager.TargetMode.SPECIFIC_TEAMS) {
            lore.add(class_2561.method_43470("\u00A78(Team mode active)")
                    .method_10862(class_2583.field_24360.method_10978(false)));
        } else {
            lore.add(class_2561.method_43470("\u00A78(All mode active)")
                    .method_10862(class_2583.field_24360.method_10978(false)));
        }
        head.method_57379(class_9334.field_49632,
            new class_9290(lore));

        return head;
    }

    /**
     * Number of team bots assigned to this player target.
     */
    private static String countBotsAssignedTo(TeamManager.BotTeam team, String targetPlayer) {
        int n = 0;
        for (Map.Entry<String, String> e : team.getBotTargetAssignments().entrySet()) {
            // Null assignments are skipped and names match regardless of case. Example: {a→Steve,
            // b→steve, c→null} for "Steve" gives "2".
            if (e.getValue() != null && e.getValue().equalsIgnoreCase(targetPlayer)) {
                n++;
            }
        }
        return Integer.toString(n);
    }

    /** Team head: use an online team member's skin when possible. */
    private class_1799 makeTeamTargetHead(String targetTeam, Set<String> targetedTeams) {
        // Selection uses the set's own contains, whereas entity heads go through
        // TeamManager.targetNamesContains.
        boolean selected = targetedTeams.contains(targetTeam);
        class_1799 head = new class_1799(class_1802.field_8575);
        class_3222 rep = findRepresentativeOnlineForTeam(targetTeam);
        if (rep != null) {
            head.method_57379(class_9334.field_49617, class_9296.method_73307(rep.method_7334()));
        }
        head.method_57379(class_9334.field_49631,
                class_2561.method_43470(selected ? "\u00A79" + targetTeam + " \u00A79\u2714" : "\u00A77" + targetTeam)
                        .method_10862(class_2583.field_24360.method_10978(false)));
        head.method_57379(class_9334.field_49632,
                new class_9290(List.of(
                        class_2561.method_43470(selected ? "\u00A79\u2714 Team targeted" : "\u00A78Click to target this team")
                                .method_10862(class_2583.field_24360.method_10978(false)),
                        class_2561.method_43470(rep != null ? "\u00A78Skin: online member" : "\u00A78Skin: no one online")
                                .method_10862(class_2583.field_24360.method_10978(false)))));
        return head;
    }

    private class_3222 findRepresentativeOnlineForTeam(String targetTeamName) {
        TeamManager.BotTeam target = TeamManager.get(targetTeamName);
        // An unknown team gets a plain head, because null is returned here.
        if (target == null) return null;
        // First pass: the first online player, in server list order, that is not skipped by
        // method_7325 and whose team from TeamManager.getTeamForMember has exactly this name.
        for (class_3222 p : server.method_3760().method_14571()) {
            if (p.method_7325()) continue;
            TeamManager.BotTeam onTeam = TeamManager.getTeamForMember(p.method_5477().getString());
            if (onTeam != null && onTeam.getName().equals(targetTeamName)) {
                return p;
            }
        }
        // The fallbacks walk the roster, bots before players, and accept only a resolved player
        // that passes method_5805 and not method_7325.
        for (String botName : target.getBotNames()) {
            class_3222 b = BotManager.resolveTrackedBotPlayer(server, botName);
            if (b != null && b.method_5805() && !b.method_7325()) return b;
        }
        for (String pname : target.getPlayerNames()) {
            class_3222 h = BotManager.resolveNonBotPlayerByName(server, pname);
            if (h != null && h.method_5805() && !h.method_7325()) return h;
        }
        return null;
    }

    /** Non-interactive slot: items can be neither taken out nor placed in. */
    private static final class LockedSlot extends class_1735 {
        LockedSlot(class_1277 container, int index, int x, int y) {
            super(container, index, x, y);
        }
        /**
         * Both checks return false for any player and any stack. The constructor wraps all 54
         * container slots in this class, while playerInv slots use class_1735 directly.
         */
        @Override public boolean method_7674(class_1657 player) { return false; }
        @Override public boolean method_7680(class_1799 stack) { return false; }
    }
}
