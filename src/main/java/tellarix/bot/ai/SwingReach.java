package tellarix.bot.ai;

import java.util.Random;

/**
 * Randomized swing reach. Each time a new swing starts (the charge drops), the
 * reach is resampled: starting from maxReach - flips * STEP (at least 0.5), one
 * STEP is added back for every coin flip that comes up true, capped at maxReach.
 */
final class SwingReach {
    private static final double STEP = 0.1;

    private final Random rng = new Random();
    private double current = -1;
    private float lastCharge = 0f;

    /** Per-tick driver with the current attack charge. */
    void tick(float charge, double maxReach, int flips) {
        // A drop in charge means a new swing started; the first call always samples because
        // current starts at -1.
        if (current < 0 || charge < lastCharge) resample(maxReach, flips);
        lastCharge = charge;
    }

    private void resample(double maxReach, int flips) {
        // With zero or negative flips the reach is fixed at maxReach.
        if (flips <= 0) { current = maxReach; return; }   // no randomization
        int hits = 0;
        for (int i = 0; i < flips; i++) if (rng.nextBoolean()) hits++;
        // Example: maxReach 3.0 with 4 flips gives min 2.6; 2 true flips give a reach of 2.8.
        double min = Math.max(0.5, maxReach - flips * STEP);
        current = Math.min(maxReach, min + hits * STEP);
    }

    /** Effective reach for this swing, never above maxReach. */
    double get(double maxReach) { return current < 0 ? maxReach : Math.min(current, maxReach); }
}
