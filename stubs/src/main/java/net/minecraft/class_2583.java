/* Stand-in for Style of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.Objects;

/** An immutable text style: italic flag and click/hover events (null = unset). Each "with" answers a new style. */
public class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null);

    /**
     * This style holds only italic and two events; the game's also holds colour, bold, font and
     * more.
     */
    private final Boolean italic;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;

    private class_2583(Boolean italic, class_2558 clickEvent, class_2568 hoverEvent) {
        this.italic = italic;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /** withHoverEvent */
    public class_2583 method_10949(class_2568 hover) { return new class_2583(italic, clickEvent, hover); }

    /** withClickEvent */
    public class_2583 method_10958(class_2558 click) { return new class_2583(italic, click, hoverEvent); }

    /** withItalic */
    public class_2583 method_10978(Boolean italic) { return new class_2583(italic, clickEvent, hoverEvent); }

    /** getClickEvent */
    public class_2558 method_10970() { return clickEvent; }

    /** This style with what it leaves unset taken from {@code parent}. */
    class_2583 withParent(class_2583 parent) {
        return new class_2583(italic != null ? italic : parent.italic,
                clickEvent != null ? clickEvent : parent.clickEvent,
                hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 s && Objects.equals(s.italic, italic)
                && Objects.equals(s.clickEvent, clickEvent) && Objects.equals(s.hoverEvent, hoverEvent);
    }

    @Override public int hashCode() { return Objects.hash(italic, clickEvent, hoverEvent); }
}
