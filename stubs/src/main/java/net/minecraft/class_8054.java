/* Stand-in for ArmorTrimMaterial (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/** A trim material (iron, gold, amethyst...), known by its asset name. */
public record class_8054(String assetName) { }
