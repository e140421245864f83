/* Stand-in for DefaultedList<E> (implied: type of ScreenHandler.field_7761 slots) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.*;

public class class_2371<E> extends AbstractList<E> {
    public E get(int a0) { return null; }
    public int size() { return 0; }
    protected class_2371() { }
}
