package tellarix.mixin;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1835;
import net.minecraft.class_1890;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import tellarix.BotSettings;
import tellarix.EffectiveSettings;
import tellarix.compat.McCompat;

/**
 * Riptide anywhere — a vanilla riptide trident needs water or rain. For players
 * with riptideAnywhere enabled, charging and launching are allowed outside water
 * and rain. Other players keep vanilla behaviour.
 */
@Mixin(class_1835.class)
public abstract class TridentItemMixin {

    /**
     * Start-charge gate: when the player is out of water/rain but riptide is allowed
     * for them, start using the trident — only if it is usable and carries riptide.
     */
    @Inject(method = "method_7836", at = @At("HEAD"), cancellable = true)
    private void tellarix_allowDryCharge(class_1937 level, class_1657 user, class_1268 hand,
                                       CallbackInfoReturnable<class_1269> cir) {
        // In water or rain the vanilla path already allows charging, so it is left alone.
        if (user.method_5721()) return;
        if (!tellarix_riptideAllowed(user)) return;
        class_1799 stack = user.method_5998(hand);
        // Returns without cancelling, so vanilla handles a trident that is not usable.
        if (stack.method_63692()) return;
        // Without a positive riptide strength there is nothing to allow, so vanilla decides.
        if (class_1890
                .method_60123(stack, user) <= 0.0F) return;
        user.method_6019(hand);
        // The client and server get different success results, matching the side the call runs on.
        cir.setReturnValue(level.method_8608()
                ? class_1269.field_5812 : class_1269.field_21466);
    }

    /**
     * Launch gate: the water/rain check on release also passes when riptide is
     * allowed for the player.
     */
    @Redirect(
            method = "method_7840",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_1657;method_5721()Z"))
    private boolean tellarix_allowDryLaunch(class_1657 player) {
        // Vanilla's water or rain check still passes as before; the setting only adds dry
        // launches.
        return player.method_5721() || tellarix_riptideAllowed(player);
    }

    @Unique
    private static boolean tellarix_riptideAllowed(class_1657 player) {
        // Tagged bots read their own effective setting; every other player uses the global flag.
        if (player instanceof class_3222 sp
                && McCompat.tags(sp).contains("tellarix")) {
            return EffectiveSettings.of(sp.method_5477().getString()).riptideAnywhere();
        }
        return BotSettings.riptideAnywhere;
    }
}
