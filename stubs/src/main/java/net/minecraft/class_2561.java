/* Stand-in for Text of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import com.mojang.brigadier.Message;

/** A chat text. The stand-in only has literal texts: {@link #getString()} is the literal itself. */
public interface class_2561 extends Message {
    @Override
    String getString();

    /** literal(text) */
    public static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    /**
     * The text as a chat window shows it: the literal, and for a copy-to-clipboard button the
     * value a click copies (the stand-in has no clipboard, so the value is shown after it).
     */
    static String chatLine(class_2561 text) {
        if (text instanceof class_5250 t && t.method_10866().method_10970() instanceof class_2558.class_10606 copy) {
            return text.getString() + " " + copy.value();
        }
        return text.getString();
    }
}
