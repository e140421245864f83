package tellarix.bot.ai;

/**
 * W-tap timing. A swing arms a short "release W" window: sprint stays off while the attack charge
 * is still low after the hit, so the next hit starts a fresh sprint and deals sprint knockback
 * again. The window clears once the charge has recovered.
 */
public final class WTapController {

    /** Charge at which the W key goes back down. */
    private static final float RESUME_CHARGE = 0.3f;

    private boolean armed = false;

    /** True while the bot should let go of sprint for this hit's W-tap. */
    public boolean shouldStopSprint(float charge) {
        // Not armed means no swing since the window last closed, so sprint is left to the caller.
        if (!armed) return false;
        // Once the charge reaches 0.3 the window stays closed until the next swing, so later low
        // charges no longer drop sprint.
        if (charge >= RESUME_CHARGE) {
            armed = false;
            return false;
        }
        return true;
    }

    /** Called on every swing, hit or whiff. */
    public void onAttack() {
        armed = true;
    }
}
