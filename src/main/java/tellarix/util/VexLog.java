package tellarix.util;

import org.slf4j.Logger;

import tellarix.BotSettings;

/**
 * Game-log lines gated by the {@code gamelogs} setting. Warnings and errors do not go through
 * here: they are logged at every level.
 */
public final class VexLog {
    private VexLog() {}

    /** A play-by-play line, logged only at the DETAILED level. */
    public static void detail(Logger log, String format, Object... args) {
        // Only DETAILED passes.
        if (BotSettings.gameLogs == BotSettings.GameLogs.DETAILED) log.info(format, args);
    }

    /** A line for something that actually happened, logged at the DETAILED and BRIEF levels. */
    public static void brief(Logger log, String format, Object... args) {
        // Any level other than SIMPLE logs, so a level added later would log brief lines too.
        if (BotSettings.gameLogs != BotSettings.GameLogs.SIMPLE) log.info(format, args);
    }
}
