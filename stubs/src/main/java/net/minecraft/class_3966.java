/* Stand-in for EntityHitResult (implied: AttackEntityCallback lambda parameter) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** A hit on an entity. The attack callback is passed null for it, as on a server, and nothing else makes one here. */
public abstract class class_3966 extends class_239 {
}
