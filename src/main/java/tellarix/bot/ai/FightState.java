package tellarix.bot.ai;

import net.minecraft.class_1309;
import net.minecraft.class_3222;

/**
 * Cheap per-target combat-state bookkeeping, read every tick from the live
 * {@code hurtTime} fields (no events needed). Tracks:
 *   • whether we're mid-FIGHT with the current target,
 *   • whether at least one exchange has happened (past the opening),
 *   • how long since the last exchange — the ENCOUNTER signal,
 *   • linked hit combos on both sides.
 */
final class FightState {

    /** An encounter lapses after this many no-hit ticks (~3.5 s). */
    static final int ENCOUNTER_GAP_TICKS = 70;
    /** A fight with no exchange yet counts as the opening for at most this
     *  many ticks. */
    static final int OPENING_MAX_TICKS = 100;   // ~5.0 s

    /** Two of OUR hits landing within this many ticks of each other count as
     *  linked (≈1 s). */
    static final int COMBO_LINK_TICKS = 20;
    /** At least this many linked hits in a row = comboing. */
    static final int COMBO_MIN_HITS = 2;

    /**
     * A targetId of -1 means no current target; a new target always differs from it, which
     * triggers the reset path.
     */
    private int targetId = -1;
    private boolean inFight = false;
    private boolean firstHitDone = false;
    /**
     * MIN_VALUE marks that no exchange has happened yet; inEncounter tests for it before
     * subtracting to avoid overflow.
     */
    private int lastExchangeTick = Integer.MIN_VALUE;
    private int tick = 0;
    private int fightStartTick = 0;
    private int lastTargetHurt = 0;
    private int lastSelfHurt   = 0;

    // ── hit logs (who hits who) — per-engagement combo counters ──
    // Reset on every new target.
    private int ourChain         = 0;   // consecutive hits WE connected
    /**
     * MIN_VALUE means no hit yet; tick minus it overflows to a negative value, so the chain-break
     * test is never true from it, but ourChain is 0 then anyway.
     */
    private int ourLastHitTick   = Integer.MIN_VALUE;
    private int theirChain       = 0;   // consecutive hits THEY connected
    private int theirLastHitTick = Integer.MIN_VALUE;
    private int ourLongestChain  = 0;   // peak combo of the CURRENT engagement

    /** Call once per tick with the current target (or null). */
    void tick(class_3222 bot, class_1309 target) {
        tick++;
        if (target == null) {
            inFight = false; targetId = -1;
            resetChains();
            return;
        }
        // A new target takes a fresh hurtTime baseline and returns early, so an already-running
        // hurt animation is not counted as a hit.
        if (target.method_5628() != targetId) {
            targetId      = target.method_5628();
            inFight       = true;
            firstHitDone  = false;
            fightStartTick = tick;
            lastExchangeTick = Integer.MIN_VALUE;
            lastTargetHurt = target.field_6235;
            lastSelfHurt   = bot.field_6235;
            resetChains();
            return;
        }
        inFight = true;
        // A hit is detected only when hurtTime rises since the last tick; a steady or falling
        // value counts as no hit.
        boolean theyGotHit = target.field_6235 > lastTargetHurt;
        boolean weGotHit   = bot.field_6235   > lastSelfHurt;
        lastTargetHurt = target.field_6235;
        lastSelfHurt   = bot.field_6235;
        if (theyGotHit || weGotHit) {
            lastExchangeTick = tick;
            firstHitDone  = true;
        }

        // Break a chain once we've gone too long without landing one.
        if (tick - ourLastHitTick   > COMBO_LINK_TICKS) ourChain   = 0;
        if (tick - theirLastHitTick > COMBO_LINK_TICKS) theirChain = 0;

        if (theyGotHit && weGotHit) {
            // Trade — both connected on the same tick; the origin is ambiguous,
            // so break both sides' streak.
            ourChain = 0;
            theirChain = 0;
        } else if (theyGotHit) {
            // Our landed hit resets the opponent's streak, and the reverse holds on the branch
            // below.
            ++ourChain; ourLastHitTick = tick; theirChain = 0;
            if (ourChain > ourLongestChain) ourLongestChain = ourChain;
        } else if (weGotHit) {
            ++theirChain; theirLastHitTick = tick; ourChain = 0;
        }
    }

    private void resetChains() {
        ourChain = 0; theirChain = 0;
        ourLongestChain = 0;
        ourLastHitTick = Integer.MIN_VALUE;
        theirLastHitTick = Integer.MIN_VALUE;
    }

    boolean inFight()      { return inFight; }
    boolean firstHitDone() { return firstHitDone; }
    /** We've exchanged a hit with the current target lately. */
    boolean inEncounter() {
        // The encounter includes a gap of exactly 70 ticks and lapses at 71.
        return inFight && lastExchangeTick != Integer.MIN_VALUE
            && (tick - lastExchangeTick) <= ENCOUNTER_GAP_TICKS;
    }
    /** The current fight is FRESH and STILL UNOPENED — we have not yet traded
     *  hits with it, and not too long since we started it. */
    boolean isOpening() {
        return inFight && !firstHitDone
            && (tick - fightStartTick) <= OPENING_MAX_TICKS;
    }

    /** Consecutive hits OUR side has landed that are still linked (within
     *  COMBO_LINK_TICKS) — 0 once the streak has gone stale. */
    int comboHits() { return ourChain; }

    /** Consecutive hits the OPPONENT has landed on US that are still linked
     *  (within COMBO_LINK_TICKS) — 0 once a gap breaks the run, or once WE hit
     *  back. */
    int incomingComboHits() { return theirChain; }

    /** We are comboing the target — ≥2 linked hits from US. */
    boolean comboing() { return ourChain >= COMBO_MIN_HITS; }

    /** The opponent is actually combo-ing US — ≥2 linked hits from THEM. */
    boolean beingCombod() { return theirChain >= COMBO_MIN_HITS; }

    /** Ticks since OUR last landed hit (linked or not). */
    int ticksSinceOurHit() {
        // MAX_VALUE stands for never, so callers comparing it against a threshold treat this as
        // long ago.
        return ourLastHitTick == Integer.MIN_VALUE ? Integer.MAX_VALUE : tick - ourLastHitTick;
    }

    int ticksSinceHitTaken() {
        return theirLastHitTick == Integer.MIN_VALUE ? Integer.MAX_VALUE : tick - theirLastHitTick;
    }
    /** Longest single combo (linked-hits-in-a-row) WE produced in this
     *  engagement so far — reset on new target. */
    int longestCombo() { return ourLongestChain; }
}
