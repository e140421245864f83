/* Stand-in for NbtSizeTracker of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/** Caps what one NBT read may take: bytes read and nesting depth. Going past either ends the read with an exception. */
public class class_2505 {
    private static final int MAX_DEPTH = 512;
    private final long maxBytes;
    private long read;
    private int depth;

    private class_2505(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    /** A tracker allowing {@code maxBytes} bytes. */
    public static class_2505 method_53899(long maxBytes) {
        return new class_2505(maxBytes);
    }

    void add(long bytes) {
        read += bytes;
        if (read > maxBytes) {
            // This stub throws a plain RuntimeException; the game throws its
            // NbtSizeValidationException.
            throw new RuntimeException("Tried to read NBT tag that was too big; tried to allocate: " + read + " bytes where max allowed: " + maxBytes);
        }
    }

    void push() {
        if (++depth > MAX_DEPTH) throw new RuntimeException("Tried to read NBT tag with too high complexity, depth > " + MAX_DEPTH);
    }

    void pop() { depth--; }
}
