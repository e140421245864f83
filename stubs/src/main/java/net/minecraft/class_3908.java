/* Stand-in for NamedScreenHandlerFactory (implied: parameter of method_17355) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** A menu factory that also names the menu: the player's method_17355 opens it with this title. */
public interface class_3908 extends class_1270 {
    class_2561 method_5476();
}
