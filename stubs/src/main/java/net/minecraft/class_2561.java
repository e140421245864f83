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
}
