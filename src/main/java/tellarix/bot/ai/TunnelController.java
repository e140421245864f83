package tellarix.bot.ai;

import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import tellarix.march.MarchTunneler;

/**
 * Digs toward a target that cannot be reached on foot: the combat twin of the march tunneler,
 * and built on it. When the bot stops closing in while on the ground, the tunneler plans one step
 * toward the target, mines what is in the way, walks into the gap and plans the next step.
 *
 * <p>As in a march, the tunneler is only consulted while the target is out of reach or out of
 * sight, so the bot never starts digging in the middle of a melee exchange.
 */
public final class TunnelController {

    /** Inside this horizontal distance, with the target in view, the bot fights instead of digging. */
    private static final double REACH = 4.0;

    private final class_3222 bot;
    private final MarchTunneler digger;

    public TunnelController(class_3222 bot, MinecraftServer server) {
        this.bot = bot;
        this.digger = new MarchTunneler(bot, server);
    }

    /** True while the tunneler drives the bot this tick. */
    public boolean tick(class_1309 target, double dist) {
        // Horizontal distance is used rather than dist, so a target straight above or below counts
        // as within reach when it is in view.
        double horiz = ComboKit.horizontalDist(bot, target);
        if (horiz <= REACH && bot.method_6057(target)) {
            // Stops a running tunnel; when idle it only clears the progress bookkeeping.
            digger.reset();
            return false;
        }
        // The target is out of reach or out of sight: the tunneler plans and digs toward the
        // target's position, and its answer is this tick's result.
        return digger.tick(target.method_73189(), horiz);
    }

    public void reset() {
        digger.reset();
    }
}
