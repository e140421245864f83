/*
 * Groups static wrappers around Minecraft calls whose names or signatures are version-bound, so
 * callers depend only on these method names. Each method is a single delegation, a constant lookup
 * or an enum switch, and the class holds no state beyond the MC_VERSION constant. The two colour
 * switches map class_1767 constants to item constants. The criterion methods pass hurt events to
 * the matching class_174 trigger, keeping the arguments in the order they were received.
 */
package tellarix.compat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_174;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_3222;
import net.minecraft.class_6862;
import net.minecraft.class_9288;

/**
 * MC-version-specific API access.
 *
 * MC API calls whose shape can differ between versions are reached through
 * a method here, so a version change edits translations in one place.
 */
public final class McCompat {
    /**
     * The constructor is private so the class is only a holder of static methods and nothing
     * creates an instance.
     */
    private McCompat() {}

    /** The MC version this build targets. */
    public static final String MC_VERSION = "1.21.11";

    // ---- entity ----

    /** Entity scoreboard tags. */
    public static Set<String> tags(class_1297 e) {
        // Hands back the set from method_5752 as it is, without making a copy here.
        return e.method_5752();
    }

    // ---- items and tags ----

    /** Glass pane item for a dye colour. */
    public static class_1792 pane(class_1767 c) {
        // There is no default branch, so this compiles only while its cases name every class_1767
        // constant. A null colour throws NullPointerException from the switch, unlike shulkerBox,
        // which checks for null first.
        return switch (c) {
            case field_7952 -> class_1802.field_8736;
            case field_7946 -> class_1802.field_8761;
            case field_7958 -> class_1802.field_8119;
            case field_7951 -> class_1802.field_8196;
            case field_7947 -> class_1802.field_8703;
            case field_7961 -> class_1802.field_8581;
            case field_7954 -> class_1802.field_8500;
            case field_7944 -> class_1802.field_8871;
            case field_7967 -> class_1802.field_8240;
            case field_7955 -> class_1802.field_8085;
            case field_7945 -> class_1802.field_8739;
            case field_7966 -> class_1802.field_8747;
            case field_7957 -> class_1802.field_8501;
            case field_7942 -> class_1802.field_8656;
            case field_7964 -> class_1802.field_8879;
            case field_7963 -> class_1802.field_8157;
        };
    }

    // ---- interaction ----

    /** Interact at the hit location. */
    public static class_1269 interactAt(class_1297 target, class_1657 player, class_243 hit, class_1268 hand) {
        // Forwards to the target's method_5664 with the player, hit position and hand, in that
        // order.
        return target.method_5664(player, hit, hand);
    }

    /** Standard entity interaction. */
    public static class_1269 interactOn(class_1657 player, class_1297 target, class_1268 hand, class_243 hit) {
        return player.method_7287(target, hand);
    }

// ---- serialization ----

    /** Iterate a container's non-empty stacks. */
    public static List<class_1799> nonEmptyItems(class_9288 contents) {
        // Copies the stacks from method_59715 into a fresh ArrayList, so callers may add to or
        // remove from the result without touching contents.
        List<class_1799> out = new ArrayList<>();
        for (class_1799 stack : contents.method_59715()) {
            out.add(stack);
        }
        return out;
    }

    // ---- TEAM ----

    public static void setTeamColour(class_268 team, class_124 colour) {
        team.method_1141(colour);
    }

    public static boolean teamColourIs(class_268 team, class_124 colour) {
        // Compares by identity with ==, so this is true only when method_1202() returns the same
        // object as colour.
        return team.method_1202() == colour;
    }

    // ---- PARTICLES ----

    /** Item particle carrying a stack. */
    public static class_2392 itemParticle(class_1799 stack) {
        // Builds the particle from the class_2398.field_11218 type and the given stack.
        return new class_2392(class_2398.field_11218, stack);
    }

    // ---- SPAWN ----

    /** Whether the type is the player entity type. */
    public static boolean isPlayerType(class_1299<?> type) {
        // Identity check against the single class_1299.field_6097 constant.
        return type == class_1299.field_6097;
    }

    /** Whether the entity type is in the tag. */
    public static boolean entityTypeIs(class_1299<?> type, class_6862<class_1299<?>> tag) {
        // Tag membership is decided entirely by the type's method_20210.
        return type.method_20210(tag);
    }

    /** The lightning bolt entity type. */
    public static class_1299<class_1538> lightningBolt() {
        return class_1299.field_6112;
    }

    // ---- shulker shell recolouring ----

    public static class_1792 shulkerBox(class_1767 colour) {
        // Null is handled before the switch because switching on a null enum throws
        // NullPointerException. It yields field_8545, which no colour case returns.
        if (colour == null)
            return class_1802.field_8545;
        return switch (colour) {
            case field_7952 -> class_1802.field_8722;
            case field_7946 -> class_1802.field_8380;
            case field_7958 -> class_1802.field_8050;
            case field_7951 -> class_1802.field_8829;
            case field_7947 -> class_1802.field_8271;
            case field_7961 -> class_1802.field_8548;
            case field_7954 -> class_1802.field_8520;
            case field_7944 -> class_1802.field_8627;
            case field_7967 -> class_1802.field_8451;
            case field_7955 -> class_1802.field_8213;
            case field_7945 -> class_1802.field_8816;
            case field_7966 -> class_1802.field_8350;
            case field_7957 -> class_1802.field_8584;
            case field_7942 -> class_1802.field_8461;
            case field_7964 -> class_1802.field_8676;
            case field_7963 -> class_1802.field_8268;
        };
    }

    // ---- network ----

    public static void sendMessage(class_3222 to, class_2561 text, boolean actionBar) {
        // The boolean passes straight through as the second argument of method_7353.
        to.method_7353(text, actionBar);
    }

// ---- advancement criteria ----

    /** Victim-perspective player-hurt criterion trigger. */
    public static void triggerEntityHurtPlayer(class_3222 victim, class_1282 source,
            float orig, float given, boolean blocked) {
        // Arguments reach method_22467 on field_1209 in the order given: victim, source, orig,
        // given, blocked.
        class_174.field_1209.method_22467(victim, source, orig, given, blocked);
    }

    /** Attacker-perspective hurt-entity criterion trigger. */
    public static void triggerPlayerHurtEntity(class_3222 attacker, class_1297 victim,
            class_1282 source, float orig, float given, boolean blocked) {
        // Same forwarding pattern as above, but through field_1199's method_9097, with the
        // attacker first and then the victim.
        class_174.field_1199.method_9097(attacker, victim, source, orig, given, blocked);
    }
}
