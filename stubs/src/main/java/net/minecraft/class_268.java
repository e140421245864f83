/* Stand-in for Team of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/** A scoreboard team: its name, the names of its members and the colour their name tags take. */
public class class_268 {
    private final String name;
    private final Set<String> members = new LinkedHashSet<>();
    private class_124 color = class_124.field_1070;

    class_268(String name) {
        this.name = name;
    }

    public String method_1197() { return name; }

    /** The member (score holder) names. */
    public Collection<String> method_1204() { return members; }

    public void method_1141(class_124 a0) { color = a0; }

    /** The colour set; RESET (no colour) until one is. */
    public class_124 method_1202() { return color; }
}
