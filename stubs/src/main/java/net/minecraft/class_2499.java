/* Stand-in for NbtList of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.*;

/** A mutable list NBT node. Written with the type of its first element, as the format holds one element type per list. */
public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> elements = new ArrayList<>();

    public class_2499() { }

    @Override public class_2520 get(int index) { return elements.get(index); }

    @Override public int size() { return elements.size(); }

    @Override public class_2520 set(int index, class_2520 element) { return elements.set(index, element); }

    @Override public void add(int index, class_2520 element) { elements.add(index, element); }

    @Override public class_2520 remove(int index) { return elements.remove(index); }

    @Override public byte method_10711() { return 9; }

    @Override
    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 e : elements) copy.elements.add(e.method_10707());
        return copy;
    }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        out.writeByte(elements.isEmpty() ? 0 : elements.get(0).method_10711());
        out.writeInt(elements.size());
        for (class_2520 e : elements) e.method_10713(out);
    }
}
