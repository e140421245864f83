/* Stand-in for BlockView of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/** Something blocks can be read from; the stand-in's levels are the only ones. */
public interface class_1922 { }
