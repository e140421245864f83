/* Stand-in for BlocksAttacksComponent (record) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/**
 * How a shield blocks: it raises after {@code blockDelaySeconds} of use, and an axe hit disables it
 * for the attacker's disable time scaled by {@code disableCooldownScale}.
 */
public class class_10707 {
    public final float blockDelaySeconds;
    public final float disableCooldownScale;

    public class_10707(float blockDelaySeconds, float disableCooldownScale) {
        this.blockDelaySeconds = blockDelaySeconds;
        this.disableCooldownScale = disableCooldownScale;
    }

    /**
     * applyShieldCooldown: puts the shield on cooldown for {@code cooldownSeconds} (scaled) and
     * lowers it. The cooldown goes through {@link class_1796#method_62835}, which
     * PlayerMixin's fastShield halving hooks.
     */
    public void method_67200(class_3218 world, class_1309 entity, float cooldownSeconds, class_1799 shield) {
        float seconds = cooldownSeconds * disableCooldownScale;
        // Unlike the game's version, no disable sound is played.
        if (seconds > 0.0F && entity instanceof class_3222 player) {
            player.method_7357().method_62835(shield, (int) (seconds * 20.0F));
            player.method_6021();
        }
    }
}
