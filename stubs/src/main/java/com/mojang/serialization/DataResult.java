/* Stand-in for com.mojang.serialization.DataResult of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.serialization;

import java.util.*;
import java.util.function.*;

public class DataResult<R> {
    public R getOrThrow() { return null; }
    public Optional<R> result() { return null; }
    protected DataResult() { }
}
