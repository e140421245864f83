/* Stand-in for com.mojang.brigadier.suggestion.Suggestion of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.brigadier.suggestion;

/** One tab-completion candidate: the text that replaces the word being typed. */
public class Suggestion {
    private final String text;

    public Suggestion(String text) {
        this.text = text;
    }

    public String getText() { return text; }

    /**
     * Text only; Brigadier's lists every field.
     */
    @Override
    public String toString() { return text; }
}
