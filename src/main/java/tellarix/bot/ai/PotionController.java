package tellarix.bot.ai;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import tellarix.EffectiveSettings;
import tellarix.util.InventoryUtils;

/**
 * Self-potion controller for the bot.
 *
 * Design principles:
 *  1. Only use a potion for an effect the bot does NOT currently have.
 *  2. Drinkable potions and honey are only used when drinking is allowed;
 *     splash potions are used regardless.
 *  3. Splash = throw at self: sneak, look straight down and throw.
 *  4. Buff queue is built whenever a target enters view and auto-re-enqueued
 *     when any tracked buff expires, so re-buffing happens continuously.
 */
public final class PotionController {
    // ──────────────────────────────────────────────────────────────────────
    //  Constants
    // ──────────────────────────────────────────────────────────────────────

    /** Buff effects that can be thrown at self. */
    private static final List<class_6880<class_1291>> BUFF_EFFECTS = List.of(
            class_1294.field_5910,
            class_1294.field_5904,
            class_1294.field_5918,
            class_1294.field_5924,
            class_1294.field_5905
    );

    /**
     * HP at or below this → use instant-health.
     * 6 = 3 hearts.
     */
    private static final float INSTANT_HEAL_HP = 6.0f;

    /**
     * HP below this → use a resistance potion.
     * 4 = 2 hearts.
     */
    private static final float TURTLE_MASTER_HP = 4.0f;

    // ──────────────────────────────────────────────────────────────────────
    //  Timing
    // ──────────────────────────────────────────────────────────────────────

    /** Minimum gap (ticks) between individual potion actions. */
    private static final int QUEUE_GAP_TICKS = 5;

    /**
     * How often (ticks) to rescan inventory for missing buffs while in combat.
     * 60 t = 3 s — keeps the controller re-buffing the bot *continuously*.
     */
    private static final int REBUFF_RESCAN_TICKS = 60;

    /** Minecraft's standard drink time for a potion (32 ticks). */
    private static final int DRINK_TICKS = 32;

    /** Honey bottles are drunk over 40 ticks (2 s). */
    private static final int HONEY_DRINK_TICKS = 40;

    /** Ticks to wait before throwing a splash at self. */
    private static final int SPLASH_WINDUP_TICKS = 3;

    /** Pitch to use when throwing a splash at yourself (0 = horizontal, 90 = straight down). */
    private static final float THROW_PITCH_SELF = 90.0f;

    // ──────────────────────────────────────────────────────────────────────
    //  State
    // ──────────────────────────────────────────────────────────────────────

    private final class_3222 bot;
    private final MinecraftServer server;

    private final Deque<class_6880<class_1291>> potionQueue = new ArrayDeque<>();
    private int queueGapTicks = 0;

    private boolean isDrinking    = false;
    private int     drinkTicksLeft = 0;

    /** Countdown before the queued splash is thrown. */
    private int splashWindup = 0;
    private int splashSlot   = -1;
    /** Whether the current splash was queued as part of a multi-potion chain. */
    private boolean splashChaining = false;

    private boolean hadTarget        = false;
    private int     rescanTicks      = 0;

    /** Snapshot of previously-active buff effects (for expiry detection). */
    private boolean prevStrength = false;
    private boolean prevSpeed    = false;
    private boolean prevFireRes  = false;
    private boolean prevRegen    = false;
    private boolean prevInvis    = false;

    // ──────────────────────────────────────────────────────────────────────
    //  Constructor
    // ──────────────────────────────────────────────────────────────────────

    public PotionController(class_3222 bot, MinecraftServer server) {
        this.bot    = bot;
        this.server = server;
    }

    // ──────────────────────────────────────────────────────────────────────
    //  Tick
    // ──────────────────────────────────────────────────────────────────────

