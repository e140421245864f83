/* Stand-in for ArmorTrimPattern (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/** A trim pattern (sentry, dune, coast...), known by its asset id. */
public record class_8056(class_2960 assetId) { }
