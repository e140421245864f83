/* Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package com.mojang.brigadier.exceptions;


public class CommandSyntaxException extends Exception {
    protected CommandSyntaxException() { }
}
