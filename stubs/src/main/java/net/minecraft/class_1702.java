/* Stand-in for HungerManager (implied: return of PlayerEntity.method_7344) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/**
 * A player's food level (0..20) and saturation. Exertion (exhaustion) uses up saturation and
 * then food; a well-fed player slowly heals, a starving one slowly takes damage.
 */
public class class_1702 {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustion;
    private int foodTickTimer;

    /** eat(food): food and saturation go up (saturation never above the food level). */
    public void method_7579(class_4174 food) {
        foodLevel = Math.clamp(foodLevel + food.comp_2491(), 0, 20);
        saturationLevel = Math.clamp(saturationLevel + food.comp_2492(), 0.0F, foodLevel);
    }

    public int method_7586() { return foodLevel; }
    public float method_7589() { return saturationLevel; }

    /** addExhaustion */
    public void method_7583(float amount) { exhaustion = Math.min(exhaustion + amount, 40.0F); }

    /** update(player), once a tick: spend exhaustion, heal when fed, starve when empty. */
    public void method_7588(class_1657 player) {
        if (exhaustion > 4.0F) {
            exhaustion -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        boolean hurt = player.method_6032() < player.method_6063();
        if (saturationLevel > 0.0F && foodLevel >= 20 && hurt) {
            if (++foodTickTimer >= 10) {
                float heal = Math.min(saturationLevel, 6.0F);
                player.method_6025(heal / 6.0F);
                method_7583(heal);
                foodTickTimer = 0;
            }
        } else if (foodLevel >= 18 && hurt) {
            if (++foodTickTimer >= 80) {
                player.method_6025(1.0F);
                method_7583(6.0F);
                foodTickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            if (++foodTickTimer >= 80) {
                if (player.method_6032() > 10.0F) player.method_64419(class_1282.environment("starve"), 1.0F);
                foodTickTimer = 0;
            }
        } else {
            foodTickTimer = 0;
        }
    }
}