    /**
     * @param target       current combat target (null if none)
     * @param dist         distance to target (unused)
     * @param allowDrinking whether drinking potions or honey is allowed
     * @return true if the controller consumed this tick (caller should skip lower-priority actions)
     */
    public boolean tick(class_1309 target, double dist, boolean allowDrinking) {
        // Disabling potions mid-windup must also release the sneak, or the bot stays crouched;
        // clearing hadTarget makes re-enabling count as a new fight and rebuild the queue.
        if (!EffectiveSettings.of(bot.method_5477().getString()).usePotions()) {
            hadTarget = false;
            if (splashWindup > 0 || splashChaining) {
                bot.method_5660(false);
                splashWindup   = 0;
                splashSlot     = -1;
                splashChaining = false;
            }
            return false;
        }
        // ── Active splash windup ──────────────────────────────────────────
        if (splashWindup > 0) {
            class_1661 inv = bot.method_31548();
            if (splashSlot >= 0 && splashSlot < 9) {
                // The selected slot is re-asserted every windup tick because other controllers may
                // change it between ticks; only hotbar indices 0..8 are valid for selection.
                inv.field_7545 = splashSlot;
            }
            bot.method_5660(true);
            bot.method_36457(THROW_PITCH_SELF);
            splashWindup--;
            if (splashWindup == 0) {
                // The stack is re-checked at release time because the slot may have been emptied
                // or replaced during the windup; if so, nothing is thrown but the chain logic
                // still runs.
                if (splashSlot >= 0
                        && inv.method_5438(splashSlot).method_31574(class_1802.field_8436)) {
                    bot.field_13974.method_14256(bot, bot.method_51469(),
                            inv.method_5438(splashSlot), class_1268.field_5808);
                    bot.method_6104(class_1268.field_5808);
                }
                splashSlot = -1;
                // Throw the next queued buff without leaving a gap; otherwise stop sneaking.
                if (!splashChaining || !beginNextSplashFromQueue()) {
                    splashChaining = false;
                    bot.method_5660(false);
                    queueGapTicks = QUEUE_GAP_TICKS;
                }
            }
            return true;
        }

        // ── Active drinking ───────────────────────────────────────────────
        if (isDrinking) {
            drinkTicksLeft--;
            // Drinking ends early if the bot stopped using the item, so an interrupted drink
            // releases the controller instead of blocking for the full count.
            if (drinkTicksLeft > 0 && bot.method_6115()) {
                return true; // still consuming
            }
            isDrinking  = false;
            queueGapTicks = QUEUE_GAP_TICKS;
            // Fall through to potion logic this tick
        }

        // ── Honey: drink when allowed to clear poison ──
        if (allowDrinking && bot.method_6059(class_1294.field_5899)) {
            int honeySlot = findItem(class_1802.field_20417, bot.method_31548());
            if (honeySlot >= 0) {
                drinkItem(honeySlot, bot.method_31548(), HONEY_DRINK_TICKS);
                return true;
            }
        }

        float hp = bot.method_6032();

        // ── HP-critical heals (splash regardless of allowDrinking) ────────
        if (hp < TURTLE_MASTER_HP
                && !hasEffect(class_1294.field_5907)) {
            if (tryUsePotionNow(class_1294.field_5907, target, allowDrinking)) {
                queueGapTicks = QUEUE_GAP_TICKS;
                // A true result only means a use began; returning the live state keeps the tick
                // claimed only while a drink or windup is actually running.
                return isDrinking || splashWindup > 0;
            }
        }

        if (hp <= INSTANT_HEAL_HP) {
            if (tryUsePotionNow(class_1294.field_5915, target, allowDrinking)) {
                queueGapTicks = QUEUE_GAP_TICKS;
                return isDrinking || splashWindup > 0;
            }
        }

        // ── Rebuff scan ───────────────────────────────────────────────────
        // Rebuild the queue from inventory whenever:
        //   a) a new fight starts (no prior target)
        //   b) the periodic timer fires (continuous rebuffing as effects expire)
        boolean hasTarget = target != null;
        // Detecting the rising edge of having a target rebuilds the queue once per fight; the
        // rescan then fires every 60 ticks while a target stays present.
        if (hasTarget && !hadTarget) {
            enqueueAvailableBuffs();
            rescanTicks = REBUFF_RESCAN_TICKS;
        }
        hadTarget = hasTarget;

        // Pre-decrement means the counter runs down only while a target exists, so time without a
        // target does not advance the rescan.
        if (hasTarget && --rescanTicks <= 0) {
            enqueueAvailableBuffs();
            rescanTicks = REBUFF_RESCAN_TICKS;
        }

        // Immediately re-enqueue any buff that just expired (effect-expiry detection)
        checkEffectExpiry();

        if (queueGapTicks > 0) {
            queueGapTicks--;
            return false; // pass through so lower-priority controllers act
        }

        // Remove any buffs the bot gained since the last check
        potionQueue.removeIf(this::hasEffect);

        // Buff queue: splash the next available buff at self;
        // otherwise drink one if drinking is allowed.
        if (beginNextSplashFromQueue()) {
            bot.method_5660(true);
            bot.method_36457(THROW_PITCH_SELF);
            splashWindup   = SPLASH_WINDUP_TICKS;
            splashChaining = true;
            return true;
        }
        // Drink the next available queued buff; entries without a drinkable potion are dropped.
        if (allowDrinking) {
            Iterator<class_6880<class_1291>> it = potionQueue.iterator();
            while (it.hasNext()) {
                class_6880<class_1291> effect = it.next();
                int slot = findPotion(class_1802.field_8574, effect, bot.method_31548());
                // Each inspected entry is removed whether or not a drinkable was found, so one
                // pass both drinks the first available buff and discards entries that have none.
                it.remove();
                if (slot >= 0) {
                    drinkPotion(slot, bot.method_31548());
                    return true;
                }
            }
        }
        return false;
    }

