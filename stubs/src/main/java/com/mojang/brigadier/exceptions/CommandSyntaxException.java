/* Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A command line that could not be read; {@link #getMessage()} says what and where. */
public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message, String input, int cursor) {
        // Never records a stack trace; Brigadier does by default.
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message followed by where in the input it happened: "... at position 9: tellarix x<--[HERE]". */
    @Override
    public String getMessage() {
        return message.getString() + " at position " + cursor + ": " + getContext();
    }

    /** Up to ten characters before the cursor and a marker. */
    private String getContext() {
        int at = Math.min(input.length(), cursor);
        StringBuilder out = new StringBuilder();
        if (at > CONTEXT_AMOUNT) out.append("...");
        out.append(input, Math.max(0, at - CONTEXT_AMOUNT), at);
        out.append("<--[HERE]");
        return out.toString();
    }
}
