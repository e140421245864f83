package tellarix.client;

import net.minecraft.class_9779;

/**
 * The offscreen bot camera fed by GameRendererMixin at the end of each client frame. While
 * {@link #rendering} is true the frame being drawn is the bot's view, and the mixin leaves the
 * local player's hand out of it.
 */
public final class BotPovOffscreen {
    private BotPovOffscreen() {}

    /** True only while a bot's view is being drawn offscreen. */
    public static volatile boolean rendering = false;

    /**
     * Called after every real frame. The mod has no client entrypoint and nothing turns a bot
     * camera on, so there is no bot view to draw and the frame passes untouched.
     */
    public static void onFrameEnd(class_9779 deltaTracker, boolean renderLevel) {
    }
}
