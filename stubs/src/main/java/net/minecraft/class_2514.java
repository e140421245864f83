/* Stand-in for AbstractNbtNumber of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A numeric NBT node (byte, short, int, long, float or double). One class keeps the six kinds
 * apart by their type id, so a written byte reads back as a byte.
 */
public final class class_2514 implements class_2520 {
    private final byte type;
    private final Number value;

    private class_2514(byte type, Number value) {
        this.type = type;
        this.value = value;
    }

    /** The node for {@code n}, keeping its kind; other Number classes (e.g. parsed JSON) become int, long or double. */
    public static class_2514 of(Number n) {
        if (n instanceof Byte) return new class_2514((byte) 1, n);
        if (n instanceof Short) return new class_2514((byte) 2, n);
        if (n instanceof Integer) return new class_2514((byte) 3, n);
        if (n instanceof Long) return new class_2514((byte) 4, n);
        if (n instanceof Float) return new class_2514((byte) 5, n);
        if (n instanceof Double) return new class_2514((byte) 6, n);
        String s = n.toString();
        if (s.contains(".") || s.contains("e") || s.contains("E")) return new class_2514((byte) 6, n.doubleValue());
        long l = n.longValue();
        return l == (int) l ? new class_2514((byte) 3, (int) l) : new class_2514((byte) 4, l);
    }

    /** The value as a Java number of its own kind. */
    public Number method_10702() { return value; }

    @Override public byte method_10711() { return type; }

    @Override public class_2520 method_10707() { return this; }

    @Override
    public void method_10713(DataOutput out) throws IOException {
        switch (type) {
            case 1 -> out.writeByte(value.byteValue());
            case 2 -> out.writeShort(value.shortValue());
            case 3 -> out.writeInt(value.intValue());
            case 4 -> out.writeLong(value.longValue());
            case 5 -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    /**
     * Equal by value within integral kinds and within floating kinds, whatever the width: a JSON
     * round trip turns a stored byte into an int (and a float into a double), and the stack read
     * back must still equal the one written.
     */
    @Override
    public boolean equals(Object o) {
        // Numbers of different widths are equal here, and floating values are compared as floats;
        // the game's NbtByte never equals an NbtInt of the same value.
        if (!(o instanceof class_2514 n) || integral() != n.integral()) return false;
        if (integral()) return n.value.longValue() == value.longValue();
        return n.value.floatValue() == value.floatValue();
    }

    @Override public int hashCode() { return integral() ? Long.hashCode(value.longValue()) : Float.hashCode(value.floatValue()); }

    private boolean integral() { return type <= 4; }

    @Override
    public String toString() {
        return switch (type) {
            case 1 -> value + "b";
            case 2 -> value + "s";
            case 4 -> value + "L";
            case 5 -> value + "f";
            case 6 -> value + "d";
            default -> value.toString();
        };
    }
}
