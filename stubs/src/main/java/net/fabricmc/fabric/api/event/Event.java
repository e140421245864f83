/* Stand-in for net.fabricmc.fabric.api.event.Event of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Keeps the listeners registered for one event, in order. The host fires the event through
 * {@link #invoker()}: one callback of the event's own type that calls every listener.
 */
public class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final Function<List<T>, T> invokerFactory;

    /** @param invokerFactory makes the callback that runs the given listeners (the event's dispatch rule) */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invokerFactory = invokerFactory;
    }

    public void register(T listener) {
        // Takes null unchecked; Fabric's register throws on a null listener.
        listeners.add(listener);
    }

    public T invoker() {
        return invokerFactory.apply(listeners);
    }
}
