package tellarix.mixin;

import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import tellarix.client.BotPovOffscreen;

/**
 * After the real frame renders, feed the offscreen bot camera.
 */
@Mixin(class_757.class)
public class GameRendererMixin {

    /**
     * Runs at TAIL so the offscreen bot camera is fed only after the real frame has finished
     * rendering, using the same tick delta and level flag.
     */
    @Inject(method = "method_3192(Lnet/minecraft/class_9779;Z)V", at = @At("TAIL"))
    private void tellarix$afterFrame(class_9779 delta, boolean renderLevel, CallbackInfo ci) {
        BotPovOffscreen.onFrameEnd(delta, renderLevel);
    }

    /**
     * Skip the first-person hand/held-item pass while the bot view is being rendered.
     */
    @Inject(method = "method_3172(FZLorg/joml/Matrix4f;)V", at = @At("HEAD"),
            cancellable = true)
    private void tellarix$skipHandForPov(float partialTick, boolean detached, Matrix4f matrix,
                                       CallbackInfo ci) {
        // While the bot view renders, cancelling here keeps the local player's hand and held item
        // out of the bot's image.
        if (BotPovOffscreen.rendering) ci.cancel();
    }
}
