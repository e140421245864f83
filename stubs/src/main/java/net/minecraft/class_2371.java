/* Stand-in for DefaultedList<E> (implied: type of ScreenHandler.field_7761 slots) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

/** A growable list ({@link #method_10211}). */
public class class_2371<E> extends AbstractList<E> {
    private final List<E> delegate;

    protected class_2371(List<E> delegate) { this.delegate = delegate; }

    public static <E> class_2371<E> method_10211() { return new class_2371<>(new ArrayList<>()); }

    public E get(int index) { return delegate.get(index); }
    /**
     * Null is accepted here by set and add; the game's list rejects it.
     */
    public E set(int index, E element) { return delegate.set(index, element); }
    public void add(int index, E element) { delegate.add(index, element); }
    public E remove(int index) { return delegate.remove(index); }
    public int size() { return delegate.size(); }
}
