/* Stand-in for ServerScoreboard of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/** The server's teams by name; a score holder (player name) is in at most one team. */
public class class_2995 {
    private final Map<String, class_268> teams = new LinkedHashMap<>();
    private final Map<String, class_268> teamOfHolder = new HashMap<>();

    /** The team with this name, or null. */
    public class_268 method_1153(String a0) { return teams.get(a0); }

    /** Makes a new team; a name already in use is an error, as in the game. */
    public class_268 method_1171(String a0) {
        if (teams.containsKey(a0)) throw new IllegalArgumentException("A team with the name '" + a0 + "' already exists!");
        class_268 team = new class_268(a0);
        teams.put(a0, team);
        return team;
    }

    /** Puts the holder in the team, leaving its previous team; false if it was already in this one. */
    public boolean method_1172(String a0, class_268 a1) {
        class_268 current = teamOfHolder.get(a0);
        if (current == a1) return false;
        if (current != null) current.method_1204().remove(a0);
        // Unlike the game, no team packet goes to players and nothing is marked to save.
        teamOfHolder.put(a0, a1);
        a1.method_1204().add(a0);
        return true;
    }

    /** The holder's team, or null. */
    public class_268 method_1164(String a0) { return teamOfHolder.get(a0); }

    /** Takes the holder out of its team; false if it had none. */
    public boolean method_1195(String a0) {
        class_268 current = teamOfHolder.remove(a0);
        if (current == null) return false;
        current.method_1204().remove(a0);
        return true;
    }
}
