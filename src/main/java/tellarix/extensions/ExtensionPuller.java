package tellarix.extensions;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import tellarix.TellaRix;

/**
 * The extensions config, kept in the Fabric config folder because it is read before any world
 * exists.
 */
public final class ExtensionPuller {
    private ExtensionPuller() {}

    static final String FILE_NAME = "tellarix-extensions.json";

    /**
     * Writes the default extensions config (no extensions listed) when the file is missing; an
     * existing file is never touched. Runs during mod initialisation, so a failure is logged and
     * never thrown.
     */
    public static void ensureConfig() {
        try {
            Path file = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
            // An existing file is never rewritten, so edits made to it survive restarts.
            if (Files.exists(file)) return;
            // On a first start the config folder may not exist yet; creating a folder that already
            // exists is not an error.
            Files.createDirectories(file.getParent());
            Files.writeString(file, "{\n  \"extensions\": []\n}\n");
            TellaRix.LOGGER.info("[TellaRix] wrote the default extensions config to {}", file);
        } catch (Exception e) {
            TellaRix.LOGGER.warn("[TellaRix] could not create the extensions config: {}", e.toString());
        }
    }
}
