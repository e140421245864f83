/* Stand-in for com.mojang.serialization.DataResult of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.serialization;

import java.util.*;
import java.util.function.*;

/** The outcome of an encode or decode: a value, or an error message (never both). */
public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        // Builds the message at once; DataFixerUpper defers the supplier until the message is
        // read.
        return new DataResult<>(null, message.get());
    }

    /** The value, or empty on failure: callers fall back to a default (e.g. the empty stack). */
    public Optional<R> result() {
        return error == null ? Optional.ofNullable(value) : Optional.empty();
    }

    /** The value; a failure throws with the error message. */
    public R getOrThrow() {
        if (error != null) throw new IllegalStateException(error);
        return value;
    }

    @Override
    public String toString() {
        return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error + "']";
    }
}