    // ──────────────────────────────────────────────────────────────────────
    //  Buff queue management
    // ──────────────────────────────────────────────────────────────────────

    /** Scan for any buff potions not yet active and add them to the queue. */
    private void enqueueAvailableBuffs() {
        for (class_6880<class_1291> effect : BUFF_EFFECTS) {
            // Duplicate entries are avoided so one effect occupies at most one queue position.
            if (!hasEffect(effect) && !potionQueue.contains(effect)
                    && hasPotionInInventory(effect)) {
                potionQueue.add(effect);
            }
        }
    }

    /**
     * Detect when any tracked buff expires and push it back onto the end of
     * the queue immediately.
     */
    private void checkEffectExpiry() {
        boolean curStrength = hasEffect(class_1294.field_5910);
        boolean curSpeed    = hasEffect(class_1294.field_5904);
        boolean curFireRes  = hasEffect(class_1294.field_5918);
        boolean curRegen    = hasEffect(class_1294.field_5924);
        boolean curInvis    = hasEffect(class_1294.field_5905);

        maybeRequeue(class_1294.field_5910, prevStrength, curStrength);
        maybeRequeue(class_1294.field_5904, prevSpeed,    curSpeed);
        maybeRequeue(class_1294.field_5918, prevFireRes,  curFireRes);
        maybeRequeue(class_1294.field_5924, prevRegen,    curRegen);
        maybeRequeue(class_1294.field_5905, prevInvis,    curInvis);

        prevStrength = curStrength;
        prevSpeed    = curSpeed;
        prevFireRes  = curFireRes;
        prevRegen    = curRegen;
        prevInvis    = curInvis;
    }

    private void maybeRequeue(class_6880<class_1291> effect,
                              boolean hadIt, boolean hasIt) {
        // Only a true-to-false transition requeues, so an effect never held never triggers this
        // path; the rescan covers those.
        if (hadIt && !hasIt && !potionQueue.contains(effect)
                && hasPotionInInventory(effect)) {
            potionQueue.add(effect); // add to back
        }
    }

    // ──────────────────────────────────────────────────────────────────────
    //  Heal helpers (fire-and-gap, not queued)
    // ──────────────────────────────────────────────────────────────────────

    /**
     * Try to take the most appropriate heal potion immediately.
     * Splash at self if we have a throwable type; drink if only drinkable.
     * Only drinks if allowDrinking is true.
     */
    private boolean tryUsePotionNow(class_6880<class_1291> wantedEffect,
                                    class_1309 target, boolean allowDrinking) {
        class_1661 inv = bot.method_31548();

        // Always prefer splashing if we carry one (useful even mid-combat)
        int slot = findPotion(class_1802.field_8436, wantedEffect, inv);
        if (slot >= 0) {
            throwSplashPotion(slot, inv, target);
            return true;
        }

        // Drinkable only — drink if allowed
        if (allowDrinking) {
            slot = findPotion(class_1802.field_8574, wantedEffect, inv);
            if (slot >= 0) {
                drinkPotion(slot, inv);
                return true;
            }
        }

        return false;
    }

    // ──────────────────────────────────────────────────────────────────────
    //  Inventory helpers
    // ──────────────────────────────────────────────────────────────────────

