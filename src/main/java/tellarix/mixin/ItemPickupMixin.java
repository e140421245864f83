package tellarix.mixin;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import tellarix.EffectiveSettings;
import tellarix.compat.McCompat;

/**
 * Honors per-bot loot mode: a tagged bot only picks up items when its
 * effective settings allow loot pickup.
 */
@Mixin(class_1542.class)
public abstract class ItemPickupMixin {

    /**
     * Cancelling at HEAD stops the pickup entirely; players who are not tagged bots are never
     * affected.
     */
    @Inject(method = "method_5694", at = @At("HEAD"), cancellable = true)
    private void tellarix_blockBotPickup(class_1657 player, CallbackInfo ci) {
        // Only server players can be bots.
        if (!(player instanceof class_3222 bot)) return;
        if (!McCompat.tags(bot).contains("tellarix")) return;
        // Settings are looked up by the bot's display name, so a renamed bot reads different
        // settings.
        if (!EffectiveSettings.of(bot.method_5477().getString()).pickupLoot()) ci.cancel();
    }
}
