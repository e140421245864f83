package tellarix.nick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;

import tellarix.TellaRix;

/**
 * Loads team skins and personal nick skins from PNGs.
 *
 * <p>Loose (nick) skins live in {@code tellarix_skins/}. Team skins live in
 * their own {@code tellarix_teamskins/} folder.
 *
 * <p>Each PNG is uploaded to MineSkin once to get a signed {@code textures}
 * property, which is cached next to the PNG and baked into bot profiles.
 */
public final class SkinStorage {

    public static final String NICK_DIR = "tellarix_skins";
    public static final String TEAM_DIR = "tellarix_teamskins";

    /** MineSkin: upload the png, get a signed textures property back. */
    private static final String MINESKIN_URL = System.getProperty("tellarix.mineskin.url", "https://api.mineskin.org/generate/upload");

    private static final HttpClient HTTP = HttpClient.newHttpClient();

    private SkinStorage() {}

    // ---- folders ----

    /** Create both skin folders if missing. */
    public static void ensureFolders(MinecraftServer server) {
        dir(server, NICK_DIR);
        dir(server, TEAM_DIR);
    }

    /** The loose-skin folder (nick skins). */
    public static Path dir(MinecraftServer server) {
        return dir(server, NICK_DIR);
    }

    /** A skin folder by name, created on demand. */
    public static Path dir(MinecraftServer server, String folder) {
        // Errors from creating the folder are swallowed and the path is returned anyway. A missing
        // folder then shows up later as an empty list or a "No skin" failure.
        Path dir = server.method_3831().resolve(folder);
        try {
            Files.createDirectories(dir);
        } catch (Exception ignored) {}
        return dir;
    }

    /** Names (no .png) available as loose skins. */
    public static List<String> list(MinecraftServer server) {
        return list(server, NICK_DIR);
    }

    /** Names (no .png) available in a folder. */
    public static List<String> list(MinecraftServer server, String folder) {
        // Any I/O failure gives an empty list, not an exception. The ".png" match takes either
        // case, as getTexture does, and the last four characters are cut off, so "Red.PNG" is
        // listed as "Red".
        try (Stream<Path> s = Files.list(dir(server, folder))) {
            return s.map(p -> p.getFileName().toString())
                    .filter(n -> n.endsWith(".png") || n.endsWith(".PNG"))
                    .map(n -> n.substring(0, n.length() - 4))
                    .sorted()
                    .toList();
        } catch (Exception e) {
            return List.of();
        }
    }

    // ---- skin lookup ----

    /** {@code [value, signature]} for a loose skin by name. */
    public static CompletableFuture<String[]> getTexture(MinecraftServer server, String name) {
        return getTexture(server, NICK_DIR, name);
    }

    /**
     * {@code [value, signature]} for a PNG in the given skin folder, uploaded
     * to MineSkin. The MineSkin-signed texture is cached in a sidecar .json
     * (keyed by the PNG's SHA-1) so a given skin only costs one upload - edit
     * the PNG and the hash changes, forcing a fresh upload. Completes
     * exceptionally with a readable message if the file is missing or MineSkin
     * can't be reached.
     */
    public static CompletableFuture<String[]> getTexture(MinecraftServer server, String folder, String name) {
        Path lower = dir(server, folder).resolve(name + ".png");
        Path png = Files.isRegularFile(lower) ? lower : dir(server, folder).resolve(name + ".PNG");
        // This existence check runs on the caller's thread, so a missing file fails at once
        // without queuing async work.
        if (!Files.isRegularFile(png)) {
            return CompletableFuture.failedFuture(
                    new IllegalArgumentException("No skin '" + name + ".png' in " + folder + "/"));
        }
        // With no executor given, this runs on the common ForkJoinPool. The file read, the hashing
        // and the blocking HTTP call all stay off the caller's thread.
        return CompletableFuture.supplyAsync(() -> {
            try {
                byte[] bytes = Files.readAllBytes(png);
                String sha1 = sha1(bytes);
                // For "Red.png" the sidecar is "Red.png.tex.json". It does not end in ".png", so
                // list() never reports it as a skin.
                Path cache = dir(server, folder).resolve(name + ".png.tex.json");

                if (Files.isRegularFile(cache)) {
                    // A hash mismatch, or a sidecar that is not JSON (cut short by a crash
                    // mid-write, say), falls through to a fresh upload, which overwrites it.
                    try {
                        JsonObject j = JsonParser.parseString(Files.readString(cache)).getAsJsonObject();
                        if (sha1.equals(j.get("sha1").getAsString())) {
                            return new String[]{j.get("value").getAsString(), j.get("signature").getAsString()};
                        }
                    } catch (JsonParseException | IllegalStateException ignored) {}
                }

                String[] tex = uploadToMineSkin(name, bytes);
                JsonObject j = new JsonObject();
                j.addProperty("sha1", sha1);
                j.addProperty("value", tex[0]);
                j.addProperty("signature", tex[1]);
                Files.writeString(cache, j.toString());
                return tex;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException("Skin '" + name + "' failed: " + e.getMessage(), e);
            }
        });
    }

    /** POST the png as multipart/form-data, return [value, signature] from MineSkin's reply. */
    private static String[] uploadToMineSkin(String name, byte[] png) throws Exception {
        // The boundary only has to be unlikely to occur inside the PNG bytes. The closing
        // delimiter below is the same boundary with a trailing "--".
        String boundary = "vexbotskin" + Long.toHexString(System.nanoTime());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + name + ".png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(png);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));

        HttpRequest req = HttpRequest.newBuilder(URI.create(MINESKIN_URL))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .header("User-Agent", "TellaRix")
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()))
                .build();
        HttpResponse<String> resp = HTTP.send(req, HttpResponse.BodyHandlers.ofString());
        // Any status outside 200-299, such as 429 or 500, becomes an exception. Only a 2xx body is
        // parsed for data.texture.value and data.texture.signature.
        if (resp.statusCode() / 100 != 2) {
            throw new RuntimeException("MineSkin upload failed (HTTP " + resp.statusCode()
                    + ") — the server needs internet access; try again in a minute if rate-limited");
        }

        JsonObject data = JsonParser.parseString(resp.body()).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("texture");
        String value = data.get("value").getAsString();
        String sig = data.get("signature").getAsString();
        TellaRix.LOGGER.info("[TellaRix] Skin '{}' uploaded to MineSkin and cached", name);
        return new String[]{value, sig};
    }

    private static String sha1(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, so the 20-byte SHA-1 gives the
        // 40-character string stored as "sha1".
        for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

}