    private boolean hasPotionInInventory(class_6880<class_1291> effect) {
        class_1661 inv = bot.method_31548();
        return findPotion(class_1802.field_8436, effect, inv) >= 0
                || findPotion(class_1802.field_8574, effect, inv) >= 0;
    }

    /** Searches the hotbar first, then the main inventory. */
    private int findPotion(class_1792 potionItem, class_6880<class_1291> wantedEffect,
                           class_1661 inv) {
        // Pass 0 covers hotbar slots 0..8, pass 1 main slots 9..35, so a hotbar match is always
        // chosen over an equal one further in.
        for (int pass = 0; pass < 2; pass++) {
            int from = pass == 0 ? 0 : 9;
            int to   = pass == 0 ? 9 : 36;
            for (int i = from; i < to; i++) {
                class_1799 stack = inv.method_5438(i);
                if (!stack.method_31574(potionItem)) continue;
                class_1844 contents =
                        stack.method_58694(class_9334.field_49651);
                if (contents == null) continue;
                for (class_1293 inst : contents.method_57397()) {
                    // A potion matches if any of its effect instances carries the wanted effect,
                    // so multi-effect potions are accepted.
                    if (inst.method_5579().equals(wantedEffect)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    // ──────────────────────────────────────────────────────────────────────
    //  Throw / drink actions
    // ──────────────────────────────────────────────────────────────────────

    private void throwSplashPotion(int slot, class_1661 inv,
                                   class_1309 target) {
        // Drinking is cleared because a heal splash can take over a tick that fell through from a
        // finished drink.
        slot = ensureHotbar(slot, inv);
        inv.field_7545 = slot;
        bot.method_5660(true);
        bot.method_36457(THROW_PITCH_SELF);
        splashSlot     = slot;
        splashWindup   = SPLASH_WINDUP_TICKS;
        // A heal splash is thrown alone; chaining stays off so it does not drain the buff queue.
        splashChaining = false;
        isDrinking     = false;
    }

    /** Find the next splashable buff in the queue and begin its windup. Returns false if none available. */
    private boolean beginNextSplashFromQueue() {
        class_1661 inv = bot.method_31548();
        Iterator<class_6880<class_1291>> it = potionQueue.iterator();
        while (it.hasNext()) {
            class_6880<class_1291> effect = it.next();
            // Already-active effects are pruned while scanning so they are not retried next call.
            if (hasEffect(effect)) { it.remove(); continue; }
            int slot = findPotion(class_1802.field_8436, effect, inv);
            // Entries with only a drinkable potion stay queued for the drink path instead of being
            // removed.
            if (slot < 0) continue;
            it.remove();
            slot = ensureHotbar(slot, inv);
            inv.field_7545 = slot;
            splashSlot   = slot;
            // Chained splashes use the difficulty-dependent interval rather than
            // SPLASH_WINDUP_TICKS.
            splashWindup = potChainTicks();
            return true;
        }
        return false;
    }

    private int potChainTicks() {
        return EffectiveSettings.of(bot.method_5477().getString())
                .difficultyParams().potIntervalTicks();
    }

    private void drinkPotion(int slot, class_1661 inv) {
        drinkItem(slot, inv, DRINK_TICKS);
    }

    private void drinkItem(int slot, class_1661 inv, int ticks) {
        slot = ensureHotbar(slot, inv);
        inv.field_7545 = slot;
        // Using the item starts the vanilla use action; drinkTicksLeft is only an upper bound
        // checked alongside the use state.
        bot.method_6019(class_1268.field_5808);
        isDrinking     = true;
        drinkTicksLeft = ticks;
    }

    /** Find any item stack in the inventory by item type (no effect-matching needed). */
    private int findItem(class_1792 item, class_1661 inv) {
        // Only slots 0..35 are scanned, so armour and offhand slots are never searched.
        for (int i = 0; i < 36; i++) {
            if (inv.method_5438(i).method_31574(item)) return i;
        }
        return -1;
    }

    private int ensureHotbar(int slot, class_1661 inv) {
        return InventoryUtils.moveToHotbarSafe(inv, slot);
    }

    private boolean hasEffect(class_6880<class_1291> effect) {
        return bot.method_6059(effect);
    }
}
