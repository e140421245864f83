package tellarix.stats;

import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.LongAdder;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

import tellarix.BotSettings;
import tellarix.api.TellaRixApi;

/**
 * Anonymous usage telemetry.
 *
 * <p>The payload holds counts keyed by counter and subcommand names, a few gauges, version strings,
 * run timing and a random install id generated locally — not derived from anything real.
 *
 * <p>Transport: a single aggregated JSON POST every ~{@value #POST_INTERVAL_TICKS} ticks,
 * async, silent-drop, with backoff capped at 60 min. Fully inert when
 * {@link BotSettings#statsEnabled} is false or {@link #ENDPOINT} is empty; nothing is counted while off.
 */
public final class Stats {
    /** Collector URL; an empty string disables telemetry. */
    private static final String ENDPOINT = System.getProperty("tellarix.stats.url", "https://stats.telemetry.example/stats");
    private static final int SCHEMA = 3;
    private static final int POST_INTERVAL_TICKS = 20 * 60;
    private static final Duration TIMEOUT = Duration.ofSeconds(8);

    // Counter keys.
    public static final String BOTS_SPAWNED = "bots_spawned";
    public static final String DAMAGE_DEALT = "damage_dealt";
    public static final String BOT_KILLS = "bot_kills";
    public static final String BOT_DEATHS = "bot_deaths";
    public static final String WEBS_PLACED = "webs_placed";

    private static final Map<String, LongAdder> COUNTERS = new ConcurrentHashMap<>();
    // Per-subcommand usage counts.
    private static final Map<String, LongAdder> COMMANDS = new ConcurrentHashMap<>();
    private static volatile String installId = null;
    private static volatile long startedAt = System.currentTimeMillis();
    private static volatile int peakBots = 0;
    private static int tickCounter = 0;

    // Backoff after failed posts: 1, 2, 5, 15, 30, 60 min, then capped, reset on success.
    private static final int[] BACKOFF_MINUTES = {1, 2, 5, 15, 30, 60};
    private static volatile int failures = 0;
    private static volatile long nextAttempt = 0L;

    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(TIMEOUT).followRedirects(HttpClient.Redirect.NORMAL).build();

    private Stats() {}

    public static boolean enabled() {
        return BotSettings.statsEnabled && !ENDPOINT.isEmpty();
    }

    // Counting. No-ops (not even a map touch) when disabled, so toggling off stops accumulation.
    public static void add(String counter, long n) {
        // Zero and negative amounts are ignored, so totals can only grow until clear().
        if (!enabled() || n <= 0) return;
        COUNTERS.computeIfAbsent(counter, k -> new LongAdder()).add(n);
    }

    public static void inc(String counter) { add(counter, 1); }

    /** Counts one subcommand. The name is restricted to at most 24 lowercase a-z and underscore characters
     *  so it can't encode runtime data. */
    public static void command(String sub) {
        if (!enabled() || sub == null || sub.isEmpty()) return;
        String key = sub.toLowerCase(Locale.ROOT);
        // The length check and the pattern together cap keys at 24 characters of a-z and
        // underscore. Uppercase input is folded first, so "Spawn" and "spawn" share one counter.
        if (key.length() > 24 || !key.matches("[a-z_]+")) return;
        COMMANDS.computeIfAbsent(key, k -> new LongAdder()).add(1);
    }

    /** Called every server tick. Samples peak population and sends the aggregated payload on interval. */
    public static void tick(MinecraftServer server) {
        // Resetting while disabled means a re-enable waits a full interval before the first send.
        if (!enabled()) { tickCounter = 0; return; }
        int online = TellaRixApi.listBots().size();
        // Peak population is sampled every tick, not just at send time, so short spikes between
        // posts are still recorded.
        if (online > peakBots) peakBots = online;
        // With 20 ticks a second, 1200 ticks is about one minute between sends. The counter resets
        // whether or not the send is skipped for backoff, so a skipped cycle waits a full interval
        // again.
        if (++tickCounter < POST_INTERVAL_TICKS) return;
        tickCounter = 0;
        long now = System.currentTimeMillis();
        if (now < nextAttempt) return; // backing off after failures
        post(server, online);
    }

    /** Backoff delay in minutes after the Nth consecutive failure (0 => no backoff). */
    static int backoffMinutes(int n) {
        if (n <= 0) return 0;
        // The index is clamped to the last entry, so failure 1 waits 1 minute, failure 6 waits 60,
        // and failure 10 also waits 60.
        return BACKOFF_MINUTES[Math.min(n - 1, BACKOFF_MINUTES.length - 1)];
    }

