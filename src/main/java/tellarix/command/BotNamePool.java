package tellarix.command;

/**
 * The built-in bot names. NamePoolStorage writes them once as the standard name pool, without
 * JSON escaping, so every name is plain: 3 to 16 letters, digits or underscores, the rule
 * BotManager applies to bot names.
 */
public final class BotNamePool {
    private BotNamePool() {}

    /**
     * Every entry must keep to that rule. A quote or backslash would break the unescaped pool
     * file, and a name outside it would be refused as a bot name.
     */
    public static final String[] NAMES = {
            "Alden", "Brisk_Fox", "Corwin", "Dusk_Rider", "Elowen", "Fenwick", "Garrick", "Hollis",
            "Iver", "Jasper_K", "Kestrel", "Lorne", "Marlow", "Nyx_Blade", "Oswin", "Percival",
            "Quill", "Rowan_P", "Sable", "Thorne", "Ulric", "Vesper", "Wren_22", "Xander",
            "Yorick", "Zephyr", "Ashby", "Bram_Stone", "Cedric", "Dorian", "Ember_Lynn", "Flint",
            "Gideon", "Halden", "Ivo_North", "Juniper", "Kade", "Leif_Storm", "Mira", "Nolan",
            "Orrin", "Pike_Miller", "Rhett", "Silas", "Tamsin", "Ursa", "Vale", "Wilder"
    };
}
