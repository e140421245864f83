/* Stand-in for com.mojang.brigadier.context.CommandContext of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.brigadier.context;


public class CommandContext<S> {
    public <V> V getArgument(String a0, Class<V> a1) { return null; }
    public S getSource() { return null; }
    protected CommandContext() { }
}
