package tellarix.mixin;

import net.minecraft.class_10707;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import tellarix.BotSettings;
import tellarix.EffectiveSettings;
import tellarix.compat.McCompat;

/**
 * Halves the shield-disable cooldown when fastShieldCooldown is on. The disabled
 * entity is captured at HEAD so the halving can read that entity's effective settings.
 */
@Mixin(class_10707.class)
public abstract class PlayerMixin {

    /** The entity whose shield gets disabled inside the current method_67200 call. */
    private static final ThreadLocal<class_1309> DISABLE_ENTITY = new ThreadLocal<>();

    /** Capture the disabled entity for the duration of the call. */
    @Inject(method = "method_67200", at = @At("HEAD"))
    private void tellarix_captureDisableEntity(class_3218 level, class_1309 entity, float cooldownSeconds, class_1799 shield, CallbackInfo ci) {
        // Stored per thread so the argument modifier below can see which entity this call is
        // disabling.
        DISABLE_ENTITY.set(entity);
    }

    @Inject(method = "method_67200", at = @At("TAIL"))
    private void tellarix_clearDisableEntity(class_3218 level, class_1309 entity, float cooldownSeconds, class_1799 shield, CallbackInfo ci) {
        // Cleared at TAIL so a later cooldown call on this thread cannot read a stale entity.
        DISABLE_ENTITY.remove();
    }

    /** The cooldown call method_62835(stack, ticks) — halve `ticks` for fastShield. */
    @ModifyArg(method = "method_67200", at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_1796;method_62835(Lnet/minecraft/class_1799;I)V"),
            index = 1)
    private int tellarix_fastShieldCooldown(int ticks) {
        // May be null if the cooldown call runs outside a captured call; null falls through to the
        // global setting.
        class_1309 entity = DISABLE_ENTITY.get();
        if (entity instanceof class_3222 sp && McCompat.tags(sp).contains("tellarix")) {
            // Tagged bots use their own effective setting; integer halving rounds down, e.g. 100
            // ticks becomes 50 and 5 becomes 2.
            return EffectiveSettings.of(sp.method_5477().getString()).fastShieldCooldown() ? ticks / 2 : ticks;
        }
        // Everyone else, including non-player entities, follows the global fastShieldCooldown
        // flag.
        return BotSettings.fastShieldCooldown ? ticks / 2 : ticks;
    }
}
