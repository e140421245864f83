package tellarix.bot.perf;

/**
 * How much AI work a bot does this tick, as picked by {@link BotAiTierResolver}: FULL runs every
 * controller, LIGHT keeps a far fight ticking, SLEEP rescans rarely and idles.
 */
public enum BotAiTier {
    /**
     * Declared from most AI work to least.
     */
    FULL,
    LIGHT,
    SLEEP
}
