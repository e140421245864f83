/* Stand-in for net.fabricmc.fabric.api.event.Event of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.fabricmc.fabric.api.event;


public class Event<T> {
    public void register(T a0) { }
    protected Event() { }
}
