package tellarix.bot.ai;

import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.TellaRix;
import tellarix.util.EnchantmentUtils;
import tellarix.util.VexLog;

/**
 * Manages armor equipping and loot navigation for a TellaRix instance.
 *
 * The manager owns a {@link PathFollower} for the navigation half; everything else
 * works directly on the bot's inventory.
 *
 * <p>Inventory notes: hotbar slots are 0–8; raw indices 9–35 are the main inventory.
 */
public final class ArmorManager {

    /** Item-seeking scan range in blocks. */
    private static final double SCAN_RANGE = 16.0;
    /** How often (in ticks) to re-scan for the best nearby drop. 10 ticks = 0.5 s. */
    private static final int DROP_SCAN_INTERVAL = 10;
    /**
     * Only chase drops that improve over what the bot is currently wearing by at
     * least this margin.
     */
    private static final double MIN_GAIN = 0.5;

    private final class_3222 bot;
    private final PathFollower path;
    /**
     * Starting at the interval makes the first tickNavigation increment past it and scan at once
     * instead of waiting 10 ticks.
     */
    private int dropScanTick = DROP_SCAN_INTERVAL;  // Force scan on first call

    private class_1542 targetItem = null;

    public ArmorManager(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.path = new PathFollower(bot, server);
    }

    // ─── Armor equipping ─────────────────────────────────────────────────────

    /**
     * Scan the inventory and equip any armor that scores higher than what's currently worn,
     * then pull the best weapon into the hotbar.
     */
    public void equipFromInventory() {
        if (!EffectiveSettings.of(bot.method_5477().getString()).equipArmor()) return;
        class_1661 inv = bot.method_31548();

        // If bot is underwater, ensure Turtle Shell is worn
        if (bot.method_5799()) {
            // Done before the main loop so the helmet check below sees the shell already worn and
            // skips replacing it.
            equipTurtleShell(inv);
        }

        for (int i = 0; i < 36; i++) {
            class_1799 stack = inv.method_5438(i);
            if (!ArmorEvaluator.isArmor(stack)) continue;
            class_1304 slot = ArmorEvaluator.getSlot(stack);
            if (slot == null) continue;

            class_1799 current = bot.method_6118(slot);
            // Keep Turtle Shell on when underwater; otherwise compare ArmorEvaluator scores.
            if (slot == class_1304.field_6169 && bot.method_5799()
                    && current.method_31574(class_1802.field_8090)) continue;
            double candidateScore = ArmorEvaluator.score(stack);
            double equippedScore = ArmorEvaluator.score(current);
            // Ties keep the worn piece, so two equal items never swap back and forth on successive
            // calls.
            if (candidateScore <= equippedScore) continue;

            // Swap. After: current → inventory slot i, candidate → worn slot.
            class_1799 old = current.method_7972();
            bot.method_5673(slot, stack.method_7972());
            inv.method_5447(i, old);
            VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' equipped {} (score {}) over {} (score {})",
                bot.method_5477().getString(), stack.method_7964().getString(),
                String.format("%.1f", candidateScore),
                old.method_7960() ? "nothing" : old.method_7964().getString(),
                String.format("%.1f", equippedScore));
        }

