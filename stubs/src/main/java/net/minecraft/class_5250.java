/* Stand-in for MutableText (implied: return of Text.literal etc.) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.Objects;

/** A literal text with a style. Style changes apply to this object and return it, so chains end on the same text. */
public class class_5250 implements class_2561 {
    private final String text;
    private class_2583 style = class_2583.field_24360;

    class_5250(String text) {
        this.text = text;
    }

    @Override
    public String getString() { return text; }

    /** getStyle */
    public class_2583 method_10866() { return style; }

    /** setStyle */
    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    /** fillStyle: what this text's style leaves unset is taken from {@code parent}. */
    public class_5250 method_27696(class_2583 parent) {
        this.style = style.withParent(parent);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && t.text.equals(text) && t.style.equals(style);
    }

    @Override public int hashCode() { return Objects.hash(text, style); }

    @Override public String toString() { return text; }
}