    /** Records a post outcome. Success clears the backoff; failure schedules the next attempt. */
    static void noteResult(boolean ok, long now) {
        if (ok) { failures = 0; nextAttempt = 0L; }
        else { failures++; nextAttempt = now + backoffMinutes(failures) * 60_000L; }
    }

    private static void post(MinecraftServer server, int botsOnline) {
        final String body;
        try {
            body = payload(server, botsOnline).toString();
        } catch (Exception e) {
            // A payload error drops this cycle without recording a failure, so it does not trigger
            // backoff.
            return; // never let telemetry throw on the server thread
        }
        try {
            HttpRequest req = HttpRequest.newBuilder(URI.create(ENDPOINT))
                    .timeout(TIMEOUT)
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                    .build();
            // The callback runs on an HTTP client thread, which is why failures and nextAttempt
            // are volatile. Non-2xx responses count as failures the same as transport errors.
            HTTP.sendAsync(req, HttpResponse.BodyHandlers.discarding()).whenComplete((resp, err) -> {
                boolean ok = err == null && resp != null
                        && resp.statusCode() >= 200 && resp.statusCode() < 300;
                noteResult(ok, System.currentTimeMillis());
            });
        } catch (Exception e) {
            // Malformed URI / sync rejection etc. — drop this cycle silently.
            noteResult(false, System.currentTimeMillis());
        }
    }

    /** Builds the anonymous JSON payload. Object keys carry meaningful counts; see the class doc. */
    public static JsonObject payload(MinecraftServer server, int botsOnline) {
        JsonObject o = new JsonObject();
        o.addProperty("schema", SCHEMA);
        o.addProperty("install", installId(server));
        o.addProperty("run_started", startedAt);
        o.addProperty("mod_version", modVersion());
        o.addProperty("mc_version", server.method_3827());
        o.addProperty("uptime_s", (System.currentTimeMillis() - startedAt) / 1000);

        JsonObject totals = new JsonObject();
        // Totals are cumulative sums since the last clear(), not deltas since the previous post;
        // each send repeats everything counted so far.
        for (Map.Entry<String, LongAdder> e : COUNTERS.entrySet()) {
            totals.addProperty(e.getKey(), e.getValue().sum());
        }
        o.add("totals", totals);

        JsonObject cmds = new JsonObject();
        for (Map.Entry<String, LongAdder> e : COMMANDS.entrySet()) {
            cmds.addProperty(e.getKey(), e.getValue().sum());
        }
        o.add("commands", cmds);

        JsonObject gauges = new JsonObject();
        gauges.addProperty("bots_online", botsOnline);
        gauges.addProperty("peak_bots", peakBots);
        o.add("gauges", gauges);
        return o;
    }

    /**
     * Random per-world install id, created once and stored as a plain txt file in the world's root
     * folder. Not derived from anything real; never tied to player identity.
     */
    public static String installId(MinecraftServer server) {
        // Double-checked locking: the volatile read skips the lock once an id is cached, and the
        // re-check inside the lock stops two threads both creating a file.
        String cached = installId;
        if (cached != null) return cached;
        synchronized (Stats.class) {
            if (installId != null) return installId;
            Path file = server.method_27050(class_5218.field_24188).resolve("tellarix_install_id.txt");
            String id = null;
            try {
                if (Files.isReadable(file)) {
                    String read = Files.readString(file).trim();
                    // Only a 36-character string, the length of a canonical UUID, is reused;
                    // anything else is replaced with a new id and the file is rewritten.
                    if (read.length() == 36) id = read;
                }
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    Files.writeString(file, id);
                }
            } catch (Exception e) {
                // If reading or writing fails, this run gets a fresh random id, so the next run
                // may report a different one.
                id = UUID.randomUUID().toString(); // unpersisted fallback for this run only
            }
            installId = id;
            return id;
        }
    }

    private static String modVersion() {
        return FabricLoader.getInstance().getModContainer("tellarix")
                .map(m -> m.getMetadata().getVersion().getFriendlyString())
                .orElse("unknown");
    }

    /** Current consecutive-failure count. */
    public static int failureCount() { return failures; }

    /** Clears all in-memory state (not the install id) and restarts the run clock. */
    public static void clear() {
        COUNTERS.clear();
        COMMANDS.clear();
        // failures and nextAttempt are reset too, so any pending backoff ends immediately.
        peakBots = 0; tickCounter = 0; failures = 0; nextAttempt = 0L;
        startedAt = System.currentTimeMillis();
    }
}
