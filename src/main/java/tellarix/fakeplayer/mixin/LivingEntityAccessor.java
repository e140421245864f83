package tellarix.fakeplayer.mixin;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Runs a living entity's equipment check on demand, so a bot's hotbar switch counts for a hit in
 * the same tick (EquipmentSync).
 */
@Mixin(class_1309.class)
public interface LivingEntityAccessor {
    /** The game's private per-tick equipment check, which applies the equipment's attribute modifiers. */
    @Invoker("method_30128")
    void invokeDetectEquipmentUpdates();
}
