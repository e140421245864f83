/*
 * Changes the result of class_1297.method_66247 for entities tied to a BotPlayer, meaning the
 * entity itself or whatever method_5642() returns. For these, the result becomes the negation of
 * field_6002.method_8608(), and every other entity keeps the vanilla result. The two tail
 * injections and the wrap around method_5893() inside method_5873 leave the original behaviour in
 * place.
 */
package tellarix.fakeplayer.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1937;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import tellarix.fakeplayer.bot.BotPlayer;

@Mixin(class_1297.class)
public abstract class EntityMixin {

    /**
     * Shadowed so the handler can read the entity's class_1937 directly.
     */
    @Shadow
    private class_1937 field_6002;

    @Unique
    @Final
    private final class_1297 self = (class_1297) (Object) this;

    @Shadow
    public abstract @Nullable class_1309 method_5642();

    @Inject(method = "method_66247", at = @At("HEAD"), cancellable = true)
    private void isBotPlayer(CallbackInfoReturnable<Boolean> cir) {
        // The target is cast through Object because the mixin class is not a subtype of BotPlayer
        // at compile time.
        if ((Object) this instanceof BotPlayer || method_5642() instanceof BotPlayer) {
            // setReturnValue cancels the method at HEAD, so its own body never runs for these
            // entities.
            cir.setReturnValue(!field_6002.method_8608());
        }
    }

    @Inject(method = "method_5793", at = @At("TAIL"))
    private void removePassengerForce(class_1297 passenger, CallbackInfo ci) {
    }

    @Inject(method = "method_5627", at = @At("TAIL"))
    private void addPassengerForce(class_1297 passenger, CallbackInfo ci) {
    }

    @WrapOperation(
            method = "method_5873(Lnet/minecraft/class_1297;ZZ)Z",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1299;method_5893()Z")
    )
    private boolean allowPlayerRiding(class_1299<?> entityType, Operation<Boolean> original) {
        // Passes the type to the wrapped call and returns its result unchanged.
        return original.call(entityType);
    }
}