        // Runs after armor so weapon placement sees the inventory as left by the armor swaps.
        equipBestWeapon();
    }

    private void equipTurtleShell(class_1661 inv) {
        class_1799 currentHelmet = bot.method_6118(class_1304.field_6169);
        if (currentHelmet.method_31574(class_1802.field_8090)) return;

        for (int i = 0; i < 36; i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_31574(class_1802.field_8090)) {
                bot.method_5673(class_1304.field_6169, stack.method_7972());
                // The previous helmet goes into the shell's old slot, so no item is lost even when
                // the helmet slot was empty.
                inv.method_5447(i, currentHelmet.method_7972());
                VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' equipped Turtle Shell for water breathing.",
                        bot.method_5477().getString());
                return;
            }
        }
    }

    /**
     * Move the best {@link ItemEvaluator#scoreWeapon} candidate from the main inventory into
     * the hotbar, swapping it with the lowest-scoring hotbar item that is not combo-critical.
     * Nothing happens if the best weapon is already in the hotbar or the hotbar can't be
     * upgraded.
     */
    private void equipBestWeapon() {
        class_1661 inv = bot.method_31548();
        // Phase 1 (inventory): find the best weapon anywhere (hotbar 0-8 or main 9-35).
        int bestSlot = -1;
        // Starting at zero means only items with a positive weapon score count; if none score
        // above zero, bestSlot stays -1.
        double bestScore = 0.0;
        for (int i = 0; i < 36; i++) {
            double s = ItemEvaluator.scoreWeapon(inv.method_5438(i));
            if (s > bestScore) { bestScore = s; bestSlot = i; }
        }
        if (bestSlot < 0) return;  // no weapon carried at all
        if (bestSlot < 9) return;  // already in the hotbar

        // Phase 2 (destination): the lowest-scoring hotbar slot to free up. Never evict
        // the combo-critical items.
        int destSlot = -1;
        // Starting at MAX_VALUE lets any non-critical hotbar slot, including an empty one, become
        // the destination.
        double destScore = Double.MAX_VALUE;
        for (int i = 0; i < 9; i++) {
            class_1799 stack = inv.method_5438(i);
            if (isComboCritical(stack)) continue;
            double s = ItemEvaluator.scoreWeapon(stack);
            if (s < destScore) { destScore = s; destSlot = i; }
        }
        if (destSlot < 0) return;            // nothing in the hotbar safe to displace
        // A strict upgrade is required, so equal scores never shuffle slots.
        if (bestScore <= destScore) return;  // hotbar can't be upgraded — leave it alone

        // Swap the two slots through copies.
        class_1799 candidate = inv.method_5438(bestSlot).method_7972();
        class_1799 displaced = inv.method_5438(destSlot).method_7972();
        inv.method_5447(destSlot, candidate);
        inv.method_5447(bestSlot, displaced);
        VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' pulled best weapon {} to the hotbar (score {})",
                bot.method_5477().getString(), candidate.method_7964().getString(),
                String.format("%.1f", bestScore));
    }

    /** True for hotbar occupants that {@link #equipBestWeapon} must never evict. */
    private static boolean isComboCritical(class_1799 stack) {
        if (stack.method_7960()) return false;
        if (stack.method_31574(class_1802.field_49814)
                || stack.method_31574(class_1802.field_8102)
                || stack.method_31574(class_1802.field_8399)
                || stack.method_31574(class_1802.field_8833)
                || stack.method_31574(class_1802.field_8547)) return true;
        // Items with Lunge III or higher stay in the hotbar as well.
        return EnchantmentUtils.hasEnchantAtLeast(stack, "lunge", 3);
    }

    // ─── Navigation (loot seeking) ───────────────────────────────────────────

    /**
     * Every {@link #DROP_SCAN_INTERVAL} ticks (or whenever there is no target), re-scans for
     * the best ground-armor item in range and chases it.
     *
     * <p>Returns true when the bot is actively steering toward an item, so the caller can
     * skip combat-AI walk commands for this tick.
     */
    public boolean tickNavigation() {
        // Honor the pickupLoot setting. This suppresses the target AND stops any walk
        // already underway from a previous tick.
        if (!EffectiveSettings.of(bot.method_5477().getString()).pickupLoot()) {
            targetItem = null;
            path.reset();
            return false;
        }

        // Drop the item reference once it's collected or despawned so the bot doesn't
        // chase a dead entity.
        if (targetItem != null && (targetItem.method_31481() || !targetItem.method_5805())) {
            targetItem = null;
        }

        dropScanTick++;
        // A null target forces a scan every tick, so the interval only throttles re-scans while
        // something is being chased.
        if (dropScanTick >= DROP_SCAN_INTERVAL || targetItem == null) {
            dropScanTick = 0;
            class_1542 best = findBestDrop();
            // A failed scan keeps the existing target, so a live target is dropped only when it
            // dies or loot pickup is turned off.
            if (best != null) {
                targetItem = best;
            }
        }

        if (targetItem == null) {
            path.reset();
            return false;
        }

        path.chase(targetItem);
        return true;
    }

    /** Cancel any in-progress chase and forget the current target. */
    public void resetNavigation() {
        targetItem = null;
        path.reset();
    }

    private class_1542 findBestDrop() {
        class_238 box = bot.method_5829().method_1014(SCAN_RANGE);
        class_1542 best = null;
        // Seeding with MIN_GAIN means a drop must beat the worn piece by more than 0.5 to be
        // chosen; with nothing better in range this returns null.
        double bestGain = MIN_GAIN;

        for (class_1542 item : bot.method_51469().method_18467(class_1542.class, box)) {
            if (item.method_31481()) continue;
            class_1799 stack = item.method_6983();
            // Only score items ArmorEvaluator treats as armor
            if (!ArmorEvaluator.isArmor(stack)) continue;
            class_1304 slot = ArmorEvaluator.getSlot(stack);
            if (slot == null) continue;
            // Gain compares against the piece now worn in the same slot, so an empty slot makes
            // any scored armor a gain equal to its full score.
            double gain = ArmorEvaluator.score(stack) - ArmorEvaluator.score(bot.method_6118(slot));
            if (gain > bestGain) {
                bestGain = gain;
                best = item;
            }
        }
        return best;
    }
}
